/*
 * Plain data holder for one forwarded item: the sending user and chat server id, the target user
 * and room strings with their display-name strings, a type code, content and short content,
 * optional image size and location, a creation time and a success flag. Every field is public and
 * also has a getter and setter, so state can be read or changed either way, and neither path
 * validates anything. An instance is built empty and filled through setters, or in one step with
 * the all-arguments constructor, and toString dumps every field for logging.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class MultiMsgForwardDataInfo {
    //落库id 主键
    public Long id;

    //聊天id
    public long chatServerId;

    //用户id
    public String imUserId;

    //个人id
    public String toImUserNames;

    //群组id
    public String toRoomIds;

    //类型
    public int type;

    //消息id
    public String content;


    /**
     * shortContent is stored separately from content; nothing here derives one from the other, so
     * callers must set both.
     */
    public String shortContent;
    //图片宽
    public int width;

    //图片高
    public int hegiht;

    //图片路径
    public String rootUrl;

    //文件名称
    public String rootPathName;

    //创建时间
    public long createTime;

    //发送成功标识
    public boolean success;

    //个人真实姓名
    public String toImUserTrueNames;

    //群组真实姓名
    public String toRoomTrueNames;

    /**
     * Leaves every field at its Java default: id and all strings null; chatServerId, type, width,
     * hegiht and createTime 0; success false.
     */
    public  MultiMsgForwardDataInfo(){

    }
    /**
     * Assigns each argument unchanged, in declared field order. The order must be matched exactly
     * because neighbouring parameters share types, so swapping toImUserNames with toRoomIds, or
     * width with hegiht, still compiles.
     */
    public MultiMsgForwardDataInfo(Long id, long chatServerId, String imUserId, String toImUserNames, String toRoomIds, int type, String content, String shortContent, int width, int hegiht, String rootUrl, String rootPathName, long createTime, boolean success, String toImUserTrueNames, String toRoomTrueNames) {
        this.id = id;
        this.chatServerId = chatServerId;
        this.imUserId = imUserId;
        this.toImUserNames = toImUserNames;
        this.toRoomIds = toRoomIds;
        this.type = type;
        this.content = content;
        this.shortContent = shortContent;
        this.width = width;
        this.hegiht = hegiht;
        this.rootUrl = rootUrl;
        this.rootPathName = rootPathName;
        this.createTime = createTime;
        // success is a primitive boolean, so an object from the empty constructor reads as false
        // until this argument or setSuccess(true) says otherwise.
        this.success = success;
        this.toImUserTrueNames = toImUserTrueNames;
        this.toRoomTrueNames = toRoomTrueNames;
    }

    /**
     * id is a boxed Long and stays null until assigned, unlike the primitive chatServerId, which
     * reads 0 when unset.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHegiht() {
        return hegiht;
    }

    public void setHegiht(int hegiht) {
        this.hegiht = hegiht;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getRootPathName() {
        return rootPathName;
    }

    public void setRootPathName(String rootPathName) {
        this.rootPathName = rootPathName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToImUserTrueNames() {
        return toImUserTrueNames;
    }

    public void setToImUserTrueNames(String toImUserTrueNames) {
        this.toImUserTrueNames = toImUserTrueNames;
    }

    public String getToRoomTrueNames() {
        return toRoomTrueNames;
    }

    public void setToRoomTrueNames(String toRoomTrueNames) {
        this.toRoomTrueNames = toRoomTrueNames;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while numbers and booleans are not, so a null
        // content prints as content='null' and a null id as id=null; no value is escaped.
        return "MultiMsgForwardDataInfo{" +
                "id=" + id +
                ", chatServerId=" + chatServerId +
                ", imUserId='" + imUserId + '\'' +
                ", toImUserNames='" + toImUserNames + '\'' +
                ", toRoomIds='" + toRoomIds + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", shortContent='" + shortContent + '\'' +
                ", width=" + width +
                ", hegiht=" + hegiht +
                ", rootUrl='" + rootUrl + '\'' +
                ", rootPathName='" + rootPathName + '\'' +
                ", createTime=" + createTime +
                ", success=" + success +
                ", toImUserTrueNames='" + toImUserTrueNames + '\'' +
                ", toRoomTrueNames='" + toRoomTrueNames + '\'' +
                '}';
    }
}
