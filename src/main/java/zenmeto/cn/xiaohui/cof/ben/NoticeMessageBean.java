/*
 * A plain serializable holder for one comment or like. Its fields start as null, false or 0 and
 * are filled by the five-argument constructor or by the setters. Every setter returns the same
 * bean, so a caller can build one in a chain such as new
 * NoticeMessageBean().setId(id).setContent(text).setMine(true). Nothing here checks the fields or
 * links them to each other. The reply fields and deleted carry only what the caller or the server
 * sets.
 */
package zenmeto.cn.xiaohui.cof.ben;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * A comment on a notice, or a like when it has no content; in the user's message list too. A reply
 * names the comment it answers (parentId, parentName, replyCommentId).
 */
public class NoticeMessageBean extends BaseBen {

    private String id;
    private String content;
    private String userName;
    /**
     * Set only by the caller, through the constructor or setMine; this class never compares ids to
     * work it out.
     */
    private boolean mine;
    private String creatorId;
    private String commentId;
    private String userId;
    private String parentId;
    private String parentName;
    private String replyCommentId;
    private String imageUrl;
    private long createTime;
    private boolean deleted;

    /**
     * Leaves every field at its default (null, false, 0) for the setters to fill afterwards.
     */
    public NoticeMessageBean() {
    }

    /**
     * @param mine whether the current user wrote it
     */
    public NoticeMessageBean(String id, String content, String userName, boolean mine, String creatorId) {
        // Only these five fields are set. commentId, userId, the reply fields, imageUrl,
        // createTime and deleted stay at their defaults until their setters run.
        this.id = id;
        this.content = content;
        this.userName = userName;
        this.mine = mine;
        this.creatorId = creatorId;
    }

    public String getId() {
        return id;
    }

    /**
     * Returning this is what lets the setters be chained; each later call in the chain works on
     * the same instance.
     */
    public NoticeMessageBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NoticeMessageBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public NoticeMessageBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public boolean isMine() {
        return mine;
    }

    public NoticeMessageBean setMine(boolean mine) {
        this.mine = mine;
        return this;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public NoticeMessageBean setCreatorId(String creatorId) {
        this.creatorId = creatorId;
        return this;
    }

    public String getCommentId() {
        return commentId;
    }

    public NoticeMessageBean setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public NoticeMessageBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * parentId, parentName and replyCommentId are set one by one, and a bean with only some of
     * them set is not rejected here.
     */
    public NoticeMessageBean setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getParentName() {
        return parentName;
    }

    public NoticeMessageBean setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public NoticeMessageBean setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NoticeMessageBean setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public NoticeMessageBean setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public NoticeMessageBean setDeleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }
}
