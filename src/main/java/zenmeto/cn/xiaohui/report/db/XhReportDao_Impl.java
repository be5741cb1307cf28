/*
 * Maps XhReportEntity objects onto the XhReport table: writes run inside their own transaction,
 * queries read a cursor into a list, and statements are released in finally blocks so they can be
 * reused. Rows can be removed by entity, by a single id, or as every id up to a bound, and read
 * all at once, oldest first up to a timestamp with a limit, or as a count.
 */
package zenmeto.cn.xiaohui.report.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of XhReportDao (what Room's compiler generates for it): rows of XhReport to
 * and from XhReportEntity.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class XhReportDao_Impl implements XhReportDao {
  private final RoomDatabase __db;

  // Compiled once and reused by each insert; the deletion adapter and the two shared statements
  // below are reused the same way.
  private final EntityInsertionAdapter __insertionAdapterOfXhReportEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfXhReportEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLessId;

  public XhReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfXhReportEntity = new EntityInsertionAdapter<XhReportEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new AUTOINCREMENT id larger than
        // any used so far; any other id replaces the row that already has it.
        return "INSERT OR REPLACE INTO `XhReport` (`id`,`event`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XhReportEntity value) {
        stmt.bindLong(1, value.getId());
        // bindString takes no null, so a null event is bound as SQL NULL instead.
        if (value.getEvent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEvent());
        }
        stmt.bindLong(3, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfXhReportEntity = new EntityDeletionOrUpdateAdapter<XhReportEntity>(__db) {
      @Override
      public String createQuery() {
        // Entities are matched by id alone; their event and timestamp play no part.
        return "DELETE FROM `XhReport` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XhReportEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from xhreport where id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLessId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every id up to and including the bound: deleteLessId(5) on ids 3, 5 and 8 leaves
        // only 8.
        final String _query = "delete from xhreport where id <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final XhReportEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfXhReportEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntities(final List<XhReportEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity inside the one transaction, so all of them commit
      // together; an empty list commits nothing, and an id with no row deletes nothing.
      __deletionAdapterOfXhReportEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    delete(__preparedStmtOfDeleteById, id);
  }

  @Override
  public void deleteLessId(final long id) {
    delete(__preparedStmtOfDeleteLessId, id);
  }

  private void delete(SharedSQLiteStatement statement, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also when executing threw, so the statement is free
      // for the next caller.
      statement.release(_stmt);
    }
  }

  @Override
  public List<XhReportEntity> getAll() {
    return query(RoomSQLiteQuery.acquire("select * from xhreport", 0));
  }

  @Override
  public List<XhReportEntity> getListLimit(final long timestamp, final int limit) {
    // Oldest rows first, none newer than timestamp, at most limit of them: timestamps 10, 20 and
    // 30 with timestamp 25 and limit 1 give only the row at 10.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from xhreport where timestamp <= ? order by timestamp limit ?", 2);
    _statement.bindLong(1, timestamp);
    _statement.bindLong(2, limit);
    return query(_statement);
  }

  @Override
  public int getTimestampSize(final long timestamp) {
    // Counts with the same filter as getListLimit but no limit; for that example, 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(id) from xhreport where timestamp <= ?", 1);
    _statement.bindLong(1, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<XhReportEntity> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name, so a missing one throws instead of reading the wrong
      // column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<XhReportEntity> _result = new ArrayList<XhReportEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new XhReportEntity(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfEvent),
                _cursor.getLong(_cursorIndexOfTimestamp)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
