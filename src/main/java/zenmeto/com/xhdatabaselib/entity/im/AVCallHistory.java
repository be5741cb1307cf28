/*
 * Holds one audio or video call record. It carries the room, two time values, and flags for host,
 * audio, auto-accept, do-not-disturb and cancel. It also carries the chat server id, a domain, and
 * names and avatars for the current and target users. All flags and numbers are boxed, so any of
 * them may be null, for example after the no-arg constructor. Several flags have two accessor
 * pairs that read and write the same field, and only getCancel maps null to false.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class AVCallHistory {

    private Long id;
    private String roomId;
    /**
     * timestamp and msgCreateTime are separate values; nothing here derives one from the other.
     */
    private Long timestamp;
    private Boolean isHost;
    private Boolean isAudio;
    private Boolean autoAccept;
    private Long  msgCreateTime;
    private Boolean isOpenUnDisturb;
    private Long chatServerId;

    public AVCallHistory() {
    }

    /**
     * Arguments are assigned one to one with no checks, so nulls and empty strings are stored as
     * passed. Swapping two adjacent String arguments, such as targetUserName and targetNickName,
     * compiles silently.
     */
    public AVCallHistory(Long id, String roomId, Long timestamp, Boolean isHost, Boolean isAudio, Boolean autoAccept,
                         Long msgCreateTime, Boolean isOpenUnDisturb, Long chatServerId, String domainName,
                         String currentImUserName, String currentNickName, String currentUserAvatar, String targetUserName,
                         String targetNickName, String targetAvatar, Boolean isCancel) {
        this.id = id;
        this.roomId = roomId;
        this.timestamp = timestamp;
        this.isHost = isHost;
        this.isAudio = isAudio;
        this.autoAccept = autoAccept;
        this.msgCreateTime = msgCreateTime;
        this.isOpenUnDisturb = isOpenUnDisturb;
        this.chatServerId = chatServerId;
        this.domainName = domainName;
        this.currentImUserName = currentImUserName;
        this.currentNickName = currentNickName;
        this.currentUserAvatar = currentUserAvatar;
        this.targetUserName = targetUserName;
        this.targetNickName = targetNickName;
        this.targetAvatar = targetAvatar;
        this.isCancel = isCancel;
    }

    /**
     * Declared after the constructor, yet these are ordinary instance fields like those above;
     * each is null until set.
     */
    private String domainName;
    private String currentImUserName;
    private String currentNickName;
    private String currentUserAvatar;
    private String targetUserName;
    private String targetNickName;
    private String targetAvatar;
    private Boolean isCancel;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns the boxed Long, possibly null; unboxing it to long without a check throws
     * NullPointerException.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the boxed value, so using it as a plain boolean while isHost is null throws
     * NullPointerException; getIsHost reads the same field.
     */
    public Boolean getHost() {
        return isHost;
    }

    /**
     * Writes the same field as setIsHost, so a later call of either one overwrites the other.
     */
    public void setHost(Boolean host) {
        isHost = host;
    }

    /**
     * Shares isAudio with getIsAudio and setIsAudio, and may return null.
     */
    public Boolean getAudio() {
        return isAudio;
    }

    public void setAudio(Boolean audio) {
        isAudio = audio;
    }

    public Boolean getAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(Boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public Long getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(Long msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    /**
     * Shares isOpenUnDisturb with getIsOpenUnDisturb; null is returned as is.
     */
    public Boolean getOpenUnDisturb() {
        return isOpenUnDisturb;
    }

    public void setOpenUnDisturb(Boolean openUnDisturb) {
        isOpenUnDisturb = openUnDisturb;
    }

    public Long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(Long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getCurrentImUserName() {
        return currentImUserName;
    }

    public void setCurrentImUserName(String currentImUserName) {
        this.currentImUserName = currentImUserName;
    }

    public String getCurrentNickName() {
        return currentNickName;
    }

    public void setCurrentNickName(String currentNickName) {
        this.currentNickName = currentNickName;
    }

    public String getCurrentUserAvatar() {
        return currentUserAvatar;
    }

    public void setCurrentUserAvatar(String currentUserAvatar) {
        this.currentUserAvatar = currentUserAvatar;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsHost() {
        return this.isHost;
    }

    public void setIsHost(Boolean isHost) {
        this.isHost = isHost;
    }

    public Boolean getIsAudio() {
        return this.isAudio;
    }

    public void setIsAudio(Boolean isAudio) {
        this.isAudio = isAudio;
    }

    public Boolean getIsOpenUnDisturb() {
        return this.isOpenUnDisturb;
    }

    public void setIsOpenUnDisturb(Boolean isOpenUnDisturb) {
        this.isOpenUnDisturb = isOpenUnDisturb;
    }

    /**
     * Unlike the other flag getters, this one maps null to false, so a record without a cancel
     * value reads as not cancelled. getIsCancel returns the raw value, null included.
     */
    public Boolean getCancel() {
        return isCancel!=null && isCancel;
    }

    /**
     * Stores null as given. After that, getCancel returns false while getIsCancel returns null.
     */
    public void setCancel(Boolean cancel) {
        isCancel = cancel;
    }

    /**
     * Prints the raw fields, so a null isCancel appears as null even though getCancel reports
     * false.
     */
    @Override
    public String toString() {
        return "AVCallHistory{" +
                "id=" + id +
                ", roomId='" + roomId + '\'' +
                ", timestamp=" + timestamp +
                ", isHost=" + isHost +
                ", isAudio=" + isAudio +
                ", autoAccept=" + autoAccept +
                ", msgCreateTime=" + msgCreateTime +
                ", isOpenUnDisturb=" + isOpenUnDisturb +
                ", chatServerId=" + chatServerId +
                ", domainName='" + domainName + '\'' +
                ", currentImUserName='" + currentImUserName + '\'' +
                ", currentNickName='" + currentNickName + '\'' +
                ", currentUserAvatar='" + currentUserAvatar + '\'' +
                ", targetUserName='" + targetUserName + '\'' +
                ", targetNickName='" + targetNickName + '\'' +
                ", targetAvatar='" + targetAvatar + '\'' +
                ", isCancel=" + isCancel +
                '}';
    }

    public Boolean getIsCancel() {
        return this.isCancel;
    }

    public void setIsCancel(Boolean isCancel) {
        this.isCancel = isCancel;
    }
}
