/*
 * Holds one chat message as a plain bean: 43 fields are filled through the constructors or setters
 * and read back through getters, with no checks or derived values except in isSendFromMe. The
 * 41-argument constructor forwards to the 43-argument one, so both fill the same fields in the
 * same order. The two nested converters turn the status and message-type enums into their constant
 * names and back, so both can be kept as text. Boxed fields may hold null, while the three int
 * fields start at 0.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.Serializable;
import java.util.Date;

/**
 * One stored chat message (table CHAT_HISTORY, greenDAO's ChatHistoryDao): who sent it to whom,
 * its body and extend data, its status and local files, and its read and quote state.
 */
public class ChatHistory implements Serializable {

    /**
     * A boxed Long, so an unset id is null rather than 0; getId can return null, and unboxing that
     * in a caller throws NullPointerException.
     */
    private Long id;
    private String userName;
    private String domain;
    /**
     * isSendFromMe compares this with from; while it is null, that method returns false for every
     * message.
     */
    private String userAtDomain;
    private String target;
    private String targetNickName;
    private String to;
    /**
     * isSendFromMe compares this sender address exactly against userAtDomain, so a difference in
     * letter case or an added suffix counts as a different sender.
     */
    private String from;
    private String body;
    /**
     * The Date fields keep the reference they are given: the setter stores it and the getter
     * returns that same object, so changing a Date obtained here also changes this message.
     */
    private Date createTime;
    private Date destoryTime;
    private Date localTime;
    private String extendData;
    private ChatType chatType;
    /**
     * IMMessageStatusConverter below maps this type to and from a String.
     */
    private IMMessageStatus imMessageStatus;
    private String stanzaId;
    private Long jgMessageServerId;
    private String localImagePath;
    private String localThumbImagePath;
    private String localFilePath;
    private String fromAvatar;
    private String fromCompanyId;
    private String fromXhId;
    private String fromGroupName;
    private Long subjectId;
    /**
     * MessageTypeConverter below maps this type to and from a String.
     */
    private MessageType messageType;
    private String localFileName;
    private Long localFileSize;
    /**
     * The Boolean fields have three states (null, true and false), and unboxing null in a caller
     * throws NullPointerException.
     */
    private Boolean chatletRequesting;
    private String withdrawTip;
    private Date withdrawTime;
    private Boolean sendFromXiaohui;
    private String sendSuccCallbackUrl;
    private String chatMsgType;
    private String callId;
    private String multiChatType;
    /**
     * readStatus and netWorkReadStatus are plain ints with no checked range; the no-argument
     * constructor leaves both at 0.
     */
    private int readStatus;
    private int netWorkReadStatus;
    /**
     * The three quote slots are independent fields; nothing here orders them or requires an
     * earlier slot to be filled before a later one.
     */
    private String quoteMessageIdOne;
    private String quoteMessageIdTwo;
    private String quoteMessageIdThree;
    /**
     * readUserDatas and readUserNum are set separately, and nothing here derives the count from
     * the string; the 41-argument constructor leaves them at null and 0.
     */
    private String readUserDatas;
    private int readUserNum;

    /**
     * Leaves every reference field null and the three int fields at 0, so a message built this way
     * reports isSendFromMe as false until userAtDomain and from are set.
     */
    public ChatHistory() {
    }

    /**
     * A row with no readers recorded yet.
     */
    public ChatHistory(Long id, String userName, String domain, String userAtDomain, String target, String targetNickName, String to, String from, String body, Date createTime, Date destoryTime, Date localTime, String extendData, ChatType chatType, IMMessageStatus imMessageStatus, String stanzaId, Long jgMessageServerId, String localImagePath, String localThumbImagePath, String localFilePath, String fromAvatar, String fromCompanyId, String fromXhId, String fromGroupName, Long subjectId, MessageType messageType, String localFileName, Long localFileSize, Boolean chatletRequesting, String withdrawTip, Date withdrawTime, Boolean sendFromXiaohui, String sendSuccCallbackUrl, String chatMsgType, String callId, String multiChatType, int readStatus, int netWorkReadStatus, String quoteMessageIdOne, String quoteMessageIdTwo, String quoteMessageIdThree) {
        // Forwards with readUserDatas null and readUserNum 0. Both constructors take long runs of
        // same-typed parameters, so swapping two adjacent String or Date arguments still compiles
        // and stores the values in the wrong fields.
        this(id, userName, domain, userAtDomain, target, targetNickName, to, from, body, createTime, destoryTime, localTime, extendData, chatType, imMessageStatus, stanzaId, jgMessageServerId, localImagePath, localThumbImagePath, localFilePath, fromAvatar, fromCompanyId, fromXhId, fromGroupName, subjectId, messageType, localFileName, localFileSize, chatletRequesting, withdrawTip, withdrawTime, sendFromXiaohui, sendSuccCallbackUrl, chatMsgType, callId, multiChatType, readStatus, netWorkReadStatus, quoteMessageIdOne, quoteMessageIdTwo, quoteMessageIdThree, null, 0);
    }

    /**
     * Assigns each parameter to the field of the same name with no validation or copying, so nulls
     * and the given Date and String references pass through unchanged.
     */
    public ChatHistory(Long id, String userName, String domain, String userAtDomain, String target, String targetNickName, String to, String from, String body, Date createTime, Date destoryTime, Date localTime, String extendData, ChatType chatType, IMMessageStatus imMessageStatus, String stanzaId, Long jgMessageServerId, String localImagePath, String localThumbImagePath, String localFilePath, String fromAvatar, String fromCompanyId, String fromXhId, String fromGroupName, Long subjectId, MessageType messageType, String localFileName, Long localFileSize, Boolean chatletRequesting, String withdrawTip, Date withdrawTime, Boolean sendFromXiaohui, String sendSuccCallbackUrl, String chatMsgType, String callId, String multiChatType, int readStatus, int netWorkReadStatus, String quoteMessageIdOne, String quoteMessageIdTwo, String quoteMessageIdThree, String readUserDatas, int readUserNum) {
        this.id = id;
        this.userName = userName;
        this.domain = domain;
        this.userAtDomain = userAtDomain;
        this.target = target;
        this.targetNickName = targetNickName;
        this.to = to;
        this.from = from;
        this.body = body;
        this.createTime = createTime;
        this.destoryTime = destoryTime;
        this.localTime = localTime;
        this.extendData = extendData;
        this.chatType = chatType;
        this.imMessageStatus = imMessageStatus;
        this.stanzaId = stanzaId;
        this.jgMessageServerId = jgMessageServerId;
        this.localImagePath = localImagePath;
        this.localThumbImagePath = localThumbImagePath;
        this.localFilePath = localFilePath;
        this.fromAvatar = fromAvatar;
        this.fromCompanyId = fromCompanyId;
        this.fromXhId = fromXhId;
        this.fromGroupName = fromGroupName;
        this.subjectId = subjectId;
        this.messageType = messageType;
        this.localFileName = localFileName;
        this.localFileSize = localFileSize;
        this.chatletRequesting = chatletRequesting;
        this.withdrawTip = withdrawTip;
        this.withdrawTime = withdrawTime;
        this.sendFromXiaohui = sendFromXiaohui;
        this.sendSuccCallbackUrl = sendSuccCallbackUrl;
        this.chatMsgType = chatMsgType;
        this.callId = callId;
        this.multiChatType = multiChatType;
        this.readStatus = readStatus;
        this.netWorkReadStatus = netWorkReadStatus;
        this.quoteMessageIdOne = quoteMessageIdOne;
        this.quoteMessageIdTwo = quoteMessageIdTwo;
        this.quoteMessageIdThree = quoteMessageIdThree;
        this.readUserDatas = readUserDatas;
        this.readUserNum = readUserNum;
    }

    /**
     * Each getter below returns its field as stored, and each setter overwrites its field with no
     * side effect on any other field.
     */
    public Long getId() {
        return id;
    }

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

    /**
     * May return null; check for null before unboxing, for example before adding file sizes
     * together.
     */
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

    /**
     * May return null: Boolean.TRUE.equals(getSendFromXiaohui()) treats null as false, while using
     * the result directly in an if statement throws NullPointerException.
     */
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

    /**
     * Returns the stored count as set, not a count computed from readUserDatas.
     */
    public int getReadUserNum() {
        return readUserNum;
    }

    public void setReadUserNum(int readUserNum) {
        this.readUserNum = readUserNum;
    }

    /**
     * Stores the IMMessageStatus by its constant name.
     */
    public static class IMMessageStatusConverter implements PropertyConverter<IMMessageStatus, String> {
        /**
         * Each enum property of the message is written as the constant's name and read back by
         * that name.
         */
        @Override
        public IMMessageStatus convertToEntityProperty(String databaseValue) {
            // Enum.valueOf needs the exact constant name: a stored text equal to a declared name
            // maps back to that constant, any other text throws IllegalArgumentException, and null
            // throws NullPointerException. Renaming a constant therefore makes values written
            // under the old name unreadable, while adding or reordering constants leaves them
            // readable.
            return IMMessageStatus.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(IMMessageStatus entityProperty) {
            // name() returns the declared constant name rather than toString(), so an overridden
            // toString does not change what is stored; a null property throws NullPointerException
            // here.
            return entityProperty.name();
        }
    }

    /**
     * Stores the MessageType by its constant name.
     */
    public static class MessageTypeConverter implements PropertyConverter<MessageType, String> {
        @Override
        public MessageType convertToEntityProperty(String databaseValue) {
            // Follows the same rules as the status converter: an unknown name throws
            // IllegalArgumentException, and a null value throws NullPointerException.
            return MessageType.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(MessageType entityProperty) {
            // Stores the declared name, so renaming a MessageType constant breaks reading values
            // written under the old name.
            return entityProperty.name();
        }
    }

    /**
     * Whether the user of this store sent the message (from this or another device).
     */
    public boolean isSendFromMe() {
        // The null check runs first, so a null userAtDomain gives false without calling equals.
        // For example, with userAtDomain "u@d", a from of "u@d" gives true, while "U@d",
        // "u@d/phone" or null each give false, because String.equals is exact and equals(null)
        // returns false.
        return userAtDomain != null && userAtDomain.equals(from);
    }
}
