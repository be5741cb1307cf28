/*
 * Describes one linked account: its group, company name and logo, owner name and avatars. It also
 * holds the chat server it lives on, with the server API string and IM login, plus unread, pinned
 * and visible state. Most fields are primitives, so a bean built with the no-arg constructor holds
 * 0 and false there, while id, updateTime and the strings stay null. Accessors read and write
 * fields directly with no checks.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.util.Date;

public class AssociateAccount {

    private Long id;
    private long groupId;
    /**
     * hasUnread and UnReadMsgCount are set independently; nothing here keeps the flag true exactly
     * when the count is above zero.
     */
    private boolean hasUnread;
    /**
     * Date is mutable and is stored and returned by reference. Changing the object passed to
     * setUpdateTime, or the one returned by getUpdateTime, changes this bean too.
     */
    private Date updateTime;
    private String companyName;
    private long chatServerId;
    private boolean top;
    private String xiaohuiHao;
    private String trueName;
    private String avatar;
    /**
     * avatar and avatarUrl are two separate strings; no code here derives one from the other.
     */
    private String avatarUrl;
    private long UnReadMsgCount;
    private String chatServerApi;
    private String imUser;
    private String imPwd;
    private String companyLogo;
    private boolean visible;

    /**
     * Assigns all seventeen values in parameter order. The parameter UnReadMsgCount shadows the
     * field of the same name, which is why this. is needed.
     */
    public AssociateAccount(Long id, long groupId, boolean hasUnread, Date updateTime, String companyName, long chatServerId, boolean top, String xiaohuiHao, String trueName, String avatar, String avatarUrl, long UnReadMsgCount, String chatServerApi, String imUser, String imPwd, String companyLogo, boolean visible) {
        this.id = id;
        this.groupId = groupId;
        this.hasUnread = hasUnread;
        this.updateTime = updateTime;
        this.companyName = companyName;
        this.chatServerId = chatServerId;
        this.top = top;
        this.xiaohuiHao = xiaohuiHao;
        this.trueName = trueName;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
        this.UnReadMsgCount = UnReadMsgCount;
        this.chatServerApi = chatServerApi;
        this.imUser = imUser;
        this.imPwd = imPwd;
        this.companyLogo = companyLogo;
        this.visible = visible;
    }

    public AssociateAccount() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The boolean getters getHasUnread, getTop and getVisible use the get prefix rather than is.
     */
    public boolean getHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getXiaohuiHao() {
        return xiaohuiHao;
    }

    public void setXiaohuiHao(String xiaohuiHao) {
        this.xiaohuiHao = xiaohuiHao;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns the count as stored; nothing here stops it from going negative.
     */
    public long getUnReadMsgCount() {
        return UnReadMsgCount;
    }

    public void setUnReadMsgCount(long UnReadMsgCount) {
        this.UnReadMsgCount = UnReadMsgCount;
    }

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    /**
     * imPwd is held as a plain String and returned unchanged.
     */
    public String getImPwd() {
        return imPwd;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
