package com.elvemex.andro.Abstracts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import androidx.annotation.NonNull;

public abstract class ACall
{
    private Context context;

    /**
     * The context is kept for the object's lifetime and is used for every call and system-service
     * lookup.
     */
    public ACall(Context context) {
        this.context = context;
    }

    /**
     * Add the permission CALL_PHONE in you manifest for using this method properly.
     * */
    public abstract void MakePhoneCall(@NonNull String phoneNumber);

    /**
     * Add the permission CALL_PHONE in your manifest for using this method properly.
     * */
    public void MakeCall(@NonNull String phoneNumber, boolean forceSpeaker)
    {
        // Speaker handling runs before the call intent is sent.
        if(forceSpeaker)
            ForceSpeakerOn();

        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+phoneNumber));
        // NEW_TASK is needed because the stored context may not be an Activity. Starting an
        // activity from a non-activity context without it throws.
        phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phone);
    }

    public void ForceSpeakerOn()
    {
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioMgr.setMode(AudioManager.MODE_IN_CALL);
        audioMgr.setSpeakerphoneOn(true);
    }
}
