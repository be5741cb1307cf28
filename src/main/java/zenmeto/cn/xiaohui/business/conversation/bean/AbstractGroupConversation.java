/*
 * Adds group-chat state to the base conversation: room id, subject id, a referenced IM user name,
 * and two flags, someOneAtMe and newEssenceKanban. getTargetUserNickName picks the sender name to
 * show for a group message, consulting the message, then the stored nickname, then the contact
 * table. isSomeOneAtMeTheSame lets list code compare the mention flag of an old and a new item.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

public class AbstractGroupConversation extends Conversation {
    private static final String TAG = "AbstractGroupConversation";
    private String refImUserName;
    public int imRoomId;
    private long subjectId;
    private boolean someOneAtMe = false;
    private boolean newEssenceKanban = false;

    public String getRefImUserName() {
        return refImUserName;
    }

    public void setRefImUserName(String refImUserName) {
        this.refImUserName = refImUserName;
    }

    public void setImRoomId(int imRoomId) {
        this.imRoomId = imRoomId;
    }

    public int getImRoomId() {
        return imRoomId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isSomeOneAtMe() {
        return someOneAtMe;
    }

    public void setSomeOneAtMe(boolean someOneAtMe) {
        this.someOneAtMe = someOneAtMe;
    }

    public boolean isNewEssenceKanban() {
        return newEssenceKanban;
    }

    public void setNewEssenceKanban(boolean newEssenceKanban) {
        this.newEssenceKanban = newEssenceKanban;
    }

    /**
     * Resolution order: an anonymous message yields the localized anonymity prefix plus the
     * anonymous nickname. Otherwise the stored target nickname is used when it is non-empty and
     * multiChatType is negative. Otherwise a contact lookup by the message's own address and
     * target address replaces it when a contact exists. A blank target address skips the lookup
     * and returns the stored nickname, which may be empty or null.
     */
    public String getTargetUserNickName(GroupChatMessage imMessage) {
        boolean anomymityEnable = imMessage.isAnomymityEnable();
        String maybeAnomymityNickName;
        if (anomymityEnable) {
            maybeAnomymityNickName = XiaohuiApp.getApp().getString(R.string.user_im_anonymity) + imMessage.getAnonymityNickName();
            return maybeAnomymityNickName;
        }
        maybeAnomymityNickName = getTargetNickName();
        // Example: with a stored nickname "Ann" and multiChatType -1, "Ann" is returned without a
        // database query. With multiChatType 0, the code goes on to the contact lookup.
        if (!TextUtils.isEmpty(maybeAnomymityNickName) && imMessage.getMultiChatType() < 0) {
            return maybeAnomymityNickName;

        }
        String targetUserAtDomain = imMessage.getTargetUserAtDomain();
        if (StringUtils.isBlank(targetUserAtDomain)) {
            Log.e(TAG, "targetUserAtDomain 待检查，这个targetUserAtDomain居然是空。。。");
            return maybeAnomymityNickName;
        }
        IMContact imContact = IMChatDataDao.getInstance().getContact(imMessage.getUserAtDomain(), targetUserAtDomain);
        if (imContact != null) {
            maybeAnomymityNickName = imContact.getNickName();
        }
        return maybeAnomymityNickName;
    }

    /**
     * Reads no state of this instance and compares only the two arguments. It returns true when
     * both have the mention flag set or both have it cleared.
     */
    public boolean isSomeOneAtMeTheSame(AbstractGroupConversation oldItem, AbstractGroupConversation newItem) {
        boolean oldSomeOneAtMe = oldItem.isSomeOneAtMe();
        boolean newSomeOneAtMe = newItem.isSomeOneAtMe();
        return oldSomeOneAtMe == newSomeOneAtMe;
    }
}
