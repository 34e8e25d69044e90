/*
 * Places calls through the inherited MakeCall of ACall, and MakePhoneCall always passes false as
 * the second argument.
 */
package com.elvemex.andro.Abstracts.Inheritors;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elvemex.andro.Abstracts.ACall;

/**
 * Places phone calls through the native phone app.
 */
public class Caller extends ACall {
    public Caller(Context context) { super(context); }

    /**
     * Places the call without forcing the speaker.
     */
    @Override
    public void MakePhoneCall(@NonNull String phoneNumber) {
        MakeCall(phoneNumber, false);
    }
}
