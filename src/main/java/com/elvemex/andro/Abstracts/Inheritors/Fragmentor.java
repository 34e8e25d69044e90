/*
 * Concrete AFragment subclass that hands the supplied FragmentManager unchanged to its parent
 * constructor.
 */
package com.elvemex.andro.Abstracts.Inheritors;

import androidx.fragment.app.FragmentManager;

import com.elvemex.andro.Abstracts.AFragment;

public class Fragmentor extends AFragment {
    public Fragmentor(FragmentManager fm) { super(fm); }
}
