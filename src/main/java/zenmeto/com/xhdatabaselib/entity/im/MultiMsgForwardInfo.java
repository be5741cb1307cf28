/*
 * Plain data holder for a forward summary: an icon URL and title, the sending user and chat server
 * id, target user and room strings, content and short content, a creation time and a pinned flag.
 * All fields are public with matching getters and setters and no checks, and toString prints every
 * field.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class MultiMsgForwardInfo {
    //落库id 主键
    public Long id;

    //群组头像
    public String iconUrl;

    //头部
    public String title;

    //聊天id
    public long chatServerId;

    //用户id
    public String imUserId;

    //个人id
    public String toImUserNames;

    //群组id
    public String toRoomIds;

    //消息id
    public String content;

    public String shortContent;

    //创建时间
    public long createTime;

    //置顶
    public boolean isTop;

    /**
     * Leaves id and all strings null, chatServerId and createTime 0, and isTop false.
     */
    public MultiMsgForwardInfo() {
    }

    /**
     * Copies each argument unchanged. iconUrl and title come before chatServerId here, so the
     * order differs from MultiMsgForwardDataInfo's constructor, and arguments cannot be passed by
     * position from one to the other.
     */
    public MultiMsgForwardInfo(Long id, String iconUrl, String title, long chatServerId, String imUserId, String toImUserNames, String toRoomIds, String content, String shortContent, long createTime, boolean isTop) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.chatServerId = chatServerId;
        this.imUserId = imUserId;
        this.toImUserNames = toImUserNames;
        this.toRoomIds = toRoomIds;
        this.content = content;
        this.shortContent = shortContent;
        this.createTime = createTime;
        this.isTop = isTop;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getToImUserNames() {
        return toImUserNames;
    }

    public void setToImUserNames(String toImUserNames) {
        this.toImUserNames = toImUserNames;
    }

    public String getToRoomIds() {
        return toRoomIds;
    }

    public void setToRoomIds(String toRoomIds) {
        this.toRoomIds = toRoomIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The field is itself named isTop, so its accessors are getIsTop and setIsTop.
     */
    public boolean getIsTop() {
        return isTop;
    }

    /**
     * The parameter is named top, so the unqualified isTop on the left can only be the field; no
     * this. prefix is needed.
     */
    public void setIsTop(boolean top) {
        isTop = top;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and null strings as 'null', e.g. a null title gives
        // title='null'; isTop prints as true or false.
        return "MultiMsgForwardInfo{" +
                "id=" + id +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", chatServerId=" + chatServerId +
                ", imUserId='" + imUserId + '\'' +
                ", toImUserNames='" + toImUserNames + '\'' +
                ", toRoomIds='" + toRoomIds + '\'' +
                ", content='" + content + '\'' +
                ", shortContent='" + shortContent + '\'' +
                ", createTime=" + createTime +
                ", isTop=" + isTop +
                '}';
    }
}
