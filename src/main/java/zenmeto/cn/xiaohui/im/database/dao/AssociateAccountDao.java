/*
 * Keeps a local copy of the accounts associated with a logged-in IM user, stored as greenDAO
 * AssociateAccount rows tagged with a group id. The group id is the absolute value of the owning
 * IM user name's hashCode, and every lookup, delete and rebuild is keyed by it.
 * saveAssociateAccountList replaces the whole group from a server list while carrying over each
 * account's visible and top flags. The other methods read that group, newest update time first, to
 * pick an account or to change its visible or top flag and save it back. Several methods take the
 * owner from UserService's current user rather than from a parameter.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;

import org.greenrobot.greendao.query.QueryBuilder;

public class AssociateAccountDao {
    private static final String TAG = "AssociateAccountDao";

    private final DaoSession daoSession;

    public AssociateAccountDao(DaoSession daoSession) {
        this.daoSession = daoSession;
    }


    /**
     * 保存登入账号的所关联的账号
     * @param associatedUserPoList 返回的账号列表
     */
    public void saveAssociateAccountList(List<AssociatedUserPo> associatedUserPoList) {
        // A null list leaves the stored group untouched. An empty list still goes on to delete the
        // group and saves nothing in its place.
        if(associatedUserPoList == null)
            return;
        //联合账号的唯一标识用groupId来标记，groupId由当前登录账号取hashCode得到
        User currentUser = UserService.getInstance().getCurrentUser();
        String currentImUserName = currentUser.getImUser();
        if(currentImUserName == null)
            return;
        //获取当前原有的联合账号数据
        List<AssociateAccount> oldAssociateAccountList = getAssociateAccountList(currentImUserName);
        //删除所有联合账号
        deleteAssociateAccountListByUserId(currentImUserName);
        // Uses the same derivation as getAssociateAccountList and
        // deleteAssociateAccountListByUserId. The three must agree, or the rebuilt rows land in a
        // group that no reader queries.
        long groupId = Math.abs(currentImUserName.hashCode());
        List<AssociateAccount> associateAccounts = new LinkedList<>();
        for (AssociatedUserPo associatedUserPo : associatedUserPoList) {
            AssociateAccount associateAccount = new AssociateAccount();
            setAssociateAccountProps(associatedUserPo, associateAccount);
            associateAccount.setGroupId(groupId);
            boolean isAdd2New = false;

            // Matching is by IM user name. For example, an old hidden, pinned row for user A is
            // saved again hidden and pinned, while a new user B is saved visible with top left
            // unset.
            if(oldAssociateAccountList !=  null){
                for (AssociateAccount oldAssociateAccount : oldAssociateAccountList) {
                    if(TextUtils.equals(associatedUserPo.getImUser(), oldAssociateAccount.getImUser())){
                        associateAccount.setVisible(oldAssociateAccount.getVisible());
                        associateAccount.setTop(oldAssociateAccount.getTop());
                        isAdd2New = true;
                        break;
                    }
                }
            }
            if(!isAdd2New) {
                associateAccount.setVisible(true);
            }
            associateAccounts.add(associateAccount);
        }
        //重新保存组账号
        daoSession.getAssociateAccountDao().saveInTx(associateAccounts);
    }

    /**
     * Copies server fields onto the entity. Both avatar columns take the same URL, and hasUnread
     * is derived from the count: an unread count of 3 gives true, and 0 gives false.
     */
    private void setAssociateAccountProps(AssociatedUserPo associatedUserPo, AssociateAccount associateAccount) {
        associateAccount.setAvatar(associatedUserPo.getAvatarURL());
        associateAccount.setAvatarUrl(associatedUserPo.getAvatarURL());
        associateAccount.setChatServerApi(associatedUserPo.getChatServerApi());
        associateAccount.setChatServerId(associatedUserPo.getChatServerId());
        associateAccount.setCompanyLogo(associatedUserPo.getCompanyLogo());
        associateAccount.setCompanyName(associatedUserPo.getCompanyName());
        associateAccount.setHasUnread(associatedUserPo.getUnReadMsgCount() > 0);
        associateAccount.setUpdateTime(associatedUserPo.getUpdateTime());
        associateAccount.setTrueName(associatedUserPo.getTrueName());
        associateAccount.setUnReadMsgCount(associatedUserPo.getUnReadMsgCount());
        associateAccount.setImUser(associatedUserPo.getImUser());
        associateAccount.setImPwd(associatedUserPo.getImPwd());
        associateAccount.setCompanyLogo(associatedUserPo.getCompanyLogo());
    }

    /**
     * 设置隐藏的联合账号
     * @param currentImUser 当前主账号
     * @param hiddenImUser 需要隐藏的账号
     */
    public void setHideAccount(long groupId, String currentImUser, String hiddenImUser) {
        // Hides the first row in currentImUser's group whose IM user equals hiddenImUser, saves it
        // and stops. The group is derived from currentImUser, and nothing changes if no row
        // matches.
        if(currentImUser == null)
            return;
        List<AssociateAccount> associateAccountList = getAssociateAccountList(currentImUser);
        if(associateAccountList != null && associateAccountList.size()>0){
            for (AssociateAccount associateAccount : associateAccountList) {
                if(TextUtils.equals(associateAccount.getImUser(), hiddenImUser)){
                    associateAccount.setVisible(false);
                    daoSession.getAssociateAccountDao().save(associateAccount);
                    return;
                }
            }
        }
    }

    public void deleteAssociateAccountListByUserId(String imUserName) {
        // Bulk-deletes the group with one SQL delete. imUserName must be non-null because its
        // hashCode is taken. Entities that were already loaded are not detached from greenDAO's
        // identity scope.
        long groupId = Math.abs(imUserName.hashCode());
        QueryBuilder<AssociateAccount> accountQueryBuilder = daoSession.getAssociateAccountDao().queryBuilder();
        accountQueryBuilder.where(zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao.Properties.GroupId.eq(groupId));
        accountQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public  List<AssociateAccount> getAssociateAccountList(String imUserName) {
        // Returns null for a null or empty name and an empty list if the query throws. Otherwise
        // it returns the group's rows sorted by UpdateTime, newest first, and the pickers below
        // rely on that order.
        if(TextUtils.isEmpty(imUserName))
            return null;
        long groupId = Math.abs(imUserName.hashCode());
        QueryBuilder<AssociateAccount> associateAccountQueryBuilder = daoSession.getAssociateAccountDao().queryBuilder();
        associateAccountQueryBuilder.where(zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao.Properties.GroupId.eq(groupId));
        associateAccountQueryBuilder.orderDesc(zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao.Properties.UpdateTime);

        List<AssociateAccount> associateAccountList = null;
        try {
            associateAccountList = associateAccountQueryBuilder.list();
        }catch ( Exception exception){
            associateAccountList = new ArrayList<>();
            LogUtils.e(TAG, exception);
        }
        return associateAccountList;
    }

    @Nullable
    public AssociateAccount getLatestVisibleAssociateAccount(String userId) {
        // Picks another visible account in userId's group, skipping userId's own row. The newest
        // such row is the fallback, but the first one with unread messages wins: for rows B
        // (read), C (unread), D in that order the result is C, and with none unread it is B.
        if(userId == null) {
            return null;
        }
        List<AssociateAccount> associateAccountList = getAssociateAccountList(userId);
        AssociateAccount latestVisibleAssociateAccount = null;
        if(associateAccountList!=null&&associateAccountList.size() > 0){
            for (AssociateAccount associateAccount : associateAccountList) {
                if(!TextUtils.equals(associateAccount.getImUser(), userId)&& associateAccount.getVisible()){
                    if(latestVisibleAssociateAccount == null) {
                        latestVisibleAssociateAccount = associateAccount;
                    }
                    if(associateAccount.getHasUnread()){
                        latestVisibleAssociateAccount = associateAccount;
                        break;
                    }
                }
            }
        }
        return latestVisibleAssociateAccount;
    }

    @Nullable
    public AssociateAccount getCurrentAssociateAccount() {
        // Returns the current user's own row in their group only while that row is visible, and
        // null otherwise.
        User currentUser = UserService.getInstance().getCurrentUser();
        String currentImUserName = currentUser.getImUser();
        if(currentImUserName == null) {
            return null;
        }
        List<AssociateAccount> associateAccountList = getAssociateAccountList(currentImUserName);
        AssociateAccount currentAccountInGroup = null;
        if(associateAccountList!=null&&associateAccountList.size() > 0){
            for (AssociateAccount associateAccount : associateAccountList) {
                if(TextUtils.equals(associateAccount.getImUser(), currentImUserName)&& associateAccount.getVisible()){
                    currentAccountInGroup = associateAccount;
                    break;
                }
            }
        }
        return currentAccountInGroup;
    }

    @Nullable
    public AssociateAccount getAssociateAccount(String userId) {
        // Works like getCurrentAssociateAccount but for a given IM user: it returns the row for
        // userId itself inside userId's own group, if that row is visible.
        if(userId == null) {
            return null;
        }
        List<AssociateAccount> associateAccountList = getAssociateAccountList(userId);
        AssociateAccount account = null;
        if(associateAccountList!=null&&associateAccountList.size() > 0){
            for (AssociateAccount associateAccount : associateAccountList) {
                if(TextUtils.equals(associateAccount.getImUser(), userId)&& associateAccount.getVisible()){
                    account = associateAccount;
                    break;
                }
            }
        }
        return account;
    }

    public void cancelTopForAssociateAccount(String currentUserId, String associateUserId) {
        // Clears the top flag on associateUserId's row in currentUserId's group.
        setTopOrNotForAssociateAccount(currentUserId, associateUserId, false);
    }

    /**
     * synchronized makes calls on this instance run their load, change and save of the top flag
     * one at a time. The flag is changed whether or not the row is visible, and nothing happens if
     * no row matches.
     */
    private synchronized void setTopOrNotForAssociateAccount(String currentUserId, String associateUserId, boolean imUserTop) {
        if(currentUserId == null)
            return;
        List<AssociateAccount> associateAccountList = getAssociateAccountList(currentUserId);
        if(associateAccountList != null && associateAccountList.size()>0){
            for (AssociateAccount associateAccount : associateAccountList) {
                if(TextUtils.equals(associateAccount.getImUser(), associateUserId)){
                    associateAccount.setTop(imUserTop);
                    daoSession.getAssociateAccountDao().save(associateAccount);
                    break;
                }
            }
        }
    }

    public void setTopForAssociateAccount(String currentUserId, String associateImUserName) {
        setTopOrNotForAssociateAccount(currentUserId, associateImUserName,true);
    }

    public String getImUserNameByChatServerId(String associateChatServerId) {
        // Finds the IM user name for a chat server id within the current user's group. It returns
        // null when the current user has no IM name, and the empty string when no row or more than
        // one row matches, since uniqueOrThrow throws in both cases and the exception is only
        // logged.
        String userId = UserService.getInstance().getCurrentUser().getImUser();
        if(TextUtils.isEmpty(userId))
            return null;
        long groupId = Math.abs(userId.hashCode());
        QueryBuilder<AssociateAccount> associateAccountQueryBuilder = daoSession.getAssociateAccountDao().queryBuilder();
        associateAccountQueryBuilder.where(associateAccountQueryBuilder.and(zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao.Properties.GroupId.eq(groupId), zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao.Properties.ChatServerId.eq(associateChatServerId)));
        associateAccountQueryBuilder.orderDesc(zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao.Properties.UpdateTime);

        String targetImUserName= "";

        try{
            AssociateAccount associateAccount = associateAccountQueryBuilder.uniqueOrThrow();
            if(associateAccount != null){
                targetImUserName = associateAccount.getImUser();
            }
        }catch (Exception e){
            LogUtils.e("AssociateAccountDao","get associate account imUserName error:"+e);
        }
        return targetImUserName;
    }
}
