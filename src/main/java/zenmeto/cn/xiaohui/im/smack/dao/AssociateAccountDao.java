/*
 * Maps AssociateAccount entities to the ASSOCIATE_ACCOUNT SQLite table through greenDAO.
 * createTable and dropTable manage the schema, the two bindValues overloads copy an entity into an
 * insert or update statement, and readKey and both readEntity methods rebuild entities from cursor
 * rows. Four orderings must stay in step: the column order in createTable, the Property ordinals,
 * the bind indexes (ordinal plus one), and the cursor offsets together with the argument order of
 * the AssociateAccount constructor. Adding or moving a column means changing all four together, or
 * values land in the wrong fields.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ASSOCIATE_ACCOUNT".
*/
public class AssociateAccountDao extends AbstractDao<AssociateAccount, Long> {

    public static final String TABLENAME = "ASSOCIATE_ACCOUNT";

    /**
     * Properties of entity AssociateAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primaryKey flag makes id the key, kept in the column named _id. Each
         * ordinal is the cursor offset readEntity uses for that field and is one less than its
         * bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property HasUnread = new Property(2, boolean.class, "hasUnread", false, "HAS_UNREAD");
        /**
         * A Date property is persisted as a millisecond count in an INTEGER column, not as text.
         */
        public final static Property UpdateTime = new Property(3, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CompanyName = new Property(4, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property ChatServerId = new Property(5, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property Top = new Property(6, boolean.class, "top", false, "TOP");
        public final static Property XiaohuiHao = new Property(7, String.class, "xiaohuiHao", false, "XIAOHUI_HAO");
        public final static Property TrueName = new Property(8, String.class, "trueName", false, "TRUE_NAME");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        public final static Property AvatarUrl = new Property(10, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * The property name starts with a capital U exactly as written here, while SQL refers to
         * the column UN_READ_MSG_COUNT.
         */
        public final static Property UnReadMsgCount = new Property(11, long.class, "UnReadMsgCount", false, "UN_READ_MSG_COUNT");
        public final static Property ChatServerApi = new Property(12, String.class, "chatServerApi", false, "CHAT_SERVER_API");
        public final static Property ImUser = new Property(13, String.class, "imUser", false, "IM_USER");
        public final static Property ImPwd = new Property(14, String.class, "imPwd", false, "IM_PWD");
        public final static Property CompanyLogo = new Property(15, String.class, "companyLogo", false, "COMPANY_LOGO");
        public final static Property Visible = new Property(16, boolean.class, "visible", false, "VISIBLE");
    }

    public AssociateAccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the superclass only; this DAO keeps no session field of its own and does
     * not override attachEntity.
     */
    public AssociateAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns belong to the primitive long and boolean fields, which bindValues
        // always binds. The other columns map to nullable Longs, Strings or Dates and may stay
        // NULL. An INTEGER PRIMARY KEY _id is SQLite's rowid, so a row inserted without an id gets
        // one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSOCIATE_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL," + // 1: groupId
                "\"HAS_UNREAD\" INTEGER NOT NULL," + // 2: hasUnread
                "\"UPDATE_TIME\" INTEGER," + // 3: updateTime
                "\"COMPANY_NAME\" TEXT," + // 4: companyName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 5: chatServerId
                "\"TOP\" INTEGER NOT NULL," + // 6: top
                "\"XIAOHUI_HAO\" TEXT," + // 7: xiaohuiHao
                "\"TRUE_NAME\" TEXT," + // 8: trueName
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"AVATAR_URL\" TEXT," + // 10: avatarUrl
                "\"UN_READ_MSG_COUNT\" INTEGER NOT NULL," + // 11: UnReadMsgCount
                "\"CHAT_SERVER_API\" TEXT," + // 12: chatServerApi
                "\"IM_USER\" TEXT," + // 13: imUser
                "\"IM_PWD\" TEXT," + // 14: imPwd
                "\"COMPANY_LOGO\" TEXT," + // 15: companyLogo
                "\"VISIBLE\" INTEGER NOT NULL );"); // 16: visible
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSOCIATE_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssociateAccount entity) {
        // The statement can be reused from one entity to the next. Clearing it first resets every
        // parameter to NULL, so a nullable field skipped below is written as NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL. On insert, SQLite then picks the rowid, and
        // updateKeyAfterInsert copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(3, entity.getHasUnread() ? 1L: 0L);
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Stored as epoch milliseconds: new Date(1000) is written as 1000 and read back as the
            // same instant.
            stmt.bindLong(4, updateTime.getTime());
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(5, companyName);
        }
        stmt.bindLong(6, entity.getChatServerId());
        stmt.bindLong(7, entity.getTop() ? 1L: 0L);
 
        String xiaohuiHao = entity.getXiaohuiHao();
        if (xiaohuiHao != null) {
            stmt.bindString(8, xiaohuiHao);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(9, trueName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(11, avatarUrl);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; a count of
        // 0 is stored as 0, never as NULL.
        stmt.bindLong(12, entity.getUnReadMsgCount());
 
        String chatServerApi = entity.getChatServerApi();
        if (chatServerApi != null) {
            stmt.bindString(13, chatServerApi);
        }
 
        String imUser = entity.getImUser();
        if (imUser != null) {
            stmt.bindString(14, imUser);
        }
 
        String imPwd = entity.getImPwd();
        if (imPwd != null) {
            stmt.bindString(15, imPwd);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(16, companyLogo);
        }
        // Parameter 17 is the last one: there is one parameter per column, in createTable order.
        stmt.bindLong(17, entity.getVisible() ? 1L: 0L);
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but for Android's own
     * SQLiteStatement. greenDAO may use either one, so any change to one overload has to be
     * repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssociateAccount entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getHasUnread() ? 1L: 0L);
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime.getTime());
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(5, companyName);
        }
        stmt.bindLong(6, entity.getChatServerId());
        stmt.bindLong(7, entity.getTop() ? 1L: 0L);
 
        String xiaohuiHao = entity.getXiaohuiHao();
        if (xiaohuiHao != null) {
            stmt.bindString(8, xiaohuiHao);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(9, trueName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(11, avatarUrl);
        }
        stmt.bindLong(12, entity.getUnReadMsgCount());
 
        String chatServerApi = entity.getChatServerApi();
        if (chatServerApi != null) {
            stmt.bindString(13, chatServerApi);
        }
 
        String imUser = entity.getImUser();
        if (imUser != null) {
            stmt.bindString(14, imUser);
        }
 
        String imPwd = entity.getImPwd();
        if (imPwd != null) {
            stmt.bindString(15, imPwd);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(16, companyLogo);
        }
        stmt.bindLong(17, entity.getVisible() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AssociateAccount readEntity(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the row, so a query that puts
        // other columns first can still be read. With offset 3, id comes from column 3 and visible
        // from column 19. The argument order must match the AssociateAccount constructor.
        AssociateAccount entity = new AssociateAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getShort(offset + 2) != 0, // hasUnread
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // updateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyName
            cursor.getLong(offset + 5), // chatServerId
            cursor.getShort(offset + 6) != 0, // top
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // xiaohuiHao
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // trueName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatarUrl
            cursor.getLong(offset + 11), // UnReadMsgCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // chatServerApi
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imUser
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imPwd
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // companyLogo
            cursor.getShort(offset + 16) != 0 // visible
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AssociateAccount entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset, including id. It
        // uses the same NULL and boolean rules as the constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setHasUnread(cursor.getShort(offset + 2) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setCompanyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatServerId(cursor.getLong(offset + 5));
        entity.setTop(cursor.getShort(offset + 6) != 0);
        entity.setXiaohuiHao(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTrueName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatarUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUnReadMsgCount(cursor.getLong(offset + 11));
        entity.setChatServerApi(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImUser(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImPwd(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCompanyLogo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVisible(cursor.getShort(offset + 16) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AssociateAccount entity, long rowId) {
        // rowId is the _id that SQLite stored for the row. Writing it back means a later update or
        // delete of this entity targets the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AssociateAccount entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssociateAccount entity) {
        // Reports whether id is set. An entity that was built without an id and not yet inserted
        // gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that entity instances may be written into, as updateKeyAfterInsert does
        // with the new row id.
        return true;
    }

}
