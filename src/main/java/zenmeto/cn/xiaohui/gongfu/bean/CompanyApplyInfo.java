/*
 * Holds one join application as plain fields with getters and setters, with no checks or defaults
 * beyond Java's.
 */
package zenmeto.cn.xiaohui.gongfu.bean;

/**
 * An application to join the company, as the server lists it.
 */
public class CompanyApplyInfo {

    private long id;
    private String mobile;
    /**
     * Kept as the raw int that the server sends; this class gives its values no meaning.
     */
    private int status;
    private String avatar;
    /**
     * The applicant's display name; mobile and avatar are likewise stored exactly as they are set.
     */
    private String userName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
