/*
 * Persists EmailInfo objects in the EMAIL_INFO table through the greenDAO base class, covering
 * twelve columns of text, long and boolean data. bindValues writes fields into statement slots 1
 * to 12. readEntity rebuilds or refreshes an object from a cursor row using the same positions.
 * SQLite has no boolean type, so the two flags travel as integers, 1 or 0 on write and any
 * non-zero value counting as true on read.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMAIL_INFO".
*/
public class EmailInfoDao extends AbstractDao<EmailInfo, Long> {

    public static final String TABLENAME = "EMAIL_INFO";

    /**
     * Properties of entity EmailInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each position here is reused as a bind slot minus one and as a cursor offset step. For
         * example, IsTop at 9 binds to slot 10 and reads from offset + 9. Keep this list,
         * createTable and the four mapping methods in one order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmailId = new Property(1, String.class, "emailId", false, "EMAIL_ID");
        public final static Property ChatServerId = new Property(2, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property ImUserId = new Property(3, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property MailAccount = new Property(5, String.class, "mailAccount", false, "MAIL_ACCOUNT");
        public final static Property SendFrom = new Property(6, String.class, "sendFrom", false, "SEND_FROM");
        public final static Property ContentDes = new Property(7, String.class, "contentDes", false, "CONTENT_DES");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property IsTop = new Property(9, boolean.class, "isTop", false, "IS_TOP");
        public final static Property IsRead = new Property(10, boolean.class, "isRead", false, "IS_READ");
        public final static Property ReceiveEmailId = new Property(11, String.class, "receiveEmailId", false, "RECEIVE_EMAIL_ID");
    }

    public EmailInfoDao(DaoConfig config) {
        super(config);
    }
    
    public EmailInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, the statement fails if the table already exists; passing true
        // makes repeated creation harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. TIME, IS_TOP and IS_READ
        // are NOT NULL because they come from primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"EMAIL_ID\" TEXT," + // 1: emailId
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 2: chatServerId
                "\"IM_USER_ID\" TEXT," + // 3: imUserId
                "\"IMG_URL\" TEXT," + // 4: imgUrl
                "\"MAIL_ACCOUNT\" TEXT," + // 5: mailAccount
                "\"SEND_FROM\" TEXT," + // 6: sendFrom
                "\"CONTENT_DES\" TEXT," + // 7: contentDes
                "\"TIME\" INTEGER NOT NULL," + // 8: time
                "\"IS_TOP\" INTEGER NOT NULL," + // 9: isTop
                "\"IS_READ\" INTEGER NOT NULL," + // 10: isRead
                "\"RECEIVE_EMAIL_ID\" TEXT );"); // 11: receiveEmailId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailInfo entity) {
        // Clearing is what turns a skipped null string into NULL in a reused statement. Without
        // it, the slot would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String emailId = entity.getEmailId();
        if (emailId != null) {
            stmt.bindString(2, emailId);
        }
        // chatServerId is a primitive, so it is bound on every call, with no null check.
        stmt.bindLong(3, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(4, imUserId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
 
        String mailAccount = entity.getMailAccount();
        if (mailAccount != null) {
            stmt.bindString(6, mailAccount);
        }
 
        String sendFrom = entity.getSendFrom();
        if (sendFrom != null) {
            stmt.bindString(7, sendFrom);
        }
 
        String contentDes = entity.getContentDes();
        if (contentDes != null) {
            stmt.bindString(8, contentDes);
        }
        stmt.bindLong(9, entity.getTime());
        // The booleans are stored as 1 or 0 in INTEGER columns; isTop true becomes 1L and false
        // becomes 0L.
        stmt.bindLong(10, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsRead() ? 1L: 0L);
 
        String receiveEmailId = entity.getReceiveEmailId();
        if (receiveEmailId != null) {
            stmt.bindString(12, receiveEmailId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot for a plain SQLiteStatement, so any
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String emailId = entity.getEmailId();
        if (emailId != null) {
            stmt.bindString(2, emailId);
        }
        stmt.bindLong(3, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(4, imUserId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
 
        String mailAccount = entity.getMailAccount();
        if (mailAccount != null) {
            stmt.bindString(6, mailAccount);
        }
 
        String sendFrom = entity.getSendFrom();
        if (sendFrom != null) {
            stmt.bindString(7, sendFrom);
        }
 
        String contentDes = entity.getContentDes();
        if (contentDes != null) {
            stmt.bindString(8, contentDes);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsRead() ? 1L: 0L);
 
        String receiveEmailId = entity.getReceiveEmailId();
        if (receiveEmailId != null) {
            stmt.bindString(12, receiveEmailId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EmailInfo readEntity(Cursor cursor, int offset) {
        // The flags come back as getShort(...) != 0, so a stored 1 yields true and 0 yields false;
        // any other non-zero value would also read as true. With offset 0, receiveEmailId is
        // column 11.
        EmailInfo entity = new EmailInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emailId
            cursor.getLong(offset + 2), // chatServerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mailAccount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendFrom
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contentDes
            cursor.getLong(offset + 8), // time
            cursor.getShort(offset + 9) != 0, // isTop
            cursor.getShort(offset + 10) != 0, // isRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // receiveEmailId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmailInfo entity, int offset) {
        // This in-place refresh sets all twelve fields, the key included, from the same positions
        // the constructor call above uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmailId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatServerId(cursor.getLong(offset + 2));
        entity.setImUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMailAccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentDes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setIsTop(cursor.getShort(offset + 9) != 0);
        entity.setIsRead(cursor.getShort(offset + 10) != 0);
        entity.setReceiveEmailId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EmailInfo entity, long rowId) {
        // SQLite's row id for the new row becomes the object's id, so the next update or delete of
        // that object targets the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmailInfo entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailInfo entity) {
        // Throws on a null entity. It returns true once an id exists, whether the caller set it or
        // an insert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // With true, the base class may update loaded objects in place through the three-argument
        // readEntity.
        return true;
    }

}
