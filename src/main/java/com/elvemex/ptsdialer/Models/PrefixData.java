package com.elvemex.ptsdialer.Models;

/**
 * A data structure that holds important information required in making a call. Includes the service type, destination number,
 * if the number is calling international, and if the number can be dialed automatically.
 */
public class PrefixData
{
    //region Fields

    private boolean isAutoDial; // Determines if number can be dialed automatically
    private boolean isInternationalCall; // Determines if the call is international
    private String destNum; // Destination number for the phone call

    /**
     * The length of the pause placed between tones being played.
     */
    private int pauseLength;
    /**
     * Stored as a plain int with no ServiceSelection.Types annotation, so any value is accepted
     * unchanged.
     */
    private int serviceType;

    //endregion

    //region Constructors

    /**
     * Constructor for the PrefixData struct.
     * @param serviceType - The type of telecommunications service to be used: WPS, GETS, Mixed
     * @param destNum - The destination number of the call
     * @param autoDial - Determines if the number can be dialed automatically
     * @param isInternationalCall - Determines if the call is calling internationally
     * @param pauseLength - The duration between call tones
     */
    public PrefixData(int serviceType,
                      String destNum,
                      boolean autoDial,
                      boolean isInternationalCall,
                      int pauseLength)
    {
        // autoDial and isInternationalCall are adjacent booleans, so swapping them at a call site
        // still compiles and goes unnoticed.
        this.serviceType = serviceType;
        this.destNum = destNum;
        isAutoDial = autoDial;
        this.isInternationalCall = isInternationalCall;
        this.pauseLength = pauseLength;
    }

    //endregion

    //region Getters and Setters

    /**
     * Gets the data structure's serviceType.
     */
    public int GetServiceType()
    {
        // Returns the value exactly as it was given to the constructor.
        return serviceType;
    }

    /**
     * Gets the data structure's destNum.
     */
    public String GetDestNum()
    {
        return destNum;
    }

    /**
     * Gets the autoDial flag.
     */
    public boolean IsAutoDial()
    {
        return isAutoDial;
    }

    /**
     * Gets the isInternationalCall flag.
     */
    public boolean isInternationalCall()
    {
        return isInternationalCall;
    }

    /**
     * Gets the duration between call tones.
     */
    public int GetPauseLength()
    {
        return pauseLength;
    }

    /**
     * Sets the length between call tones.
     */
    public void SetPauseLength(int pauseLength)
    {
        // pauseLength is the only field with a setter; every other value is fixed by the
        // constructor.
        this.pauseLength = pauseLength;
    }

    //endregion
}
