/*
 * Gives a single shared access point to the current user's associated accounts. It reads their
 * rows from IMChatDataDao keyed by the current IM user and turns each row into an
 * AssociatedAccountConversation. It can also hide an account and fetch the latest visible one.
 * Every method looks up the current user from UserService at call time, so results follow
 * whichever user is logged in then.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;

public class LatestAssociatedAccountConversation extends Conversation {
    private static final String DAO = "associated_account_conversation";
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static LatestAssociatedAccountConversation instance;

    private LatestAssociatedAccountConversation() {
    }

    /**
     * Key-value store opened under the fixed name above when the single instance is built.
     */
    private KeyValueDao dao = KeyValueDao.getDao(DAO);


    public static LatestAssociatedAccountConversation getInstance() {
        if (instance == null) {
            instance = new LatestAssociatedAccountConversation();
        }
        return instance;
    }

    public List<AssociatedAccountConversation> getCacheList(){
        // Leaves out the current user's own account.
        return getCacheList(false);
    }

    /**
     * Copies each database row field by field into a fresh AssociatedUserPo and wraps it in a
     * conversation. A null list from the DAO yields an empty list, never null. When includeSelf is
     * false, a row whose IM user equals the current user's is skipped, so with rows for users A
     * (current), B and C the result holds only B and C.
     */
    public List<AssociatedAccountConversation> getCacheList(boolean includeSelf){
        List<AssociatedAccountConversation> list = new LinkedList<>();
        User currentUser = UserService.getInstance().getCurrentUser();
        String currImUser = currentUser.getImUser();
        List<AssociateAccount> associateAccountList = IMChatDataDao.getInstance().getAssociateAccountList(currImUser);
        if (associateAccountList != null) {
            for (int i = 0;i<associateAccountList.size();i++) {
                AssociateAccount associateAccountInDb = associateAccountList.get(i);
                AssociatedAccountConversation account = new AssociatedAccountConversation();
                AssociatedUserPo user = new AssociatedUserPo();
                String imUserName = associateAccountInDb.getImUser();
                if (!includeSelf) {
                    if (Objects.equals(currImUser,imUserName)) {
                        continue;
                    }
                }
                user.setImUser(imUserName);
                user.setVisible(associateAccountInDb.getVisible());
                user.setXiaohuiHao(associateAccountInDb.getXiaohuiHao());
                user.setTrueName(associateAccountInDb.getTrueName());
                user.setAvatar(associateAccountInDb.getAvatar());
                user.setAvatarURL(associateAccountInDb.getAvatarUrl());
                Date updateTime = associateAccountInDb.getUpdateTime();
                // A row without an update time gets the current time, so the copied update time is
                // never null.
                user.setUpdateTime(updateTime!=null?updateTime:new Date());
                user.setHasMsg(associateAccountInDb.getHasUnread());
                user.setUnReadMsgCount(associateAccountInDb.getUnReadMsgCount());
                user.setChatServerApi(associateAccountInDb.getChatServerApi());
                user.setChatServerId(associateAccountInDb.getChatServerId());
                user.setImPwd(associateAccountInDb.getImPwd());
                user.setCompanyName(associateAccountInDb.getCompanyName());
                user.setCompanyLogo(associateAccountInDb.getCompanyLogo());
                user.setTop(associateAccountInDb.getTop());
                account.setUser(user);
                // Every entry gets the same company id, the current user's chat server id,
                // independent of the row's own chat server id.
                account.setCompanyId(String.valueOf(currentUser.getChatServerId()));
                list.add(account);
            }
        }
        return list;
    }

    public void hideAccount(AssociatedAccountConversation account) {
        User currentUser = UserService.getInstance().getCurrentUser();
        long groupId = currentUser.getGroupId();
        String imUser = currentUser.getImUser();
        String associatedAccount = account.getUser().getImUser();
        // Passes the current user's group id and IM user together with the associated account's IM
        // user; the account object itself is not modified.
        IMChatDataDao.getInstance().setHideAccount(groupId, imUser, associatedAccount);
    }

    @Nullable
    public AssociateAccount getLatest() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUser = currentUser.getImUser();
        return IMChatDataDao.getInstance().getLatestVisibleAssociateAccount(imUser);
    }


}
