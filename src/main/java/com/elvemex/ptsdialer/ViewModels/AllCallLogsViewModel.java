/*
 * Holds the full list of call log entries in an Android ViewModel, so the list outlives
 * configuration changes; it starts empty and is replaced whole by the setter.
 */
package com.elvemex.ptsdialer.ViewModels;

import androidx.lifecycle.ViewModel;

import com.elvemex.ptsdialer.Models.CallLogInfo;

import java.util.ArrayList;
import java.util.List;

public class AllCallLogsViewModel extends ViewModel
{
    private List<CallLogInfo> allCallLogs;

    public AllCallLogsViewModel()
    {
        allCallLogs = new ArrayList<CallLogInfo>();
    }

    /**
     * Returns the stored list itself, not a copy, so any edit by the caller shows up here too.
     */
    public List<CallLogInfo> GetAllCallLogs()
    {
        return allCallLogs;
    }

    public void SetAllCallLogs(List<CallLogInfo> callLogInfos)
    {
        // Keeps the caller's reference; passing null makes GetAllCallLogs return null.
        this.allCallLogs = callLogInfos;
    }
}
