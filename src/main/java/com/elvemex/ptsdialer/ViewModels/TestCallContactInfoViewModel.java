/*
 * Supplies one fixed test-call contact for display; it is built once in the constructor and
 * returned unchanged by GetContactInfo.
 */
package com.elvemex.ptsdialer.ViewModels;

import androidx.lifecycle.ViewModel;

import com.elvemex.ptsdialer.Models.ContactInfo;

public class TestCallContactInfoViewModel extends ViewModel
{
    private ContactInfo contactInfo;

    public TestCallContactInfoViewModel()
    {
        // The text before the first "(" becomes the name, so the stored name is "WPS/GETS Test
        // Call " with a trailing space.
        String name = "WPS/GETS Test Call (Work)";

        // Drop the "(type)" suffix from the display name
        contactInfo = new ContactInfo(name.split("\\(")[0],
                                      "Work",
                                      "(555) 010-0199");
    }

    public ContactInfo GetContactInfo()
    {
        return contactInfo;
    }
}
