/*
 * Fills a system insert-contact intent with one phone number and starts it from the activity given
 * at construction. ContactsContract constants choose the screen and the extra, and the activity
 * later receives the outcome under a fixed request code.
 */
package com.elvemex.andro.Abstracts.Inheritors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.elvemex.andro.Abstracts.AContact;
import com.elvemex.andro.Models.Enums.RequestCodes;

/**
 * Opens the native contact screens for the given activity.
 */
public class Contacter extends AContact {
    /**
     * This field is needed because startActivityForResult is an Activity method, which the plain
     * Context argument lacks.
     */
    private Activity act;

    public Contacter(Context con, Activity act) {
        super(con, act);
        this.act = act;
    }

    /**
     * Opens the native insert-contact screen with the phone number filled in. The result comes
     * back to the activity's onActivityResult as INSERT_CONTACT.
     */
    @Override
    public void InsertUsingNative(@NonNull String phone) {
        Intent inte = new Intent(ContactsContract.Intents.Insert.ACTION);
        inte.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        inte.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        act.startActivityForResult(inte, RequestCodes.Names.INSERT_CONTACT);
    }
}
