/*
 * Maps ChatConversation entities to the CHAT_CONVERSATION SQLite table through greenDAO. It
 * follows the same rule as the AssociateAccount DAO: the createTable column order, the Property
 * ordinals, the bind indexes (ordinal plus one) and the cursor offsets must all agree. chatType is
 * the only field that passes through a converter: ChatTypeConverter turns it into TEXT on write
 * and back into a ChatType on read, and the converter is skipped whenever the value or the column
 * is null. The DAO also keeps the DaoSession it was built with and hands it to each entity passed
 * to attachEntity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ChatTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_CONVERSATION".
*/
public class ChatConversationDao extends AbstractDao<ChatConversation, Long> {

    public static final String TABLENAME = "CHAT_CONVERSATION";

    /**
     * Properties of entity ChatConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primaryKey flag makes id the key, stored as _id. Every ordinal below
         * is also that field's cursor offset and is one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Target = new Property(2, String.class, "target", false, "TARGET");
        public final static Property TargetNickName = new Property(3, String.class, "targetNickName", false, "TARGET_NICK_NAME");
        /**
         * The field is a primitive int in a NOT NULL column, so it is always bound and is read
         * back with getInt rather than getLong.
         */
        public final static Property UnReadMsgCnt = new Property(4, int.class, "unReadMsgCnt", false, "UN_READ_MSG_CNT");
        public final static Property LatestMessageDate = new Property(5, java.util.Date.class, "latestMessageDate", false, "LATEST_MESSAGE_DATE");
        public final static Property HistoryId = new Property(6, Long.class, "historyId", false, "HISTORY_ID");
        /**
         * Typed as String because the column holds the converter's text form, while the entity
         * field itself holds a ChatType.
         */
        public final static Property ChatType = new Property(7, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property SomeOneAtMe = new Property(8, boolean.class, "someOneAtMe", false, "SOME_ONE_AT_ME");
        public final static Property FirstAtMeIndex = new Property(9, Long.class, "firstAtMeIndex", false, "FIRST_AT_ME_INDEX");
        /**
         * companyId is a String kept in a TEXT column, unlike the numeric id columns of this
         * table.
         */
        public final static Property CompanyId = new Property(10, String.class, "companyId", false, "COMPANY_ID");
        public final static Property FirstAtMeHistoryId = new Property(11, Long.class, "firstAtMeHistoryId", false, "FIRST_AT_ME_HISTORY_ID");
        public final static Property Draft = new Property(12, String.class, "draft", false, "DRAFT");
        public final static Property Top = new Property(13, boolean.class, "top", false, "TOP");
        public final static Property LastReadMessageId = new Property(14, String.class, "lastReadMessageId", false, "LAST_READ_MESSAGE_ID");
        public final static Property LastReadMessageTime = new Property(15, Long.class, "lastReadMessageTime", false, "LAST_READ_MESSAGE_TIME");
        public final static Property NewEssenceKanban = new Property(16, boolean.class, "newEssenceKanban", false, "NEW_ESSENCE_KANBAN");
        public final static Property EssenceRealMessageId = new Property(17, String.class, "essenceRealMessageId", false, "ESSENCE_REAL_MESSAGE_ID");
        public final static Property FirstNewEssenceIndex = new Property(18, Long.class, "firstNewEssenceIndex", false, "FIRST_NEW_ESSENCE_INDEX");
        public final static Property CoupleTargetAvatar = new Property(19, String.class, "coupleTargetAvatar", false, "COUPLE_TARGET_AVATAR");
        public final static Property CoupleConversationTitle = new Property(20, String.class, "coupleConversationTitle", false, "COUPLE_CONVERSATION_TITLE");
    }

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO instance, shared by both bindValues overloads and both readEntity
     * methods so that writes and reads use the same mapping.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();

    public ChatConversationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the superclass and in this class's own field, which attachEntity
     * reads.
     */
    public ChatConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns hold the primitive int and boolean fields, which are always bound.
        // Every other column maps to a Long, String, Date or ChatType that may be null. The
        // INTEGER PRIMARY KEY _id is SQLite's rowid, so an insert without an id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"TARGET\" TEXT," + // 2: target
                "\"TARGET_NICK_NAME\" TEXT," + // 3: targetNickName
                "\"UN_READ_MSG_CNT\" INTEGER NOT NULL," + // 4: unReadMsgCnt
                "\"LATEST_MESSAGE_DATE\" INTEGER," + // 5: latestMessageDate
                "\"HISTORY_ID\" INTEGER," + // 6: historyId
                "\"CHAT_TYPE\" TEXT," + // 7: chatType
                "\"SOME_ONE_AT_ME\" INTEGER NOT NULL," + // 8: someOneAtMe
                "\"FIRST_AT_ME_INDEX\" INTEGER," + // 9: firstAtMeIndex
                "\"COMPANY_ID\" TEXT," + // 10: companyId
                "\"FIRST_AT_ME_HISTORY_ID\" INTEGER," + // 11: firstAtMeHistoryId
                "\"DRAFT\" TEXT," + // 12: draft
                "\"TOP\" INTEGER NOT NULL," + // 13: top
                "\"LAST_READ_MESSAGE_ID\" TEXT," + // 14: lastReadMessageId
                "\"LAST_READ_MESSAGE_TIME\" INTEGER," + // 15: lastReadMessageTime
                "\"NEW_ESSENCE_KANBAN\" INTEGER NOT NULL," + // 16: newEssenceKanban
                "\"ESSENCE_REAL_MESSAGE_ID\" TEXT," + // 17: essenceRealMessageId
                "\"FIRST_NEW_ESSENCE_INDEX\" INTEGER," + // 18: firstNewEssenceIndex
                "\"COUPLE_TARGET_AVATAR\" TEXT," + // 19: coupleTargetAvatar
                "\"COUPLE_CONVERSATION_TITLE\" TEXT );"); // 20: coupleConversationTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatConversation entity) {
        // Resets all 21 parameters to NULL first, so a nullable field skipped below does not keep
        // a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the rowid and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(3, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(4, targetNickName);
        }
        // The int widens to long for binding; readEntity narrows it back with getInt.
        stmt.bindLong(5, entity.getUnReadMsgCnt());
 
        java.util.Date latestMessageDate = entity.getLatestMessageDate();
        if (latestMessageDate != null) {
            // Stored as epoch milliseconds: a Date of 5000 ms is written as 5000 and read back
            // with new Date(5000).
            stmt.bindLong(6, latestMessageDate.getTime());
        }
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindLong(7, historyId);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            // Only a non-null chatType goes through convertToDatabaseValue. A null leaves
            // CHAT_TYPE NULL, and reading that row gives null without calling the converter.
            stmt.bindString(8, chatTypeConverter.convertToDatabaseValue(chatType));
        }
        // Booleans are written as 1 or 0; any nonzero value reads back as true.
        stmt.bindLong(9, entity.getSomeOneAtMe() ? 1L: 0L);
 
        Long firstAtMeIndex = entity.getFirstAtMeIndex();
        // Nullable Longs such as firstAtMeIndex are bound only when set, so NULL in the table
        // keeps "no value" apart from 0.
        if (firstAtMeIndex != null) {
            stmt.bindLong(10, firstAtMeIndex);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(11, companyId);
        }
 
        Long firstAtMeHistoryId = entity.getFirstAtMeHistoryId();
        if (firstAtMeHistoryId != null) {
            stmt.bindLong(12, firstAtMeHistoryId);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(13, draft);
        }
        // top is a primitive boolean and is bound every time, matching its NOT NULL column.
        stmt.bindLong(14, entity.getTop() ? 1L: 0L);
 
        String lastReadMessageId = entity.getLastReadMessageId();
        if (lastReadMessageId != null) {
            stmt.bindString(15, lastReadMessageId);
        }
 
        Long lastReadMessageTime = entity.getLastReadMessageTime();
        if (lastReadMessageTime != null) {
            stmt.bindLong(16, lastReadMessageTime);
        }
        stmt.bindLong(17, entity.getNewEssenceKanban() ? 1L: 0L);
 
        String essenceRealMessageId = entity.getEssenceRealMessageId();
        if (essenceRealMessageId != null) {
            stmt.bindString(18, essenceRealMessageId);
        }
 
        Long firstNewEssenceIndex = entity.getFirstNewEssenceIndex();
        if (firstNewEssenceIndex != null) {
            stmt.bindLong(19, firstNewEssenceIndex);
        }
 
        String coupleTargetAvatar = entity.getCoupleTargetAvatar();
        if (coupleTargetAvatar != null) {
            stmt.bindString(20, coupleTargetAvatar);
        }
 
        String coupleConversationTitle = entity.getCoupleConversationTitle();
        // Parameter 21 is the last: there is one parameter per column, in createTable order.
        if (coupleConversationTitle != null) {
            stmt.bindString(21, coupleConversationTitle);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. greenDAO
     * may use either, so the two overloads must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatConversation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(3, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(4, targetNickName);
        }
        stmt.bindLong(5, entity.getUnReadMsgCnt());
 
        java.util.Date latestMessageDate = entity.getLatestMessageDate();
        if (latestMessageDate != null) {
            stmt.bindLong(6, latestMessageDate.getTime());
        }
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindLong(7, historyId);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(8, chatTypeConverter.convertToDatabaseValue(chatType));
        }
        stmt.bindLong(9, entity.getSomeOneAtMe() ? 1L: 0L);
 
        Long firstAtMeIndex = entity.getFirstAtMeIndex();
        if (firstAtMeIndex != null) {
            stmt.bindLong(10, firstAtMeIndex);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(11, companyId);
        }
 
        Long firstAtMeHistoryId = entity.getFirstAtMeHistoryId();
        if (firstAtMeHistoryId != null) {
            stmt.bindLong(12, firstAtMeHistoryId);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(13, draft);
        }
        stmt.bindLong(14, entity.getTop() ? 1L: 0L);
 
        String lastReadMessageId = entity.getLastReadMessageId();
        if (lastReadMessageId != null) {
            stmt.bindString(15, lastReadMessageId);
        }
 
        Long lastReadMessageTime = entity.getLastReadMessageTime();
        if (lastReadMessageTime != null) {
            stmt.bindLong(16, lastReadMessageTime);
        }
        stmt.bindLong(17, entity.getNewEssenceKanban() ? 1L: 0L);
 
        String essenceRealMessageId = entity.getEssenceRealMessageId();
        if (essenceRealMessageId != null) {
            stmt.bindString(18, essenceRealMessageId);
        }
 
        Long firstNewEssenceIndex = entity.getFirstNewEssenceIndex();
        if (firstNewEssenceIndex != null) {
            stmt.bindLong(19, firstNewEssenceIndex);
        }
 
        String coupleTargetAvatar = entity.getCoupleTargetAvatar();
        if (coupleTargetAvatar != null) {
            stmt.bindString(20, coupleTargetAvatar);
        }
 
        String coupleConversationTitle = entity.getCoupleConversationTitle();
        if (coupleConversationTitle != null) {
            stmt.bindString(21, coupleConversationTitle);
        }
    }

    @Override
    protected final void attachEntity(ChatConversation entity) {
        // Runs the base behaviour first, then stores this DAO's session in the entity. That
        // session is null if the DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatConversation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. With offset 2, id comes from
        // column 2 and coupleConversationTitle from column 22. The argument order must match the
        // ChatConversation constructor. A non-null CHAT_TYPE string goes through
        // convertToEntityProperty.
        ChatConversation entity = new ChatConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // target
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetNickName
            cursor.getInt(offset + 4), // unReadMsgCnt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // latestMessageDate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // historyId
            cursor.isNull(offset + 7) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 7)), // chatType
            cursor.getShort(offset + 8) != 0, // someOneAtMe
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // firstAtMeIndex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // firstAtMeHistoryId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // draft
            cursor.getShort(offset + 13) != 0, // top
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lastReadMessageId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // lastReadMessageTime
            cursor.getShort(offset + 16) != 0, // newEssenceKanban
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // essenceRealMessageId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // firstNewEssenceIndex
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // coupleTargetAvatar
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // coupleConversationTitle
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatConversation entity, int offset) {
        // Refills an existing instance from the row at offset and overwrites every field,
        // including id. It follows the same NULL, boolean and converter rules as the constructing
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTarget(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnReadMsgCnt(cursor.getInt(offset + 4));
        entity.setLatestMessageDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setHistoryId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // The converter runs only when the column is non-null; otherwise chatType is set to null.
        entity.setChatType(cursor.isNull(offset + 7) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setSomeOneAtMe(cursor.getShort(offset + 8) != 0);
        entity.setFirstAtMeIndex(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCompanyId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFirstAtMeHistoryId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDraft(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTop(cursor.getShort(offset + 13) != 0);
        entity.setLastReadMessageId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastReadMessageTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setNewEssenceKanban(cursor.getShort(offset + 16) != 0);
        entity.setEssenceRealMessageId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFirstNewEssenceIndex(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setCoupleTargetAvatar(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCoupleConversationTitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatConversation entity, long rowId) {
        // rowId is the _id SQLite stored for the row. Writing it back lets later updates or
        // deletes of this entity reach the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatConversation entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatConversation entity) {
        // Reports whether id is set; an entity built without an id and not yet inserted gives
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that entity instances may be written into, as updateKeyAfterInsert does
        // with the new row id.
        return true;
    }

}
