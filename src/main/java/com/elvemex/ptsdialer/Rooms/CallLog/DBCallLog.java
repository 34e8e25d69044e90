package com.elvemex.ptsdialer.Rooms.CallLog;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Raising the version with no migration supplied triggers the destructive fallback below.
 */
@Database(entities = {CallLogEntity.class}, version = 4, exportSchema = false)
public abstract class DBCallLog extends RoomDatabase
{
    private static DBCallLog instance;

    /**
     * Provides access to the call log data access object operations.
     */
    abstract public DAOCallLog CallLogDAO();

    /**
     *  Initializes the call log database with the given name.
     *
     * @param context - the Context of the local database.
     */
    public static synchronized DBCallLog GetInstance(Context context)
    {
        // synchronized makes concurrent first calls build only one database instance.
        if(instance == null)
        {
            // fallbackToDestructiveMigration drops and recreates the tables when the schema
            // version changes with no migration, and all stored call logs are lost.
            instance =
                    Room.databaseBuilder(context, DBCallLog.class, "callLogDB")
                            .fallbackToDestructiveMigration()
                            .build();
        }
        return instance;
    }
}
