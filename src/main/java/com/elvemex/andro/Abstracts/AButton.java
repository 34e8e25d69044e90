package com.elvemex.andro.Abstracts;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.NonNull;

import com.elvemex.andro.Models.RippleDrawableBuilder;

public abstract class AButton
{
    /**
     * Builds a ripple whose visible content is a filled shape from the builder. The mask only
     * limits where the ripple draws; RippleDrawable uses its alpha, not its color.
     */
    public RippleDrawable GenerateRippleDrawable(@NonNull RippleDrawableBuilder builder)
    {
        // Create a drawable shape for the background
        GradientDrawable backgroundDrawable=new GradientDrawable();

        // Set the shape and color of the button
        backgroundDrawable.setShape(builder.GetBackgroundShape());

        backgroundDrawable.setColor(builder.GetBackgroundColor());

        // Create a mask to control the area that ripples are applied
        GradientDrawable maskDrawable=new GradientDrawable();

        maskDrawable.setShape(builder.GetMaskShape());
        maskDrawable.setColor(builder.GetMaskColor());

        // Create a Drawable that supports ripple touch feedback
        // This requires API level 21 or later
        return new RippleDrawable(builder.GetColorStateList(),backgroundDrawable,maskDrawable);
    }
}
