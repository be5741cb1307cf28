/*
 * A plain mutable holder for one contact match in search: avatar URL, title, friend and IM
 * identifiers, user names, position, mobile, nicknamePy and the last message time. It is built
 * with the no-argument constructor and filled through setters. No setter checks its value, so any
 * field may be null, or 0 for the time. toString prints all ten fields.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface;

public class ContactSearchResultBean implements SearchModelInterface {
    private String avarUrl;
    private String conTitle;
    private String friendId;
    private String username;
    private String imAtDomain;
    private String imUserName;
    private String position;
    /**
     * The mobile number is kept as a String, so leading zeros and any formatting stay exactly as
     * they were set.
     */
    private String mobile;
    private String nicknamePy;
    /**
     * This is a primitive long, so an unset time reads as 0, never null.
     */
    private long lastMsgTime;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Leaves every field unset; callers must fill what they need through the setters.
     */
    public ContactSearchResultBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getConTitle() {
        return conTitle;
    }

    public void setConTitle(String conTitle) {
        this.conTitle = conTitle;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getAvarUrl() {
        return avarUrl;
    }

    public void setAvarUrl(String avarUrl) {
        this.avarUrl = avarUrl;
    }

    public String getImAtDomain() {
        return imAtDomain;
    }

    public void setImAtDomain(String imAtDomain) {
        this.imAtDomain = imAtDomain;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNicknamePy() {
        return nicknamePy;
    }

    public void setNicknamePy(String nicknamePy) {
        this.nicknamePy = nicknamePy;
    }

    @Override
    public String toString() {
        // Includes every field, the mobile number among them, so any log that prints this object
        // carries that value as stored.
        return "ContactSearchResultBean{" +
                "username='" + username + '\'' +
                ", conTitle='" + conTitle + '\'' +
                ", friendId='" + friendId + '\'' +
                ", avarUrl='" + avarUrl + '\'' +
                ", lastMsgTime=" + lastMsgTime +
                ", imAtDomain='" + imAtDomain + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", position='" + position + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nicknamePy='" + nicknamePy + '\'' +
                '}';
    }
}
