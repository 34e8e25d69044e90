/*
 * Concrete AButton subclass whose no-argument constructor only delegates to the parent.
 */
package com.elvemex.andro.Abstracts.Inheritors;

import com.elvemex.andro.Abstracts.AButton;

public class Buttoner extends AButton {
    public Buttoner() { super(); }
}
