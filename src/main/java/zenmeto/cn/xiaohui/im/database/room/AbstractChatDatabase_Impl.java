/*
 * Concrete Room database for the chat history table. Its open helper creates the CHAT_HISTORY
 * table and its indices on first open, records the schema identity, and after a migration checks
 * that the migrated table exactly matches the expected columns and indices. The invalidation
 * tracker watches CHAT_HISTORY so observers hear about writes. clearAllTables empties the table in
 * a transaction and then compacts the file. The DAO is created lazily and cached.
 */
package zenmeto.cn.xiaohui.im.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import zenmeto.cn.xiaohui.im.database.room.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.database.room.dao.ChatHistoryDao_Impl;

@SuppressWarnings("unchecked")
public final class AbstractChatDatabase_Impl extends AbstractChatDatabase {
  /**
   * Volatile so the lazily built DAO in chatHistoryDao is safely visible across threads.
   */
  private volatile ChatHistoryDao chatHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 42 must equal the version in the @Database annotation; the two hashes passed at the end let
    // Room tell whether the stored schema differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(42) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only READ_STATUS, NET_WORK_READ_STATUS and READ_USER_NUM are NOT NULL; every other
        // column accepts null, and _id is filled in automatically.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHAT_HISTORY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `USER_NAME` TEXT, `DOMAIN` TEXT, `USER_AT_DOMAIN` TEXT, `TARGET` TEXT, `TARGET_NICK_NAME` TEXT, `TO` TEXT, `FROM` TEXT, `BODY` TEXT, `CREATE_TIME` INTEGER, `DESTORY_TIME` INTEGER, `LOCAL_TIME` INTEGER, `EXTEND_DATA` TEXT, `CHAT_TYPE` TEXT, `IM_MESSAGE_STATUS` TEXT, `STANZA_ID` TEXT, `JG_MESSAGE_SERVER_ID` INTEGER, `LOCAL_IMAGE_PATH` TEXT, `LOCAL_THUMB_IMAGE_PATH` TEXT, `LOCAL_FILE_PATH` TEXT, `FROM_AVATAR` TEXT, `FROM_COMPANY_ID` TEXT, `FROM_XH_ID` TEXT, `FROM_GROUP_NAME` TEXT, `SUBJECT_ID` INTEGER, `MESSAGE_TYPE` TEXT, `LOCAL_FILE_NAME` TEXT, `LOCAL_FILE_SIZE` INTEGER, `CHATLET_REQUESTING` INTEGER, `WITHDRAW_TIP` TEXT, `WITHDRAW_TIME` INTEGER, `SEND_FROM_XIAOHUI` INTEGER, `SEND_SUCC_CALLBACK_URL` TEXT, `CHAT_MSG_TYPE` TEXT, `CALL_ID` TEXT, `MULTI_CHAT_TYPE` TEXT, `READ_STATUS` INTEGER NOT NULL, `NET_WORK_READ_STATUS` INTEGER NOT NULL, `QUOTE_MESSAGE_ID_ONE` TEXT, `QUOTE_MESSAGE_ID_TWO` TEXT, `QUOTE_MESSAGE_ID_THREE` TEXT, `READ_USER_DATAS` TEXT, `READ_USER_NUM` INTEGER NOT NULL)");
        // These three indices must match those listed in validateMigration, or validation fails
        // after a migration.
        _db.execSQL("CREATE  INDEX `index_CHAT_HISTORY__id` ON `CHAT_HISTORY` (`_id`)");
        _db.execSQL("CREATE  INDEX `index_CHAT_HISTORY_TARGET` ON `CHAT_HISTORY` (`TARGET`)");
        _db.execSQL("CREATE  INDEX `index_CHAT_HISTORY_STANZA_ID` ON `CHAT_HISTORY` (`STANZA_ID`)");
        // Room keeps the schema version and identity hash in this table and compares them on later
        // opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must be the same as the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"296e6a12221b21549568ecc736f038f3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table; Room calls this when it rebuilds the schema from scratch.
        _db.execSQL("DROP TABLE IF EXISTS `CHAT_HISTORY`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // User callbacks registered on the builder run after the tables exist, in registration
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user onOpen callbacks
        // run, so those callbacks already see a usable database.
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
        // Capacity 43 matches the 43 columns put into the map below.
        final HashMap<String, TableInfo.Column> _columnsChatHistory = new HashMap<String, TableInfo.Column>(43);
        // Column arguments are name, type, not-null flag and primary-key position; _id is the only
        // key column, at position 1, while 0 means not part of the key.
        _columnsChatHistory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsChatHistory.put("USER_NAME", new TableInfo.Column("USER_NAME", "TEXT", false, 0));
        _columnsChatHistory.put("DOMAIN", new TableInfo.Column("DOMAIN", "TEXT", false, 0));
        _columnsChatHistory.put("USER_AT_DOMAIN", new TableInfo.Column("USER_AT_DOMAIN", "TEXT", false, 0));
        _columnsChatHistory.put("TARGET", new TableInfo.Column("TARGET", "TEXT", false, 0));
        _columnsChatHistory.put("TARGET_NICK_NAME", new TableInfo.Column("TARGET_NICK_NAME", "TEXT", false, 0));
        _columnsChatHistory.put("TO", new TableInfo.Column("TO", "TEXT", false, 0));
        _columnsChatHistory.put("FROM", new TableInfo.Column("FROM", "TEXT", false, 0));
        _columnsChatHistory.put("BODY", new TableInfo.Column("BODY", "TEXT", false, 0));
        _columnsChatHistory.put("CREATE_TIME", new TableInfo.Column("CREATE_TIME", "INTEGER", false, 0));
        _columnsChatHistory.put("DESTORY_TIME", new TableInfo.Column("DESTORY_TIME", "INTEGER", false, 0));
        _columnsChatHistory.put("LOCAL_TIME", new TableInfo.Column("LOCAL_TIME", "INTEGER", false, 0));
        _columnsChatHistory.put("EXTEND_DATA", new TableInfo.Column("EXTEND_DATA", "TEXT", false, 0));
        _columnsChatHistory.put("CHAT_TYPE", new TableInfo.Column("CHAT_TYPE", "TEXT", false, 0));
        _columnsChatHistory.put("IM_MESSAGE_STATUS", new TableInfo.Column("IM_MESSAGE_STATUS", "TEXT", false, 0));
        _columnsChatHistory.put("STANZA_ID", new TableInfo.Column("STANZA_ID", "TEXT", false, 0));
        _columnsChatHistory.put("JG_MESSAGE_SERVER_ID", new TableInfo.Column("JG_MESSAGE_SERVER_ID", "INTEGER", false, 0));
        _columnsChatHistory.put("LOCAL_IMAGE_PATH", new TableInfo.Column("LOCAL_IMAGE_PATH", "TEXT", false, 0));
        _columnsChatHistory.put("LOCAL_THUMB_IMAGE_PATH", new TableInfo.Column("LOCAL_THUMB_IMAGE_PATH", "TEXT", false, 0));
        _columnsChatHistory.put("LOCAL_FILE_PATH", new TableInfo.Column("LOCAL_FILE_PATH", "TEXT", false, 0));
        _columnsChatHistory.put("FROM_AVATAR", new TableInfo.Column("FROM_AVATAR", "TEXT", false, 0));
        _columnsChatHistory.put("FROM_COMPANY_ID", new TableInfo.Column("FROM_COMPANY_ID", "TEXT", false, 0));
        _columnsChatHistory.put("FROM_XH_ID", new TableInfo.Column("FROM_XH_ID", "TEXT", false, 0));
        _columnsChatHistory.put("FROM_GROUP_NAME", new TableInfo.Column("FROM_GROUP_NAME", "TEXT", false, 0));
        _columnsChatHistory.put("SUBJECT_ID", new TableInfo.Column("SUBJECT_ID", "INTEGER", false, 0));
        _columnsChatHistory.put("MESSAGE_TYPE", new TableInfo.Column("MESSAGE_TYPE", "TEXT", false, 0));
        _columnsChatHistory.put("LOCAL_FILE_NAME", new TableInfo.Column("LOCAL_FILE_NAME", "TEXT", false, 0));
        _columnsChatHistory.put("LOCAL_FILE_SIZE", new TableInfo.Column("LOCAL_FILE_SIZE", "INTEGER", false, 0));
        _columnsChatHistory.put("CHATLET_REQUESTING", new TableInfo.Column("CHATLET_REQUESTING", "INTEGER", false, 0));
        _columnsChatHistory.put("WITHDRAW_TIP", new TableInfo.Column("WITHDRAW_TIP", "TEXT", false, 0));
        _columnsChatHistory.put("WITHDRAW_TIME", new TableInfo.Column("WITHDRAW_TIME", "INTEGER", false, 0));
        _columnsChatHistory.put("SEND_FROM_XIAOHUI", new TableInfo.Column("SEND_FROM_XIAOHUI", "INTEGER", false, 0));
        _columnsChatHistory.put("SEND_SUCC_CALLBACK_URL", new TableInfo.Column("SEND_SUCC_CALLBACK_URL", "TEXT", false, 0));
        _columnsChatHistory.put("CHAT_MSG_TYPE", new TableInfo.Column("CHAT_MSG_TYPE", "TEXT", false, 0));
        _columnsChatHistory.put("CALL_ID", new TableInfo.Column("CALL_ID", "TEXT", false, 0));
        _columnsChatHistory.put("MULTI_CHAT_TYPE", new TableInfo.Column("MULTI_CHAT_TYPE", "TEXT", false, 0));
        // The not-null flag is true here, and for the other two NOT NULL columns, to match the
        // CREATE TABLE statement.
        _columnsChatHistory.put("READ_STATUS", new TableInfo.Column("READ_STATUS", "INTEGER", true, 0));
        _columnsChatHistory.put("NET_WORK_READ_STATUS", new TableInfo.Column("NET_WORK_READ_STATUS", "INTEGER", true, 0));
        _columnsChatHistory.put("QUOTE_MESSAGE_ID_ONE", new TableInfo.Column("QUOTE_MESSAGE_ID_ONE", "TEXT", false, 0));
        _columnsChatHistory.put("QUOTE_MESSAGE_ID_TWO", new TableInfo.Column("QUOTE_MESSAGE_ID_TWO", "TEXT", false, 0));
        _columnsChatHistory.put("QUOTE_MESSAGE_ID_THREE", new TableInfo.Column("QUOTE_MESSAGE_ID_THREE", "TEXT", false, 0));
        _columnsChatHistory.put("READ_USER_DATAS", new TableInfo.Column("READ_USER_DATAS", "TEXT", false, 0));
        _columnsChatHistory.put("READ_USER_NUM", new TableInfo.Column("READ_USER_NUM", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatHistory = new HashSet<TableInfo.Index>(3);
        _indicesChatHistory.add(new TableInfo.Index("index_CHAT_HISTORY__id", false, Arrays.asList("_id")));
        _indicesChatHistory.add(new TableInfo.Index("index_CHAT_HISTORY_TARGET", false, Arrays.asList("TARGET")));
        _indicesChatHistory.add(new TableInfo.Index("index_CHAT_HISTORY_STANZA_ID", false, Arrays.asList("STANZA_ID")));
        final TableInfo _infoChatHistory = new TableInfo("CHAT_HISTORY", _columnsChatHistory, _foreignKeysChatHistory, _indicesChatHistory);
        // Reads the actual columns, foreign keys and indices of the table as it stands after
        // migration.
        final TableInfo _existingChatHistory = TableInfo.read(_db, "CHAT_HISTORY");
        // Any difference, such as a missing column, a changed type, a changed not-null flag or a
        // missing index, aborts the open with both descriptions in the message.
        if (! _infoChatHistory.equals(_existingChatHistory)) {
          throw new IllegalStateException("Migration didn't properly handle CHAT_HISTORY(zenmeto.cn.xiaohui.im.database.room.entity.ChatHistoryEntity).\n"
                  + " Expected:\n" + _infoChatHistory + "\n"
                  + " Found:\n" + _existingChatHistory);
        }
      }
    }, "296e6a12221b21549568ecc736f038f3", "88b421260d6e475735a873e6fe917069");
    // The open helper is built through the factory in the Room configuration, using the database
    // name chosen by the builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only CHAT_HISTORY is tracked, so queries observing it are re-run after writes to that table.
    return new InvalidationTracker(this, "CHAT_HISTORY");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction so the invalidation tracker sees it as one change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CHAT_HISTORY`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM are in the finally block so they run even when the delete fails;
      // VACUUM is skipped while an outer transaction is still open because SQLite cannot run
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatHistoryDao chatHistoryDao() {
    // Double-checked lazy creation: the lock on this database is taken only while no DAO exists
    // yet, so at most one ChatHistoryDao_Impl is ever created.
    if (chatHistoryDao != null) {
      return chatHistoryDao;
    } else {
      synchronized(this) {
        if(chatHistoryDao == null) {
          chatHistoryDao = new ChatHistoryDao_Impl(this);
        }
        return chatHistoryDao;
      }
    }
  }
}
