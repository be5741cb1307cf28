/*
 * Carries one member's fields with plain getters and setters and no checks or derived values;
 * anything unset stays null, 0 or false. The tree fields come from BranchOrganization, and
 * getItemViewType marks the row as a member. Callers read and write the fields directly, so
 * whoever fills the object decides which of the overlapping name and department fields are set.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

import java.util.List;

/**
 * A member of the enterprise directory: a leaf of the department tree (isBranch false), filled
 * from /business/user/branch/list, /business/user/friend/list or /business/user/getuser.
 */
public class BranchUser extends BranchOrganization {
    /**
     * friendId and userId are stored separately; nothing here keeps them in step.
     */
    private String friendId;
    private String userId;
    private String nickname;
    /**
     * avatarUrl and avatarPath are set independently, so either may be null while the other is
     * set.
     */
    private String avatarUrl;
    /** The avatar downloaded to the device, when it is. */
    private String avatarPath;
    /**
     * These three user-name fields are independent strings; none is derived from another.
     */
    private String imUserName;
    private String jgImUsername;
    private String imUserNameAtDomain;
    private String position;
    /**
     * No setter updates another field: changing nickname leaves nickNamePy, nickNameLetter,
     * firstLetter, pinyin and initial as they were, so the caller must set them together.
     */
    private String nickNamePy;
    private String mobilephone;
    private String nickNameLetter;
    private String firstLetter;
    /**
     * grade and sex are plain ints whose values this class does not define; each reads 0 until
     * set.
     */
    private int grade;
    private boolean manager;
    private int sex;
    private String telephone;
    private String wechat;
    private String email;
    private String employeeNum;
    /**
     * branches holds many department strings and branch a single one; the two are separate, and
     * neither is derived from the other.
     */
    private String[] branches;
    private List<String> tags;
    private String remark;
    private String branch;
    private String pinyin;
    private String initial;

    @Override
    public int getItemViewType() {
        // 1025 is the member value among the row types listed in ContactTypeInterface and has to
        // stay different from the others.
        return 1025;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getJgImUsername() {
        return jgImUsername;
    }

    public void setJgImUsername(String jgImUsername) {
        this.jgImUsername = jgImUsername;
    }

    public String getImUserNameAtDomain() {
        return imUserNameAtDomain;
    }

    public void setImUserNameAtDomain(String imUserNameAtDomain) {
        this.imUserNameAtDomain = imUserNameAtDomain;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNickNamePy() {
        return nickNamePy;
    }

    public void setNickNamePy(String nickNamePy) {
        this.nickNamePy = nickNamePy;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show in this object.
     */
    public String[] getBranches() {
        return branches;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setBranches(String[] branches) {
        this.branches = branches;
    }

    /**
     * Returns the stored list itself; changes made through it, where the list allows them, change
     * this member.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
