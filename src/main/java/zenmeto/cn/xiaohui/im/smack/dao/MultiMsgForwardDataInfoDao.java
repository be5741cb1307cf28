/*
 * Maps MultiMsgForwardDataInfo objects to rows of the MULTI_MSG_FORWARD_DATA_INFO SQLite table and
 * back, as a greenDAO AbstractDao keyed by a nullable Long id. createTable and dropTable manage
 * the schema. The two bindValues overloads write an entity's sixteen fields into statement
 * parameters 1 to 16, and readKey and the two readEntity methods read the same columns back from a
 * cursor. The Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor
 * offsets must all line up: Property ordinal n is bind parameter n+1 and cursor column offset+n.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity, so getKey and
 * hasKey see it.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MULTI_MSG_FORWARD_DATA_INFO".
*/
public class MultiMsgForwardDataInfoDao extends AbstractDao<MultiMsgForwardDataInfo, Long> {

    /**
     * Must stay equal to the table name quoted in createTable and dropTable, since those build
     * their SQL text separately.
     */
    public static final String TABLENAME = "MULTI_MSG_FORWARD_DATA_INFO";

    /**
     * Properties of entity MultiMsgForwardDataInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the SQLite column "_id".
         * Each ordinal here is the column's position within the entity's slice of a cursor row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatServerId = new Property(1, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property ImUserId = new Property(2, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property ToImUserNames = new Property(3, String.class, "toImUserNames", false, "TO_IM_USER_NAMES");
        public final static Property ToRoomIds = new Property(4, String.class, "toRoomIds", false, "TO_ROOM_IDS");
        /**
         * Primitive-typed properties (long, int, boolean) become NOT NULL columns in createTable
         * and are bound without a null check, while String and Long properties become nullable
         * columns.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property ShortContent = new Property(7, String.class, "shortContent", false, "SHORT_CONTENT");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Hegiht = new Property(9, int.class, "hegiht", false, "HEGIHT");
        public final static Property RootUrl = new Property(10, String.class, "rootUrl", false, "ROOT_URL");
        public final static Property RootPathName = new Property(11, String.class, "rootPathName", false, "ROOT_PATH_NAME");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Stored as INTEGER 0 or 1, because SQLite has no boolean column type.
         */
        public final static Property Success = new Property(13, boolean.class, "success", false, "SUCCESS");
        public final static Property ToImUserTrueNames = new Property(14, String.class, "toImUserTrueNames", false, "TO_IM_USER_TRUE_NAMES");
        public final static Property ToRoomTrueNames = new Property(15, String.class, "toRoomTrueNames", false, "TO_ROOM_TRUE_NAMES");
    }

    public MultiMsgForwardDataInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MultiMsgForwardDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes "CREATE TABLE IF NOT EXISTS ...", so calling this
        // on an existing table does nothing. With false, SQLite raises an error if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it SQLite's rowid, so inserting with a NULL
        // id lets SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"MULTI_MSG_FORWARD_DATA_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 1: chatServerId
                "\"IM_USER_ID\" TEXT," + // 2: imUserId
                "\"TO_IM_USER_NAMES\" TEXT," + // 3: toImUserNames
                "\"TO_ROOM_IDS\" TEXT," + // 4: toRoomIds
                "\"TYPE\" INTEGER NOT NULL," + // 5: type
                "\"CONTENT\" TEXT," + // 6: content
                "\"SHORT_CONTENT\" TEXT," + // 7: shortContent
                "\"WIDTH\" INTEGER NOT NULL," + // 8: width
                "\"HEGIHT\" INTEGER NOT NULL," + // 9: hegiht
                "\"ROOT_URL\" TEXT," + // 10: rootUrl
                "\"ROOT_PATH_NAME\" TEXT," + // 11: rootPathName
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 12: createTime
                "\"SUCCESS\" INTEGER NOT NULL," + // 13: success
                "\"TO_IM_USER_TRUE_NAMES\" TEXT," + // 14: toImUserTrueNames
                "\"TO_ROOM_TRUE_NAMES\" TEXT );"); // 15: toRoomTrueNames
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MULTI_MSG_FORWARD_DATA_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiMsgForwardDataInfo entity) {
        // Resets every parameter to NULL first, because statements are reused across entities. A
        // null field is simply left unbound, so without this reset it would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the row id;
        // updateKeyAfterInsert then stores it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(3, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(4, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(5, toRoomIds);
        }
        stmt.bindLong(6, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(8, shortContent);
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHegiht());
 
        String rootUrl = entity.getRootUrl();
        if (rootUrl != null) {
            stmt.bindString(11, rootUrl);
        }
 
        String rootPathName = entity.getRootPathName();
        if (rootPathName != null) {
            stmt.bindString(12, rootPathName);
        }
        stmt.bindLong(13, entity.getCreateTime());
        // true is bound as 1 and false as 0; readEntity reverses this with != 0.
        stmt.bindLong(14, entity.getSuccess() ? 1L: 0L);
 
        String toImUserTrueNames = entity.getToImUserTrueNames();
        if (toImUserTrueNames != null) {
            stmt.bindString(15, toImUserTrueNames);
        }
 
        String toRoomTrueNames = entity.getToRoomTrueNames();
        if (toRoomTrueNames != null) {
            stmt.bindString(16, toRoomTrueNames);
        }
    }

    /**
     * Same column-to-parameter mapping as the DatabaseStatement overload, for the platform
     * SQLiteStatement; any change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiMsgForwardDataInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(3, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(4, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(5, toRoomIds);
        }
        stmt.bindLong(6, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(8, shortContent);
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHegiht());
 
        String rootUrl = entity.getRootUrl();
        if (rootUrl != null) {
            stmt.bindString(11, rootUrl);
        }
 
        String rootPathName = entity.getRootPathName();
        if (rootPathName != null) {
            stmt.bindString(12, rootPathName);
        }
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getSuccess() ? 1L: 0L);
 
        String toImUserTrueNames = entity.getToImUserTrueNames();
        if (toImUserTrueNames != null) {
            stmt.bindString(15, toImUserTrueNames);
        }
 
        String toRoomTrueNames = entity.getToRoomTrueNames();
        if (toRoomTrueNames != null) {
            stmt.bindString(16, toRoomTrueNames);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset and returns null when that column is SQL
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MultiMsgForwardDataInfo readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns begin anywhere in a wider cursor row. For example,
        // with offset 3, id is read from column 3 and toRoomTrueNames from column 18. Nullable
        // columns go through isNull so SQL NULL becomes Java null, and NOT NULL columns are read
        // directly.
        MultiMsgForwardDataInfo entity = new MultiMsgForwardDataInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // chatServerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toImUserNames
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toRoomIds
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shortContent
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // hegiht
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rootUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rootPathName
            cursor.getLong(offset + 12), // createTime
            cursor.getShort(offset + 13) != 0, // success
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // toImUserTrueNames
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // toRoomTrueNames
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MultiMsgForwardDataInfo entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructing
        // readEntity, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatServerId(cursor.getLong(offset + 1));
        entity.setImUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToImUserNames(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToRoomIds(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShortContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHegiht(cursor.getInt(offset + 9));
        entity.setRootUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRootPathName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
        entity.setSuccess(cursor.getShort(offset + 13) != 0);
        entity.setToImUserTrueNames(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setToRoomTrueNames(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MultiMsgForwardDataInfo entity, long rowId) {
        // Stores the rowId returned by the insert in the entity, so later updates or deletes that
        // use getKey target the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MultiMsgForwardDataInfo entity) {
        // A null entity yields a null key here, whereas hasKey dereferences its argument and needs
        // a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MultiMsgForwardDataInfo entity) {
        // Returns false while the id is still null, for example for an entity that was never
        // inserted and has not had updateKeyAfterInsert applied.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity may be updated, not only
        // inserted or deleted.
        return true;
    }

}
