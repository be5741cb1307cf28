/*
 * Keeps the current user's block list in a key-value store under one key and answers lookups from
 * that cached copy. updateData asks the chat server for the list, saves the result and can then
 * refresh an open CoupleChatActivity. checkUserBlackStatus and getUserBlackList only read the
 * cache, so they return false or null until a fetch has succeeded or after clearCatch. A refresh
 * posts MemberSetToBlackListCoupleEvent when the top screen's conversation is blocked.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.List;

import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.MemberSetToBlackListCoupleEvent;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;

public class UserBlackListService {
    /**
     * volatile makes sure a thread never sees a partly built instance through the unlocked first
     * check in getInstance.
     */
    private static volatile UserBlackListService instance;
    private static final String TAG="UserBlackListService";
    private static final String DAONAME = "UserBlackList";
    private static final String DATA = "data";
    /**
     * Every read and clearCatch go through this store named DAONAME. The cached bean sits under
     * the single key DATA.
     */
    private final KeyValueDao dao = KeyValueDao.getDao(DAONAME);

    /**
     * Double-checked locking means the lock is taken only while instance is still null, so later
     * calls return without synchronizing.
     */
    public static UserBlackListService getInstance() {
        if (instance == null) {
            synchronized (UserBlackListService.class) {
                if (instance == null) {
                    instance = new UserBlackListService();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the cached list, after which every check returns false and getUserBlackList returns
     * null until the next successful fetch.
     */
    public void clearCatch() {
        this.dao.clear();
    }

    public void updateData(boolean isNotify){
        upDataUserBlackList(isNotify);
    }

    private void upDataUserBlackList(boolean isNotify) {
        // The current user's IM name must be available here, because it is read before the request
        // is sent.
        ChatServerRequest.build().url("business/user/black/get")
                .param("im_user_name", UserService.getInstance().getCurrentUser().getImUser())
                .successOnMainThread(false)
                .success(new AbstractReqCallBackWithCommonBean<UserBlackListBean>(new TypeToken<UserBlackListBean>(){}) {
                    @Override
                    public void callBack(int code, String msg , UserBlackListBean userBlackListBean) {
                        // Each success replaces the whole cached list, so entries missing from the
                        // server's answer stop counting as blocked.
                        KeyValueDao.getDao(DAONAME).putObject(DATA,userBlackListBean);
                        if (isNotify){
                            notifyCoupleActivityRefresh();
                        }
                    }
                }).fail(e -> Nil.doNothing(e)).post();
    }

    /**
     * 检测是否为拉黑列表
     *
     * @param currentDomain
     * @return true ：当前联系人在拉黑列表中,false ：当前联系人不在拉黑列表中
     */
    public boolean checkUserBlackStatus(String currentDomain) {
        return checkUserBlackStatus(true, currentDomain);
    }

    /**
     * 检测是否为拉黑列表
     *
     * @param isCouple      是否为单聊
     * @param currentDomain
     * @return true ：当前联系人在拉黑列表中,false ：当前联系人不在拉黑列表中
     */
    public boolean checkUserBlackStatus(boolean isCouple, String currentDomain) {
        // Only a stored UserBlackListBean counts, so a missing or differently typed value falls
        // through to false.
        if (dao.has(DATA) && dao.getObject(DATA) != null && dao.getObject(DATA) instanceof UserBlackListBean){
            UserBlackListBean blackListBean= (UserBlackListBean) dao.getObject(DATA);
            if (blackListBean != null){
                List<String> prepareCheckList;
                if (isCouple) {
                    prepareCheckList=blackListBean.getImUserNames();
                } else {
                    prepareCheckList=blackListBean.getGroups();
                }
                // An empty or null list means "not blocked", and currentDomain is read only past
                // this point, so it must be non-null only when the list has entries.
                if (prepareCheckList != null && prepareCheckList.size() > 0) {
                    String checkValue;
                    // Any "@suffix" is removed before the lookup. For example, "user1@server" is
                    // matched as "user1", and a value without '@' is matched as it is.
                    if (currentDomain.indexOf('@') > -1) {
                        checkValue=currentDomain.substring(0,currentDomain.indexOf('@'));
                    }else{
                        checkValue=currentDomain;
                    }
                    return prepareCheckList.contains(checkValue);
                }
            }

        }
        return false;
    }


    /**
     * 返回拉黑列表
     *
     */
    public UserBlackListBean getUserBlackList() {
        // Returns the cached bean itself, or null when nothing of the right type is stored.
        if (dao.has(DATA) && dao.getObject(DATA) != null && dao.getObject(DATA) instanceof UserBlackListBean){
            return (UserBlackListBean) dao.getObject(DATA);
        }
       return null;
    }


    /**
     * 通知CoupleChatActivity刷新UI
     */
    private void notifyCoupleActivityRefresh() {
        // The refresh applies only when the visible, non-finishing activity is a
        // CoupleChatActivity. Any other screen is left alone.
        Activity activity = TopActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof CoupleChatActivity) {
            CoupleChatActivity coupleChatActivity = (CoupleChatActivity) activity;
            ChatRoomEntity chatRoomEntity = coupleChatActivity.getMessageService().getChatRoomEntity();
            // The event is also posted when the activity already marks the contact as blocked,
            // even if the cache no longer lists it.
            boolean userBlackStatus = coupleChatActivity.isUserBlackStatus();
            if (chatRoomEntity != null) {
                // Room type 4 is checked against the user-name list by its referenced IM user, and
                // type 5 against the group list by its room name. Other room types post nothing.
                if (chatRoomEntity.getRoomType()==4){
                    if (checkUserBlackStatus(true ,chatRoomEntity.getRefImUserName()) || userBlackStatus) {
                        EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                    }
                }else if (chatRoomEntity.getRoomType()==5){
                    String imRoomName = chatRoomEntity.getImRoomName();
                    if (checkUserBlackStatus(false, imRoomName) || userBlackStatus) {
                        EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                    }
                }
            } else if (coupleChatActivity.isGroupConvertCoupleFromConversation()) {
                String targetAtDomain = coupleChatActivity.getMessageService().getTargetAtDomain();
                boolean needRefresh = checkUserBlackStatus(true, targetAtDomain);
                if (needRefresh || userBlackStatus) {
                    EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                }
            } else {
                String targetAtDomain = coupleChatActivity.getMessageService().getTargetAtDomain();
                boolean needRefresh = checkUserBlackStatus(true, targetAtDomain);
                if (needRefresh || userBlackStatus) {
                    EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                }
            }
        }
    }
}
