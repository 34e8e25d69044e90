/*
 * Declares access to the preferences table. Insert and Update abort on a constraint conflict, and
 * Get returns the first row, or null when the table is empty.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface DAOPref {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void Insert(PrefEntity entityInfo);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void Update(PrefEntity entityInfo);

    @Query("SELECT * FROM preferences")
    PrefEntity Get();
}
