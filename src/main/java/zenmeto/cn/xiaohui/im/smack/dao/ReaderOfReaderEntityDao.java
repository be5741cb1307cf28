/*
 * Maps ReaderOfReaderEntity objects to rows of the READER_OF_READER_ENTITY SQLite table for the
 * greenDAO base class, which calls these overrides while inserting, updating, loading and looking
 * up keys. One eight-column order runs through Properties, createTable, both bindValues overloads
 * and both readEntity overloads: table column n is Property ordinal n, SQL bind parameter n+1 and
 * cursor column offset+n. A nullable field is written by leaving its parameter unbound after
 * clearBindings, booleans are stored as 1 or 0, and ChatType passes through one ChatTypeConverter
 * in both directions. After an insert the SQLite row id is copied back into the entity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ChatTypeConverter;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "READER_OF_READER_ENTITY".
*/
public class ReaderOfReaderEntityDao extends AbstractDao<ReaderOfReaderEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "READER_OF_READER_ENTITY";

    /**
     * Properties of entity ReaderOfReaderEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: it equals the cursor index used in readEntity
         * and is one less than the bind index in bindValues. The true flag marks "_id" as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property DialogueId = new Property(2, String.class, "dialogueId", false, "DIALOGUE_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property ChatServerId = new Property(4, Long.class, "chatServerId", false, "CHAT_SERVER_ID");
        /**
         * Declared with primitive boolean, so the column is NOT NULL and holds 1 or 0.
         */
        public final static Property IsRead = new Property(5, boolean.class, "isRead", false, "IS_READ");
        /**
         * Declared as String because the column holds the converter's text form of ChatType, not
         * the ChatType object, so query conditions on it compare against that text.
         */
        public final static Property ChatType = new Property(6, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property NeedReSend = new Property(7, boolean.class, "needReSend", false, "NEED_RE_SEND");
    }

    /**
     * One instance serves both writing (convertToDatabaseValue) and reading
     * (convertToEntityProperty). This DAO calls it only for non-null values.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();

    public ReaderOfReaderEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ReaderOfReaderEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema does nothing. With false, SQLite rejects it when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READER_OF_READER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"DIALOGUE_ID\" TEXT," + // 2: dialogueId
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"CHAT_SERVER_ID\" INTEGER," + // 4: chatServerId
                "\"IS_READ\" INTEGER NOT NULL," + // 5: isRead
                "\"CHAT_TYPE\" TEXT," + // 6: chatType
                "\"NEED_RE_SEND\" INTEGER NOT NULL );"); // 7: needReSend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READER_OF_READER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReaderOfReaderEntity entity) {
        // The statement is reused across entities. Clearing first makes a parameter skipped for a
        // null field below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound. The insert then stores NULL, SQLite assigns the
        // row id, and updateKeyAfterInsert writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String dialogueId = entity.getDialogueId();
        if (dialogueId != null) {
            stmt.bindString(3, dialogueId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        Long chatServerId = entity.getChatServerId();
        if (chatServerId != null) {
            stmt.bindLong(5, chatServerId);
        }
        // Example: isRead true binds 1L and false binds 0L. readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(6, entity.getIsRead() ? 1L: 0L);
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            // A null ChatType leaves parameter 7 as SQL NULL. Otherwise the converter's string is
            // stored.
            stmt.bindString(7, chatTypeConverter.convertToDatabaseValue(chatType));
        }
        stmt.bindLong(8, entity.getNeedReSend() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReaderOfReaderEntity entity) {
        // Binds the same eight values in the same order as the DatabaseStatement overload. The two
        // must stay in step, or stored rows would depend on which statement type the base class
        // uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String dialogueId = entity.getDialogueId();
        if (dialogueId != null) {
            stmt.bindString(3, dialogueId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        Long chatServerId = entity.getChatServerId();
        if (chatServerId != null) {
            stmt.bindLong(5, chatServerId);
        }
        stmt.bindLong(6, entity.getIsRead() ? 1L: 0L);
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(7, chatTypeConverter.convertToDatabaseValue(chatType));
        }
        stmt.bindLong(8, entity.getNeedReSend() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the base class can find or cache an entity without
        // building it. A NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReaderOfReaderEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 4, id comes
        // from column 4 and needReSend from column 11. Arguments follow the constructor's field
        // order, which is the table's column order.
        ReaderOfReaderEntity entity = new ReaderOfReaderEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dialogueId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // chatServerId
            cursor.getShort(offset + 5) != 0, // isRead
            cursor.isNull(offset + 6) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // chatType
            cursor.getShort(offset + 7) != 0 // needReSend
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReaderOfReaderEntity entity, int offset) {
        // Overwrites every field of an existing object instead of creating one. It uses the same
        // column positions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDialogueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChatServerId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsRead(cursor.getShort(offset + 5) != 0);
        entity.setChatType(cursor.isNull(offset + 6) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setNeedReSend(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReaderOfReaderEntity entity, long rowId) {
        // rowId is either the id that was bound or the one SQLite assigned. Storing it makes
        // hasKey true, so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReaderOfReaderEntity entity) {
        // A null entity has no key, so null is returned instead of calling getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReaderOfReaderEntity entity) {
        // Unlike getKey, this calls getId directly, so the entity must not be null. An entity that
        // has no id yet reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true here. The in-place readEntity overload and updateKeyAfterInsert both rely on
        // the entity's setters.
        return true;
    }

}
