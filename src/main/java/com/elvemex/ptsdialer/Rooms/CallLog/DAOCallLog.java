package com.elvemex.ptsdialer.Rooms.CallLog;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Interface for interacting with the SQLite Room database locally on Android.
 */
@Dao
public interface DAOCallLog
{
    /**
     * Inserts a new call log into the local database.
     *
     * @param callLogEntity - the call log to be inserted into local database.
     */
    @Insert
    void Insert(CallLogEntity callLogEntity);

    /**
     * Deletes an existing call log from the local database.
     *
     * @param callLogEntity - the call log to be removed from local database.
     */
    @Delete
    void Delete(CallLogEntity callLogEntity);

    /**
     * Reads all existing call logs from the local database.
     *
     * @return - all existing call logs from local database.
     */
    @Query("SELECT * FROM calllogs ORDER BY date DESC")
    LiveData<List<CallLogEntity>> GetAll();

    /**
     * Reads the 10 most often called name and dialed number pairs.
     *
     * @param excludeWSName - exclude the contact's name from the list
     */
    // The GROUP BY groups the same names from the same dialed number,
    // the first order takes the name/dialed num that has the highest count,
    // the second order breaks ties in favour of the larger id.
    @Query("SELECT * FROM calllogs WHERE name != :excludeWSName GROUP BY name, dialedNum ORDER BY count(*) DESC, id DESC LIMIT 10;") // Get the top 10 dialed numbers
    LiveData<List<CallLogEntity>> GetTop10(String excludeWSName);
}
