/*
 * Holds one approval-list row as plain fields with getters and setters and no validation.
 */
package zenmeto.cn.xiaohui.gongfu.bean;

/**
 * A row of the new-staff approval list: who applied and the application's state (1 agreed).
 */
public class CompanyPersonApplyBean {

    /**
     * A long, matching the applyId parameter of CompanyApplyOnClickLinster's onAgree and onReject.
     */
    private long applyId;
    private String phone;
    private int state;
    /**
     * Presumably an avatar address, but it is stored as given; nothing here loads or checks it.
     */
    private String headUrl;
    private String name;

    public long getApplyId() {
        return applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
