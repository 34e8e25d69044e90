/*
 * Sets up the SQLite file behind DBPref and opens it. The open-helper callback creates, drops and
 * validates the single Preferences table. The invalidation tracker watches that table for writes,
 * clearAllTables empties it, and dao lazily builds one shared DAOPref_Impl. RoomOpenHelper decides
 * from the stored version and identity hash whether to create the tables or to run migrations and
 * then validate, and onOpen finishes setup on every open.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class DBPref_Impl extends DBPref {
  /**
   * Volatile so that the double-checked creation in dao gives other threads a fully built DAO.
   */
  private volatile DAOPref _dAOPref;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 9 must equal the version declared on DBPref, and the two hashes let the helper
    // recognise a file that already has this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This must match the column set in validateMigration. The four boolean columns and
        // pauseLength are NOT NULL, and pin, accessNumber and testCallNum may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Preferences` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pin` TEXT, `accessNumber` TEXT, `isSpeakerOn` INTEGER NOT NULL, `autoDialGetsPin` INTEGER NOT NULL, `internationalCalls` INTEGER NOT NULL, `testCallNum` TEXT, `maskPin` INTEGER NOT NULL, `pauseLength` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash in the single bookkeeping row, which is checked on later
        // opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cb78280a4b698f642a73d6914804a904\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only Preferences and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `Preferences`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Calls each registered callback in order, or none when there are none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and tracking started before user callbacks run, because they may
        // query through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape after any migration, where Column takes name, type, notNull and
        // primary-key position.
        final HashMap<String, TableInfo.Column> _columnsPreferences = new HashMap<String, TableInfo.Column>(9);
        _columnsPreferences.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPreferences.put("pin", new TableInfo.Column("pin", "TEXT", false, 0));
        _columnsPreferences.put("accessNumber", new TableInfo.Column("accessNumber", "TEXT", false, 0));
        _columnsPreferences.put("isSpeakerOn", new TableInfo.Column("isSpeakerOn", "INTEGER", true, 0));
        _columnsPreferences.put("autoDialGetsPin", new TableInfo.Column("autoDialGetsPin", "INTEGER", true, 0));
        _columnsPreferences.put("internationalCalls", new TableInfo.Column("internationalCalls", "INTEGER", true, 0));
        _columnsPreferences.put("testCallNum", new TableInfo.Column("testCallNum", "TEXT", false, 0));
        // Must be NOT NULL, which the 6→7 migration provides with its DEFAULT.
        _columnsPreferences.put("maskPin", new TableInfo.Column("maskPin", "INTEGER", true, 0));
        _columnsPreferences.put("pauseLength", new TableInfo.Column("pauseLength", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreferences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreferences = new TableInfo("Preferences", _columnsPreferences, _foreignKeysPreferences, _indicesPreferences);
        final TableInfo _existingPreferences = TableInfo.read(_db, "Preferences");
        // For example, a file whose 7→8 migration had been skipped lacks pauseLength, so the
        // comparison fails and opening stops with both shapes in the message.
        if (! _infoPreferences.equals(_existingPreferences)) {
          throw new IllegalStateException("Migration didn't properly handle Preferences(com.elvemex.ptsdialer.Rooms.Preference.PrefEntity).\n"
                  + " Expected:\n" + _infoPreferences + "\n"
                  + " Found:\n" + _existingPreferences);
        }
      }
    }, "cb78280a4b698f642a73d6914804a904", "708a22259e302c9b5077f81c1874e11a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Preferences is watched for changes.
    return new InvalidationTracker(this, "Preferences");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Preferences`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A checkpoint and then VACUUM, after the delete has committed. VACUUM is skipped while an
      // outer transaction is open, because it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DAOPref dao() {
    // Checks once without the lock and again under it, so at most one DAO is built.
    if (_dAOPref != null) {
      return _dAOPref;
    } else {
      synchronized(this) {
        if(_dAOPref == null) {
          _dAOPref = new DAOPref_Impl(this);
        }
        return _dAOPref;
      }
    }
  }
}
