/*
 * Static and instance helpers for an Android app: copying a Bundle into a PersistableBundle,
 * AES-encrypting and decrypting strings, formatting the current time or a timestamp, labeling
 * phone-number types, reading the carrier name, and driving runtime permission requests. The
 * encryption pair shares per-instance state. EncryptText creates the cipher and records a key and
 * IV under each ciphertext it returns, so DecryptText can only undo a string produced by an
 * earlier EncryptText on the same instance. PermissionValidation reports a grant or a permanent
 * denial through the builder's callback and otherwise asks the system, remembering in a static
 * list which permissions were already asked in this process.
 */
package com.elvemex.andro.Services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvemex.andro.Models.PermissionBuilder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class Utils
{
    // Fields
    private Context context;
    /**
     * IV per ciphertext, keyed by the exact Base64 string that EncryptText returned.
     */
    private final HashMap<String, byte[]> IV_VALUES = new HashMap<>();
    /**
     * Key per ciphertext, under the same keys as IV_VALUES; entries are added and never removed,
     * so the map grows with each encryption.
     */
    private final HashMap<String, SecretKey> KEYS = new HashMap<>();
    /**
     * Set by EncryptText and reused by DecryptText, which re-initializes it for decryption.
     */
    private Cipher cipher;
    /**
     * Permissions already requested once in this process; being static, it spans every caller and
     * every activity, and it starts empty again when the process restarts.
     */
    private static List<String> firstTimeRequests = new ArrayList<>();

    public Utils(Context context)
    {
        this.context = context;
    }


    /**
     * Copies only String, Integer, Long and Boolean values; any other type, and null values (which
     * fail every instanceof), are left out of the result.
     */
    public static PersistableBundle BundleToPersistableBundle(Bundle rawBundle)
    {
        // Declare
        PersistableBundle persistableBundle = new PersistableBundle();

        // Loop keys
        for (String KEY : rawBundle.keySet())
        {
            if (rawBundle.get(KEY) instanceof String)
                persistableBundle.putString(KEY, rawBundle.getString(KEY));
            else if (rawBundle.get(KEY) instanceof Integer)
                persistableBundle.putInt(KEY, rawBundle.getInt(KEY));
            else if (rawBundle.get(KEY) instanceof Long)
                persistableBundle.putLong(KEY, rawBundle.getLong(KEY));
            else if (rawBundle.get(KEY) instanceof Boolean)
            {
                // PersistableBundle gained putBoolean in API 22; below that level a boolean is
                // stored as the string "true" or "false".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    persistableBundle.putBoolean(KEY, rawBundle.getBoolean(KEY));
                else
                    persistableBundle.putString(KEY, String.valueOf(rawBundle.get(KEY)));
            }
        }

        return persistableBundle;
    }// END OF BundleToPersistableBundle


    public String EncryptText(String plainText) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException
    {
        // Generate the key
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        // Each call generates a fresh 256-bit key, so two encryptions of the same text use
        // different keys.
        keygen.init(256);
        SecretKey symmetricKey = keygen.generateKey();

        // Create cipher
        cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // Initializing without an IV spec lets the cipher pick a random IV, which is read back
        // with getIV and stored for decryption.
        cipher.init(Cipher.ENCRYPT_MODE, symmetricKey);
        // Base64.DEFAULT inserts line breaks, so the returned string, newlines included, is the
        // lookup key; a reformatted copy will not find its key or IV.
        String encryptedText = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.DEFAULT);

        // Save IV and SecretKey
        IV_VALUES.put(encryptedText, cipher.getIV());
        KEYS.put(encryptedText, symmetricKey);

        return encryptedText;
    }// END OF EncryptText


    public String DecryptText(String encryptedText) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        // Precondition: EncryptText has run on this instance, which creates the cipher and stores
        // the key and IV for this exact string.
        cipher.init(Cipher.DECRYPT_MODE, KEYS.get(encryptedText), new IvParameterSpec(IV_VALUES.get(encryptedText)));
        // Text bytes use the platform default charset on both sides, matching the getBytes call in
        // EncryptText.
        return new String(cipher.doFinal(Base64.decode(encryptedText.getBytes(), Base64.DEFAULT)));
    }// END OF DecryptText


    public static String GetCurrentTimeString()
    {
        // 12Hr format, in UTC
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss:SS a");
        // Pattern example: 15:07:09.042 UTC formats as "3:07:09:42 PM"; SS pads milliseconds to at
        // least two digits, so 5 ms shows as 05 and 123 ms as 123.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Current date
        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.setTime(new Date(System.currentTimeMillis()));
        // Changing the zone after setTime keeps the same instant; the formatter's own zone, set
        // above, decides the printed fields.
        currentDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.format(currentDateTime.getTime());
    }// END OF GetCurrentTimeString


    public static String GetCurrentDateString(String dateFormat, String timeZone)
    {
        // Caller-supplied format, in the caller's time zone
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // TimeZone.getTimeZone falls back to GMT for an unrecognized ID, and an invalid pattern
        // makes the SimpleDateFormat constructor throw IllegalArgumentException.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

        // Current date
        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.setTime(new Date(System.currentTimeMillis()));
        currentDateTime.setTimeZone(TimeZone.getTimeZone(timeZone));

        return sdf.format(currentDateTime.getTime());
    }// END OF GetCurrentDateString


    /*
        Get the current date as Calendar type
     */
    public static Calendar GetCurrentTimeCalendar()
    {
        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.setTime(new Date(System.currentTimeMillis()));
        // The instant is unchanged; fields read from the returned Calendar are in UTC.
        currentDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        return currentDateTime;
    }// END OF GetCurrentTimeCalendar


    public static String TimeStampToTimeString(long timestamp)
    {
        // 24Hr format
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SS");

        // Current date
        Calendar currentDateTime = Calendar.getInstance();
        // No zone is set, so the formatter uses the device default zone; for example, timestamp 0
        // on a device at UTC+2 gives "02:00:00:00".
        currentDateTime.setTime(new Date(timestamp));

        return sdf.format(currentDateTime.getTime());
    }// END OF TimeStampToTimeString


    public static Calendar TimeStampToCalendar(long timestamp)
    {
        // Fields of the returned Calendar are in the device default zone.
        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.setTime(new Date(timestamp));
        return currentDateTime;
    }// END OF TimeStampToCalendar


    public String PhoneNumberTypeToString(String typeCode)
    {
        // A null or empty code gives "Other"; otherwise the code is parsed as an int, where a
        // non-numeric code throws NumberFormatException, and the system's localized label for that
        // phone type is returned, with an empty string passed as the custom label.
        return typeCode != null && !typeCode.isEmpty() ? ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), Integer.parseInt(typeCode), "").toString() : "Other";
    }// END OF PhoneNumberTypeToString


    public static String GetCarrierName(Context context)
    {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        // Trimmed so surrounding whitespace in the operator name is dropped.
        return carrierName.trim();
    }// END OF GetCarrierName


    /*
        Function for validating permissions
     */
    public static void PermissionValidation(PermissionBuilder permission) throws Exception
    {
        // Check activity
        if (permission.GetActivity() == null)
            throw new Exception("Activity must not be null");

        // Has permission
        if (ContextCompat.checkSelfPermission(permission.GetActivity().getBaseContext(), permission.GetPermission()) == PackageManager.PERMISSION_GRANTED)
            permission.GetPermissionChanged().OnApproved();
        // No permission
        else
        {
            // Can request permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(permission.GetActivity(), permission.GetPermission()))
                ActivityCompat.requestPermissions(permission.GetActivity(), new String[] {permission.GetPermission()}, permission.GetRequestCode());

            // Cannot request permission
            else
            {
                // First time request
                if (!firstTimeRequests.contains(permission.GetPermission()))
                {
                    // Recorded before the request so that a later call that again sees no
                    // rationale treats the permission as do-not-ask-again; rationale is false both
                    // before the first request and after the user chooses not to be asked again,
                    // and this list tells the two apart.
                    firstTimeRequests.add(permission.GetPermission());
                    // The outcome arrives asynchronously in the activity's
                    // onRequestPermissionsResult with this request code, not here.
                    ActivityCompat.requestPermissions(permission.GetActivity(), new String[] {permission.GetPermission()}, permission.GetRequestCode());
                }
                // Do-not-ask-again
                else
                    permission.GetPermissionChanged().OnDoNotAgainDenied();
            }
        }

    }// END OF PermissionValidation





}
