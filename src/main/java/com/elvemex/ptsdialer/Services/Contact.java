/*
 * Looks up contacts in the Android contacts provider. Process lists every phone entry of one
 * contact. GetContactByPhoneNum finds the first entry whose stored number exactly equals a given
 * string, retrying with reformatted numbers. GetRoundContactImgDrawableByPhoneNum loads a contact
 * thumbnail as a round drawable. The number lookup keeps retry state in two instance fields shared
 * across its recursive calls, so one instance should run one lookup at a time.
 */
package com.elvemex.ptsdialer.Services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elvemex.andro.Abstracts.Inheritors.Contacter;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.Models.Enums.PhoneNum;
import com.elvemex.ptsdialer.R;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Contact
{
    private Context context;
    /**
     * Empty means no lookup is in progress. The outermost GetContactByPhoneNum call sets it and
     * clears it on return.
     */
    private String originalPhoneNumber = "";
    private Activity activity;
    /**
     * Retry state for GetContactByPhoneNum. The first call of each lookup clears it on return.
     */
    private int recursionCount = 0;
    /**
     * Each constant equals recursionCount after that many misses and picks the next reformatting.
     * SOURCE retention keeps the annotation out of the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IterationCases
    {
        int ALL_DASHES = 1;
        int ALL_DOTS = 2;
        int NO_SPACE_NO_HYPHEN = 3;
    }

    public Contact(Activity a)
    {
        this.context =  a.getBaseContext();
        this.activity = a;
    }

    public List<ContactInfo> Process(Uri ct)
    {
        /*
         * Reads all phone entries of the contact whose ID is the last path segment of the given URI.
         * */

        List<ContactInfo>  ciList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();

        // Expects a contact URI ending in the contact ID, such as .../contacts/42, which becomes
        // the CONTACT_ID filter.
        String searchID = ct.getLastPathSegment();

        Cursor ca = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{searchID}, null);
        if (ca != null) {
            while (ca.moveToNext()) {
                String numType;
                String phoneNumber = ca.getString(ca.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String typeStr = ca.getString(ca.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String name = ca.getString(ca.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                // Fully qualified because this package has its own Utils, which strips the WPS
                // prefix just below.
                com.elvemex.andro.Services.Utils utils = new com.elvemex.andro.Services.Utils(context);
                numType = utils.PhoneNumberTypeToString(typeStr);

                ContactInfo ci = new ContactInfo(name, numType, Utils.TryRemovingPhoneNumPrefixes(phoneNumber, PhoneNum.Prefixes.WPS));

                ciList.add(ci);
            }

            ca.close();
        }

        // Empty when the query returns null or the contact has no phone rows.
        return ciList;
    }

    /**
     * Exact string match on the stored NUMBER column, so formatting must match. On a miss it
     * retries with up to three reformatted versions of the number it was given. It returns an
     * empty ContactInfo if all fail.
     */
    public ContactInfo GetContactByPhoneNum(String targetPhoneNum)
    {
        ContactInfo ci = new ContactInfo();

        // Nested retry calls see originalPhoneNumber already set, so only the outermost call
        // records the number and later resets the state.
        final boolean IS_FIRST_CALL = originalPhoneNumber.isEmpty();
        if(IS_FIRST_CALL)
        {
            originalPhoneNumber = targetPhoneNum;
        }

        ContentResolver cr = context.getContentResolver();

        Cursor ca = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{targetPhoneNum}, null);

        if (ca != null) {
            // Only the first matching row is used; a number stored on several contacts returns
            // whichever row the provider lists first.
            if (ca.moveToNext()) {
                String numType;
                String phoneNumber = ca.getString(ca.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String typeStr = ca.getString(ca.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String name = ca.getString(ca.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                com.elvemex.andro.Services.Utils utils = new com.elvemex.andro.Services.Utils(context);
                numType = utils.PhoneNumberTypeToString(typeStr);

                ci = new ContactInfo(name, numType, phoneNumber);
            }

            ca.close();
        }

        if(ci.isEmpty())
        {
            recursionCount++;

            if(recursionCount > 0)
            {
                /*Each fallback format is derived from the originally requested phone number.*/
                targetPhoneNum = originalPhoneNumber;
            }

            // Misses chain: each nested call that also misses increments the count and recurses
            // again. For (555) 123-4567 the tries are 555-123-4567, then 555.123.4567, then
            // (555)1234567. After the fourth miss the count is 4, the default case stops, and an
            // empty ContactInfo unwinds.
            switch (recursionCount)
            {
                case IterationCases.ALL_DASHES:
                    ci = GetContactByPhoneNum(targetPhoneNum.replace("(", "").replace(") ", "-"));
                    break;

                case IterationCases.ALL_DOTS:
                    ci = GetContactByPhoneNum(targetPhoneNum.replace("(", "").replace("-", ".").replace(") ", "."));
                    break;

                case IterationCases.NO_SPACE_NO_HYPHEN:
                    ci = GetContactByPhoneNum(targetPhoneNum.replace("-", "").replace(" ", ""));
                    break;

                default:
                    break;
            }
        }

        // The next lookup on this instance starts again from its own number.
        if(IS_FIRST_CALL)
        {
            originalPhoneNumber = "";
            recursionCount = 0;
        }

        return ci;
    }

    public Drawable GetRoundContactImgDrawableByPhoneNum(String phoneNum)
    {
        // Set only when the fallback icon is used, so only a real contact photo is made circular.
        boolean DEFAULT_IMG = false; /*Flag to indicate if default null image has been generated.*/
        RoundedBitmapDrawable roundedImg;
        try
        {
            // Any exception thrown while building the URI, opening the stream or closing it falls
            // to the catch and the bundled account icon.
            Uri contactImageUri = Uri.parse(new Contacter(context, activity).GetThumbnailURIPath(phoneNum));

            ContentResolver cr = context.getContentResolver();
            InputStream inputStream = cr.openInputStream(contactImageUri);
            Bitmap imgBitMap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            roundedImg = RoundedBitmapDrawableFactory.create(context.getResources(), imgBitMap);
        }
        catch (Exception ex)
        {
            DEFAULT_IMG = true;
            roundedImg = RoundedBitmapDrawableFactory.create(context.getResources(),
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.baseline_account_circle_black_48));
        }

        if(!DEFAULT_IMG)
        {
            roundedImg.setCircular(true);
        }

        return roundedImg;
    }
}
