package com.elvemex.andro.Abstracts;

import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvemex.andro.Interfaces.IClickableTextAreaListener;
import com.elvemex.andro.Models.Enums.ErrorMsgs;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public abstract class AFormatText
{
    /**
     * Creates format into a phone number
     */
    public String CompleteToPhoneNumber(@NonNull String num, boolean valid, @NonNull String country) throws Exception
    {
        // Instance a phone util
        PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();

        // Decompose the current phone number that is pass thru the parameters
        Phonenumber.PhoneNumber phone = pnu.parse(num, country);

        // Validate if the phone number is valid
        if(valid)
        {
            // With valid false, any number that parses is formatted even if it is not a valid
            // number. An unparsable input already threw from parse above.
            if(pnu.isValidNumber(phone))
                // Return the phone formatted
                return pnu.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            else
                throw new Exception(ErrorMsgs.PhoneNumber.INVALID);
        }
        // NATIONAL drops the country code, e.g. "+1 650 253 0000" with "US" gives "(650)
        // 253-0000".
        return pnu.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }

    /**
     * Gets a current phone number that is written by user and formate it into the real phone number format.
     */
    public String IncompleteToPhoneNumber(@NonNull String num, @NonNull String country)
    {
        // formatNumber returns null when it cannot format. In that case the input is returned
        // unchanged.
        return PhoneNumberUtils.formatNumber(num, country) != null ?
                PhoneNumberUtils.formatNumber(num, country):
                num;
    }

    /**
     * Create a clickable text area into text view
     *
     * Color must be with the declaration of getResources().getColor(<COLOR_RESOURCE>);
     *
     * Example:
     *   _initial = hi this is the @text that you want to make clickable@ with area marks
     *   _initialTag = "@"
     *   _endingTag = "@"
     */
    public void CreateClickableArea(@NonNull IClickableTextAreaListener setter, @NonNull String _initial,
                                    @NonNull String _initialTag, @NonNull String _endingTag, int color, @NonNull TextView to)
    {
        // Find positions
        int indexInit= _initial.indexOf(_initialTag)+_initialTag.length(),indexEnd=_initial.indexOf(_endingTag,indexInit);

        // Eliminate initial and ending tags
        String fineInitial=_initial.replace(_initialTag,"")
                .replace(_endingTag,"");

        // Calculate positions of final and initial indexes
        int inite= indexInit-_initialTag.length(),ende=indexEnd-_initialTag.length();

        // Create spannable string
        SpannableStringBuilder spType= new SpannableStringBuilder(fineInitial.replace(_initialTag,"")
                .replace(_endingTag,""));

        // Add Clickable span to the named area
        spType.setSpan(new ClickableSpan() {
            // The span covers inite to ende in the tag-free text. Example: "hi @ab@ x" with "@"
            // tags gives indexInit 4 and indexEnd 6, so the text becomes "hi ab x" with the span
            // over 3..5, which is "ab". Every occurrence of both tags is removed, but only the
            // first pair gets a span.
            @Override
            public void onClick(@NonNull View widget) {

                // The listener gets no detail about what was clicked, so each call supports one
                // area.
                setter.OnClicked();
            }

            // Overriding without calling super drops ClickableSpan's default link color and
            // underline, leaving only the given color.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                // Override the default style
                ds.setColor(color);

            }
        }, inite, ende, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Configurate the final text
        to.setText(spType,TextView.BufferType.SPANNABLE);
    }
}
