/*
 * Holds one message of a feed: its text, author, likes, comments, attached files, sharing and
 * space fields, access mode and recipients. Many fields have only getters, and a few have setters.
 * getAwesomeList never returns null, because it creates and stores an empty list on first use.
 * getCommentSize prefers the stored count and falls back to the size of the comment list.
 */
package zenmeto.cn.xiaohui.cof.ben;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * 框架消息实体
 */
public class MainMessageBean extends BaseBen {

    private String               id;
    private String               content;
    private String               imageUrl;
    private String               createTime;
    private String               companyName;
    private String               userName;
    private boolean              awesomeFlag;
    private int                  awesomeCount;
    private int                  type;
    private boolean              delFlag;
    /**
     * File entries kept as strings; fileExtendAttr is a separate list with its own getter and
     * setter.
     */
    private List<String>         filePath;
    private List<String>         fileExtendAttr;
    private List<NoticeMessageBean> comment;
    private String               creatorId;
    private List<MessageRaiseBean>  awesomeList;
    private boolean              commentFlag;
    /**
     * Primitive float, so a message with no price reads as 0.
     */
    private float                price;
    /**
     * Recipients of the message; RequestPersonBean equality compares userIds and accessible.
     */
    private List<RequestPersonBean> person;
    // 是否可分享
    private boolean              share;
    private String               shareInfo;
    //圈子背景图标
    private String  spaceIconPath;
    //圈子背景名称
    private String  spaceTitle;
    //圈子背景Url路径
    private String  spaceUrl;
    private int     fileType;
    private int     commentSize;
    private boolean commentEnable;
    private int     accessMode;

    public int getFileType() {
        return fileType;
    }
    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public MainMessageBean setFileType(int fileType) {
        this.fileType = fileType;
        return this;
    }
    public int getAccessMode() {
        return accessMode;
    }

    public boolean isCommentEnable() {
        return commentEnable;
    }

    public List<RequestPersonBean> getPerson() {
        return person;
    }
    
    public String getSpaceIconPath() {
        return spaceIconPath;
    }
    public String getSpaceTitle() {
        return spaceTitle;
    }
    public String getSpaceUrl() {
        return spaceUrl;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isAwesomeFlag() {
        return awesomeFlag;
    }

    public void setAwesomeFlag(boolean awesomeFlag) {
        this.awesomeFlag = awesomeFlag;
    }

    public int getAwesomeCount() {
        return awesomeCount;
    }

    public void setAwesomeCount(int awesomeCount) {
        this.awesomeCount = awesomeCount;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }

    public List<String> getFileExtendAttr() {
        return fileExtendAttr;
    }

    public void setFileExtendAttr(List<String> fileExtendAttr) {
        this.fileExtendAttr = fileExtendAttr;
    }

    public List<NoticeMessageBean> getComment() {
        return comment;
    }

    public void setComment(List<NoticeMessageBean> comment) {
        this.comment = comment;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public float getPrice() {
        return price;
    }

    public List<MessageRaiseBean> getAwesomeList() {
        // The created list stays on the bean, so items a caller adds to the returned list are
        // kept.
        if(awesomeList == null){
            awesomeList = new ArrayList<>();
        }
        return awesomeList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean  isShare() {
        return share;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getCommentSize() {
        // If commentSize is 0 and the list holds 3 comments, the result is 3. If commentSize is 5,
        // the result is 5 whatever the list holds. If both are empty, the result is 0. A stored
        // zero cannot be told apart from unset.
        return commentSize == 0 ? ( comment == null ? 0 : comment.size())  : commentSize;
    }
    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }

}
