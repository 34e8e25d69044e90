package com.elvemex.ptsdialer.Models;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a text button or label that can be tapped.
 */
public class AccessibleLabel
{
    //region Fields

    /**
     * The tags that identify where text transformations are needed.
     */
    public static final List<String> TransformTags = Arrays.asList("r", "p", "@LINK[", "z");
    /**
     * Both fields are final and set once, so a label cannot change. TransformTags comes from
     * Arrays.asList, which is fixed-size, so add or remove throws.
     */
    private final String text;
    private final String contentDescription;

    //endregion

    //region Getters

    /**
     * Gets the display text of the label.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Gets the content description of the label.
     */
    public String getContentDescription()
    {
        return contentDescription;
    }

    //endregion

    //region Constructors

    /**
     * Constructor for a label containing text and content description strings.
     */
    public AccessibleLabel(String text, String contentDesc)
    {
        // Neither argument is checked for null; the getters return whatever was passed.
        this.text = text;
        contentDescription = contentDesc;
    }

    //endregion
}
