/*
 * Maps ChatHistory objects to rows of the CHAT_HISTORY SQLite table through greenDAO's AbstractDao
 * base class. The static createTable and dropTable methods manage the schema. On writes, the base
 * class calls one of the two bindValues overloads to fill statement parameters 1 to 43, then
 * updateKeyAfterInsert to copy the new row id back into the entity. On reads, it calls readKey and
 * one of the readEntity overloads on a cursor. The three converter fields turn enum-like values
 * into stored text on write and back on read. Each column's position must match across Properties,
 * CREATE TABLE, the bind indexes (position plus one) and the cursor offsets.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ChatTypeConverter;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access object for ChatHistory with a Long key; the base class owns the statements and
 * identity handling and calls back into the overrides below.
 */
public class ChatHistoryDao extends AbstractDao<ChatHistory, Long> {

    /**
     * Table name, kept equal to the quoted name written into every SQL string in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "CHAT_HISTORY";

    /**
     * Converts ChatType to and from the TEXT stored in CHAT_TYPE; bindValues and both readEntity
     * methods share this one instance, so its two directions must be inverses or values change on
     * a round trip.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();
    /**
     * Converter for the IM_MESSAGE_STATUS column, used on write and read just as the chat type
     * converter is.
     */
    private final ChatHistory.IMMessageStatusConverter imMessageStatusConverter = new ChatHistory.IMMessageStatusConverter();

    /**
     * Converter for the MESSAGE_TYPE column; a stored string it cannot map back is handed to it
     * unchanged on read, so any fallback is its own behaviour.
     */
    private final ChatHistory.MessageTypeConverter messageTypeConverter = new ChatHistory.MessageTypeConverter();
    /**
     * Column metadata for queries; each Property takes its position, Java type, entity field name,
     * primary-key flag and column name, and the position equals the cursor offset read in
     * readEntity and one less than the bind index.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the _id column declared INTEGER
         * PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property UserAtDomain = new Property(3, String.class, "userAtDomain", false, "USER_AT_DOMAIN");
        public final static Property Target = new Property(4, String.class, "target", false, "TARGET");
        public final static Property TargetNickName = new Property(5, String.class, "targetNickName", false, "TARGET_NICK_NAME");
        /**
         * TO and FROM are SQL keywords, which is why every column name in the SQL strings is
         * wrapped in double quotes.
         */
        public final static Property To = new Property(6, String.class, "to", false, "TO");
        public final static Property From = new Property(7, String.class, "from", false, "FROM");
        public final static Property Body = new Property(8, String.class, "body", false, "BODY");
        /**
         * Dates are stored as INTEGER milliseconds from Date.getTime() and rebuilt with new
         * Date(long); the same holds for positions 10, 11 and 30.
         */
        public final static Property CreateTime = new Property(9, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property DestoryTime = new Property(10, java.util.Date.class, "destoryTime", false, "DESTORY_TIME");
        public final static Property LocalTime = new Property(11, java.util.Date.class, "localTime", false, "LOCAL_TIME");
        public final static Property ExtendData = new Property(12, String.class, "extendData", false, "EXTEND_DATA");
        /**
         * Typed as String because the column holds the converter's text, although the entity field
         * is a ChatType; the same applies to ImMessageStatus and MessageType.
         */
        public final static Property ChatType = new Property(13, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property ImMessageStatus = new Property(14, String.class, "imMessageStatus", false, "IM_MESSAGE_STATUS");
        public final static Property StanzaId = new Property(15, String.class, "stanzaId", false, "STANZA_ID");
        public final static Property JgMessageServerId = new Property(16, Long.class, "jgMessageServerId", false, "JG_MESSAGE_SERVER_ID");
        public final static Property LocalImagePath = new Property(17, String.class, "localImagePath", false, "LOCAL_IMAGE_PATH");
        public final static Property LocalThumbImagePath = new Property(18, String.class, "localThumbImagePath", false, "LOCAL_THUMB_IMAGE_PATH");
        public final static Property LocalFilePath = new Property(19, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
        public final static Property FromAvatar = new Property(20, String.class, "fromAvatar", false, "FROM_AVATAR");
        public final static Property FromCompanyId = new Property(21, String.class, "fromCompanyId", false, "FROM_COMPANY_ID");
        public final static Property FromXhId = new Property(22, String.class, "fromXhId", false, "FROM_XH_ID");
        public final static Property FromGroupName = new Property(23, String.class, "fromGroupName", false, "FROM_GROUP_NAME");
        public final static Property SubjectId = new Property(24, Long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property MessageType = new Property(25, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property LocalFileName = new Property(26, String.class, "localFileName", false, "LOCAL_FILE_NAME");
        public final static Property LocalFileSize = new Property(27, Long.class, "localFileSize", false, "LOCAL_FILE_SIZE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0 and may be NULL when the entity field is
         * null; SendFromXiaohui at position 31 follows the same rule.
         */
        public final static Property ChatletRequesting = new Property(28, Boolean.class, "chatletRequesting", false, "CHATLET_REQUESTING");
        public final static Property WithdrawTip = new Property(29, String.class, "withdrawTip", false, "WITHDRAW_TIP");
        public final static Property WithdrawTime = new Property(30, java.util.Date.class, "withdrawTime", false, "WITHDRAW_TIME");
        public final static Property SendFromXiaohui = new Property(31, Boolean.class, "sendFromXiaohui", false, "SEND_FROM_XIAOHUI");
        public final static Property SendSuccCallbackUrl = new Property(32, String.class, "sendSuccCallbackUrl", false, "SEND_SUCC_CALLBACK_URL");
        public final static Property ChatMsgType = new Property(33, String.class, "chatMsgType", false, "CHAT_MSG_TYPE");
        public final static Property CallId = new Property(34, String.class, "callId", false, "CALL_ID");
        public final static Property MultiChatType = new Property(35, String.class, "multiChatType", false, "MULTI_CHAT_TYPE");
        /**
         * Typed as primitive int, so the column is declared NOT NULL and is always bound and read
         * with no null check; NetWorkReadStatus and ReadUserNum work the same way.
         */
        public final static Property ReadStatus = new Property(36, int.class, "readStatus", false, "READ_STATUS");
        public final static Property NetWorkReadStatus = new Property(37, int.class, "netWorkReadStatus", false, "NET_WORK_READ_STATUS");
        public final static Property QuoteMessageIdOne = new Property(38, String.class, "quoteMessageIdOne", false, "QUOTE_MESSAGE_ID_ONE");
        public final static Property QuoteMessageIdTwo = new Property(39, String.class, "quoteMessageIdTwo", false, "QUOTE_MESSAGE_ID_TWO");
        public final static Property QuoteMessageIdThree = new Property(40, String.class, "quoteMessageIdThree", false, "QUOTE_MESSAGE_ID_THREE");
        public final static Property ReadUserDatas = new Property(41, String.class, "readUserDatas", false, "READ_USER_DATAS");
        public final static Property ReadUserNum = new Property(42, int.class, "readUserNum", false, "READ_USER_NUM");
    }


    /**
     * Constructor taking only the config, with no session passed to the base class.
     */
    public ChatHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that also passes the owning DaoSession to the base class.
     */
    public ChatHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // A single prefix reused by the table and all three index statements, so with ifNotExists
        // true a repeated call leaves existing objects alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in property order, so the nth column here is read at offset n in
        // readEntity; with ifNotExists false this throws if the table exists, before any index
        // statement runs.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"DOMAIN\" TEXT," + // 2: domain
                "\"USER_AT_DOMAIN\" TEXT," + // 3: userAtDomain
                "\"TARGET\" TEXT," + // 4: target
                "\"TARGET_NICK_NAME\" TEXT," + // 5: targetNickName
                "\"TO\" TEXT," + // 6: to
                "\"FROM\" TEXT," + // 7: from
                "\"BODY\" TEXT," + // 8: body
                "\"CREATE_TIME\" INTEGER," + // 9: createTime
                "\"DESTORY_TIME\" INTEGER," + // 10: destoryTime
                "\"LOCAL_TIME\" INTEGER," + // 11: localTime
                "\"EXTEND_DATA\" TEXT," + // 12: extendData
                "\"CHAT_TYPE\" TEXT," + // 13: chatType
                "\"IM_MESSAGE_STATUS\" TEXT," + // 14: imMessageStatus
                "\"STANZA_ID\" TEXT," + // 15: stanzaId
                "\"JG_MESSAGE_SERVER_ID\" INTEGER," + // 16: jgMessageServerId
                "\"LOCAL_IMAGE_PATH\" TEXT," + // 17: localImagePath
                "\"LOCAL_THUMB_IMAGE_PATH\" TEXT," + // 18: localThumbImagePath
                "\"LOCAL_FILE_PATH\" TEXT," + // 19: localFilePath
                "\"FROM_AVATAR\" TEXT," + // 20: fromAvatar
                "\"FROM_COMPANY_ID\" TEXT," + // 21: fromCompanyId
                "\"FROM_XH_ID\" TEXT," + // 22: fromXhId
                "\"FROM_GROUP_NAME\" TEXT," + // 23: fromGroupName
                "\"SUBJECT_ID\" INTEGER," + // 24: subjectId
                "\"MESSAGE_TYPE\" TEXT," + // 25: messageType
                "\"LOCAL_FILE_NAME\" TEXT," + // 26: localFileName
                "\"LOCAL_FILE_SIZE\" INTEGER," + // 27: localFileSize
                "\"CHATLET_REQUESTING\" INTEGER," + // 28: chatletRequesting
                "\"WITHDRAW_TIP\" TEXT," + // 29: withdrawTip
                "\"WITHDRAW_TIME\" INTEGER," + // 30: withdrawTime
                "\"SEND_FROM_XIAOHUI\" INTEGER," + // 31: sendFromXiaohui
                "\"SEND_SUCC_CALLBACK_URL\" TEXT," + // 32: sendSuccCallbackUrl
                "\"CHAT_MSG_TYPE\" TEXT," + // 33: chatMsgType
                "\"CALL_ID\" TEXT," + // 34: callId
                "\"MULTI_CHAT_TYPE\" TEXT," + // 35: multiChatType
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 36: readStatus
                "\"NET_WORK_READ_STATUS\" INTEGER NOT NULL ," + // 37: netWorkReadStatus
                "\"QUOTE_MESSAGE_ID_ONE\" TEXT," + // 38: quoteMessageIdOne
                "\"QUOTE_MESSAGE_ID_TWO\" TEXT," + // 39: quoteMessageIdTwo
                "\"QUOTE_MESSAGE_ID_THREE\" TEXT," + // 40: quoteMessageIdThree
                "\"READ_USER_DATAS\" TEXT," + // 41: readUserDatas
                "\"READ_USER_NUM\" INTEGER NOT NULL );"); // 42: readUserNum
        // Index on the key column; like the two below it, it is created only after the table
        // exists.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_HISTORY__id" +
                " ON \"CHAT_HISTORY\"" +
                " (\"_id\" ASC);");
        // Index on TARGET, which lets the database avoid a full table scan when a query filters or
        // sorts on that column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_HISTORY_TARGET" +
                " ON \"CHAT_HISTORY\"" +
                " (\"TARGET\" ASC);");
        // Index on STANZA_ID, for the same purpose on lookups by that column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_HISTORY_STANZA_ID" +
                " ON \"CHAT_HISTORY\"" +
                " (\"STANZA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; in SQLite, dropping the table
        // also drops the three indexes created with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's database wrapper, using bind index =
     * property position + 1, so Id (position 0) goes to parameter 1 and ReadUserNum (position 42)
     * to parameter 43.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatHistory entity) {
        // The base class reuses statements, so clearing first resets every parameter to NULL; a
        // null entity field is skipped below and must not inherit the previous entity's bound
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert the AUTOINCREMENT column gets a new
        // value that updateKeyAfterInsert later writes back.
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
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(6, targetNickName);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(7, to);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(8, from);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(9, body);
        }
 
        // Stores epoch milliseconds: a Date whose getTime() is 1500 is bound as the long 1500 and
        // readEntity rebuilds it as new Date(1500).
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime.getTime());
        }
 
        java.util.Date destoryTime = entity.getDestoryTime();
        if (destoryTime != null) {
            stmt.bindLong(11, destoryTime.getTime());
        }
 
        java.util.Date localTime = entity.getLocalTime();
        if (localTime != null) {
            stmt.bindLong(12, localTime.getTime());
        }
 
        String extendData = entity.getExtendData();
        if (extendData != null) {
            stmt.bindString(13, extendData);
        }
 
        // Only the converter's output reaches the database, so changing what
        // convertToDatabaseValue returns makes rows already stored unreadable by the matching read
        // path.
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(14, chatTypeConverter.convertToDatabaseValue(chatType));
        }
 
        // A null status skips the converter and leaves the column NULL, which readEntity turns
        // back into null without calling the converter.
        IMMessageStatus imMessageStatus = entity.getImMessageStatus();
        if (imMessageStatus != null) {
            stmt.bindString(15, imMessageStatusConverter.convertToDatabaseValue(imMessageStatus));
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(16, stanzaId);
        }
 
        Long jgMessageServerId = entity.getJgMessageServerId();
        if (jgMessageServerId != null) {
            stmt.bindLong(17, jgMessageServerId);
        }
 
        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(18, localImagePath);
        }
 
        String localThumbImagePath = entity.getLocalThumbImagePath();
        if (localThumbImagePath != null) {
            stmt.bindString(19, localThumbImagePath);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(20, localFilePath);
        }
 
        String fromAvatar = entity.getFromAvatar();
        if (fromAvatar != null) {
            stmt.bindString(21, fromAvatar);
        }
 
        String fromCompanyId = entity.getFromCompanyId();
        if (fromCompanyId != null) {
            stmt.bindString(22, fromCompanyId);
        }
 
        String fromXhId = entity.getFromXhId();
        if (fromXhId != null) {
            stmt.bindString(23, fromXhId);
        }
 
        String fromGroupName = entity.getFromGroupName();
        if (fromGroupName != null) {
            stmt.bindString(24, fromGroupName);
        }
 
        Long subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(25, subjectId);
        }
 
        // Message type is stored through its converter, so a null value never reaches
        // convertToDatabaseValue.
        MessageType messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(26, messageTypeConverter.convertToDatabaseValue(messageType));
        }
 
        String localFileName = entity.getLocalFileName();
        if (localFileName != null) {
            stmt.bindString(27, localFileName);
        }
 
        Long localFileSize = entity.getLocalFileSize();
        if (localFileSize != null) {
            stmt.bindLong(28, localFileSize);
        }
 
        // Maps true to 1 and false to 0; a null Boolean leaves the column NULL, giving three
        // distinct stored states.
        Boolean chatletRequesting = entity.getChatletRequesting();
        if (chatletRequesting != null) {
            stmt.bindLong(29, chatletRequesting ? 1L: 0L);
        }
 
        String withdrawTip = entity.getWithdrawTip();
        if (withdrawTip != null) {
            stmt.bindString(30, withdrawTip);
        }
 
        java.util.Date withdrawTime = entity.getWithdrawTime();
        if (withdrawTime != null) {
            stmt.bindLong(31, withdrawTime.getTime());
        }
 
        // Same encoding as chatletRequesting: 1 for true, 0 for false, NULL when unset.
        Boolean sendFromXiaohui = entity.getSendFromXiaohui();
        if (sendFromXiaohui != null) {
            stmt.bindLong(32, sendFromXiaohui ? 1L: 0L);
        }
 
        String sendSuccCallbackUrl = entity.getSendSuccCallbackUrl();
        if (sendSuccCallbackUrl != null) {
            stmt.bindString(33, sendSuccCallbackUrl);
        }
 
        String chatMsgType = entity.getChatMsgType();
        if (chatMsgType != null) {
            stmt.bindString(34, chatMsgType);
        }
 
        String callId = entity.getCallId();
        if (callId != null) {
            stmt.bindString(35, callId);
        }
 
        String multiChatType = entity.getMultiChatType();
        if (multiChatType != null) {
            stmt.bindString(36, multiChatType);
        }
        // Primitive int fields are bound without a null check because they can't be null and their
        // columns are NOT NULL.
        stmt.bindLong(37, entity.getReadStatus());
        stmt.bindLong(38, entity.getNetWorkReadStatus());
 
        String quoteMessageIdOne = entity.getQuoteMessageIdOne();
        if (quoteMessageIdOne != null) {
            stmt.bindString(39, quoteMessageIdOne);
        }
 
        String quoteMessageIdTwo = entity.getQuoteMessageIdTwo();
        if (quoteMessageIdTwo != null) {
            stmt.bindString(40, quoteMessageIdTwo);
        }
 
        String quoteMessageIdThree = entity.getQuoteMessageIdThree();
        if (quoteMessageIdThree != null) {
            stmt.bindString(41, quoteMessageIdThree);
        }
 
        String readUserDatas = entity.getReadUserDatas();
        if (readUserDatas != null) {
            stmt.bindString(42, readUserDatas);
        }
        // The last parameter, 43, matches the 43 columns of CREATE TABLE; adding a column means
        // adding a bind here and in the other overload.
        stmt.bindLong(43, entity.getReadUserNum());
    }

    /**
     * Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the two
     * must stay identical in index order and null handling, or rows written through each path will
     * differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatHistory entity) {
        // Resets all parameters to NULL so skipped null fields do not carry values from the
        // previous bind.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so an insert takes an AUTOINCREMENT value.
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
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(6, targetNickName);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(7, to);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(8, from);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(9, body);
        }
 
        // Date fields are bound as epoch milliseconds, matching new Date(long) in readEntity.
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime.getTime());
        }
 
        java.util.Date destoryTime = entity.getDestoryTime();
        if (destoryTime != null) {
            stmt.bindLong(11, destoryTime.getTime());
        }
 
        java.util.Date localTime = entity.getLocalTime();
        if (localTime != null) {
            stmt.bindLong(12, localTime.getTime());
        }
 
        String extendData = entity.getExtendData();
        if (extendData != null) {
            stmt.bindString(13, extendData);
        }
 
        // Converted text for the chat type; must use the same converter instance semantics as the
        // other overload.
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(14, chatTypeConverter.convertToDatabaseValue(chatType));
        }
 
        IMMessageStatus imMessageStatus = entity.getImMessageStatus();
        if (imMessageStatus != null) {
            stmt.bindString(15, imMessageStatusConverter.convertToDatabaseValue(imMessageStatus));
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(16, stanzaId);
        }
 
        Long jgMessageServerId = entity.getJgMessageServerId();
        if (jgMessageServerId != null) {
            stmt.bindLong(17, jgMessageServerId);
        }
 
        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(18, localImagePath);
        }
 
        String localThumbImagePath = entity.getLocalThumbImagePath();
        if (localThumbImagePath != null) {
            stmt.bindString(19, localThumbImagePath);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(20, localFilePath);
        }
 
        String fromAvatar = entity.getFromAvatar();
        if (fromAvatar != null) {
            stmt.bindString(21, fromAvatar);
        }
 
        String fromCompanyId = entity.getFromCompanyId();
        if (fromCompanyId != null) {
            stmt.bindString(22, fromCompanyId);
        }
 
        String fromXhId = entity.getFromXhId();
        if (fromXhId != null) {
            stmt.bindString(23, fromXhId);
        }
 
        String fromGroupName = entity.getFromGroupName();
        if (fromGroupName != null) {
            stmt.bindString(24, fromGroupName);
        }
 
        Long subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(25, subjectId);
        }
 
        MessageType messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(26, messageTypeConverter.convertToDatabaseValue(messageType));
        }
 
        String localFileName = entity.getLocalFileName();
        if (localFileName != null) {
            stmt.bindString(27, localFileName);
        }
 
        Long localFileSize = entity.getLocalFileSize();
        if (localFileSize != null) {
            stmt.bindLong(28, localFileSize);
        }
 
        // Boolean written as 1 or 0, left NULL when the field is null.
        Boolean chatletRequesting = entity.getChatletRequesting();
        if (chatletRequesting != null) {
            stmt.bindLong(29, chatletRequesting ? 1L: 0L);
        }
 
        String withdrawTip = entity.getWithdrawTip();
        if (withdrawTip != null) {
            stmt.bindString(30, withdrawTip);
        }
 
        java.util.Date withdrawTime = entity.getWithdrawTime();
        if (withdrawTime != null) {
            stmt.bindLong(31, withdrawTime.getTime());
        }
 
        Boolean sendFromXiaohui = entity.getSendFromXiaohui();
        if (sendFromXiaohui != null) {
            stmt.bindLong(32, sendFromXiaohui ? 1L: 0L);
        }
 
        String sendSuccCallbackUrl = entity.getSendSuccCallbackUrl();
        if (sendSuccCallbackUrl != null) {
            stmt.bindString(33, sendSuccCallbackUrl);
        }
 
        String chatMsgType = entity.getChatMsgType();
        if (chatMsgType != null) {
            stmt.bindString(34, chatMsgType);
        }
 
        String callId = entity.getCallId();
        if (callId != null) {
            stmt.bindString(35, callId);
        }
 
        String multiChatType = entity.getMultiChatType();
        if (multiChatType != null) {
            stmt.bindString(36, multiChatType);
        }
        // Primitive ints are always bound, matching the NOT NULL columns.
        stmt.bindLong(37, entity.getReadStatus());
        stmt.bindLong(38, entity.getNetWorkReadStatus());
 
        String quoteMessageIdOne = entity.getQuoteMessageIdOne();
        if (quoteMessageIdOne != null) {
            stmt.bindString(39, quoteMessageIdOne);
        }
 
        String quoteMessageIdTwo = entity.getQuoteMessageIdTwo();
        if (quoteMessageIdTwo != null) {
            stmt.bindString(40, quoteMessageIdTwo);
        }
 
        String quoteMessageIdThree = entity.getQuoteMessageIdThree();
        if (quoteMessageIdThree != null) {
            stmt.bindString(41, quoteMessageIdThree);
        }
 
        String readUserDatas = entity.getReadUserDatas();
        if (readUserDatas != null) {
            stmt.bindString(42, readUserDatas);
        }
        // Parameter 43 closes the row; the index count must match the other overload.
        stmt.bindLong(43, entity.getReadUserNum());
    }

    /**
     * The key sits at the first column of the entity's block, so offset 5 reads the id from column
     * 5; a NULL becomes a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check keeps a NULL _id from becoming 0L, since Cursor.getLong returns a
        // primitive.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Builds a new entity from cursor columns offset through offset + 42; the arguments are
     * positional, so their order must match the ChatHistory constructor and the column order
     * exactly.
     */
    @Override
    public ChatHistory readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first; for example, with offset 0 and
        // CHATLET_REQUESTING stored as 1, getShort(28) != 0 yields true, and a NULL there yields
        // null instead of false.
        ChatHistory entity = new ChatHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAtDomain
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // target
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetNickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // to
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // from
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // body
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // destoryTime
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // localTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extendData
            cursor.isNull(offset + 13) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 13)), // chatType
            cursor.isNull(offset + 14) ? null : imMessageStatusConverter.convertToEntityProperty(cursor.getString(offset + 14)), // imMessageStatus
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // stanzaId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // jgMessageServerId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // localImagePath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // localThumbImagePath
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // localFilePath
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fromAvatar
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fromCompanyId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // fromXhId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // fromGroupName
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // subjectId
            cursor.isNull(offset + 25) ? null : messageTypeConverter.convertToEntityProperty(cursor.getString(offset + 25)), // messageType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // localFileName
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // localFileSize
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // chatletRequesting
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // withdrawTip
            cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)), // withdrawTime
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // sendFromXiaohui
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // sendSuccCallbackUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // chatMsgType
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // callId
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // multiChatType
            cursor.getInt(offset + 36), // readStatus
            cursor.getInt(offset + 37), // netWorkReadStatus
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // quoteMessageIdOne
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // quoteMessageIdTwo
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // quoteMessageIdThree
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // readUserDatas
            cursor.getInt(offset + 42) // readUserNum
        );
        // The cursor is only read, never moved or closed, so the caller keeps control of its
        // position and lifetime.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the same column layout, letting the base
     * class refresh an instance in place rather than build a new one.
     */
    @Override
    public void readEntity(Cursor cursor, ChatHistory entity, int offset) {
        // Even a NULL id is written, so a refreshed entity whose row has no key ends with a null
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserAtDomain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBody(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Dates are rebuilt from stored milliseconds, and a NULL column clears the field.
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDestoryTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setLocalTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setExtendData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Converter reads mirror the write path, and are skipped for NULL columns so the converter
        // never receives null from here.
        entity.setChatType(cursor.isNull(offset + 13) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setImMessageStatus(cursor.isNull(offset + 14) ? null : imMessageStatusConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setStanzaId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setJgMessageServerId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLocalImagePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLocalThumbImagePath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocalFilePath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFromAvatar(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFromCompanyId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFromXhId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFromGroupName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSubjectId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setMessageType(cursor.isNull(offset + 25) ? null : messageTypeConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setLocalFileName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLocalFileSize(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        // Nonzero stored values read as true; 0 reads as false; NULL reads as null.
        entity.setChatletRequesting(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setWithdrawTip(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setWithdrawTime(cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)));
        entity.setSendFromXiaohui(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setSendSuccCallbackUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setChatMsgType(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setCallId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setMultiChatType(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // Read without a null check, relying on the NOT NULL constraint on READ_STATUS.
        entity.setReadStatus(cursor.getInt(offset + 36));
        entity.setNetWorkReadStatus(cursor.getInt(offset + 37));
        entity.setQuoteMessageIdOne(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setQuoteMessageIdTwo(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setQuoteMessageIdThree(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setReadUserDatas(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        // Offset + 42 is the last column, matching bind parameter 43.
        entity.setReadUserNum(cursor.getInt(offset + 42));
     }
    
    /**
     * Called after an insert: the row id SQLite returns becomes the entity's id, which for an
     * INTEGER PRIMARY KEY column is the same value as _id.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatHistory entity, long rowId) {
        // Writing the id back lets a later update or delete of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Accepts a null entity and returns null instead of throwing, so callers may pass an absent
     * entity.
     */
    @Override
    public Long getKey(ChatHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so the caller must pass a non-null entity; a false result
     * marks an entity not yet inserted.
     */
    @Override
    public boolean hasKey(ChatHistory entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class the entity has setters, so it may change instances in
     * place through updateKeyAfterInsert and the three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
