/*
 * Carries the user's company membership: the company id and name, whether the user is its
 * administrator, and a fromCreateCompany flag. Being Serializable, it can be passed where a
 * Serializable value is expected, such as an Intent extra.
 */
package zenmeto.cn.xiaohui.gongfu.bean;

import java.io.Serializable;

public class JoinCompanyInfo implements Serializable {

    private long branchId;    //所属企业id
    private String branchName;    //所属企业名称
    private boolean admin;    //是否是管理员 true：是  false：否
    /**
     * Set and read only through its accessors here, and false until set.
     */
    private boolean fromCreateCompany;

    public long getBranchId() {
        return branchId;
    }

    public void setBranchId(long branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isFromCreateCompany() {
        return fromCreateCompany;
    }

    public void setFromCreateCompany(boolean fromCreateCompany) {
        this.fromCreateCompany = fromCreateCompany;
    }

    @Override
    public String toString() {
        // Lists all four fields and quotes branchName, so a null name prints as 'null'.
        return "JoinCompanyInfo{" +
                "branchId=" + branchId +
                ", branchName='" + branchName + '\'' +
                ", admin=" + admin +
                ", fromCreateCompany=" + fromCreateCompany +
                '}';
    }
}
