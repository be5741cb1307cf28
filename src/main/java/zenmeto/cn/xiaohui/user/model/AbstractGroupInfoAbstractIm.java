/*
 * Adds group fields to the IM name held by the base class and stays abstract, so each kind of
 * group decides how its chat opens.
 */
package zenmeto.cn.xiaohui.user.model;

import java.io.Serializable;

/**
 * A group conversation: its name, subject and company, and whether someone named the user in it.
 */
public abstract class AbstractGroupInfoAbstractIm extends AbstractBaseImInfo implements Serializable {

    private String groupName;
    /**
     * Boxed, so it can be null when there is no subject, unlike companyId, which defaults to 0.
     */
    private Long subjectId;
    private long companyId;
    private boolean someOneAtMe;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public boolean isSomeOneAtMe() {
        return someOneAtMe;
    }

    public void setSomeOneAtMe(boolean someOneAtMe) {
        this.someOneAtMe = someOneAtMe;
    }
}
