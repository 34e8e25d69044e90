package com.elvemex.ptsdialer.Models;

/**
 * Represents the mapper between the Room database and the Call log list UI.
 */
public class CallLogInfo
{
    // Fields
    // The types of telecommunications services (WPS, GETS, and combination of the two)
    private int service;

    // Destination number of call
    private String destNum;

    // The stringified date when the call happened
    private String date;

    // The id of the call log entry
    private long id;

    // Contact info of the call log entry
    private ContactInfo contactInfo;

    /**
     * Constructor for the Call Log object.
     * @param contactInfo - The contact information object of the call
     * @param destNum - The destination number of the recipient
     * @param date - The stringified date when the call occurred
     * @param service - The type of telecommunications service for the call
     */
    public CallLogInfo(ContactInfo contactInfo, String destNum, String date, int service)
    {
        // The id is not a constructor parameter and stays 0 until SetId is called. Arguments
        // follow the parameter order contactInfo, destNum, date, service, not the order of
        // assignment.
        this.contactInfo = contactInfo;
        this.date = date;
        this.service = service;
        this.destNum = destNum;
    }

    // Getters and Setters

    /**
     * Gets the ContactInfo entity.
     */
    public ContactInfo GetContactInfo()
    {
        return contactInfo;
    }

    /**
     * Sets the ContactInfo entity.
     */
    public void SetContactInfo(ContactInfo callInfo)
    {
        this.contactInfo = callInfo;
    }

    /**
     * Gets the ID of the passed call log entity.
     */
    public long GetId()
    {
        // Returns 0 when SetId has never been called.
        return id;
    }

    /**
     * Sets the ID of the call log entity.
     */
    public void SetId(long id)
    {
        this.id = id;
    }

    /**
     * Gets the call destination number.
     */
    public String GetDestNum()
    {
        return destNum;
    }

    /**
     * Sets the call destination number.
     */
    public void SetDestNum(String destNum)
    {
        this.destNum = destNum;
    }

    /**
     * Gets the date of the passed call log entity.
     */
    public String GetDate()
    {
        return date;
    }

    /**
     * Sets the date of the call log entity.
     */
    public void SetDate(String date)
    {
        this.date = date;
    }

    /**
     * Gets the service type of the passed call log entity.
     */
    public int GetService()
    {
        // Holds a raw int with no range check, so any value passed to the constructor or
        // SetService is stored as is.
        return service;
    }

    /**
     * Sets the service type of the call log entity.
     */
    public void SetService(int service)
    {
        this.service = service;
    }
}
