package com.elvemex.ptsdialer.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PhoneNum
{
    /**
     * The index of each part of code that deconstructs a complete phone number and access number.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Parts
    {
        /**
         * A full number splits as access number, PIN, then destination, while SRASParts puts the
         * destination first and the PIN second. Indexing one split with the other's constants
         * mixes up the parts.
         */
        int ACCESS_NUMBER = 0;
        int PIN = 1;
        int DEST_NUM = 2;
    }

    /**
     * The index of each part of code that deconstructs a complete SRAS phone number.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SRASParts
    {
        int DEST_NUM = 0;
        int PIN = 1;
    }

    /**
     * Identifiers as prefixes to phone numbers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Prefixes
    {
        String WPS = "*272";
        /**
         * These two prefixes differ only by the leading plus sign.
         */
        String US_INTERNATIONAL = "+1";
        String US_COUNTRY_CODE = "1";
    }
}
