package com.elvemex.andro.Abstracts.Inheritors;

import com.elvemex.andro.Abstracts.AFormatText;

/**
 * Holds methods for formatting text.
 */
public class TxtFormattor extends AFormatText {
    /**
     * Adds nothing beyond calling the AFormatText constructor.
     */
    public TxtFormattor() { super(); }
}
