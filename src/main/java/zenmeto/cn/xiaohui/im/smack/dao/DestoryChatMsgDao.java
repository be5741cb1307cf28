/*
 * Maps DestoryChatMsg objects to rows of the DESTORY_CHAT_MSG SQLite table and supplies the hooks
 * the greenDAO base class calls when it inserts, updates and loads them. Writes go through
 * bindValues, which fills statement slots 1 to 6 in the column order that createTable declares.
 * Reads go through readEntity, which walks the cursor from an offset in that same order. After an
 * insert, the base class passes the new row id to updateKeyAfterInsert so the object carries its
 * key.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DESTORY_CHAT_MSG".
*/
public class DestoryChatMsgDao extends AbstractDao<DestoryChatMsg, Long> {

    public static final String TABLENAME = "DESTORY_CHAT_MSG";

    /**
     * Properties of entity DestoryChatMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, and all methods below follow it. Target at
         * position 2 is bound to slot 3 and read from offset + 2. Reordering a property means
         * changing createTable, both bindValues and both readEntity methods the same way.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DestoryTime = new Property(1, java.util.Date.class, "destoryTime", false, "DESTORY_TIME");
        public final static Property Target = new Property(2, String.class, "target", false, "TARGET");
        public final static Property ChatServerId = new Property(3, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property HistoryId = new Property(4, long.class, "historyId", false, "HISTORY_ID");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }

    public DestoryChatMsgDao(DaoConfig config) {
        super(config);
    }
    
    public DestoryChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of AUTOINCREMENT, an insert with no id gets a fresh row id that SQLite does not
        // reuse, even after the highest row is deleted. The two long fields are NOT NULL because
        // their Java types are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"DESTORY_CHAT_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"DESTORY_TIME\" INTEGER," + // 1: destoryTime
                "\"TARGET\" TEXT," + // 2: target
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 3: chatServerId
                "\"HISTORY_ID\" INTEGER NOT NULL," + // 4: historyId
                "\"USER_ID\" TEXT );"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DESTORY_CHAT_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DestoryChatMsg entity) {
        // A statement may serve many entities, and null fields below are left unbound. Clearing
        // first resets every slot to NULL, so no value from the previous entity leaks into this
        // row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The date is stored as milliseconds since the epoch. A Date of 1500 ms is written as 1500
        // and rebuilt on read with new Date(1500).
        java.util.Date destoryTime = entity.getDestoryTime();
        if (destoryTime != null) {
            stmt.bindLong(2, destoryTime.getTime());
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(3, target);
        }
        stmt.bindLong(4, entity.getChatServerId());
        stmt.bindLong(5, entity.getHistoryId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DestoryChatMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date destoryTime = entity.getDestoryTime();
        if (destoryTime != null) {
            stmt.bindLong(2, destoryTime.getTime());
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(3, target);
        }
        stmt.bindLong(4, entity.getChatServerId());
        stmt.bindLong(5, entity.getHistoryId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DestoryChatMsg readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor row. With offset
        // 4, id comes from column 4 and userId from column 9. Only the nullable columns are
        // checked with isNull.
        DestoryChatMsg entity = new DestoryChatMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // destoryTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // target
            cursor.getLong(offset + 3), // chatServerId
            cursor.getLong(offset + 4), // historyId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DestoryChatMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDestoryTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setTarget(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatServerId(cursor.getLong(offset + 3));
        entity.setHistoryId(cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DestoryChatMsg entity, long rowId) {
        // rowId is the id SQLite assigned to the new row. Storing it on the object lets later
        // updates or deletes of that object find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DestoryChatMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DestoryChatMsg entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null. The result
        // is true once an id exists, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
