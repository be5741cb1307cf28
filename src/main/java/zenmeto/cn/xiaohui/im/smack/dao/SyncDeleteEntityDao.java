/*
 * Maps SyncDeleteEntity objects to the seven-column SYNC_DELETE_ENTITY SQLite table through
 * greenDAO's AbstractDao overrides. createTable and dropTable manage the schema. The bindValues
 * overloads write an entity's fields into an insert or update statement, and the readEntity
 * overloads turn a cursor row back into an entity. The column order set in Properties must match
 * the bind indexes (ordinal + 1) and cursor indexes (offset + ordinal) throughout. SAVE_TIME is
 * the only NOT NULL data column. The nullable strings, Longs and the converter-encoded ChatType
 * become SQL NULL when unbound, and the row id from an insert becomes the entity's id.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ChatTypeConverter;
import zenmeto.com.xhdatabaselib.entity.im.SyncDeleteEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_DELETE_ENTITY".
*/
public class SyncDeleteEntityDao extends AbstractDao<SyncDeleteEntity, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SYNC_DELETE_ENTITY";

    /**
     * Properties of entity SyncDeleteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are column positions: SaveTime at 5 is cursor column offset + 5 and bind
         * parameter 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SyncDeleteMsgId = new Property(1, String.class, "syncDeleteMsgId", false, "SYNC_DELETE_MSG_ID");
        public final static Property DialogueId = new Property(2, String.class, "dialogueId", false, "DIALOGUE_ID");
        public final static Property UserNameAtDoMain = new Property(3, String.class, "userNameAtDoMain", false, "USER_NAME_AT_DO_MAIN");
        public final static Property ChatServerId = new Property(4, Long.class, "chatServerId", false, "CHAT_SERVER_ID");
        /**
         * A primitive long, so SAVE_TIME is NOT NULL and is always bound, with no null case.
         */
        public final static Property SaveTime = new Property(5, long.class, "saveTime", false, "SAVE_TIME");
        /**
         * Stored as String because the column holds ChatTypeConverter's text rather than the
         * ChatType object. It is the last column and may be NULL.
         */
        public final static Property ChatType = new Property(6, String.class, "chatType", false, "CHAT_TYPE");
    }

    /**
     * Used by both bindValues overloads and both readEntity overloads, and only for non-null
     * values.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();

    public SyncDeleteEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SyncDeleteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, which does nothing for an existing table. false
        // makes SQLite fail in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_DELETE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SYNC_DELETE_MSG_ID\" TEXT," + // 1: syncDeleteMsgId
                "\"DIALOGUE_ID\" TEXT," + // 2: dialogueId
                "\"USER_NAME_AT_DO_MAIN\" TEXT," + // 3: userNameAtDoMain
                "\"CHAT_SERVER_ID\" INTEGER," + // 4: chatServerId
                "\"SAVE_TIME\" INTEGER NOT NULL," + // 5: saveTime
                "\"CHAT_TYPE\" TEXT );"); // 6: chatType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_DELETE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncDeleteEntity entity) {
        // The statement is reused, so clearing it makes every parameter skipped below bind as NULL
        // instead of a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, letting SQLite assign the row id that updateKeyAfterInsert
        // later copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String syncDeleteMsgId = entity.getSyncDeleteMsgId();
        if (syncDeleteMsgId != null) {
            stmt.bindString(2, syncDeleteMsgId);
        }
 
        String dialogueId = entity.getDialogueId();
        if (dialogueId != null) {
            stmt.bindString(3, dialogueId);
        }
 
        String userNameAtDoMain = entity.getUserNameAtDoMain();
        if (userNameAtDoMain != null) {
            stmt.bindString(4, userNameAtDoMain);
        }
 
        Long chatServerId = entity.getChatServerId();
        if (chatServerId != null) {
            stmt.bindLong(5, chatServerId);
        }
        // saveTime is always bound because its column is NOT NULL.
        stmt.bindLong(6, entity.getSaveTime());
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            // A null ChatType leaves parameter 7 NULL. Otherwise its converter text is stored.
            stmt.bindString(7, chatTypeConverter.convertToDatabaseValue(chatType));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncDeleteEntity entity) {
        // Repeats the DatabaseStatement overload's bindings exactly. Both must change together, or
        // stored rows would depend on the statement type used.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String syncDeleteMsgId = entity.getSyncDeleteMsgId();
        if (syncDeleteMsgId != null) {
            stmt.bindString(2, syncDeleteMsgId);
        }
 
        String dialogueId = entity.getDialogueId();
        if (dialogueId != null) {
            stmt.bindString(3, dialogueId);
        }
 
        String userNameAtDoMain = entity.getUserNameAtDoMain();
        if (userNameAtDoMain != null) {
            stmt.bindString(4, userNameAtDoMain);
        }
 
        Long chatServerId = entity.getChatServerId();
        if (chatServerId != null) {
            stmt.bindLong(5, chatServerId);
        }
        stmt.bindLong(6, entity.getSaveTime());
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(7, chatTypeConverter.convertToDatabaseValue(chatType));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, letting the base class identify a row without building the
        // entity. A NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SyncDeleteEntity readEntity(Cursor cursor, int offset) {
        // Reads columns starting at offset. With offset 3, id is column 3, saveTime column 8 and
        // chatType column 9. The arguments follow the table's column order.
        SyncDeleteEntity entity = new SyncDeleteEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // syncDeleteMsgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dialogueId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNameAtDoMain
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // chatServerId
            cursor.getLong(offset + 5), // saveTime
            cursor.isNull(offset + 6) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)) // chatType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncDeleteEntity entity, int offset) {
        // Overwrites each field of an existing entity using the same positions and null handling
        // as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSyncDeleteMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDialogueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNameAtDoMain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChatServerId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSaveTime(cursor.getLong(offset + 5));
        entity.setChatType(cursor.isNull(offset + 6) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncDeleteEntity entity, long rowId) {
        // The row id from the insert becomes the entity's id, so hasKey reports true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SyncDeleteEntity entity) {
        // A null entity has no key, so null is returned instead of calling getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncDeleteEntity entity) {
        // Calls getId directly, so a null entity is not accepted. An entity with no id yet reports
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true. Entities here are modified in place by the setter readEntity overload and
        // by updateKeyAfterInsert.
        return true;
    }

}
