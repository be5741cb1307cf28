/*
 * Holds the read state of one message in a dialogue: message and dialogue ids, a user name, the
 * chat server id and chat type, a read flag and a read count. It is a plain holder with private
 * fields, one all-fields constructor, an empty constructor, accessors and a toString. Nothing here
 * keeps isRead and readNum consistent, so callers must update both.
 */
package zenmeto.com.xhdatabaselib.entity.im;

/**
 * @description: 已读的实体类  本用户作为消息的sender的已读列表
 */
public class ReaderOfSenderEntity {

    private Long id;
    private String msgId;
    private String dialogueId;
    private String userName;
    private Long chatServerId;
    private ChatType chatType;
    private boolean isRead;//对方是否已读
    /**
     * readNum is a primitive int that starts at 0, and setReadNum stores any value, negatives
     * included, without checking.
     */
    private int readNum;//已读数量

    /**
     * Stores every argument unchanged; isRead and readNum are the last two parameters.
     */
    public ReaderOfSenderEntity(Long id, String msgId, String dialogueId, String userName, Long chatServerId, ChatType chatType, boolean isRead, int readNum) {
        this.id = id;
        this.msgId = msgId;
        this.dialogueId = dialogueId;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.chatType = chatType;
        this.isRead = isRead;
        this.readNum = readNum;
    }

    /**
     * Leaves the ids, name, chatServerId and chatType null, isRead false and readNum 0.
     */
    public ReaderOfSenderEntity() {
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

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    @Override
    public String toString() {
        return "ReaderOfSenderEntity{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", userName='" + userName + '\'' +
                ", chatServerId=" + chatServerId +
                ", chatType=" + chatType +
                ", isRead=" + isRead +
                ", readNum=" + readNum +
                '}';
    }
}
