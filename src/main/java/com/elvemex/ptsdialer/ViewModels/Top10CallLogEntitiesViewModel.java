/*
 * Holds a list of call log entities from the Room call log store in a ViewModel; it starts empty
 * and is replaced through SetTop10CallLogEntities.
 */
package com.elvemex.ptsdialer.ViewModels;

import androidx.lifecycle.ViewModel;

import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;

import java.util.ArrayList;
import java.util.List;

public class Top10CallLogEntitiesViewModel extends ViewModel
{
    private List<CallLogEntity> top10CallLogEntities;

    public Top10CallLogEntitiesViewModel()
    {
        top10CallLogEntities = new ArrayList<>();
    }

    public void SetTop10CallLogEntities(List<CallLogEntity> callLogEntities)
    {
        // Nothing here trims the list to ten entries; the given list is stored as it is, by
        // reference.
        top10CallLogEntities = callLogEntities;
    }

    public List<CallLogEntity> GetTop10CallLogEntities()
    {
        return top10CallLogEntities;
    }
}
