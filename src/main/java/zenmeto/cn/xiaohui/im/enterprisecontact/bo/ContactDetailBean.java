/*
 * Holds the fields a contact detail view needs as a Serializable value, built from a BranchUser
 * through from; the rest of the class is plain getters and setters.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

import java.io.Serializable;

public class ContactDetailBean implements Serializable {
    private String imUserName;
    private String avatarUrl;
    private String deptName;
    private String nickname;
    private String remark;
    private String branch;
    private String avatarPath;

    /**
     * Copies fields one to one except two: deptName takes the user's getName rather than
     * getBranch, and nickname falls back to getName only when getNickname is null, so an empty
     * nickname is kept. Example: nickname null and name set gives a nickname equal to that name. A
     * null branchUser throws NullPointerException.
     */
    public static ContactDetailBean from(BranchUser branchUser){
        ContactDetailBean contactDetailBean = new ContactDetailBean();
        contactDetailBean.setBranch(branchUser.getBranch());
        contactDetailBean.setImUserName(branchUser.getImUserName());
        contactDetailBean.setAvatarUrl(branchUser.getAvatarUrl());
        contactDetailBean.setAvatarPath(branchUser.getAvatarPath());
        contactDetailBean.setDeptName(branchUser.getName());
        contactDetailBean.setNickname(branchUser.getNickname() == null ? branchUser.getName() : branchUser.getNickname());
        contactDetailBean.setRemark(branchUser.getRemark());
        return contactDetailBean;
    }


    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getImUserName() {
        return imUserName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBranch() {
        return branch;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
