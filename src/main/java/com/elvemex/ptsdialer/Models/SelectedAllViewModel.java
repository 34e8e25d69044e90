package com.elvemex.ptsdialer.Models;

import androidx.lifecycle.ViewModel;

/**
 * Model to be used by ViewModel class that determines if all items are currently selected.
 */
public class SelectedAllViewModel extends ViewModel
{
    //region Fields

    private boolean selectedAll;

    //endregion

    //region Constructors

    public SelectedAllViewModel()
    {
        // Starts false. As a ViewModel, the flag lives as long as its owning scope rather than a
        // single view.
        selectedAll = false;
    }

    //endregion

    //region Methods

    /**
     *  Gets a value determining if all items are selected.
     */
    public boolean HasSelectedAll()
    {
        return selectedAll;
    }

    /**
     * Sets if all items are selected.
     */
    public void SetSelectedAll(boolean selected)
    {
        selectedAll = selected;
    }

    //endregion
}
