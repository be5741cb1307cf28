/*
 * Maps AVCallHistory objects to rows of the AV_CALL_HISTORY SQLite table for greenDAO. The
 * Properties list fixes each field's position, Java type and column name. createTable creates the
 * columns in that same order. Both bindValues methods write field N to statement parameter N+1,
 * and both readEntity methods read field N from cursor column offset+N. Booleans are stored as
 * INTEGER 1 or 0, and null fields are left unbound so they store SQL NULL and read back as null.
 * After an insert, the generated _id is written back into the entity, and a unique index on
 * ROOM_ID keeps room ids distinct.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.AVCallHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AV_CALL_HISTORY".
 */
public class AVCallHistoryDao extends AbstractDao<AVCallHistory, Long> {

    /**
     * Must match the quoted table name written out literally in the createTable and dropTable SQL,
     * since those strings do not use this constant.
     */
    public static final String TABLENAME = "AV_CALL_HISTORY";

    /**
     * Properties of entity AVCallHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by every read and bind in this class. For
         * example, TargetAvatar has ordinal 15, so it is read at cursor column offset+15 and bound
         * to statement parameter 16. Id is the only property flagged as primary key, and it maps
         * to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoomId = new Property(1, String.class, "roomId", false, "ROOM_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Boolean properties are backed by INTEGER columns; bindValues writes 1 or 0, and
         * readEntity turns any nonzero value into true.
         */
        public final static Property IsHost = new Property(3, Boolean.class, "isHost", false, "IS_HOST");
        public final static Property IsAudio = new Property(4, Boolean.class, "isAudio", false, "IS_AUDIO");
        public final static Property AutoAccept = new Property(5, Boolean.class, "autoAccept", false, "AUTO_ACCEPT");
        public final static Property MsgCreateTime = new Property(6, Long.class, "msgCreateTime", false, "MSG_CREATE_TIME");
        public final static Property IsOpenUnDisturb = new Property(7, Boolean.class, "isOpenUnDisturb", false, "IS_OPEN_UN_DISTURB");
        public final static Property ChatServerId = new Property(8, Long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property DomainName = new Property(9, String.class, "domainName", false, "DOMAIN_NAME");
        public final static Property CurrentImUserName = new Property(10, String.class, "currentImUserName", false, "CURRENT_IM_USER_NAME");
        public final static Property CurrentNickName = new Property(11, String.class, "currentNickName", false, "CURRENT_NICK_NAME");
        public final static Property CurrentUserAvatar = new Property(12, String.class, "currentUserAvatar", false, "CURRENT_USER_AVATAR");
        public final static Property TargetUserName = new Property(13, String.class, "targetUserName", false, "TARGET_USER_NAME");
        public final static Property TargetNickName = new Property(14, String.class, "targetNickName", false, "TARGET_NICK_NAME");
        public final static Property TargetAvatar = new Property(15, String.class, "targetAvatar", false, "TARGET_AVATAR");
        /**
         * This is the last ordinal. Adding a field means adding ordinal 17 here and matching
         * changes in createTable, both bindValues methods and both readEntity methods, all in the
         * same order.
         */
        public final static Property IsCancel = new Property(16, Boolean.class, "isCancel", false, "IS_CANCEL");
    }


    /**
     * Builds the DAO from a column and statement configuration alone, without a session.
     */
    public AVCallHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the session to AbstractDao, which keeps it alongside this DAO.
     */
    public AVCallHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the CREATE TABLE and the CREATE UNIQUE INDEX statements.
        // With ifNotExists true, a second call is therefore a no-op for both instead of failing on
        // whichever already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, it aliases the SQLite rowid. A row
        // inserted with no id gets a fresh value, and SQLite does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"AV_CALL_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROOM_ID\" TEXT," + // 1: roomId
                "\"TIMESTAMP\" INTEGER," + // 2: timestamp
                "\"IS_HOST\" INTEGER," + // 3: isHost
                "\"IS_AUDIO\" INTEGER," + // 4: isAudio
                "\"AUTO_ACCEPT\" INTEGER," + // 5: autoAccept
                "\"MSG_CREATE_TIME\" INTEGER," + // 6: msgCreateTime
                "\"IS_OPEN_UN_DISTURB\" INTEGER," + // 7: isOpenUnDisturb
                "\"CHAT_SERVER_ID\" INTEGER," + // 8: chatServerId
                "\"DOMAIN_NAME\" TEXT," + // 9: domainName
                "\"CURRENT_IM_USER_NAME\" TEXT," + // 10: currentImUserName
                "\"CURRENT_NICK_NAME\" TEXT," + // 11: currentNickName
                "\"CURRENT_USER_AVATAR\" TEXT," + // 12: currentUserAvatar
                "\"TARGET_USER_NAME\" TEXT," + // 13: targetUserName
                "\"TARGET_NICK_NAME\" TEXT," + // 14: targetNickName
                "\"TARGET_AVATAR\" TEXT," + // 15: targetAvatar
                "\"IS_CANCEL\" INTEGER);"); // 16: isCancel
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AV_CALL_HISTORY_ROOM_ID ON \"AV_CALL_HISTORY\"" +
                " (\"ROOM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_AV_CALL_HISTORY_ROOM_ID together with the table. With ifExists false,
        // the statement fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AV_CALL_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AVCallHistory entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Because of the unique index, binding a roomId that another row already holds makes the
        // insert fail. Several rows may still have a NULL roomId, since SQLite treats NULLs as
        // distinct.
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        Boolean isHost = entity.getIsHost();
        if (isHost != null) {
            // Maps true to 1 and false to 0, matching the getShort(...) != 0 read in readEntity.
            stmt.bindLong(4, isHost ? 1L: 0L);
        }
 
        Boolean isAudio = entity.getIsAudio();
        if (isAudio != null) {
            stmt.bindLong(5, isAudio ? 1L: 0L);
        }
 
        Boolean autoAccept = entity.getAutoAccept();
        if (autoAccept != null) {
            stmt.bindLong(6, autoAccept ? 1L: 0L);
        }
 
        Long msgCreateTime = entity.getMsgCreateTime();
        if (msgCreateTime != null) {
            stmt.bindLong(7, msgCreateTime);
        }
 
        Boolean isOpenUnDisturb = entity.getIsOpenUnDisturb();
        if (isOpenUnDisturb != null) {
            stmt.bindLong(8, isOpenUnDisturb ? 1L: 0L);
        }
 
        Long chatServerId = entity.getChatServerId();
        if (chatServerId != null) {
            stmt.bindLong(9, chatServerId);
        }
 
        String domainName = entity.getDomainName();
        if (domainName != null) {
            stmt.bindString(10, domainName);
        }
 
        String currentImUserName = entity.getCurrentImUserName();
        if (currentImUserName != null) {
            stmt.bindString(11, currentImUserName);
        }
 
        String currentNickName = entity.getCurrentNickName();
        if (currentNickName != null) {
            stmt.bindString(12, currentNickName);
        }
 
        String currentUserAvatar = entity.getCurrentUserAvatar();
        if (currentUserAvatar != null) {
            stmt.bindString(13, currentUserAvatar);
        }
 
        String targetUserName = entity.getTargetUserName();
        if (targetUserName != null) {
            stmt.bindString(14, targetUserName);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(15, targetNickName);
        }
 
        String targetAvatar = entity.getTargetAvatar();
        if (targetAvatar != null) {
            stmt.bindString(16, targetAvatar);
        }
 
        Boolean isCancel = entity.getIsCancel();
        if (isCancel != null) {
            // Parameter 17 is the last column; the count of bound parameters must equal the 17
            // columns in createTable.
            stmt.bindLong(17, isCancel ? 1L: 0L);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * Any change to one method has to be repeated in the other, or the two paths would write
     * different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AVCallHistory entity) {
        // Cleared for the same reason as in the other overload, so skipped null fields bind as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        Boolean isHost = entity.getIsHost();
        if (isHost != null) {
            stmt.bindLong(4, isHost ? 1L: 0L);
        }
 
        Boolean isAudio = entity.getIsAudio();
        if (isAudio != null) {
            stmt.bindLong(5, isAudio ? 1L: 0L);
        }
 
        Boolean autoAccept = entity.getAutoAccept();
        if (autoAccept != null) {
            stmt.bindLong(6, autoAccept ? 1L: 0L);
        }
 
        Long msgCreateTime = entity.getMsgCreateTime();
        if (msgCreateTime != null) {
            stmt.bindLong(7, msgCreateTime);
        }
 
        Boolean isOpenUnDisturb = entity.getIsOpenUnDisturb();
        if (isOpenUnDisturb != null) {
            stmt.bindLong(8, isOpenUnDisturb ? 1L: 0L);
        }
 
        Long chatServerId = entity.getChatServerId();
        if (chatServerId != null) {
            stmt.bindLong(9, chatServerId);
        }
 
        String domainName = entity.getDomainName();
        if (domainName != null) {
            stmt.bindString(10, domainName);
        }
 
        String currentImUserName = entity.getCurrentImUserName();
        if (currentImUserName != null) {
            stmt.bindString(11, currentImUserName);
        }
 
        String currentNickName = entity.getCurrentNickName();
        if (currentNickName != null) {
            stmt.bindString(12, currentNickName);
        }
 
        String currentUserAvatar = entity.getCurrentUserAvatar();
        if (currentUserAvatar != null) {
            stmt.bindString(13, currentUserAvatar);
        }
 
        String targetUserName = entity.getTargetUserName();
        if (targetUserName != null) {
            stmt.bindString(14, targetUserName);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(15, targetNickName);
        }
 
        String targetAvatar = entity.getTargetAvatar();
        if (targetAvatar != null) {
            stmt.bindString(16, targetAvatar);
        }
 
        Boolean isCancel = entity.getIsCancel();
        if (isCancel != null) {
            stmt.bindLong(17, isCancel ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0 and returns null when it is NULL, without building
        // the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AVCallHistory readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through the cursor. For example,
        // with offset 5, roomId comes from column 6 and isCancel from column 21. Arguments are
        // passed positionally, so their order must match the constructor's parameter order as well
        // as the property ordinals.
        AVCallHistory entity = new AVCallHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isHost
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isAudio
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // autoAccept
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // msgCreateTime
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isOpenUnDisturb
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // chatServerId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // domainName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // currentImUserName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // currentNickName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // currentUserAvatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // targetUserName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // targetNickName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // targetAvatar
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // isCancel
        );
        // Returns a new object on every call.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AVCallHistory entity, int offset) {
        // Overwrites every field of an existing object in place, including setting fields to null
        // where the column is NULL. It uses the same column-to-field mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsHost(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIsAudio(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setAutoAccept(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setMsgCreateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsOpenUnDisturb(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setChatServerId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDomainName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentImUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurrentNickName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCurrentUserAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTargetUserName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTargetNickName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTargetAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsCancel(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AVCallHistory entity, long rowId) {
        // Since _id aliases the rowid, the rowId returned by the insert is exactly the stored _id.
        // Writing it back means a later update or delete on this same object targets the right
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AVCallHistory entity) {
        // A null entity yields a null key rather than an exception; a non-null entity that was
        // never inserted also yields null, because its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AVCallHistory entity) {
        // True once the id has been set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates on this table; updates locate the row
        // by the _id key.
        return true;
    }
    
}
