/*
 * Fixed tab positions 0 to 2, held as source-only int constants for contacts, dial pad and call
 * log.
 */
package com.elvemex.ptsdialer.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tab names
 */
public class Tabs
{
    /**
     * Tab indexes
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Indexes
    {
        int CONTACTS = 0;
        int DIAL_PAD = 1;
        int CALL_LOG = 2;
    }
}
