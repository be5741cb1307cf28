package zenmeto.cn.xiaohui.im.accountassociation;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import zenmeto.cn.xiaohui.helper.SwitchAccountLog;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

/**
 * The accounts associated with the logged-in one (the same person in other domains): listing,
 * linking, unlinking, ordering and the default account on the chat server's business/user/relate
 * calls, the associated accounts' unread count (kept in the AssociateAccount table and checked
 * while the app is in front), and switching the session to one of them.
 */
public class AssociateAccountService {

    private static final String TAG = "AssociateAccountService";
    /** Code of a switch to a domain the user has no associated account in. */
    public static final int CODE_NOT_ASSOCIATED = -11;
    /** Code of a failed switch; the message says why. */
    public static final int CODE_SWITCH_FAILED = -111;
    private static final long CHECK_PERIOD_SECONDS = 60;

    private static final AssociateAccountService INSTANCE = new AssociateAccountService();

    private volatile boolean switching;
    private Disposable checker;

    public static AssociateAccountService getInstance() {
        return INSTANCE;
    }

    public interface JobList {
        void callback(List<AssociatedUserPo> items, long groupId);
    }

    public interface ResultListener {
        void callback(boolean success, String failMessage);
    }

    public interface SwitchAccountResultListener {
        void callback(int code, String msg);
    }

    public boolean isSwitching() {
        return switching;
    }

    public void list(User currentUser, JobList successListener, BizFailListener failListener) {
        list(currentUser, true, true, successListener, failListener);
    }

    /**
     * The accounts of the current user's group. fromNet asks the chat server (and stores the answer);
     * otherwise the stored rows are read. withCurrent keeps the current account in the list.
     */
    public void list(User currentUser, boolean fromNet, boolean withCurrent, JobList successListener, BizFailListener failListener) {
        long groupId = groupIdOf(currentUser);
        if (!fromNet) {
            successListener.callback(filter(currentUser, fromStore(currentUser), withCurrent), groupId);
            return;
        }
        ChatServerRequest.build()
                .url("business/user/relate/list")
                .param("token", currentUser.getToken())
                .param("platform_type", 1)
                .success(response -> {
                    List<AssociatedUserPo> users = parse(response.optJSONArray("list"));
                    IMChatDataDao.getInstance().getAssociateAccountDao().saveAssociateAccountList(users);
                    successListener.callback(filter(currentUser, users, withCurrent), groupId);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    public void add(User currentUser, User destUser, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("business/user/relate/add")
                .param("token", currentUser.getToken())
                .param("im_user_name", destUser.getImUser())
                .param("im_user_pwd", destUser.getImPwd())
                .param("chatserver_id", destUser.getChatServerId())
                .success(response -> successListener.callback())
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    public void del(User currentUser, List<User> users, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("business/user/relate/del")
                .param("token", currentUser.getToken())
                .param("im_user_names", joinImUsers(users))
                .success(response -> successListener.callback())
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /** Stores the order of the given list, first to last. */
    public void sort(User currentUser, List<? extends User> users, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("business/user/relate/sort")
                .param("token", currentUser.getToken())
                .param("im_user_names", joinImUsers(users))
                .success(response -> successListener.callback())
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /** Makes the given account the default one, the account the app logs in to. */
    public void setTacit(User currentUser, User tacitUser, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("business/user/relate/tacit")
                .param("token", currentUser.getToken())
                .param("im_user_name", tacitUser.getImUser())
                .success(response -> successListener.callback())
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /** Checks the associated accounts' unread count now and then every minute, until cancelChecker. */
    public synchronized void startChecker() {
        cancelChecker();
        checker = Observable.interval(0, CHECK_PERIOD_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    User currentUser = UserService.getInstance().getCurrentUser();
                    if (!TextUtils.isEmpty(currentUser.getToken())) {
                        checkUnReadMessageCountChangedFromNet(currentUser);
                    }
                }, throwable -> LogUtils.e(TAG, throwable));
    }

    public synchronized void cancelChecker() {
        if (checker != null) {
            checker.dispose();
            checker = null;
        }
    }

    /** Reloads the accounts; when their unread count changed, the screens showing it are told. */
    public void checkUnReadMessageCountChangedFromNet(User currentUser) {
        long before = getAssociateUnReadCountFromCache();
        list(currentUser, true, false, (items, groupId) -> {
            if (getAssociateUnReadCountFromCache() != before) {
                AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation();
            }
        }, (code, msg) -> LogUtils.w(TAG, "check unread failed: " + code + " " + msg));
    }

    /** The unread messages of the visible associated accounts other than the current one, as stored. */
    public long getAssociateUnReadCountFromCache() {
        User currentUser = UserService.getInstance().getCurrentUser();
        long total = 0;
        for (AssociatedUserPo user : filter(currentUser, fromStore(currentUser), false)) {
            if (user.isVisible()) {
                total += user.getUnReadMsgCount();
            }
        }
        return total;
    }

    /** Tells the chat server this account's unread count, which its associated accounts show. */
    public void setCurrentBadgeForOtherAssociationAccount(long chatServerId, String imUserName, long unReadTotal) {
        ChatServerRequest.build()
                .url("business/user/relate/badge")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("chatserver_id", chatServerId)
                .param("im_user_name", imUserName)
                .param("badge", unReadTotal)
                .success(response -> LogUtils.v(TAG, "badge set: " + unReadTotal))
                .fail(response -> LogUtils.w(TAG, "badge not set: " + response.message()))
                .post();
    }

    public void switchAssociatedAccount(long chatServerId, LoadingDialog loading, SwitchAccountResultListener listener) {
        switchAssociatedAccount(chatServerId, null, loading, null, listener);
    }

    /**
     * Switches to the associated account in the given domain: 0 once switched (or when it is the
     * current one), CODE_NOT_ASSOCIATED when the user has none there, CODE_SWITCH_FAILED with the
     * reason otherwise.
     */
    public void switchAssociatedAccount(long chatServerId, String mobile, LoadingDialog loading, String situation, SwitchAccountResultListener listener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        if (currentUser.getChatServerId() == chatServerId) {
            listener.callback(0, null);
            return;
        }
        list(currentUser, true, false, (items, groupId) -> {
            AssociatedUserPo destUser = null;
            for (AssociatedUserPo user : items) {
                if (user.getChatServerId() == chatServerId) {
                    destUser = user;
                    break;
                }
            }
            if (destUser == null) {
                LogUtils.i(TAG, "no associated account of " + mobile + " in " + chatServerId);
                listener.callback(CODE_NOT_ASSOCIATED, null);
                return;
            }
            switchAssociatedAccount(loading, destUser, situation, (success, failMessage) ->
                    listener.callback(success ? 0 : CODE_SWITCH_FAILED, failMessage));
        }, (code, msg) -> listener.callback(CODE_SWITCH_FAILED, msg));
    }

    public void switchAssociatedAccount(LoadingDialog loading, AssociatedUserPo destUser, String situation, ResultListener listener) {
        if (loading != null) {
            loading.show();
        }
        switchAssociatedAccountSilently(destUser, situation, (success, failMessage) -> {
            if (loading != null) {
                loading.close();
            }
            listener.callback(success, failMessage);
        });
    }

    /**
     * Logs in to destUser's account (requests of the old one are cancelled), then moves the XMPP
     * session over, clears the old account's caches and reloads the tabs at situation.
     */
    public void switchAssociatedAccountSilently(AssociatedUserPo destUser, String situation, ResultListener listener) {
        if (switching) {
            listener.callback(false, null);
            return;
        }
        switching = true;
        CommonMessageService messageService = CommonMessageService.getInstance();
        SmackClient smackClient = messageService.getSmackClientOrNull();
        UserApiService userApiService = UserApiService.getInstance();
        SwitchAccountLog.i("切换到关联账号 " + destUser.getCompanyName());
        JsonRestRequest.cancelAllCurrentRequest();
        userApiService.associatedLogin(UserService.getInstance().getCurrentUser(), destUser, user -> {
            if (smackClient != null) {
                messageService.logout(smackClient);
            }
            messageService.tryLogin();
            userApiService.clearCloudAccountCache();
            XiaohuiApp.getApp().reloadAllTabsSkin(situation, false);
            switching = false;
            listener.callback(true, null);
        }, (code, msg) -> {
            switching = false;
            listener.callback(false, msg);
        });
    }

    private static long groupIdOf(User currentUser) {
        String imUser = currentUser.getImUser();
        return imUser == null ? 0 : Math.abs(imUser.hashCode());
    }

    private static List<AssociatedUserPo> filter(User currentUser, List<AssociatedUserPo> users, boolean withCurrent) {
        List<AssociatedUserPo> result = new ArrayList<>();
        for (AssociatedUserPo user : users) {
            if (withCurrent || !TextUtils.equals(user.getImUser(), currentUser.getImUser())) {
                result.add(user);
            }
        }
        return result;
    }

    private static List<AssociatedUserPo> fromStore(User currentUser) {
        List<AssociatedUserPo> users = new ArrayList<>();
        List<zenmeto.com.xhdatabaselib.entity.im.AssociateAccount> rows =
                IMChatDataDao.getInstance().getAssociateAccountDao().getAssociateAccountList(currentUser.getImUser());
        if (rows == null) {
            return users;
        }
        for (zenmeto.com.xhdatabaselib.entity.im.AssociateAccount row : rows) {
            AssociatedUserPo user = new AssociatedUserPo();
            user.setImUser(row.getImUser());
            user.setImPwd(row.getImPwd());
            user.setTrueName(row.getTrueName());
            user.setAvatarURL(row.getAvatarUrl());
            user.setChatServerId(row.getChatServerId());
            user.setChatServerApi(row.getChatServerApi());
            user.setCompanyName(row.getCompanyName());
            user.setCompanyLogo(row.getCompanyLogo());
            user.setUnReadMsgCount(row.getUnReadMsgCount());
            user.setUpdateTime(row.getUpdateTime());
            user.setVisible(row.getVisible());
            user.setTop(row.getTop());
            users.add(user);
        }
        return users;
    }

    private static List<AssociatedUserPo> parse(JSONArray array) {
        List<AssociatedUserPo> users = new ArrayList<>();
        if (array == null) {
            return users;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AssociatedUserPo user = new AssociatedUserPo();
            user.setXiaohuiHao(item.optString("name"));
            user.setTrueName(item.optString("nick_name"));
            user.setAvatarURL(item.optString("avatar_url"));
            user.setImUser(item.optString("jg_im_uname"));
            user.setImPwd(item.optString("jg_im_pwd"));
            user.setChatServerId(item.optLong("chatserver_id"));
            user.setChatServerApi(item.optString("chatserver_api"));
            user.setCompanyName(item.optString("company_name"));
            user.setCompanyLogo(item.optString("company_logo"));
            user.setUnReadMsgCount(item.optLong("unread_count"));
            user.setUpdateTime(new Date(item.optLong("update_time")));
            user.setTacit(item.optBoolean("tacit"));
            user.setVisible(true);
            users.add(user);
        }
        return users;
    }

    private static String joinImUsers(List<? extends User> users) {
        StringBuilder sb = new StringBuilder();
        for (User user : users) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(user.getImUser());
        }
        return sb.toString();
    }
}
