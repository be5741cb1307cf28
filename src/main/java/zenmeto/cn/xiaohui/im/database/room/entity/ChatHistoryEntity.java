/*
 * Maps one chat message row for Room: each private field is bound to a column through @ColumnInfo,
 * and Room's generated code reads and fills the fields through the public accessors. The id is the
 * only key and the only constraint declared here. ChatHistoryDao looks rows of this shape up by
 * user name, stanza id and company id.
 */
package zenmeto.cn.xiaohui.im.database.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

/**
 * A row of chat history as Room maps it: the same CHAT_HISTORY table, columns and types that greenDAO's
 * ChatHistoryDao writes, read through ChatHistoryDao_Impl.
 */
@Entity(tableName = "CHAT_HISTORY")
public class ChatHistoryEntity {
    /**
     * autoGenerate on a boxed Long means inserting an entity whose id is null lets SQLite assign
     * the next rowid. The column is named _id, the name greenDAO gives its key column.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;

    /**
     * This is one of the three values getByMessageId matches on. A row holding NULL here is never
     * found by that query, since SQL = never matches NULL.
     */
    @ColumnInfo(name = "USER_NAME")
    private String userName;

    @ColumnInfo(name = "DOMAIN")
    private String domain;

    @ColumnInfo(name = "USER_AT_DOMAIN")
    private String userAtDomain;

    @ColumnInfo(name = "TARGET")
    private String target;

    @ColumnInfo(name = "TARGET_NICK_NAME")
    private String targetNickName;

    @ColumnInfo(name = "TO")
    private String to;

    /**
     * The same quoting rule as TO applies here.
     */
    @ColumnInfo(name = "FROM")
    private String from;

    @ColumnInfo(name = "BODY")
    private String body;

    /**
     * Room has no built-in mapping for Date, so a TypeConverter registered on the database turns
     * it into a stored value. That stored form must match what greenDAO writes, milliseconds as
     * INTEGER, for rows to read back the same on both sides.
     */
    @ColumnInfo(name = "CREATE_TIME")
    private Date createTime;

    /**
     * The field and column keep the spelling DESTORY as in the table. Changing the name here alone
     * would point Room at a column the table lacks.
     */
    @ColumnInfo(name = "DESTORY_TIME")
    private Date destoryTime;

    /**
     * Also a Date, so it goes through the same converter as CREATE_TIME.
     */
    @ColumnInfo(name = "LOCAL_TIME")
    private Date localTime;

    @ColumnInfo(name = "EXTEND_DATA")
    private String extendData;

    /**
     * ChatType, IMMessageStatus and MessageType come from the database library. Whatever stored
     * form Room uses for them must equal what greenDAO writes, or a row written by one side reads
     * wrong on the other.
     */
    @ColumnInfo(name = "CHAT_TYPE")
    private ChatType chatType;

    @ColumnInfo(name = "IM_MESSAGE_STATUS")
    private IMMessageStatus imMessageStatus;

    /**
     * Matched together with USER_NAME and FROM_COMPANY_ID in getByMessageId. Because of limit 1,
     * several rows with the same three values are allowed, but only one of them is returned.
     */
    @ColumnInfo(name = "STANZA_ID")
    private String stanzaId;

    /**
     * A boxed Long, so a row without a server id stays NULL rather than reading as 0.
     */
    @ColumnInfo(name = "JG_MESSAGE_SERVER_ID")
    private Long jgMessageServerId;

    @ColumnInfo(name = "LOCAL_IMAGE_PATH")
    private String localImagePath;

    @ColumnInfo(name = "LOCAL_THUMB_IMAGE_PATH")
    private String localThumbImagePath;

    @ColumnInfo(name = "LOCAL_FILE_PATH")
    private String localFilePath;

    @ColumnInfo(name = "FROM_AVATAR")
    private String fromAvatar;

    /**
     * Compared as text in getByMessageId, so the caller must pass it in the exact stored form: '5'
     * does not match '05'.
     */
    @ColumnInfo(name = "FROM_COMPANY_ID")
    private String fromCompanyId;

    @ColumnInfo(name = "FROM_XH_ID")
    private String fromXhId;

    @ColumnInfo(name = "FROM_GROUP_NAME")
    private String fromGroupName;

    @ColumnInfo(name = "SUBJECT_ID")
    private Long subjectId;

    @ColumnInfo(name = "MESSAGE_TYPE")
    private MessageType messageType;

    @ColumnInfo(name = "LOCAL_FILE_NAME")
    private String localFileName;

    /**
     * A nullable size, so NULL and 0 are distinct values here.
     */
    @ColumnInfo(name = "LOCAL_FILE_SIZE")
    private Long localFileSize;

    /**
     * A boxed Boolean gives three states: NULL, false and true. Room stores the non-null ones as
     * INTEGER 0 and 1.
     */
    @ColumnInfo(name = "CHATLET_REQUESTING")
    private Boolean chatletRequesting;

    @ColumnInfo(name = "WITHDRAW_TIP")
    private String withdrawTip;

    @ColumnInfo(name = "WITHDRAW_TIME")
    private Date withdrawTime;

    /**
     * Uses the same three-state Boolean as CHATLET_REQUESTING.
     */
    @ColumnInfo(name = "SEND_FROM_XIAOHUI")
    private Boolean sendFromXiaohui;

    @ColumnInfo(name = "SEND_SUCC_CALLBACK_URL")
    private String sendSuccCallbackUrl;

    @ColumnInfo(name = "CHAT_MSG_TYPE")
    private String chatMsgType;

    @ColumnInfo(name = "CALL_ID")
    private String callId;

    @ColumnInfo(name = "MULTI_CHAT_TYPE")
    private String multiChatType;

    /**
     * A primitive int, so a NULL in this column reads as 0 and cannot be told apart from a stored
     * 0.
     */
    @ColumnInfo(name = "READ_STATUS")
    private int readStatus;

    /**
     * Follows the same rule as READ_STATUS: a NULL reads as 0.
     */
    @ColumnInfo(name = "NET_WORK_READ_STATUS")
    private int netWorkReadStatus;

    @ColumnInfo(name = "QUOTE_MESSAGE_ID_ONE")
    private String quoteMessageIdOne;

    @ColumnInfo(name = "QUOTE_MESSAGE_ID_TWO")
    private String quoteMessageIdTwo;

    @ColumnInfo(name = "QUOTE_MESSAGE_ID_THREE")
    private String quoteMessageIdThree;

    /**
     * READ_USER_DATAS and READ_USER_NUM are stored separately, and nothing in this class derives
     * the count from the text.
     */
    @ColumnInfo(name = "READ_USER_DATAS")
    private String readUserDatas;

    @ColumnInfo(name = "READ_USER_NUM")
    private int readUserNum;

    /**
     * Room reads and writes the private fields through these getters and setters, matched by field
     * name. Renaming a field without its accessors breaks the mapping.
     */
    public Long getId() {
        return id;
    }

    /**
     * Leave the id null before insert so that autoGenerate assigns one. A non-null value is used
     * as the row id itself.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserAtDomain() {
        return userAtDomain;
    }

    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getDestoryTime() {
        return destoryTime;
    }

    public void setDestoryTime(Date destoryTime) {
        this.destoryTime = destoryTime;
    }

    public Date getLocalTime() {
        return localTime;
    }

    public void setLocalTime(Date localTime) {
        this.localTime = localTime;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public IMMessageStatus getImMessageStatus() {
        return imMessageStatus;
    }

    public void setImMessageStatus(IMMessageStatus imMessageStatus) {
        this.imMessageStatus = imMessageStatus;
    }

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public Long getJgMessageServerId() {
        return jgMessageServerId;
    }

    public void setJgMessageServerId(Long jgMessageServerId) {
        this.jgMessageServerId = jgMessageServerId;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getLocalThumbImagePath() {
        return localThumbImagePath;
    }

    public void setLocalThumbImagePath(String localThumbImagePath) {
        this.localThumbImagePath = localThumbImagePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getFromCompanyId() {
        return fromCompanyId;
    }

    public void setFromCompanyId(String fromCompanyId) {
        this.fromCompanyId = fromCompanyId;
    }

    public String getFromXhId() {
        return fromXhId;
    }

    public void setFromXhId(String fromXhId) {
        this.fromXhId = fromXhId;
    }

    public String getFromGroupName() {
        return fromGroupName;
    }

    public void setFromGroupName(String fromGroupName) {
        this.fromGroupName = fromGroupName;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public Long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(Long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public Boolean getChatletRequesting() {
        return chatletRequesting;
    }

    public void setChatletRequesting(Boolean chatletRequesting) {
        this.chatletRequesting = chatletRequesting;
    }

    public String getWithdrawTip() {
        return withdrawTip;
    }

    public void setWithdrawTip(String withdrawTip) {
        this.withdrawTip = withdrawTip;
    }

    public Date getWithdrawTime() {
        return withdrawTime;
    }

    public void setWithdrawTime(Date withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public Boolean getSendFromXiaohui() {
        return sendFromXiaohui;
    }

    public void setSendFromXiaohui(Boolean sendFromXiaohui) {
        this.sendFromXiaohui = sendFromXiaohui;
    }

    public String getSendSuccCallbackUrl() {
        return sendSuccCallbackUrl;
    }

    public void setSendSuccCallbackUrl(String sendSuccCallbackUrl) {
        this.sendSuccCallbackUrl = sendSuccCallbackUrl;
    }

    public String getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(String chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getMultiChatType() {
        return multiChatType;
    }

    public void setMultiChatType(String multiChatType) {
        this.multiChatType = multiChatType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getNetWorkReadStatus() {
        return netWorkReadStatus;
    }

    public void setNetWorkReadStatus(int netWorkReadStatus) {
        this.netWorkReadStatus = netWorkReadStatus;
    }

    public String getQuoteMessageIdOne() {
        return quoteMessageIdOne;
    }

    public void setQuoteMessageIdOne(String quoteMessageIdOne) {
        this.quoteMessageIdOne = quoteMessageIdOne;
    }

    public String getQuoteMessageIdTwo() {
        return quoteMessageIdTwo;
    }

    public void setQuoteMessageIdTwo(String quoteMessageIdTwo) {
        this.quoteMessageIdTwo = quoteMessageIdTwo;
    }

    public String getQuoteMessageIdThree() {
        return quoteMessageIdThree;
    }

    public void setQuoteMessageIdThree(String quoteMessageIdThree) {
        this.quoteMessageIdThree = quoteMessageIdThree;
    }

    public String getReadUserDatas() {
        return readUserDatas;
    }

    public void setReadUserDatas(String readUserDatas) {
        this.readUserDatas = readUserDatas;
    }

    public int getReadUserNum() {
        return readUserNum;
    }

    public void setReadUserNum(int readUserNum) {
        this.readUserNum = readUserNum;
    }
}
