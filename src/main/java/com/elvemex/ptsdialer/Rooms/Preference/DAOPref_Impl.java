/*
 * Implements DAOPref against the Preferences table. Two statement adapters bind a PrefEntity's
 * fields to numbered parameters, one for insert and one for update. Get maps the first row of a
 * full-table query back into a PrefEntity. accessNumber passes through DataConverterPref as JSON
 * text in both directions, booleans are stored as 0 or 1, and Insert and Update each wrap their
 * statement in a transaction on the shared database.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DAOPref_Impl implements DAOPref {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPrefEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPrefEntity;

  /**
   * A single converter instance is shared by both adapters and by Get.
   */
  private final DataConverterPref __dataConverterPref = new DataConverterPref();

  public DAOPref_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrefEntity = new EntityInsertionAdapter<PrefEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id; a
        // new entity with id 0 in a table that has never held a row gets id 1. The column order
        // must match bind positions 1 to 9.
        return "INSERT OR ABORT INTO `Preferences`(`id`,`pin`,`accessNumber`,`isSpeakerOn`,`autoDialGetsPin`,`internationalCalls`,`testCallNum`,`maskPin`,`pauseLength`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrefEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getPin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPin());
        }
        final String _tmp;
        // A null accessNumber is stored as an empty string rather than as NULL, because the
        // converter returns "" for null.
        _tmp = __dataConverterPref.ToJSON(value.getAccessNumber());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final int _tmp_1;
        // Booleans are written as 1 or 0, and Get reads back any non-zero value as true.
        _tmp_1 = value.getIsSpeakerOn() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getAutoDialGetsPin() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getInternationalCalls() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getTestCallNum() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTestCallNum());
        }
        final int _tmp_4;
        _tmp_4 = value.getMaskPin() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        stmt.bindLong(9, value.getPauseLength());
      }
    };
    this.__updateAdapterOfPrefEntity = new EntityDeletionOrUpdateAdapter<PrefEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id equals parameter 10; if no row has that id,
        // nothing changes.
        return "UPDATE OR ABORT `Preferences` SET `id` = ?,`pin` = ?,`accessNumber` = ?,`isSpeakerOn` = ?,`autoDialGetsPin` = ?,`internationalCalls` = ?,`testCallNum` = ?,`maskPin` = ?,`pauseLength` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrefEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getPin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPin());
        }
        final String _tmp;
        _tmp = __dataConverterPref.ToJSON(value.getAccessNumber());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.getIsSpeakerOn() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getAutoDialGetsPin() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getInternationalCalls() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getTestCallNum() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTestCallNum());
        }
        final int _tmp_4;
        _tmp_4 = value.getMaskPin() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        stmt.bindLong(9, value.getPauseLength());
        // Parameter 10 is the id in the WHERE clause; since it is the same id as parameter 1, a
        // row's id never changes through this update.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public void Insert(PrefEntity entityInfo) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrefEntity.insert(entityInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void Update(PrefEntity entityInfo) {
    // Same rollback pattern as Insert.
    __db.beginTransaction();
    try {
      __updateAdapterOfPrefEntity.handle(entityInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PrefEntity Get() {
    final String _sql = "SELECT * FROM preferences";
    // The query has no arguments. acquire takes a query object from a shared pool, and the finally
    // block gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once if a column is missing, so a schema mismatch shows up
      // here rather than as wrong field values.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPin = _cursor.getColumnIndexOrThrow("pin");
      final int _cursorIndexOfAccessNumber = _cursor.getColumnIndexOrThrow("accessNumber");
      final int _cursorIndexOfIsSpeakerOn = _cursor.getColumnIndexOrThrow("isSpeakerOn");
      final int _cursorIndexOfAutoDialGetsPin = _cursor.getColumnIndexOrThrow("autoDialGetsPin");
      final int _cursorIndexOfInternationalCalls = _cursor.getColumnIndexOrThrow("internationalCalls");
      final int _cursorIndexOfTestCallNum = _cursor.getColumnIndexOrThrow("testCallNum");
      final int _cursorIndexOfMaskPin = _cursor.getColumnIndexOrThrow("maskPin");
      final int _cursorIndexOfPauseLength = _cursor.getColumnIndexOrThrow("pauseLength");
      final PrefEntity _result;
      // Only the first row is mapped and any later rows are ignored; an empty table gives null.
      if(_cursor.moveToFirst()) {
        _result = new PrefEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPin;
        _tmpPin = _cursor.getString(_cursorIndexOfPin);
        _result.setPin(_tmpPin);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAccessNumber);
        // A stored empty string comes back as AccessNumber("", ""), and any other text is parsed
        // as JSON.
        _result.setAccessNumber(__dataConverterPref.ToAccessNumber(_tmp));
        final boolean _tmpIsSpeakerOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSpeakerOn);
        _tmpIsSpeakerOn = _tmp_1 != 0;
        _result.setIsSpeakerOn(_tmpIsSpeakerOn);
        final boolean _tmpAutoDialGetsPin;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoDialGetsPin);
        _tmpAutoDialGetsPin = _tmp_2 != 0;
        _result.setAutoDialGetsPin(_tmpAutoDialGetsPin);
        final boolean _tmpInternationalCalls;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfInternationalCalls);
        _tmpInternationalCalls = _tmp_3 != 0;
        _result.setInternationalCalls(_tmpInternationalCalls);
        final String _tmpTestCallNum;
        _tmpTestCallNum = _cursor.getString(_cursorIndexOfTestCallNum);
        _result.setTestCallNum(_tmpTestCallNum);
        final boolean _tmpMaskPin;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMaskPin);
        _tmpMaskPin = _tmp_4 != 0;
        _result.setMaskPin(_tmpMaskPin);
        final int _tmpPauseLength;
        _tmpPauseLength = _cursor.getInt(_cursorIndexOfPauseLength);
        _result.setPauseLength(_tmpPauseLength);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
