/*
 * Wraps one ContactInfo for a call screen and turns it into display text. setContactInfo or
 * updatePhoneNumber fill it in, and the getters then read it: the raw number, a formatted number
 * that falls back to the raw one, and a "name (type)" label. Every getter returns an empty string
 * when the contact is null.
 */
package com.elvemex.ptsdialer.ViewModels;

import android.telephony.PhoneNumberUtils;

import androidx.lifecycle.ViewModel;

import com.elvemex.andro.Models.Enums.Regions;
import com.elvemex.ptsdialer.Models.ContactInfo;

public class PhoneCallViewModel extends ViewModel
{
    private ContactInfo contact;

    public PhoneCallViewModel()
    {
        contact = new ContactInfo();
    }

    public void setContactInfo(ContactInfo contactInfo)
    {
        // Stores the reference, so updatePhoneNumber later changes this same object that the
        // caller passed in.
        contact = contactInfo;
    }

    public void updatePhoneNumber(String number)
    {
        if (contact != null)
        {
            // Name and type are cleared so a typed number gets no label, because getFormattedName
            // returns empty for an empty name.
            contact.SetName("");
            contact.SetNumber(number);
            contact.SetType("");
        }
    }

    public String getUnformattedPhoneNumber()
    {
        String phoneNumber;

        if (contact != null)
        {
            phoneNumber = contact.GetNumber();
        }
        else
        {
            phoneNumber = "";
        }

        return phoneNumber;
    }

    public String getFormattedPhoneNumber()
    {
        String formattedPhoneNumber;

        if (contact != null)
        {
            formattedPhoneNumber = PhoneNumberUtils.formatNumber(contact.GetNumber(),
                    Regions.Short.US);

            // formatNumber returns null when it cannot format the input, so the raw number is
            // shown instead.
            if (formattedPhoneNumber == null)
            {
                formattedPhoneNumber = contact.GetNumber();
            }
        }
        else
        {
            formattedPhoneNumber = "";
        }

        return formattedPhoneNumber;
    }

    public String getFormattedName()
    {
        StringBuilder formattedName = new StringBuilder();

        if (contact != null &&
                contact.GetName().length() > 0)
        {
            formattedName.append(contact.GetName());

            // A name equal to the number, for example both "5550100", gives an empty label and
            // discards the text appended above.
            if (contact.GetName().equals(contact.GetNumber()))
            {
                return "";
            }

            // For name "Ann" and type "Mobile" the result is "Ann (Mobile)".
            formattedName.append(" (").append(contact.GetType()).append(")");
        }

        return formattedName.toString();
    }
}
