package com.elvemex.ptsdialer.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Tags
{
    /**
     * Fragments tags
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Frags
    {
        /**
         * Each tag equals its constant name. Tags must stay distinct, or a lookup by tag could
         * return the wrong fragment.
         */
        String DIALPAD = "DIALPAD";
        String CALL_LOG = "CALL_LOG";
        String PHONE_NUMBER_SELECTION = "PHONE_NUMBER_SELECTION";
        String SERVICE_SELECTION = "SERVICE_SELECTION";
    }

    /**
     * Tags that can be set to be passed to the bundle of the given fragment.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Bundles
    {
        /**
         * Key for a value passed in a fragment's argument bundle.
         */
        String TEST_CALL = "TEST_CALL";
    }
}
