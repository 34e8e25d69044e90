/*
 * Keeps the contact list for a contacts screen in a ViewModel; it starts as an empty list and is
 * replaced whole through setContacts.
 */
package com.elvemex.ptsdialer.ViewModels;

import androidx.lifecycle.ViewModel;

import com.elvemex.ptsdialer.Models.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsListViewModel extends ViewModel
{
    private List<ContactInfo> contacts;

    public ContactsListViewModel()
    {
        contacts = new ArrayList<ContactInfo>();
    }

    public void setContacts(List<ContactInfo> contacts)
    {
        // Stores the given reference, so later edits to that list by the caller are visible
        // through getContacts.
        this.contacts = contacts;
    }

    public List<ContactInfo> getContacts()
    {
        return this.contacts;
    }
}
