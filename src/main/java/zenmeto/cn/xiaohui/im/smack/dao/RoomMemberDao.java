/*
 * Maps RoomMember objects to the 17-column ROOM_MEMBER SQLite table for greenDAO's AbstractDao. It
 * also supplies the query that lists the members whose CHAT_ROOM_ID matches a given chat room id.
 * The column order in Properties, createTable, both bindValues overloads and both readEntity
 * overloads is shared: column n is Property ordinal n, bind parameter n+1 and cursor column
 * offset+n. Nullable strings, Longs and the MemberType (stored as MemberTypeConverter text) become
 * SQL NULL by being left unbound. Booleans are stored as 1 or 0, and ints and longs are bound
 * directly. Each entity the base class attaches is given the DaoSession passed to the two-argument
 * constructor. The members query is built once, cached and reused per thread.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.MemberTypeConverter;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "ROOM_MEMBER".
*/
public class RoomMemberDao extends AbstractDao<RoomMember, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ROOM_MEMBER";

    /**
     * Properties of entity RoomMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position. Cursor reads use offset + ordinal, and
         * bindings use ordinal + 1: Grade at 16 is bound as parameter 17.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property ImUserName = new Property(3, String.class, "imUserName", false, "IM_USER_NAME");
        public final static Property TrueName = new Property(4, String.class, "trueName", false, "TRUE_NAME");
        /**
         * Servant, Current, EnableSpeakLimit, IsAdmin and Online are primitive booleans. Their
         * columns are NOT NULL and hold 1 or 0.
         */
        public final static Property Servant = new Property(5, boolean.class, "servant", false, "SERVANT");
        public final static Property Current = new Property(6, boolean.class, "current", false, "CURRENT");
        /**
         * A primitive long, so CREATED_AT is NOT NULL and is always bound, with no null case.
         */
        public final static Property CreatedAt = new Property(7, long.class, "createdAt", false, "CREATED_AT");
        /**
         * Declared as String because the column holds MemberTypeConverter's text form, not the
         * MemberType object, so query conditions compare against that text.
         */
        public final static Property MemberType = new Property(8, String.class, "memberType", false, "MEMBER_TYPE");
        /**
         * A nullable Long. This is the column _queryChatRoomEntity_Members filters on, and a
         * member with no room id stores NULL here.
         */
        public final static Property ChatRoomId = new Property(9, Long.class, "chatRoomId", false, "CHAT_ROOM_ID");
        public final static Property NickNames = new Property(10, String.class, "nickNames", false, "NICK_NAMES");
        /**
         * Serial and Grade are primitive ints stored in NOT NULL columns.
         */
        public final static Property Serial = new Property(11, int.class, "serial", false, "SERIAL");
        public final static Property EnableSpeakLimit = new Property(12, boolean.class, "enableSpeakLimit", false, "ENABLE_SPEAK_LIMIT");
        public final static Property IsAdmin = new Property(13, boolean.class, "isAdmin", false, "IS_ADMIN");
        public final static Property Online = new Property(14, boolean.class, "online", false, "ONLINE");
        public final static Property OnlineDevice = new Property(15, String.class, "onlineDevice", false, "ONLINE_DEVICE");
        public final static Property Grade = new Property(16, int.class, "grade", false, "GRADE");
    }

    /**
     * Set only by the two-argument constructor. If the one-argument constructor is used, it stays
     * null and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Converts MemberType to and from its stored text. This DAO calls it only for non-null values.
     */
    private final MemberTypeConverter memberTypeConverter = new MemberTypeConverter();
    /**
     * Built on the first call to _queryChatRoomEntity_Members and reused by every later call. It
     * is shared across threads, so creation is guarded by a lock.
     */
    private Query<RoomMember> chatRoomEntity_MembersQuery;

    public RoomMemberDao(DaoConfig config) {
        super(config);
    }
    
    public RoomMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS so repeated calls leave an existing table alone. false makes
        // SQLite fail if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"IM_USER_NAME\" TEXT," + // 3: imUserName
                "\"TRUE_NAME\" TEXT," + // 4: trueName
                "\"SERVANT\" INTEGER NOT NULL," + // 5: servant
                "\"CURRENT\" INTEGER NOT NULL," + // 6: current
                "\"CREATED_AT\" INTEGER NOT NULL," + // 7: createdAt
                "\"MEMBER_TYPE\" TEXT," + // 8: memberType
                "\"CHAT_ROOM_ID\" INTEGER," + // 9: chatRoomId
                "\"NICK_NAMES\" TEXT," + // 10: nickNames
                "\"SERIAL\" INTEGER NOT NULL," + // 11: serial
                "\"ENABLE_SPEAK_LIMIT\" INTEGER NOT NULL," + // 12: enableSpeakLimit
                "\"IS_ADMIN\" INTEGER NOT NULL," + // 13: isAdmin
                "\"ONLINE\" INTEGER NOT NULL," + // 14: online
                "\"ONLINE_DEVICE\" TEXT," + // 15: onlineDevice
                "\"GRADE\" INTEGER NOT NULL );"); // 16: grade
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if ROOM_MEMBER is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomMember entity) {
        // Clearing the reused statement first makes every parameter skipped below for a null field
        // bind as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id lets SQLite assign the row id on insert. updateKeyAfterInsert then stores
        // it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(4, imUserName);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(5, trueName);
        }
        // Booleans become 1L or 0L. For example, servant true and current false bind 1 and 0 to
        // parameters 6 and 7.
        stmt.bindLong(6, entity.getServant() ? 1L: 0L);
        stmt.bindLong(7, entity.getCurrent() ? 1L: 0L);
        stmt.bindLong(8, entity.getCreatedAt());
 
        MemberType memberType = entity.getMemberType();
        if (memberType != null) {
            // A null MemberType leaves parameter 9 as SQL NULL. Otherwise the converter's text is
            // stored.
            stmt.bindString(9, memberTypeConverter.convertToDatabaseValue(memberType));
        }
 
        Long chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            // A null chatRoomId stays NULL, and such a member is not tied to any room id in the
            // members query.
            stmt.bindLong(10, chatRoomId);
        }
 
        String nickNames = entity.getNickNames();
        if (nickNames != null) {
            stmt.bindString(11, nickNames);
        }
        // serial and grade are ints widened to long for bindLong.
        stmt.bindLong(12, entity.getSerial());
        stmt.bindLong(13, entity.getEnableSpeakLimit() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsAdmin() ? 1L: 0L);
        stmt.bindLong(15, entity.getOnline() ? 1L: 0L);
 
        String onlineDevice = entity.getOnlineDevice();
        if (onlineDevice != null) {
            stmt.bindString(16, onlineDevice);
        }
        stmt.bindLong(17, entity.getGrade());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomMember entity) {
        // Same 17 bindings, in the same order, as the DatabaseStatement overload. The two must be
        // changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(4, imUserName);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(5, trueName);
        }
        stmt.bindLong(6, entity.getServant() ? 1L: 0L);
        stmt.bindLong(7, entity.getCurrent() ? 1L: 0L);
        stmt.bindLong(8, entity.getCreatedAt());
 
        MemberType memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(9, memberTypeConverter.convertToDatabaseValue(memberType));
        }
 
        Long chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            stmt.bindLong(10, chatRoomId);
        }
 
        String nickNames = entity.getNickNames();
        if (nickNames != null) {
            stmt.bindString(11, nickNames);
        }
        stmt.bindLong(12, entity.getSerial());
        stmt.bindLong(13, entity.getEnableSpeakLimit() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsAdmin() ? 1L: 0L);
        stmt.bindLong(15, entity.getOnline() ? 1L: 0L);
 
        String onlineDevice = entity.getOnlineDevice();
        if (onlineDevice != null) {
            stmt.bindString(16, onlineDevice);
        }
        stmt.bindLong(17, entity.getGrade());
    }

    @Override
    protected final void attachEntity(RoomMember entity) {
        // The base class attaches first, then the entity receives the session.
        super.attachEntity(entity);
        // Gives each entity the DaoSession held by this DAO. That session is null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, so the base class can identify a row without
        // building the entity. A NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RoomMember readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. With offset 5, id is
        // column 5, memberType column 13 and grade column 21. Arguments follow the table's column
        // order.
        RoomMember entity = new RoomMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imUserName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // trueName
            cursor.getShort(offset + 5) != 0, // servant
            cursor.getShort(offset + 6) != 0, // current
            cursor.getLong(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : memberTypeConverter.convertToEntityProperty(cursor.getString(offset + 8)), // memberType
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // chatRoomId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickNames
            cursor.getInt(offset + 11), // serial
            cursor.getShort(offset + 12) != 0, // enableSpeakLimit
            cursor.getShort(offset + 13) != 0, // isAdmin
            cursor.getShort(offset + 14) != 0, // online
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // onlineDevice
            cursor.getInt(offset + 16) // grade
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RoomMember entity, int offset) {
        // Overwrites every field of an existing RoomMember using the same positions and null rules
        // as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrueName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServant(cursor.getShort(offset + 5) != 0);
        entity.setCurrent(cursor.getShort(offset + 6) != 0);
        entity.setCreatedAt(cursor.getLong(offset + 7));
        entity.setMemberType(cursor.isNull(offset + 8) ? null : memberTypeConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setChatRoomId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setNickNames(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSerial(cursor.getInt(offset + 11));
        entity.setEnableSpeakLimit(cursor.getShort(offset + 12) != 0);
        entity.setIsAdmin(cursor.getShort(offset + 13) != 0);
        entity.setOnline(cursor.getShort(offset + 14) != 0);
        entity.setOnlineDevice(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGrade(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RoomMember entity, long rowId) {
        // The row id from the insert becomes the id, so hasKey is true afterwards and later
        // updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RoomMember entity) {
        // A null entity yields null rather than a call on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomMember entity) {
        // Calls getId directly, so the entity must be non-null. An entity without an id reports
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true. The setter-based readEntity overload and updateKeyAfterInsert change
        // entities in place.
        return true;
    }
    
    /** Internal query to resolve the "members" to-many relationship of ChatRoomEntity. */
    public List<RoomMember> _queryChatRoomEntity_Members(Long chatRoomId) {
        // Locks on the DAO so two threads cannot both see the cached query as null and build it
        // twice.
        synchronized (this) {
            if (chatRoomEntity_MembersQuery == null) {
                QueryBuilder<RoomMember> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder for CHAT_ROOM_ID. The actual room id is
                // supplied per call through setParameter.
                queryBuilder.where(Properties.ChatRoomId.eq(null));
                chatRoomEntity_MembersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance of the cached query, so setting its
        // parameter does not disturb a call running on another thread.
        Query<RoomMember> query = chatRoomEntity_MembersQuery.forCurrentThread();
        // Parameter 0 is the placeholder from the where clause. For chatRoomId 7, the result holds
        // every row whose CHAT_ROOM_ID is 7.
        query.setParameter(0, chatRoomId);
        // Runs against the database on each call and returns the matching rows as RoomMember
        // entities.
        return query.list();
    }

}
