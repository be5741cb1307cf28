/*
 * Describes one audio or video call between the current user and a single target: a unique key and
 * timestamps, flags for host role, audio mode, auto-accept and do-not-disturb, the chat server id
 * and domain, and names and avatars for each side. It implements Serializable so the whole object
 * can be passed around as one value, and all state is private behind plain getters and setters.
 * Two getters derive values instead of returning fields: getBizType picks a call type tag from
 * isAudio, and getTargetAtDomain builds an address from targetUserName. toString lists the fields
 * for logging.
 */
package zenmeto.com.xhbizlib.model.call;

import java.io.Serializable;

public class CallExtra implements Serializable {

    /**
     * 唯一ID
     */
    private String key;
    /**
     * 呼叫方开始呼叫的毫秒时间戳
     */
    private long timestamp;
    /**
     * 是否主持人
     */
    private boolean isHost;
    /**
     * 是否音频通话(false则为视频)
     */
    private boolean isAudio;
    /**
     * 是否自动接听
     */
    private boolean autoAccept;
    /**
     *消息创建时间戳
     */
    private long msgCreateTime;
    /**
     * 是否开启了免打扰
     */
    private boolean isOpenUnDisturb;
    /**
     * 聊天服务ID
     */
    private long chatServerId;
    /**
     * 通话使用的域名
     */
    private String domainName;
    /**
     * 当前人的imUserName
     */
    private String currentImUserName;
    /**
     * 当前人的呢名称
     */
    private String currentNickName;

    /**
     * Avatar of the current user, the counterpart of targetAvatar for the other side.
     */
    private String currentUserAvatar;
    /**
     *  对方真是用户名
     */
    private String targetUserName;
    /**
     * 对方昵称
     */
    private String targetNickName;
    /**
     * 对方头像地址(多媒体ID)
     */
    private String targetAvatar;

    /**
     * Has a getter and setter at the end of the class but is left out of toString.
     */
    private String targetRemarkName;

    /**
     * Derived on each call, not stored: isAudio true gives "audio_call", and false, the default
     * for a new object, gives "video_call".
     */
    public String getBizType() {
        return isAudio ? "audio_call" : "video_call";
    }

    public String getTargetAtDomain() {
        return targetUserName + "@chat.example";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHost() {
        return isHost;
    }

    /**
     * Setters drop the is prefix (setHost, setAudio, setOpenUnDisturb) while the getters keep it,
     * so bean tools see these properties as host, audio and openUnDisturb.
     */
    public void setHost(boolean host) {
        isHost = host;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public long getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(long msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    public boolean isOpenUnDisturb() {
        return isOpenUnDisturb;
    }

    public void setOpenUnDisturb(boolean openUnDisturb) {
        isOpenUnDisturb = openUnDisturb;
    }

    public String getCurrentImUserName() {
        return currentImUserName;
    }

    public void setCurrentImUserName(String currentImUserName) {
        this.currentImUserName = currentImUserName;
    }

    /**
     * Stored as a long here, while the delete command models carry chatserverId as a String.
     */
    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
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

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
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

    /**
     * Null strings print as 'null' inside the quotes, so an unset name shows as 'null' rather than
     * being left out.
     */
    @Override
    public String toString() {
        return "CallExtra{" +
                "key='" + key + '\'' +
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
                '}';
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
    }
}
