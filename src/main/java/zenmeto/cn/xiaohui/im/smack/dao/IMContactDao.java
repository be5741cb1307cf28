/*
 * Maps IMContact objects to the 22-column IMCONTACT table for the greenDAO base class. bindValues
 * fills statement slots 1 to 22 from the object, and readEntity builds or refreshes an object from
 * a cursor row starting at an offset, both in the order that createTable and Properties define.
 * The key column is ID_, and the insert path writes SQLite's row id back into the object. Most
 * columns are nullable text; status, appNew and removed are NOT NULL primitives, and imRoomId is a
 * nullable long. The two flags are stored as integers 1 or 0.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IMCONTACT".
*/
public class IMContactDao extends AbstractDao<IMContact, Long> {

    /**
     * The same name is written literally inside both SQL strings below, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "IMCONTACT";

    /**
     * Properties of entity IMContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key column is ID_ rather than _id, so SQL written by hand must use ID_.
         * readKey and readEntity still take the key from position 0 of the entity's columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID_");
        public final static Property MyUserAtDomain = new Property(1, String.class, "myUserAtDomain", false, "MY_USER_AT_DOMAIN");
        public final static Property FriendId = new Property(2, String.class, "friendId", false, "FRIEND_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property ImUnameAtDomain = new Property(6, String.class, "imUnameAtDomain", false, "IM_UNAME_AT_DOMAIN");
        public final static Property JgImUname = new Property(7, String.class, "jgImUname", false, "JG_IM_UNAME");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property Wechat = new Property(10, String.class, "wechat", false, "WECHAT");
        public final static Property UserGrade = new Property(11, String.class, "userGrade", false, "USER_GRADE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        public final static Property AppNew = new Property(14, boolean.class, "appNew", false, "APP_NEW");
        public final static Property AppVersion = new Property(15, String.class, "appVersion", false, "APP_VERSION");
        public final static Property Removed = new Property(16, boolean.class, "removed", false, "REMOVED");
        public final static Property ImRoomId = new Property(17, Long.class, "imRoomId", false, "IM_ROOM_ID");
        public final static Property ImRoomName = new Property(18, String.class, "imRoomName", false, "IM_ROOM_NAME");
        public final static Property ImUserName = new Property(19, String.class, "imUserName", false, "IM_USER_NAME");
        public final static Property Position = new Property(20, String.class, "position", false, "POSITION");
        public final static Property NicknamePy = new Property(21, String.class, "nicknamePy", false, "NICKNAME_PY");
    }

    /**
     * Builds the DAO from a DaoConfig alone, without the DaoSession that the other constructor
     * also passes to the base class.
     */
    public IMContactDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to the base class along with the config, which is how DAOs created by a
     * session are wired.
     */
    public IMContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, so repeated calls leave an existing table and
        // its rows untouched; false makes SQLite fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID_ is INTEGER PRIMARY KEY without AUTOINCREMENT, so a null id on insert becomes one
        // more than the largest existing row id. STATUS, APP_NEW and REMOVED are NOT NULL because
        // their Java fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"IMCONTACT\" (" + //
                "\"ID_\" INTEGER PRIMARY KEY," + // 0: id
                "\"MY_USER_AT_DOMAIN\" TEXT," + // 1: myUserAtDomain
                "\"FRIEND_ID\" TEXT," + // 2: friendId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"NAME\" TEXT," + // 4: name
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"IM_UNAME_AT_DOMAIN\" TEXT," + // 6: imUnameAtDomain
                "\"JG_IM_UNAME\" TEXT," + // 7: jgImUname
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"EMAIL\" TEXT," + // 9: email
                "\"WECHAT\" TEXT," + // 10: wechat
                "\"USER_GRADE\" TEXT," + // 11: userGrade
                "\"STATUS\" INTEGER NOT NULL," + // 12: status
                "\"REMARK\" TEXT," + // 13: remark
                "\"APP_NEW\" INTEGER NOT NULL," + // 14: appNew
                "\"APP_VERSION\" TEXT," + // 15: appVersion
                "\"REMOVED\" INTEGER NOT NULL," + // 16: removed
                "\"IM_ROOM_ID\" INTEGER," + // 17: imRoomId
                "\"IM_ROOM_NAME\" TEXT," + // 18: imRoomName
                "\"IM_USER_NAME\" TEXT," + // 19: imUserName
                "\"POSITION\" TEXT," + // 20: position
                "\"NICKNAME_PY\" TEXT );"); // 21: nicknamePy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all contacts in it; ifExists only controls whether a missing table
        // raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMCONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMContact entity) {
        // Most of the 22 slots are guarded by null checks and skipped when null. Clearing first
        // makes those slots NULL rather than left over from the previous contact bound to this
        // statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, which lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myUserAtDomain = entity.getMyUserAtDomain();
        if (myUserAtDomain != null) {
            stmt.bindString(2, myUserAtDomain);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(3, friendId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String imUnameAtDomain = entity.getImUnameAtDomain();
        if (imUnameAtDomain != null) {
            stmt.bindString(7, imUnameAtDomain);
        }
 
        String jgImUname = entity.getJgImUname();
        if (jgImUname != null) {
            stmt.bindString(8, jgImUname);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(11, wechat);
        }
 
        String userGrade = entity.getUserGrade();
        if (userGrade != null) {
            stmt.bindString(12, userGrade);
        }
        // status is a primitive int widened to long and bound on every call, matching its NOT NULL
        // column.
        stmt.bindLong(13, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }
        // appNew is stored as 1 for true and 0 for false; removed, in slot 17, follows the same
        // rule.
        stmt.bindLong(15, entity.getAppNew() ? 1L: 0L);
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(16, appVersion);
        }
        stmt.bindLong(17, entity.getRemoved() ? 1L: 0L);
 
        // imRoomId is a boxed Long, unlike the other numbers here. When null it is skipped, so the
        // IM_ROOM_ID column holds NULL instead of 0.
        Long imRoomId = entity.getImRoomId();
        if (imRoomId != null) {
            stmt.bindLong(18, imRoomId);
        }
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(19, imRoomName);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(20, imUserName);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(21, position);
        }
 
        // nicknamePy fills the last slot, 22, which matches position 21 in Properties and
        // createTable.
        String nicknamePy = entity.getNicknamePy();
        if (nicknamePy != null) {
            stmt.bindString(22, nicknamePy);
        }
    }

    /**
     * Same 22-slot layout as the DatabaseStatement overload, for an Android SQLiteStatement; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMContact entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myUserAtDomain = entity.getMyUserAtDomain();
        if (myUserAtDomain != null) {
            stmt.bindString(2, myUserAtDomain);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(3, friendId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String imUnameAtDomain = entity.getImUnameAtDomain();
        if (imUnameAtDomain != null) {
            stmt.bindString(7, imUnameAtDomain);
        }
 
        String jgImUname = entity.getJgImUname();
        if (jgImUname != null) {
            stmt.bindString(8, jgImUname);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(11, wechat);
        }
 
        String userGrade = entity.getUserGrade();
        if (userGrade != null) {
            stmt.bindString(12, userGrade);
        }
        stmt.bindLong(13, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }
        stmt.bindLong(15, entity.getAppNew() ? 1L: 0L);
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(16, appVersion);
        }
        stmt.bindLong(17, entity.getRemoved() ? 1L: 0L);
 
        Long imRoomId = entity.getImRoomId();
        if (imRoomId != null) {
            stmt.bindLong(18, imRoomId);
        }
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(19, imRoomName);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(20, imUserName);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(21, position);
        }
 
        String nicknamePy = entity.getNicknamePy();
        if (nicknamePy != null) {
            stmt.bindString(22, nicknamePy);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from position 0 of the entity's columns. For IMContact that column is ID_,
        // and a NULL there returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IMContact readEntity(Cursor cursor, int offset) {
        // With offset 5, id comes from column 5, status from column 17 and nicknamePy from column
        // 26. Every text column and imRoomId pass through isNull, so NULL stays null. status,
        // appNew and removed are read directly because their columns are NOT NULL.
        IMContact entity = new IMContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myUserAtDomain
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imUnameAtDomain
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // jgImUname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // wechat
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userGrade
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remark
            cursor.getShort(offset + 14) != 0, // appNew
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // appVersion
            cursor.getShort(offset + 16) != 0, // removed
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // imRoomId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imRoomName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // imUserName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // position
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // nicknamePy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMContact entity, int offset) {
        // Refreshes an existing contact in place. It overwrites all 22 fields, the key included,
        // using the same positions as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyUserAtDomain(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImUnameAtDomain(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJgImUname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWechat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserGrade(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false; any other non-zero value
        // also reads as true.
        entity.setAppNew(cursor.getShort(offset + 14) != 0);
        entity.setAppVersion(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRemoved(cursor.getShort(offset + 16) != 0);
        // A NULL IM_ROOM_ID becomes null, not 0, which keeps an unset room id distinct from a room
        // id of zero.
        entity.setImRoomId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setImRoomName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImUserName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPosition(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNicknamePy(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IMContact entity, long rowId) {
        // The row id SQLite assigned is stored as the contact's id, so later updates or deletes of
        // this object find the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMContact entity) {
        // A null entity produces a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMContact entity) {
        // Dereferences the entity, so null must not be passed. It returns true once an id exists,
        // whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // With true, the base class may refresh loaded contacts in place through the
        // three-argument readEntity.
        return true;
    }

}
