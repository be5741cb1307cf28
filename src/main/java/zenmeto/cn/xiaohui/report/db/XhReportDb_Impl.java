/*
 * Supplies the open helper and invalidation tracker that Room's database base class uses, and the
 * one DAO. On first open the delegate creates XhReport and the master table, on open it records
 * the database and starts the tracker, and after a migration it checks the table against the
 * expected shape; registered callbacks run on create and open.
 */
package zenmeto.cn.xiaohui.report.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of XhReportDb (what Room's compiler generates for it), schema version 1 with
 * the single table XhReport.
 */
@SuppressWarnings("unchecked")
public final class XhReportDb_Impl extends XhReportDb {
  /**
   * volatile, so a thread that sees this field set through the double-checked locking in reportDao
   * also sees a fully built DAO.
   */
  private volatile XhReportDao _xhReportDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash given after the delegate must match the one createAllTables stores in
    // room_master_table, which Room checks on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps assigned ids above any id ever used, even after deletions, so
        // assigned ids rise with insert order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `XhReport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(1, \"5c7f346bfb1a4d24f7f13f659126be46\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `XhReport`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and callbacks run, so they can use the opened database.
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
        // Expected shape: three NOT NULL columns with id as primary key column 1, and no foreign
        // keys or indices; any difference from what TableInfo.read finds throws, listing both.
        final HashMap<String, TableInfo.Column> _columnsXhReport = new HashMap<String, TableInfo.Column>(3);
        _columnsXhReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsXhReport.put("event", new TableInfo.Column("event", "TEXT", true, 0));
        _columnsXhReport.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXhReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXhReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXhReport = new TableInfo("XhReport", _columnsXhReport, _foreignKeysXhReport, _indicesXhReport);
        final TableInfo _existingXhReport = TableInfo.read(_db, "XhReport");
        if (! _infoXhReport.equals(_existingXhReport)) {
          throw new IllegalStateException("Migration didn't properly handle XhReport(zenmeto.cn.xiaohui.report.db.XhReportEntity).\n"
                  + " Expected:\n" + _infoXhReport + "\n"
                  + " Found:\n" + _existingXhReport);
        }
      }
    }, "5c7f346bfb1a4d24f7f13f659126be46", "5c7f346bfb1a4d24f7f13f659126be46");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only XhReport is tracked for changes.
    return new InvalidationTracker(this, "XhReport");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread, or Room throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `XhReport`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run even when the delete failed; VACUUM is skipped inside an
      // enclosing transaction, where SQLite refuses it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public XhReportDao reportDao() {
    // Double-checked: the lock is taken only until the first DAO exists, and every later call
    // returns that same one.
    if (_xhReportDao != null) {
      return _xhReportDao;
    } else {
      synchronized(this) {
        if(_xhReportDao == null) {
          _xhReportDao = new XhReportDao_Impl(this);
        }
        return _xhReportDao;
      }
    }
  }
}
