/*
 * Maps ChatRoomEntity objects to rows of the CHAT_ROOM_ENTITY table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. Column order is fixed in several places that must
 * agree: the Properties ordinals, the CREATE TABLE column list, the bind indexes (ordinal plus
 * one) and the read positions (offset plus ordinal). On writes the base class calls bindValues to
 * fill the insert or update statement, then updateKeyAfterInsert to store the new row id. On reads
 * it calls readKey and readEntity, and attachEntity hands the entity this DAO's session. Nullable
 * Strings and the Long id may be NULL, while every primitive column is NOT NULL and booleans are
 * stored as 0 or 1.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_ROOM_ENTITY".
*/
public class ChatRoomEntityDao extends AbstractDao<ChatRoomEntity, Long> {

    /**
     * Same name that createTable and dropTable quote in their SQL; changing one without the others
     * points queries at a different table.
     */
    public static final String TABLENAME = "CHAT_ROOM_ENTITY";

    /**
     * Properties of entity ChatRoomEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), stored in column ID_ rather than the _id
         * used by DataAnalystBeanDao. Each ordinal is also the read position after offset and one
         * less than the bind index, e.g. UserName is ordinal 1, read at offset + 1 and bound at
         * index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID_");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property UserAtDomain = new Property(3, String.class, "userAtDomain", false, "USER_AT_DOMAIN");
        /**
         * Boxed and primitive types decide nullability: String and Long properties map to columns
         * that may hold NULL, while primitives such as this long map to INTEGER NOT NULL columns.
         */
        public final static Property ImRoomId = new Property(4, long.class, "imRoomId", false, "IM_ROOM_ID");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Capacity = new Property(6, int.class, "capacity", false, "CAPACITY");
        public final static Property ImRoomName = new Property(7, String.class, "imRoomName", false, "IM_ROOM_NAME");
        public final static Property ImRoomPwd = new Property(8, String.class, "imRoomPwd", false, "IM_ROOM_PWD");
        public final static Property NaturalName = new Property(9, String.class, "naturalName", false, "NATURAL_NAME");
        public final static Property MucName = new Property(10, String.class, "mucName", false, "MUC_NAME");
        public final static Property SubjectId = new Property(11, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(12, String.class, "subjectName", false, "SUBJECT_NAME");
        /**
         * boolean properties are stored as INTEGER 0 or 1, bound as 1L or 0L in bindValues and
         * read back as getShort(...) != 0, so any nonzero stored value reads as true.
         */
        public final static Property CanChangeSubject = new Property(13, boolean.class, "canChangeSubject", false, "CAN_CHANGE_SUBJECT");
        public final static Property CanInvite = new Property(14, boolean.class, "canInvite", false, "CAN_INVITE");
        public final static Property CreatedAt = new Property(15, long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(16, long.class, "updatedAt", false, "UPDATED_AT");
        public final static Property MeJoinAt = new Property(17, long.class, "meJoinAt", false, "ME_JOIN_AT");
        public final static Property MeLastJoinAt = new Property(18, long.class, "meLastJoinAt", false, "ME_LAST_JOIN_AT");
        public final static Property GroupState = new Property(19, int.class, "groupState", false, "GROUP_STATE");
        public final static Property IsQuit = new Property(20, boolean.class, "isQuit", false, "IS_QUIT");
        public final static Property Setting = new Property(21, String.class, "setting", false, "SETTING");
        /**
         * The column is OWNER_IMNAME, with no underscore between IM and NAME; hand-written SQL
         * must use that spelling, or Properties.OwnerIMName.columnName.
         */
        public final static Property OwnerIMName = new Property(22, String.class, "ownerIMName", false, "OWNER_IMNAME");
        public final static Property RoomActiveAt = new Property(23, long.class, "roomActiveAt", false, "ROOM_ACTIVE_AT");
        public final static Property RoomType = new Property(24, int.class, "roomType", false, "ROOM_TYPE");
        public final static Property RoomAvatar = new Property(25, String.class, "roomAvatar", false, "ROOM_AVATAR");
        public final static Property RefImRoomId = new Property(26, long.class, "refImRoomId", false, "REF_IM_ROOM_ID");
        public final static Property RefImUserName = new Property(27, String.class, "refImUserName", false, "REF_IM_USER_NAME");
        public final static Property EnableAllSpeakLimit = new Property(28, boolean.class, "enableAllSpeakLimit", false, "ENABLE_ALL_SPEAK_LIMIT");
        /**
         * Last ordinal, 29: the table has 30 columns, so bind indexes run from 1 to 30 and read
         * positions from offset + 0 to offset + 29. A new property must be appended here and added
         * at the same position in createTable, both bindValues overloads and both readEntity
         * methods.
         */
        public final static Property EnableFriendLimit = new Property(29, boolean.class, "enableFriendLimit", false, "ENABLE_FRIEND_LIMIT");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to every entity.
     */
    private DaoSession daoSession;

    /**
     * Builds the DAO without a session, so entities it attaches receive a null session.
     */
    public ChatRoomEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and in the local field that attachEntity reads.
     */
    public ChatRoomEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "CHAT_ROOM_ENTITY"
        // (...), which does nothing if the table already exists; with false, SQLite reports an
        // error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID_ is INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid: an insert that
        // leaves it NULL gets a new row id, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ROOM_ENTITY\" (" + //
                "\"ID_\" INTEGER PRIMARY KEY," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"DOMAIN\" TEXT," + // 2: domain
                "\"USER_AT_DOMAIN\" TEXT," + // 3: userAtDomain
                "\"IM_ROOM_ID\" INTEGER NOT NULL," + // 4: imRoomId
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"CAPACITY\" INTEGER NOT NULL," + // 6: capacity
                "\"IM_ROOM_NAME\" TEXT," + // 7: imRoomName
                "\"IM_ROOM_PWD\" TEXT," + // 8: imRoomPwd
                "\"NATURAL_NAME\" TEXT," + // 9: naturalName
                "\"MUC_NAME\" TEXT," + // 10: mucName
                "\"SUBJECT_ID\" INTEGER NOT NULL," + // 11: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 12: subjectName
                "\"CAN_CHANGE_SUBJECT\" INTEGER NOT NULL," + // 13: canChangeSubject
                "\"CAN_INVITE\" INTEGER NOT NULL," + // 14: canInvite
                "\"CREATED_AT\" INTEGER NOT NULL," + // 15: createdAt
                "\"UPDATED_AT\" INTEGER NOT NULL," + // 16: updatedAt
                "\"ME_JOIN_AT\" INTEGER NOT NULL," + // 17: meJoinAt
                "\"ME_LAST_JOIN_AT\" INTEGER NOT NULL," + // 18: meLastJoinAt
                "\"GROUP_STATE\" INTEGER NOT NULL," + // 19: groupState
                "\"IS_QUIT\" INTEGER NOT NULL," + // 20: isQuit
                "\"SETTING\" TEXT," + // 21: setting
                "\"OWNER_IMNAME\" TEXT," + // 22: ownerIMName
                "\"ROOM_ACTIVE_AT\" INTEGER NOT NULL," + // 23: roomActiveAt
                "\"ROOM_TYPE\" INTEGER NOT NULL," + // 24: roomType
                "\"ROOM_AVATAR\" TEXT," + // 25: roomAvatar
                "\"REF_IM_ROOM_ID\" INTEGER NOT NULL," + // 26: refImRoomId
                "\"REF_IM_USER_NAME\" TEXT," + // 27: refImUserName
                "\"ENABLE_ALL_SPEAK_LIMIT\" INTEGER NOT NULL," + // 28: enableAllSpeakLimit
                "\"ENABLE_FRIEND_LIMIT\" INTEGER NOT NULL );"); // 29: enableFriendLimit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ROOM_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement with 1-based indexes, one past each Properties ordinal.
     * Null Strings and a null id are skipped rather than bound, so they stay NULL, while
     * primitives are always bound. The SQLiteStatement overload below must bind the same values at
     * the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatRoomEntity entity) {
        // Resets every parameter to NULL first, so a null field left unbound is written as NULL
        // rather than the value bound for a previous entity when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite choose the row id; a non-null id is
        // stored as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(4, userAtDomain);
        }
        // Primitive fields are bound without a null check because their columns are NOT NULL; a
        // default of 0 is stored as 0, not NULL.
        stmt.bindLong(5, entity.getImRoomId());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getCapacity());
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(8, imRoomName);
        }
 
        String imRoomPwd = entity.getImRoomPwd();
        if (imRoomPwd != null) {
            stmt.bindString(9, imRoomPwd);
        }
 
        String naturalName = entity.getNaturalName();
        if (naturalName != null) {
            stmt.bindString(10, naturalName);
        }
 
        String mucName = entity.getMucName();
        if (mucName != null) {
            stmt.bindString(11, mucName);
        }
        stmt.bindLong(12, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(13, subjectName);
        }
        // Booleans become 1L for true and 0L for false; e.g. canChangeSubject true binds 1 at
        // index 14.
        stmt.bindLong(14, entity.getCanChangeSubject() ? 1L: 0L);
        stmt.bindLong(15, entity.getCanInvite() ? 1L: 0L);
        stmt.bindLong(16, entity.getCreatedAt());
        stmt.bindLong(17, entity.getUpdatedAt());
        stmt.bindLong(18, entity.getMeJoinAt());
        stmt.bindLong(19, entity.getMeLastJoinAt());
        stmt.bindLong(20, entity.getGroupState());
        stmt.bindLong(21, entity.getIsQuit() ? 1L: 0L);
 
        String setting = entity.getSetting();
        if (setting != null) {
            stmt.bindString(22, setting);
        }
 
        String ownerIMName = entity.getOwnerIMName();
        if (ownerIMName != null) {
            stmt.bindString(23, ownerIMName);
        }
        stmt.bindLong(24, entity.getRoomActiveAt());
        stmt.bindLong(25, entity.getRoomType());
 
        String roomAvatar = entity.getRoomAvatar();
        if (roomAvatar != null) {
            stmt.bindString(26, roomAvatar);
        }
        stmt.bindLong(27, entity.getRefImRoomId());
 
        String refImUserName = entity.getRefImUserName();
        if (refImUserName != null) {
            stmt.bindString(28, refImUserName);
        }
        stmt.bindLong(29, entity.getEnableAllSpeakLimit() ? 1L: 0L);
        stmt.bindLong(30, entity.getEnableFriendLimit() ? 1L: 0L);
    }

    /**
     * Same values and indexes as the DatabaseStatement overload, for a plain Android
     * SQLiteStatement; index 30 (enableFriendLimit) is the last.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatRoomEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(4, userAtDomain);
        }
        stmt.bindLong(5, entity.getImRoomId());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getCapacity());
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(8, imRoomName);
        }
 
        String imRoomPwd = entity.getImRoomPwd();
        if (imRoomPwd != null) {
            stmt.bindString(9, imRoomPwd);
        }
 
        String naturalName = entity.getNaturalName();
        if (naturalName != null) {
            stmt.bindString(10, naturalName);
        }
 
        String mucName = entity.getMucName();
        if (mucName != null) {
            stmt.bindString(11, mucName);
        }
        stmt.bindLong(12, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(13, subjectName);
        }
        stmt.bindLong(14, entity.getCanChangeSubject() ? 1L: 0L);
        stmt.bindLong(15, entity.getCanInvite() ? 1L: 0L);
        stmt.bindLong(16, entity.getCreatedAt());
        stmt.bindLong(17, entity.getUpdatedAt());
        stmt.bindLong(18, entity.getMeJoinAt());
        stmt.bindLong(19, entity.getMeLastJoinAt());
        stmt.bindLong(20, entity.getGroupState());
        stmt.bindLong(21, entity.getIsQuit() ? 1L: 0L);
 
        String setting = entity.getSetting();
        if (setting != null) {
            stmt.bindString(22, setting);
        }
 
        String ownerIMName = entity.getOwnerIMName();
        if (ownerIMName != null) {
            stmt.bindString(23, ownerIMName);
        }
        stmt.bindLong(24, entity.getRoomActiveAt());
        stmt.bindLong(25, entity.getRoomType());
 
        String roomAvatar = entity.getRoomAvatar();
        if (roomAvatar != null) {
            stmt.bindString(26, roomAvatar);
        }
        stmt.bindLong(27, entity.getRefImRoomId());
 
        String refImUserName = entity.getRefImUserName();
        if (refImUserName != null) {
            stmt.bindString(28, refImUserName);
        }
        stmt.bindLong(29, entity.getEnableAllSpeakLimit() ? 1L: 0L);
        stmt.bindLong(30, entity.getEnableFriendLimit() ? 1L: 0L);
    }

    /**
     * After the base class does its own attach work, gives the entity this DAO's session, which is
     * null if the one-argument constructor built the DAO.
     */
    @Override
    protected final void attachEntity(ChatRoomEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key at offset + 0, returning null for a NULL column instead of 0 so a
     * missing key stays distinct from id 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row starting at column offset, so the same code works when this
     * table's columns follow others in a joined result. Example: with offset 3, id comes from
     * column 3, imRoomId from column 7 and enableFriendLimit from column 32. The constructor's
     * parameter order must match the column order exactly.
     */
    @Override
    public ChatRoomEntity readEntity(Cursor cursor, int offset) {
        ChatRoomEntity entity = new ChatRoomEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAtDomain
            cursor.getLong(offset + 4), // imRoomId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.getInt(offset + 6), // capacity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imRoomName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imRoomPwd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // naturalName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mucName
            cursor.getLong(offset + 11), // subjectId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subjectName
            cursor.getShort(offset + 13) != 0, // canChangeSubject
            cursor.getShort(offset + 14) != 0, // canInvite
            cursor.getLong(offset + 15), // createdAt
            cursor.getLong(offset + 16), // updatedAt
            cursor.getLong(offset + 17), // meJoinAt
            cursor.getLong(offset + 18), // meLastJoinAt
            cursor.getInt(offset + 19), // groupState
            cursor.getShort(offset + 20) != 0, // isQuit
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // setting
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ownerIMName
            cursor.getLong(offset + 23), // roomActiveAt
            cursor.getInt(offset + 24), // roomType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // roomAvatar
            cursor.getLong(offset + 26), // refImRoomId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // refImUserName
            cursor.getShort(offset + 28) != 0, // enableAllSpeakLimit
            cursor.getShort(offset + 29) != 0 // enableFriendLimit
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the row, using the same positions and
     * null handling as the constructor-based readEntity; no field keeps its earlier value.
     */
    @Override
    public void readEntity(Cursor cursor, ChatRoomEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserAtDomain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImRoomId(cursor.getLong(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCapacity(cursor.getInt(offset + 6));
        entity.setImRoomName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImRoomPwd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNaturalName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMucName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubjectId(cursor.getLong(offset + 11));
        entity.setSubjectName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCanChangeSubject(cursor.getShort(offset + 13) != 0);
        entity.setCanInvite(cursor.getShort(offset + 14) != 0);
        entity.setCreatedAt(cursor.getLong(offset + 15));
        entity.setUpdatedAt(cursor.getLong(offset + 16));
        entity.setMeJoinAt(cursor.getLong(offset + 17));
        entity.setMeLastJoinAt(cursor.getLong(offset + 18));
        entity.setGroupState(cursor.getInt(offset + 19));
        entity.setIsQuit(cursor.getShort(offset + 20) != 0);
        entity.setSetting(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOwnerIMName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRoomActiveAt(cursor.getLong(offset + 23));
        entity.setRoomType(cursor.getInt(offset + 24));
        entity.setRoomAvatar(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRefImRoomId(cursor.getLong(offset + 26));
        entity.setRefImUserName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEnableAllSpeakLimit(cursor.getShort(offset + 28) != 0);
        entity.setEnableFriendLimit(cursor.getShort(offset + 29) != 0);
     }
    
    /**
     * Copies the SQLite row id into the entity after an insert, e.g. rowId 42 sets id to 42, and
     * returns the same value as the Long key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatRoomEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(ChatRoomEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so the entity must not be null; a null id means the
     * entity has no key yet.
     */
    @Override
    public boolean hasKey(ChatRoomEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Always true; this DAO writes into existing instances through updateKeyAfterInsert and the
     * in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
