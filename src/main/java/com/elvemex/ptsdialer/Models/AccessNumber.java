package com.elvemex.ptsdialer.Models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents an Access Number with carrier info and logic of list order.
 */
public class AccessNumber
{
    /**
     * With SOURCE retention the annotation is dropped at compile time, and its fields are ordinary
     * static final constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Prefixes
    {
        String TOLL_FREE = "8";
        String SRAS = "710";
    }

    /**
     * Toll-free numbers
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TollFrees
    {
        String ATT = "8776464387";
        String SPRINT = "8553334387";
        /**
         * FAMILIARIZATION carries punctuation and spaces, unlike the digit-only entries, so a
         * plain string comparison with a digit-only number never matches it.
         */
        String FAMILIARIZATION = "(703) 818-3924";
        String DEFAULT_GETS = "7106274387";
    }

    private String number;
    private String carrier;
    // The position of the access number within the phone numbers list; -1 when not set.
    private int listIndex;

    /**
     * Access Number constructor without a list index.
     */
    public AccessNumber(String carrier, String number)
    {
        this.carrier = carrier;
        this.number = number;
        // This constructor leaves the index at -1, meaning not set.
        this.listIndex = -1;
    }

    /**
     * Access Number constructor
     */
    public AccessNumber(String carrier, String number, int listIndex)
    {
        this.carrier = carrier;
        this.number = number;
        this.listIndex = listIndex;
    }

    /**
     * Gets the access number's carrier.
     */
    public String GetCarrier()
    {
        return carrier;
    }

    /**
     * Sets the access numbers carrier.
     */
    public void SetCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    /**
     * Gets the access number.
     */
    public String GetNumber()
    {
        return number;
    }

    /**
     * Sets the access number.
     */
    public void SetNumber(String number)
    {
        this.number = number;
    }

    /**
     * Gets the index within the phone numbers list.
     */
    public int GetListIndex()
    {
        return listIndex;
    }

    /**
     * Sets the index within the phone numbers list.
     */
    public void SetListIndex(int listIndex)
    {
        this.listIndex = listIndex;
    }
}
