/*
 * Holds one sync-delete record: the target message id, dialogue id, user name, chat server id,
 * chat type and the time it was saved. Fields are private and are reached through a full
 * constructor, an empty one, accessors and toString. Nothing here validates or derives a value.
 */
package zenmeto.com.xhdatabaselib.entity.im;

/**
 * @description: 撤回操作实体
 */
public class SyncDeleteEntity {

    private Long id;
    private String syncDeleteMsgId;
    private String dialogueId;
    private String userNameAtDoMain;
    /**
     * chatServerId is a boxed Long and may be null, while saveTime is a primitive long that
     * defaults to 0.
     */
    private Long chatServerId;
    private long saveTime;
    private ChatType chatType;

    /**
     * Stores each argument unchanged; saveTime comes before chatType in the argument list.
     */
    public SyncDeleteEntity(Long id, String syncDeleteMsgId, String dialogueId, String userNameAtDoMain, Long chatServerId, long saveTime, ChatType chatType) {
        this.id = id;
        this.syncDeleteMsgId = syncDeleteMsgId;
        this.dialogueId = dialogueId;
        this.userNameAtDoMain = userNameAtDoMain;
        this.chatServerId = chatServerId;
        this.saveTime = saveTime;
        this.chatType = chatType;
    }

    /**
     * Leaves every reference field null and saveTime 0 until the setters run.
     */
    public SyncDeleteEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSyncDeleteMsgId() {
        return syncDeleteMsgId;
    }

    public void setSyncDeleteMsgId(String syncDeleteMsgId) {
        this.syncDeleteMsgId = syncDeleteMsgId;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public String getUserNameAtDoMain() {
        return userNameAtDoMain;
    }

    public void setUserNameAtDoMain(String userNameAtDoMain) {
        this.userNameAtDoMain = userNameAtDoMain;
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

    @Override
    public String toString() {
        // Strings print inside single quotes, so a null dialogueId appears as dialogueId='null'.
        return "SyncDeleteEntity{" +
                "id=" + id +
                ", syncDeleteMsgId='" + syncDeleteMsgId + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", userNameAtDoMain='" + userNameAtDoMain + '\'' +
                ", chatServerId=" + chatServerId +
                ", chatType=" + chatType +
                '}';
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
