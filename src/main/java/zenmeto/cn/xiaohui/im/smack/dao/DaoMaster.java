/*
 * Defines the twenty-table schema and opens sessions over it. The constructors wrap a database and
 * register each DAO class, which fills the config map that every new DaoSession copies. The static
 * createAllTables and dropAllTables run each DAO's DDL in one fixed list. OpenHelper ties table
 * creation to the platform's first-open callback at SCHEMA_VERSION, and DevOpenHelper answers a
 * version change by dropping and recreating all tables.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 47): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helper stores this number in the database file. Opening a file written at a lower
     * number, say 46, calls onUpgrade(db, 46, 47), so raising this value sends every existing
     * install down its upgrade path.
     */
    public static final int SCHEMA_VERSION = 47;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement becomes CREATE TABLE IF NOT EXISTS and existing
        // tables are left alone. With false, a table that already exists makes SQLite throw, and
        // the tables after it in this list are not created.
        DataAnalystBeanDao.createTable(db, ifNotExists);
        EmojiEntityDao.createTable(db, ifNotExists);
        EmojiPacketEntityDao.createTable(db, ifNotExists);
        AVCallHistoryDao.createTable(db, ifNotExists);
        AssociateAccountDao.createTable(db, ifNotExists);
        ChatConversationDao.createTable(db, ifNotExists);
        ChatHistoryDao.createTable(db, ifNotExists);
        ChatRoomEntityDao.createTable(db, ifNotExists);
        DestoryChatMsgDao.createTable(db, ifNotExists);
        DomainHistoryInfoDao.createTable(db, ifNotExists);
        EmailInfoDao.createTable(db, ifNotExists);
        GroupChatUserInfoDao.createTable(db, ifNotExists);
        IMContactDao.createTable(db, ifNotExists);
        MultiMsgForwardDataInfoDao.createTable(db, ifNotExists);
        MultiMsgForwardInfoDao.createTable(db, ifNotExists);
        ReaderOfReaderEntityDao.createTable(db, ifNotExists);
        ReaderOfSenderEntityDao.createTable(db, ifNotExists);
        RoomMemberDao.createTable(db, ifNotExists);
        SyncDeleteEntityDao.createTable(db, ifNotExists);
        XmppAccountStreamDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Rows go with the tables. With ifExists true, a table that is absent from an older file
        // is skipped instead of raising an error.
        DataAnalystBeanDao.dropTable(db, ifExists);
        EmojiEntityDao.dropTable(db, ifExists);
        EmojiPacketEntityDao.dropTable(db, ifExists);
        AVCallHistoryDao.dropTable(db, ifExists);
        AssociateAccountDao.dropTable(db, ifExists);
        ChatConversationDao.dropTable(db, ifExists);
        ChatHistoryDao.dropTable(db, ifExists);
        ChatRoomEntityDao.dropTable(db, ifExists);
        DestoryChatMsgDao.dropTable(db, ifExists);
        DomainHistoryInfoDao.dropTable(db, ifExists);
        EmailInfoDao.dropTable(db, ifExists);
        GroupChatUserInfoDao.dropTable(db, ifExists);
        IMContactDao.dropTable(db, ifExists);
        MultiMsgForwardDataInfoDao.dropTable(db, ifExists);
        MultiMsgForwardInfoDao.dropTable(db, ifExists);
        ReaderOfReaderEntityDao.dropTable(db, ifExists);
        ReaderOfSenderEntityDao.dropTable(db, ifExists);
        RoomMemberDao.dropTable(db, ifExists);
        SyncDeleteEntityDao.dropTable(db, ifExists);
        XmppAccountStreamDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, running onCreate or onUpgrade first when the
        // file is new or its stored version differs.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw platform handle in greenDAO's Database interface, so the rest of the class works
     * the same for either kind of handle.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass builds a DaoConfig for that DAO and stores it in daoConfigMap under
     * the DAO class. DaoSession looks every config up by class, so a DAO added there but not
     * registered here makes the session constructor throw a NullPointerException.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DataAnalystBeanDao.class);
        registerDaoClass(EmojiEntityDao.class);
        registerDaoClass(EmojiPacketEntityDao.class);
        registerDaoClass(AVCallHistoryDao.class);
        registerDaoClass(AssociateAccountDao.class);
        registerDaoClass(ChatConversationDao.class);
        registerDaoClass(ChatHistoryDao.class);
        registerDaoClass(ChatRoomEntityDao.class);
        registerDaoClass(DestoryChatMsgDao.class);
        registerDaoClass(DomainHistoryInfoDao.class);
        registerDaoClass(EmailInfoDao.class);
        registerDaoClass(GroupChatUserInfoDao.class);
        registerDaoClass(IMContactDao.class);
        registerDaoClass(MultiMsgForwardDataInfoDao.class);
        registerDaoClass(MultiMsgForwardInfoDao.class);
        registerDaoClass(ReaderOfReaderEntityDao.class);
        registerDaoClass(ReaderOfSenderEntityDao.class);
        registerDaoClass(RoomMemberDao.class);
        registerDaoClass(SyncDeleteEntityDao.class);
        registerDaoClass(XmppAccountStreamDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice through one
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false fits because the platform calls onCreate only for a new file with no
            // tables, and DevOpenHelper reaches it only right after dropping every table.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come first: onCreate creates tables without IF NOT EXISTS, so running
            // it over existing tables would throw.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
