/*
 * Maps MultiMsgForwardInfo objects to rows of the MULTI_MSG_FORWARD_INFO SQLite table and back, as
 * a greenDAO AbstractDao keyed by a nullable Long id. createTable and dropTable manage the schema.
 * Both bindValues overloads write the eleven fields into statement parameters 1 to 11, and readKey
 * and the two readEntity methods read them back from cursor columns offset to offset+10. Property
 * ordinal n, bind parameter n+1 and cursor column offset+n must always refer to the same field.
 * updateKeyAfterInsert writes the id SQLite assigns on insert back into the entity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MULTI_MSG_FORWARD_INFO".
*/
public class MultiMsgForwardInfoDao extends AbstractDao<MultiMsgForwardInfo, Long> {

    /**
     * Kept equal to the name embedded in the createTable and dropTable SQL strings.
     */
    public static final String TABLENAME = "MULTI_MSG_FORWARD_INFO";

    /**
     * Properties of entity MultiMsgForwardInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The sole primary-key property; it maps to SQLite's "_id" column and sits at ordinal 0,
         * which is what readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IconUrl = new Property(1, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Long-typed fields such as chatServerId and createTime, and the boolean isTop, are NOT
         * NULL and always bound. The String fields are nullable TEXT.
         */
        public final static Property ChatServerId = new Property(3, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property ImUserId = new Property(4, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property ToImUserNames = new Property(5, String.class, "toImUserNames", false, "TO_IM_USER_NAMES");
        public final static Property ToRoomIds = new Property(6, String.class, "toRoomIds", false, "TO_ROOM_IDS");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ShortContent = new Property(8, String.class, "shortContent", false, "SHORT_CONTENT");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Stored as INTEGER 0 or 1.
         */
        public final static Property IsTop = new Property(10, boolean.class, "isTop", false, "IS_TOP");
    }

    public MultiMsgForwardInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MultiMsgForwardInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes SQLite fail if the table already exists; "IF NOT EXISTS "
        // makes the call a no-op in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY aliases SQLite's rowid, so a NULL id on insert is replaced by a
        // fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"MULTI_MSG_FORWARD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ICON_URL\" TEXT," + // 1: iconUrl
                "\"TITLE\" TEXT," + // 2: title
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 3: chatServerId
                "\"IM_USER_ID\" TEXT," + // 4: imUserId
                "\"TO_IM_USER_NAMES\" TEXT," + // 5: toImUserNames
                "\"TO_ROOM_IDS\" TEXT," + // 6: toRoomIds
                "\"CONTENT\" TEXT," + // 7: content
                "\"SHORT_CONTENT\" TEXT," + // 8: shortContent
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 9: createTime
                "\"IS_TOP\" INTEGER NOT NULL );"); // 10: isTop
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without "IF EXISTS ", dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MULTI_MSG_FORWARD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiMsgForwardInfo entity) {
        // Clearing first turns every parameter into NULL, so skipped null fields do not inherit
        // values bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound when id is null inserts NULL, letting SQLite generate the
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(2, iconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(5, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(6, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(7, toRoomIds);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(9, shortContent);
        }
        stmt.bindLong(10, entity.getCreateTime());
        // The boolean is encoded as 1 or 0 to fit the INTEGER column.
        stmt.bindLong(11, entity.getIsTop() ? 1L: 0L);
    }

    /**
     * Duplicates the DatabaseStatement overload for SQLiteStatement; both must bind the same
     * values to the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiMsgForwardInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(2, iconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(5, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(6, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(7, toRoomIds);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(9, shortContent);
        }
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getIsTop() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the "_id" column at the offset is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MultiMsgForwardInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+10. With offset 0, for example,
        // iconUrl comes from column 1 and isTop from column 10. isNull guards keep SQL NULL as
        // Java null.
        MultiMsgForwardInfo entity = new MultiMsgForwardInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iconUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // chatServerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toImUserNames
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toRoomIds
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // shortContent
            cursor.getLong(offset + 9), // createTime
            cursor.getShort(offset + 10) != 0 // isTop
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MultiMsgForwardInfo entity, int offset) {
        // In-place variant that overwrites all eleven fields of an existing entity, using the same
        // offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatServerId(cursor.getLong(offset + 3));
        entity.setImUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToImUserNames(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToRoomIds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShortContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setIsTop(cursor.getShort(offset + 10) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MultiMsgForwardInfo entity, long rowId) {
        // After an insert, the generated row id becomes the entity's id, so getKey and hasKey
        // reflect the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MultiMsgForwardInfo entity) {
        // Tolerates a null entity by returning null, unlike hasKey, which calls getId directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MultiMsgForwardInfo entity) {
        // True exactly when an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks this entity type as updatable for AbstractDao's update operations.
        return true;
    }

}
