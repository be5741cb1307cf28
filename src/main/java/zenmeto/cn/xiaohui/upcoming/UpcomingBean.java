/*
 * Carries one to-do between the server data, the lists and other screens; being Serializable, it
 * can be put in an Intent or Bundle. Every field has a plain getter and setter with no checks, so
 * a new bean has null strings and lists, 0 numbers and false flags until set.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;
import java.util.List;

/**
 * A to-do: its content, image, reminder time (alarmTime), status and tags, the chatlet message it
 * came from (type 2), and the chat server it belongs to.
 */
public class UpcomingBean implements Serializable {

    private String upcomingId;
    private int type;
    private boolean current;
    private String content;
    /**
     * alarmTime reads 0 until set, the value any bean without a reminder time carries.
     */
    private long alarmTime;
    /**
     * chatletId through chatletXmpp locate the message a type 2 to-do came from: the chatlet, its
     * chat, whether that chat is a group, and the chatletXmppId and chatletXmpp values.
     */
    private String chatletId;
    private String chatletChatId;
    private boolean chatGroup;
    private String chatletXmppId;
    private String chatletXmpp;
    private int status;
    private String imgUrl;
    private String imgThumbUrl;
    /**
     * chatServerId, chatServerName, imUserName and imUserPwd name the chat server and the account
     * on it that the to-do belongs to, and travel with the bean when it is serialized.
     */
    private String chatServerId;
    private String chatServerName;
    private String imUserName;
    private String imUserPwd;
    /**
     * tabs are the to-do's tags as UpcomingTabBean; the getter returns the stored list itself, so
     * changes to it change the bean, and it is null until set.
     */
    private List<UpcomingTabBean> tabs;
    /**
     * checked starts false and changes only through setChecked; nothing in the bean ties it to
     * status.
     */
    private boolean checked;

    public String getUpcomingId() {
        return upcomingId;
    }

    public void setUpcomingId(String upcomingId) {
        this.upcomingId = upcomingId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getChatletId() {
        return chatletId;
    }

    public void setChatletId(String chatletId) {
        this.chatletId = chatletId;
    }

    public String getChatletChatId() {
        return chatletChatId;
    }

    public void setChatletChatId(String chatletChatId) {
        this.chatletChatId = chatletChatId;
    }

    public boolean isChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(boolean chatGroup) {
        this.chatGroup = chatGroup;
    }

    public String getChatletXmppId() {
        return chatletXmppId;
    }

    public void setChatletXmppId(String chatletXmppId) {
        this.chatletXmppId = chatletXmppId;
    }

    public String getChatletXmpp() {
        return chatletXmpp;
    }

    public void setChatletXmpp(String chatletXmpp) {
        this.chatletXmpp = chatletXmpp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getChatServerName() {
        return chatServerName;
    }

    public void setChatServerName(String chatServerName) {
        this.chatServerName = chatServerName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public void setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
    }

    public List<UpcomingTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<UpcomingTabBean> tabs) {
        this.tabs = tabs;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
