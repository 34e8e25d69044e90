/*
 * Mutable holder for one phone entry of a contact: display name, number-type label and number. The
 * no-argument constructor makes all three empty strings.
 */
package com.elvemex.ptsdialer.Models;

/**
 * Represents a contact's name, number type and phone number.
 */
public class ContactInfo
{
    // Fields
    private String name;
    private String type;
    private String number;

    /**
     * Constructor for an empty contact.
     */
    public ContactInfo()
    {
        // Empty strings rather than null, so isEmpty can call isEmpty on the fields of a default
        // instance.
        this("", "", "");
    }

    /**
     * Constructor for the Contact Info object.
     * @param name - The contact's display name
     * @param type - The type of the phone number (Mobile, Work, etc)
     * @param number - The phone number
     */
    public ContactInfo(String name, String type, String number)
    {
        this.name = name;
        this.type = type;
        this.number = number;
    }

    // Getters and Setters

    public String GetName()
    {
        return name;
    }

    public void SetName(String name)
    {
        this.name = name;
    }

    public String GetType()
    {
        return type;
    }

    public void SetType(String type)
    {
        this.type = type;
    }

    public String GetNumber()
    {
        return number;
    }

    public void SetNumber(String number)
    {
        this.number = number;
    }

    /**
     * True when the contact holds neither a name nor a number.
     */
    public boolean isEmpty()
    {
        // The type is ignored: an entry that has only a type label, with no name and no number,
        // still counts as empty.
        return name.isEmpty() && number.isEmpty();
    }
}
