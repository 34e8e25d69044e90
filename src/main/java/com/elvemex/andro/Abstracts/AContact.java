package com.elvemex.andro.Abstracts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.elvemex.andro.Models.Enums.RequestCodes;

/**
 * Basic class with some useful features to manage the contact list.
 * */
public abstract class AContact
{
    private Context con;
    private Activity act;

    /**
     * con is used for content queries and act only for launching the picker, so both must outlive
     * this object's use.
     */
    public AContact(Context con, Activity act)
    {
        this.con=con;
        this.act=act;
    }

    /**
     * Open the native contact app list to pick up one from there.
     * This method requires the onActivityResult in the activity.
     * Add manually READ_CONTACTS in manifest.
     * */
    public void OpenNativeList()
    {
        Intent inte=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // CONTACT_LIST is the request code the activity's onActivityResult must match to read the
        // picked contact.
        act.startActivityForResult(inte,RequestCodes.Names.CONTACT_LIST);
    }

    /**
     * Add manually WRITE_CONTACTS in manifest.
     * */
    public abstract void InsertUsingNative(@NonNull String arrayInfoSerialized);

    /**
     * Returns the URI of the thumbnail of that contact.
     * Add manually READ_CONTACTS and WRITE_CONTACTS in manifest.
     * */
    public String GetThumbnailURIPath(String name)
    {
        ContentResolver res=con.getContentResolver();
        // An empty id means no match. It stays empty when the query returns null or no rows.
        String id="";

        // Perform a content resolver query to get the contact_id of the specified phone number.
        Cursor cursor=res.query(Uri
                .withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(name)),
                new String[] {
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Contactables._ID },null,null,null);

        if(cursor!=null)
        {
            // Get the contact Id
            while(cursor.moveToNext())
            {
                // When several rows match, the id of the last row wins.
                id= cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Contactables._ID))+"";
            }
            cursor.close();
        }

        if(!id.isEmpty() && Long.parseLong(id) >= 0L)
        {
            // Use a Uri to query the contact photo
            Uri uri= Uri.withAppendedPath(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI
                            ,Long.parseLong(id)),ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            return uri.toString();
        }
        // An empty string, never null, signals that no contact was found.
        return "";
    }
}
