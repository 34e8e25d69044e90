package com.elvemex.ptsdialer.Models;

import androidx.lifecycle.ViewModel;

import com.elvemex.ptsdialer.Models.Enums.ServiceSelection;

/**
 * Model to be used wth ViewModel implementation. Allows communication among fragments and other app components concerning phone call requests.
 */
public class CallInfo extends ViewModel
{
    //region Fields

    private boolean autoDial; // Determines if number can be dialed automatically
    /**
     * Not set in the constructor, so it starts false.
     */
    private boolean isInternationalCall; // Determines if call is international

    /**
     * Holds one of ServiceSelection.Types: 0 GETS, 1 MIXED, 2 WPS.
     */
    private int serviceType; // Determines the service type: GETS, WPS, Mixed (WPS + GETS)
    private String destNum;  // Destination phone number
    private String contactName; // Call recipient's name
    private String pin; // Users PIN

    //endregion

    //region Constructors

    public CallInfo()
    {
        // Defaults are auto-dial on, the GETS service and empty strings, so the string getters
        // return null only after a setter has been passed null.
        autoDial = true;
        serviceType = ServiceSelection.Types.GETS;
        destNum = "";
        contactName = "";
        pin = "";
    }

    //endregion

    //region Getters and Setters

    /**
     * Gets the service type represented as an integer.
     */
    @ServiceSelection.Types
    public int GetServiceType()
    {
        return serviceType;
    }

    /**
     * Sets the service type with an integer representation.
     */
    public CallInfo SetServiceType(@ServiceSelection.Types int serviceType)
    {
        // Each setter returns this so calls can be chained, e.g. new
        // CallInfo().SetDestNum(n).SetPin(p).
        this.serviceType = serviceType;
        return this;
    }

    /**
     * Gets the destination phone number.
     */
    public String GetDestNum()
    {
        return destNum;
    }

    /**
     * Sets the destination phone number.
     */
    public CallInfo SetDestNum(String number)
    {
        destNum = number;
        return this;
    }

    /**
     * Gets the recipient's name.
     */
    public String GetContactName()
    {
        return contactName;
    }

    /**
     * Sets the recipient's name.
     */
    public CallInfo SetContactName(String name)
    {
        contactName = name;
        return this;
    }

    /**
     * Determines if the dialed phone number can be dialed automatically.
     */
    public boolean isAutoDial()
    {
        return autoDial;
    }

    /**
     * Sets if the dialed phone number can be dialed automatically.
     */
    public CallInfo SetAutoDial(boolean autoDial)
    {
        this.autoDial = autoDial;
        return this;
    }

    /**
     * Gets the PIN being set.
     */
    public String GetPin()
    {
        return pin;
    }

    /**
     * Sets the PIN.
     */
    public CallInfo SetPin(String pin)
    {
        this.pin = pin;
        return this;
    }

    /**
     * Determines if the phone number is international.
     */
    public boolean GetIsInternationalCall()
    {
        return isInternationalCall;
    }

    /**
     * Sets if the phone number is international.
     */
    public CallInfo SetIsInternationalCall(boolean isInternationalCall)
    {
        this.isInternationalCall = isInternationalCall;
        return this;
    }

    /**
     * Sets the view model with another view model.
     * @param callInfo - The view model info to set with
     */
    public void SetViewModel(CallInfo callInfo)
    {
        // Copies every field from the given instance, which must not be null. A field added to
        // this class must also be copied here, or it will not carry over.
        serviceType = callInfo.GetServiceType();
        destNum = callInfo.GetDestNum();
        contactName = callInfo.GetContactName();
        autoDial = callInfo.isAutoDial();
        pin = callInfo.GetPin();
        isInternationalCall = callInfo.GetIsInternationalCall();
    }

    //endregion
}
