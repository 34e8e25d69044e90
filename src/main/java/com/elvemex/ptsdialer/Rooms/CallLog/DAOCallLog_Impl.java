/*
 * Implements DAOCallLog on Room. Insert and Delete each run one prepared statement inside a
 * transaction, while the two reads return LiveData that re-run their SQL on the database's query
 * executor. On its first compute, each read registers a weak observer on the calllogs table, so a
 * later write through Insert or Delete invalidates that query and it is computed again. Rows are
 * mapped into CallLogEntity by column name, and the id is set after construction.
 */
package com.elvemex.ptsdialer.Rooms.CallLog;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DAOCallLog_Impl implements DAOCallLog {
  // Supplies the transactions, the query executor and the invalidation tracker for every method.
  private final RoomDatabase __db;

  // A single insert statement that is reused and bound anew for each entity.
  private final EntityInsertionAdapter __insertionAdapterOfCallLogEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCallLogEntity;

  public DAOCallLog_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallLogEntity = new EntityInsertionAdapter<CallLogEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign a key, while an
        // entity with id 5 is written with 5. With INSERT OR ABORT, a constraint clash fails the
        // statement, and Insert's transaction then rolls back.
        return "INSERT OR ABORT INTO `CallLogs`(`id`,`name`,`type`,`destNum`,`date`,`service`,`dialedNum`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLogEntity value) {
        // Bind positions 1 to 7 follow the column list in the query; each nullable string is bound
        // as NULL instead of going through bindString.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getDestNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDestNum());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        // service is a primitive int, so it needs no null check.
        stmt.bindLong(6, value.getService());
        if (value.getDialedNum() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDialedNum());
        }
      }
    };
    this.__deletionAdapterOfCallLogEntity = new EntityDeletionOrUpdateAdapter<CallLogEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed entity make no difference.
        return "DELETE FROM `CallLogs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLogEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void Insert(final CallLogEntity callLogEntity) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the work
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallLogEntity.insert(callLogEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void Delete(final CallLogEntity callLogEntity) {
    __db.beginTransaction();
    try {
      // Binds the entity's id and runs the delete; when no row has that id, nothing is removed.
      __deletionAdapterOfCallLogEntity.handle(callLogEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CallLogEntity>> GetAll() {
    final String _sql = "SELECT * FROM calllogs ORDER BY date DESC";
    // A query object with no arguments; it is released in finalize, when the computing object is
    // collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on the query executor rather than on the caller's thread, and its result is
    // posted to the returned LiveData.
    return new ComputableLiveData<List<CallLogEntity>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CallLogEntity> compute() {
        // The observer is added only once, on the first compute, and as a weak observer it does
        // not keep this query alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("calllogs") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to calllogs marks the data as stale, so compute runs again and the
              // LiveData emits a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each compute; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDestNum = _cursor.getColumnIndexOrThrow("destNum");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
          final int _cursorIndexOfDialedNum = _cursor.getColumnIndexOrThrow("dialedNum");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<CallLogEntity> _result = new ArrayList<CallLogEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpDestNum;
            _tmpDestNum = _cursor.getString(_cursorIndexOfDestNum);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final int _tmpService;
            _tmpService = _cursor.getInt(_cursorIndexOfService);
            final String _tmpDialedNum;
            _tmpDialedNum = _cursor.getString(_cursorIndexOfDialedNum);
            // The constructor takes name, destNum, date, service, type and dialedNum, in an order
            // that differs from the column order.
            final CallLogEntity _item = new CallLogEntity(_tmpName,_tmpDestNum,_tmpDate,_tmpService,_tmpType,_tmpDialedNum);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // id is not a constructor argument, so it is set afterwards.
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a failure while mapping still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<CallLogEntity>> GetTop10(final String excludeWSName) {
    // The same query as the interface annotation, with the name placeholder turned into bound
    // argument 1.
    final String _sql = "SELECT * FROM calllogs WHERE name != ? GROUP BY name, dialedNum ORDER BY count(*) DESC, id DESC LIMIT 10;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (excludeWSName == null) {
      // A null name binds NULL, and because name != NULL never evaluates to true in SQL, the query
      // then returns no rows. Rows whose name is NULL are likewise always left out.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeWSName);
    }
    // The mapping below matches GetAll; only the SQL and its bound argument differ.
    return new ComputableLiveData<List<CallLogEntity>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CallLogEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("calllogs") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDestNum = _cursor.getColumnIndexOrThrow("destNum");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
          final int _cursorIndexOfDialedNum = _cursor.getColumnIndexOrThrow("dialedNum");
          final List<CallLogEntity> _result = new ArrayList<CallLogEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpDestNum;
            _tmpDestNum = _cursor.getString(_cursorIndexOfDestNum);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final int _tmpService;
            _tmpService = _cursor.getInt(_cursorIndexOfService);
            final String _tmpDialedNum;
            _tmpDialedNum = _cursor.getString(_cursorIndexOfDialedNum);
            final CallLogEntity _item = new CallLogEntity(_tmpName,_tmpDestNum,_tmpDate,_tmpService,_tmpType,_tmpDialedNum);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
