/*
 * A ViewModel holding one string, which stays null until setVal is first called.
 */
package com.elvemex.ptsdialer.ViewModels;

import androidx.lifecycle.ViewModel;

/**
 * Holds the test-call number shown when Settings opened, so a change can be told on back.
 */
public class LastTestCallNum extends ViewModel
{
    private String val;

    public String getVal()
    {
        return val;
    }

    public void setVal(String val)
    {
        this.val = val;
    }
}
