/*
 * Carries one associated account for the account list, adding to User the display state the
 * adapter needs: visibility, message flags, unread count, logo, pin state and update time. Two of
 * its fields hold UI state the adapter writes back while binding rows. Accessors are plain and do
 * no validation.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import java.io.Serializable;
import java.util.Date;

import zenmeto.cn.xiaohui.user.User;

public class AssociatedUserPo extends User implements Serializable {
    private boolean visible;
    private boolean hasMsg;
    private Date updateTime;
    private String chatServerApi;
    private long unReadMsgCount;
    /**
     * A null or empty value makes the adapter show its default avatar.
     */
    private String companyLogo;
    private boolean top;
    /**
     * Written when a row's checkbox is toggled in simple mode and read back to restore the
     * checkbox on rebind.
     */
    private boolean select;
    /**
     * Set after measuring whether the company name is wider than its TextView, and read to show or
     * hide the mask.
     */
    private boolean showIdMask;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHasMsg() {
        return hasMsg;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public void setUnReadMsgCount(long unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public long getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isTop() {
        return top;
    }


    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowIdMask() {
        return showIdMask;
    }

    public void setShowIdMask(boolean showIdMask) {
        this.showIdMask = showIdMask;
    }

    @Override
    public String toString() {
        // Lists only the fields declared here; nothing inherited from User is printed.
        return "AssociatedUserPo{" +
                "visible=" + visible +
                ", hasMsg=" + hasMsg +
                ", updateTime=" + updateTime +
                ", chatServerApi='" + chatServerApi + '\'' +
                ", unReadMsgCount=" + unReadMsgCount +
                ", companyLogo='" + companyLogo + '\'' +
                ", top=" + top +
                ", select=" + select +
                ", showIdMask=" + showIdMask +
                '}';
    }
}
