/*
 * Fluent holder for ripple drawable settings: mask color and shape, a color state list, and
 * background color and shape. Each setter changes only its own field and returns this for
 * chaining.
 */
package com.elvemex.andro.Models;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class RippleDrawableBuilder {
  private int maskColor;
  private ColorStateList colorStateList;
  private int maskShape;
  private int backgroundColor;
  private int backgroundShape;

  public RippleDrawableBuilder() {
    // Colors are packed ARGB ints; alpha 100 of 255 gives a partly transparent light grey mask and
    // a partly transparent white background.
    maskColor = Color.argb(100, 224, 224, 224);
    // Both shapes start at 0 and, like the other fields, accept any int without validation.
    maskShape = 0;
    backgroundColor = Color.argb(100, 255, 255, 255);
    backgroundShape = 0;
    // The state list is built once from the default mask color, and SetMaskColor does not rebuild
    // it, so set both when the mask color changes.
    colorStateList = ColorStateList.valueOf(maskColor);
  }

  public int GetMaskColor() { return maskColor; }

  public RippleDrawableBuilder SetMaskColor(int maskColor) {
    this.maskColor = maskColor;
    return this;
  }

  public ColorStateList GetColorStateList() { return colorStateList; }

  public RippleDrawableBuilder SetColorStateList(ColorStateList colorStateList) {
    this.colorStateList = colorStateList;
    return this;
  }

  public int GetBackgroundShape() { return backgroundShape; }

  public RippleDrawableBuilder SetBackgroundShape(int backgroundShape) {
    this.backgroundShape = backgroundShape;
    return this;
  }

  public int GetMaskShape() { return maskShape; }

  public RippleDrawableBuilder SetMaskShape(int maskShape) {
    this.maskShape = maskShape;
    return this;
  }

  public int GetBackgroundColor() { return backgroundColor; }

  public RippleDrawableBuilder SetBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
    return this;
  }
}
