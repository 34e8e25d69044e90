/*
 * Declares the preferences database at schema version 9 and hands out one process-wide instance
 * backed by the file PrefDB. A stored file of version 5 or later is brought forward by running the
 * listed migrations in turn, and each of the first three adds one column. For example, a version 6
 * file runs 6→7, 7→8 and 8→9 in that order.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = PrefEntity.class, version = 9, exportSchema = true)
@TypeConverters(DataConverterPref.class)
public abstract class DBPref extends RoomDatabase {
    public abstract DAOPref dao();

    private static DBPref instance;

    /**
     * Synchronized so that two threads cannot both build an instance; the context from the first
     * call is the one used to build it.
     */
    public static synchronized DBPref GetInstance(Context context) {
        if(instance == null) {
            instance = Room.databaseBuilder(context, DBPref.class, "PrefDB")
                    .addMigrations(MIGRATION_FROM_5_TO_6, MIGRATION_FROM_6_TO_7, MIGRATION_FROM_7_TO_8, MIGRATION_FROM_8_TO_9)
                    .build();
        }
        return instance;
    }

    public static final Migration MIGRATION_FROM_5_TO_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rows that already exist receive the column default. The column stays nullable,
            // matching TEXT without NOT NULL in the current schema.
            String sql = "ALTER TABLE 'Preferences' ADD COLUMN 'testCallNum' TEXT DEFAULT '(555) 555-0100'";
            database.execSQL(sql);
        }
    };

    public static final Migration MIGRATION_FROM_6_TO_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adding a NOT NULL column to a table that has rows needs a DEFAULT, so existing rows
            // get 0, read back as false.
            String sql = "ALTER TABLE 'Preferences' ADD COLUMN 'maskPin' INTEGER NOT NULL DEFAULT '0'";
            database.execSQL(sql);
        }
    };

    public static final Migration MIGRATION_FROM_7_TO_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rows that already exist get a pause length of 2.
            String sql = "ALTER TABLE 'Preferences' ADD COLUMN 'pauseLength' INTEGER NOT NULL DEFAULT '2'";
            database.execSQL(sql);
        }
    };
    
    public static final Migration MIGRATION_FROM_8_TO_9 = new Migration(8, 9) {
        // Kept so that a version 8 file still has a path to version 9.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // No schema change.
        }
    };
}
