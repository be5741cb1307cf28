/*
 * Holds one license entry parsed from the server response, with a plain getter and setter for each
 * field and no checks on the values. It implements Serializable, so it can be written with Java
 * serialization. LicenseManager reads only chatRoomMemberMax from it.
 */
package zenmeto.cn.xiaohui.license.bean;

import java.io.Serializable;

public class LicenseInfo implements Serializable {
    /**
     * Primitive fields start at 0 or false and String fields at null until they are set, so an
     * unset chatRoomMemberMax reads as 0.
     */
    private int id;
    private int userMax;                      // 账号数上限
    /**
     * 群聊人数上限
     */
    private int chatRoomMemberMax;
    private int meetingMemberMax;                  // 会议人数
    /**
     * Stored as a long; its unit is not checked or converted anywhere here.
     */
    private long expiredAt;              // 过期时间
    private String branchCompanyName;               // 企业名称
    /**
     * Plain boolean, so isManagerMyself returns false when it was never set.
     */
    private boolean managerMyself;                 //是否是成员管理本人
    private String managerNickName;                // 成员管理昵称
    private String managerImUserName;              // 成员管理IM用户名

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserMax() {
        return userMax;
    }

    public void setUserMax(int userMax) {
        this.userMax = userMax;
    }

    public int getChatRoomMemberMax() {
        return chatRoomMemberMax;
    }

    public void setChatRoomMemberMax(int chatRoomMemberMax) {
        this.chatRoomMemberMax = chatRoomMemberMax;
    }

    public int getMeetingMemberMax() {
        return meetingMemberMax;
    }

    public void setMeetingMemberMax(int meetingMemberMax) {
        this.meetingMemberMax = meetingMemberMax;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getBranchCompanyName() {
        return branchCompanyName;
    }

    public void setBranchCompanyName(String branchCompanyName) {
        this.branchCompanyName = branchCompanyName;
    }

    public boolean isManagerMyself() {
        return managerMyself;
    }

    public void setManagerMyself(boolean managerMyself) {
        this.managerMyself = managerMyself;
    }

    public String getManagerNickName() {
        return managerNickName;
    }

    public void setManagerNickName(String managerNickName) {
        this.managerNickName = managerNickName;
    }

    public String getManagerImUserName() {
        return managerImUserName;
    }

    public void setManagerImUserName(String managerImUserName) {
        this.managerImUserName = managerImUserName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes so that empty and null values stay distinct
        // in the output. Every field is included, names among them, so logging this object writes
        // all of them out.
        return "LicenseInfo{" +
                "id=" + id +
                ", userMax=" + userMax +
                ", chatRoomMemberMax=" + chatRoomMemberMax +
                ", meetingMemberMax=" + meetingMemberMax +
                ", expiredAt=" + expiredAt +
                ", branchCompanyName='" + branchCompanyName + '\'' +
                ", managerMyself=" + managerMyself +
                ", managerNickName='" + managerNickName + '\'' +
                ", managerImUserName='" + managerImUserName + '\'' +
                '}';
    }
}
