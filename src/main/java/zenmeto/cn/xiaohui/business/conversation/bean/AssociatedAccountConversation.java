/*
 * Presents an associated account as a conversation-list entry. The target address, unread state
 * and count, icon, time, top flag and names all come from a wrapped AssociatedUserPo. setUser must
 * be called before any of these getters, since each reads the field directly. equals compares the
 * displayed fields, so the list can tell whether a row changed.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;

public class AssociatedAccountConversation extends Conversation {
    /**
     * Null until setUser is called; while it is null, every delegating getter throws
     * NullPointerException.
     */
    private AssociatedUserPo user;

    public AssociatedUserPo getUser() {
        return user;
    }

    public void setUser(AssociatedUserPo user) {
        this.user = user;
    }

    @Override
    public String getTargetAtDomain() {
        return user.getUserAtDomain();
    }

    @Override
    public boolean isHasUnread() {
        return user.isHasMsg();
    }

    @Override
    public String getIconUrl() {
        return user.getCompanyLogo();
    }

    @Override
    public Date getTime() {
        return user.getUpdateTime();
    }

    @Override
    public long getUnReadNum() {
        return user.getUnReadMsgCount();
    }

    public boolean isVisible() {
        return user.isVisible();
    }

    public long getGroupId() {
        return user.getGroupId();
    }

    @Override
    public String getTargetNickName() {
        // The company name serves as the nickname, so the row shows the company; the person's name
        // is available separately through getTrueName.
        return user.getCompanyName();
    }

    @Override
    public boolean isTop() {
        return user.isTop();
    }

    public String getTrueName() {
        return user.getTrueName();
    }

    public String getChatServerApi() {
        return user.getChatServerApi();
    }

    @Override
    public String toString() {
        return user.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the listed fields take part in the comparison; isHasUnread and getChatServerApi are
        // not compared.
        if (obj instanceof AssociatedAccountConversation){
            AssociatedAccountConversation other = (AssociatedAccountConversation) obj;
            // Objects.equals makes null text or time fields compare equal to each other, while the
            // numeric and boolean fields are compared directly.
            return Objects.equals(getTargetAtDomain(), ((AssociatedAccountConversation) obj).getTargetAtDomain())
                    && getUnReadNum() == other.getUnReadNum()
                    && Objects.equals(getIconUrl(), other.getIconUrl())
                    && Objects.equals(getTime(), other.getTime())
                    && isVisible() == other.isVisible()
                    && isTop() == other.isTop()
                    && getGroupId() == other.getGroupId()
                    && Objects.equals(getTargetNickName(), other.getTargetNickName())
                    && Objects.equals(getTrueName(), other.getTrueName());
        }
        return false;
    }
}
