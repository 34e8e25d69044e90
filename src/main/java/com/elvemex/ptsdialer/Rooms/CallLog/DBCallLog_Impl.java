/*
 * Sets up the SQLite file behind DBCallLog and opens it. It provides an open helper whose callback
 * can create, drop and validate the single CallLogs table. It registers that table with an
 * invalidation tracker so that observers learn of writes, and it can empty the table on demand. It
 * creates one shared DAOCallLog_Impl the first time one is asked for. RoomOpenHelper compares the
 * stored version and identity hash, then calls createAllTables, a migration followed by
 * validateMigration, or neither, and then onOpen.
 */
package com.elvemex.ptsdialer.Rooms.CallLog;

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
public final class DBCallLog_Impl extends DBCallLog {
  /**
   * Volatile so that the double-checked creation in CallLogDAO gives other threads a fully built
   * DAO.
   */
  private volatile DAOCallLog _dAOCallLog;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 4 must equal the version in the @Database annotation. The two identity hashes
    // let the helper tell whether an existing file has this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must match validateMigration column for column. Apart from id, service
        // is the only NOT NULL column, and AUTOINCREMENT lets SQLite assign each new id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CallLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `type` TEXT, `destNum` TEXT, `date` TEXT, `service` INTEGER NOT NULL, `dialedNum` TEXT)");
        // room_master_table holds the identity hash that the helper checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single bookkeeping row, and INSERT OR REPLACE keeps it at one row when
        // tables are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"32b99dae16e67cdaf3fb9cd8c3db68eb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only CallLogs and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `CallLogs`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Calls every callback registered on the database, in order, and does nothing when none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker starts and before the callbacks run, because
        // both use the open database.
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
        // Builds the expected table shape, where each Column takes name, type, notNull and
        // primary-key position, so id is position 1 and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsCallLogs = new HashMap<String, TableInfo.Column>(7);
        _columnsCallLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCallLogs.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCallLogs.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsCallLogs.put("destNum", new TableInfo.Column("destNum", "TEXT", false, 0));
        _columnsCallLogs.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsCallLogs.put("service", new TableInfo.Column("service", "INTEGER", true, 0));
        _columnsCallLogs.put("dialedNum", new TableInfo.Column("dialedNum", "TEXT", false, 0));
        // No foreign keys or indices are expected, so any index found in the file also makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallLogs = new TableInfo("CallLogs", _columnsCallLogs, _foreignKeysCallLogs, _indicesCallLogs);
        final TableInfo _existingCallLogs = TableInfo.read(_db, "CallLogs");
        // Opening fails if a migration left a different table. For example, a service column added
        // without NOT NULL has a different notNull flag, so the two TableInfo values differ.
        if (! _infoCallLogs.equals(_existingCallLogs)) {
          throw new IllegalStateException("Migration didn't properly handle CallLogs(com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity).\n"
                  + " Expected:\n" + _infoCallLogs + "\n"
                  + " Found:\n" + _existingCallLogs);
        }
      }
    }, "32b99dae16e67cdaf3fb9cd8c3db68eb", "c7f1bb5f7cf3d6d173a62040cb6186a1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory held in the configuration builds the helper, using the file name given to the
    // database builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only CallLogs is watched, so queries on that table that return LiveData refresh after writes
    // through this database.
    return new InvalidationTracker(this, "CallLogs");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so it commits as one step.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CallLogs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint moves the deletion into the main
      // file. VACUUM then compacts the file, and it is skipped while an outer transaction is still
      // open, because VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DAOCallLog CallLogDAO() {
    // Fast path without locking, followed by a second check under the lock, so at most one DAO is
    // ever built.
    if (_dAOCallLog != null) {
      return _dAOCallLog;
    } else {
      synchronized(this) {
        if(_dAOCallLog == null) {
          _dAOCallLog = new DAOCallLog_Impl(this);
        }
        return _dAOCallLog;
      }
    }
  }
}
