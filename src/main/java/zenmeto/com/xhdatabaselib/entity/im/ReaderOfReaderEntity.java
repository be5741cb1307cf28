/*
 * Holds one read-state record for a message in a dialogue: message id, dialogue id, user name,
 * chat server id, chat type, a local read flag and a resend flag. Fields are private and reached
 * through accessors. Two of the flags each have two accessor styles, so either style may be used.
 */
package zenmeto.com.xhdatabaselib.entity.im;

/**
 * @description: 已读的实体类  本用户作为消息的D的已读列表
 */
public class ReaderOfReaderEntity {

    private Long id;
    private String msgId;
    private String dialogueId;
    private String userName;
    private Long chatServerId;
    private ChatType chatType;
    /**
     * needReSend can be read through both isNeedReSend and getNeedReSend, but it has only one
     * setter, setNeedReSend.
     */
    private boolean needReSend;
    /**
     * isRead is reached through two pairs, isRead/setRead and getIsRead/setIsRead, which all touch
     * this one field, so a change made through either setter shows in both getters.
     */
    private boolean isRead;//本地是否已读

    /**
     * This constructor takes no read flag, so the record starts with isRead false.
     */
    public ReaderOfReaderEntity(Long id, String msgId, String dialogueId, String userName, Long chatServerId, ChatType chatType, boolean needReSend) {
        this.id = id;
        this.msgId = msgId;
        this.dialogueId = dialogueId;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.chatType = chatType;
        this.needReSend = needReSend;
    }

    /**
     * Leaves every reference field null and both flags false.
     */
    public ReaderOfReaderEntity() {
    }

    /**
     * Unlike the shorter constructor, this one takes the read flag sixth, between chatServerId and
     * chatType, and stores it as given.
     */
    public ReaderOfReaderEntity(Long id, String msgId, String dialogueId, String userName, Long chatServerId, boolean isRead, ChatType chatType, boolean needReSend) {
        this.id = id;
        this.msgId = msgId;
        this.dialogueId = dialogueId;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.isRead = isRead;
        this.chatType = chatType;
        this.needReSend = needReSend;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isNeedReSend() {
        return needReSend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(Long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean getNeedReSend() {
        return this.needReSend;
    }

    public void setNeedReSend(boolean needReSend) {
        this.needReSend = needReSend;
    }

    @Override
    public String toString() {
        return "ReaderOfReaderEntity{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", userName='" + userName + '\'' +
                ", chatServerId=" + chatServerId +
                ", chatType=" + chatType +
                ", needReSend=" + needReSend +
                '}';
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
