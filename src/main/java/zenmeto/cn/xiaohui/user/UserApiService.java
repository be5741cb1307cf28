/*
 * Handles the user's account against the chat server and the hub endpoints: logging in, switching
 * to an associated account, logging out, editing profile fields, and sending or checking SMS
 * codes. On a login, the server reply is copied field by field into one ContentValues batch of the
 * per-user KeyValueDao and committed once. Only then are the current user id, IM name, token and
 * chat server switched, and the avatar download, face status refresh, chatlet cache, account
 * checker and skin loading started. Logout runs the other way: it notifies listeners, tells the
 * server, unloads the user and clears the cloud-account caches, then posts a LogoutEvent. Callers
 * reach all of this through the lazily created singleton, and results come back as a success
 * callback or a (code, message) failure, some of them posted to the main thread.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zenmeto.cn.xiaohui.audiovideocall.event.VideoCallCancelFloatWindowEvent;
import zenmeto.cn.xiaohui.bean.LoginDomainInfo;
import zenmeto.cn.xiaohui.bean.event.LoadUserInfoEvent;
import zenmeto.cn.xiaohui.bean.event.LogoutEvent;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.cof.util.SchedulerProvider;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.crashreport.BuglyManager;
import zenmeto.cn.xiaohui.dialog.XuFeiTipDialog;
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService;
import zenmeto.cn.xiaohui.helper.AccountAuthHelper;
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageReadStatusProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.report.ReportHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersion;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersionUtils;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FaceServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no user state of its own. Everything it reads and writes lives in UserService,
 * ChatServerService and the KeyValueDao of the user involved.
 */
public class UserApiService {
    private static final String TAG = "UserApiService";
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static UserApiService instance;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static UserApiService getInstance() {
        if (instance == null) {
            synchronized (UserApiService.class) {
                if (instance == null) {
                    instance = new UserApiService();
                }
            }
        }
        return instance;
    }

    /**
     * IM connections are shut down first. Any exception thrown by the remaining teardown is logged
     * rather than passed to the caller.
     */
    public void logout() {
        CommonMessageService.getInstance().logoutAll();
        try {
            logoutXiaohui();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Order matters here. Chat DAO caches and the call float window are dropped first. Logout
     * listeners then run while the old user is still loaded. The server is told, the user is
     * unloaded, push is closed and the service caches are cleared. Only at the end is LogoutEvent
     * posted, so subscribers see the cleared state.
     */
    private void logoutXiaohui() {
        Log.i(TAG, "logoutXiaohui: ");
        IMChatDataDao.getInstance().removeYesPMPAssistant();
        IMChatDataDao.getInstance().resetAllDaoCache();
        VideoCallCancelFloatWindowEvent.closeAvCallFloatWindow();
        UserService userService = UserService.getInstance();
        // Listeners run before unloadUser, so they can still read the outgoing user's id and
        // token.
        userService.callLogoutListeners();
        // The server logout is sent only when a token exists. It has no success or fail handler,
        // so its result is ignored and does not delay the local teardown.
        if (!TextUtils.isEmpty(userService.getCurrentUserToken())) {
            ChatServerRequest.build()
                    .url("/business/user/logout")
                    .param("token", userService.getCurrentUserToken())
                    .get();
        }
        // The id has to be read here because unloadUser takes it as the user to drop.
        String userId = userService.getCurrentUserId();
        userService.unloadUser(userId);
        PushManager.getInstance().closePush();
        DesktopService.getInstance().clearCache();
        DesktopGroupService.getInstance().clearCache();
        SiteAccountService.getInstance().clearCache();
        CloundDeskFileService.getInstance().clearCache();
        OnLookService.getInstance().clearCache();
        SshDesktopService.getInstance().clearCache();
        VncDesktopService.getInstance().clearCache();
        VideoMeetingService.getInstance().clearCache();
        ChatletService.getInstance().clearCache();
        // The association checker is cancelled rather than cleared. Both login flows start it
        // again once a user is current.
        AssociateAccountService.getInstance().cancelChecker();
        UpcomingService.getInstance().clearCache();
        ConversationService.getInstance().clearCache();
        AllCloudAccountService.getInstance().clearCache();
        UpcomingTaskService.getInstance().clearCache();
        GetXiaohuiListService.getInstance().setConnectXiaoZhiBean(null);
        // Stores false under IS_SHOW_NEXT_TIME_BIND_XZ in shared preferences, so the next session
        // starts from that value.
        SPUtils.put(XiaohuiApp.getApp(), "IS_SHOW_NEXT_TIME_BIND_XZ", false);
        // Reloads the tab skins using the conversation tab's name, with false as the flag.
        XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
        resetChangeAccount();
        // 发送全局登出事件
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Clears the same nine cloud-account caches that logoutXiaohui clears (desktop, desktop group,
     * site account, cloud desk file, on-look, SSH, VNC, video meeting, chatlet). It leaves the
     * current user, push, IM and DAO state alone.
     */
    public void clearCloudAccountCache() {
        DesktopService.getInstance().clearCache();
        DesktopGroupService.getInstance().clearCache();
        SiteAccountService.getInstance().clearCache();
        CloundDeskFileService.getInstance().clearCache();
        OnLookService.getInstance().clearCache();
        SshDesktopService.getInstance().clearCache();
        VncDesktopService.getInstance().clearCache();
        VideoMeetingService.getInstance().clearCache();
        ChatletService.getInstance().clearCache();
    }

    /**
     * Both login flows call this once the new user and chat server are current, because the
     * chatlet load works against them.
     */
    public void initCache() {
        ChatletService.getInstance().initChatlet();
    }

    /**
     * 切换聊天账号
     */
    public void associatedLogin(User originUser, AssociatedUserPo destUser, LoginListener successCallback, BizFailListener failCallback) {
        // The request goes to the destination user's chat server API. The "from" fields (server id
        // and IM name) come from the account currently in use.
        associatedLogin(destUser.getChatServerApi(), originUser.getChatServerId(), originUser.getImUser(),
                destUser.getImUser(), destUser.getImPwd(), destUser.getChatServerId(),
                destUser.getCompanyName(),
                successCallback, failCallback);
    }

    /**
     * Asks the current chat server to switch to another IM account, which may be on another chat
     * server. A successful reply is handed to loginSuccess, which stores and activates the
     * destination user. A failure is reported through failCallback.
     */
    public void associatedLogin(String chatServerApi, long chatServerId, String imUserNameFrom, String destImUser, String destImPwd, long destChatServerId, String destCompanyName,
                                LoginListener successCallback, BizFailListener failCallback) {
        // Success runs off the main thread because loginSuccess writes to the store and starts
        // more requests. Failure runs on the main thread because it may open a dialog.
        ChatServerRequest.build(chatServerApi)
                .url("business/user/changeAccount")
                .param("platform_type", 1)
                .param("im_user_name", destImUser)
                .param("im_user_pwd", destImPwd)
                .param("chatserver_id_from", chatServerId)
                .param("chatserver_id_to", destChatServerId)
                .param("im_user_name_from", imUserNameFrom)
                .param("platform_sub_type", "" + PushManager.getInstance().getPushType())
                .param("platform_token", PushManager.getInstance().getPushToken())
                .param("platform_app_version", "1.0")
                .param("platform_sys_version", android.os.Build.VERSION.RELEASE)
                .successOnMainThread(false)
                .failOnMainThread(true)
                .success(response -> loginSuccess(response, destImUser, destChatServerId, destCompanyName, successCallback, failCallback))
                .fail(response -> {
                    // 612 is the code that the log text below treats as an expired company
                    // licence. The renewal dialog needs the token the server returns with it, so a
                    // missing token is only logged.
                    if (response.code() == 612) {
                        String token = response.optString("token");
                        if (!TextUtils.isEmpty(token)) {
                            showCompanyTimeOut(token, destCompanyName, chatServerId);
                        } else {
                            LogUtils.e(TAG, "公司许可已过期了 token is empty");
                        }

                    }
                    // Reached for every failure, including a 612 after the dialog was shown, so
                    // the caller always learns the switch failed.
                    failCallback.callback(response.code(), response.message());
                }).get();
    }

    /**
     * Shows the renewal dialog only when the top activity is a FragmentActivity, because show
     * needs its support FragmentManager. In any other case, including no activity at all, nothing
     * is shown.
     */
    private void showCompanyTimeOut(String token, String companyName, long chatServerId) {
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity != null && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // The URL is built from the token, the company name and the originating chat server
            // id.
            XuFeiTipDialog xuFeiTipDialog = new XuFeiTipDialog(GongFuApiService.getInstance().getUrlForXuFei(token, companyName, chatServerId));
            xuFeiTipDialog.show(fragmentActivity.getSupportFragmentManager(), "showCompanyTimeOut");
        }
    }

    /**
     * Turns a successful account-switch reply into the current user. It saves the reply into the
     * destination's store, switches the in-memory identity, and then finishes either at once or
     * after looking up the chat server, restoring the old identity if that lookup fails.
     */
    private void loginSuccess(JsonRestResponse response, String destImUser, long destChatServerId, String destCompanyName, LoginListener successCallback, BizFailListener failCallback) {
        Log.i(TAG, "loginSuccess: ");
        // Report attributes and pending toast state are reset before anything of the new user is
        // written.
        resetChangeAccount();
        ToastUtils.reset();
        // The old identity is captured before anything changes, so it can be put back if the chat
        // server lookup below fails.
        String oldUserId = UserService.getInstance().getCurrentUserId();
        String oldToken = UserService.getInstance().getCurrentUserToken();
        String oldImUser = UserService.getInstance().getCurrentImUserName();
        long oldChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        // Builds the user id as chatServerId, an underscore and the IM name. For example, server
        // 12 and IM name alice give "12_alice", the same form loadUser builds.
        String userId = destChatServerId + "_" + destImUser;
        KeyValueDao keyValueDao = UserService.getInstance().getUserDao(userId);
        // Without a store for the destination user, the switch stops here. Only the analytics
        // service is started; neither callback fires and no identity changes.
        if (keyValueDao == null) {
            DataAnalystService.startService(XiaohuiApp.getApp().getApplicationContext(), true);
            return;
        }
        String token = response.optString("token");
        String imUser = response.optString("jg_im_uname");
        LogUtils.i("token>>UserApiService", "login2 api result.");
        // A token and an IM name are both required. If either is missing, failure code -1 is
        // posted to the main thread and nothing is stored.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(imUser)){
            XiaohuiApp.getApp().postMain(()->failCallback.callback(-1, "System Error!"));
            return;
        }
        // optInt gives 0 for a missing grade, so "0" is stored. The optBoolean fields likewise
        // become "false" when absent.
        String grade = String.valueOf(response.optInt("grade"));
        String nick_name = response.optString("nick_name");
        String tags = StringUtils.valueOf(response.optJSONArray("tags"));
        String name = response.optString("name");
        String takenSysDesktop = String.valueOf(response.optBoolean("taken_sys_desktop"));
        String jgImEnable = Boolean.toString(response.optBoolean("jg_im_enable"));
        String jgImPwd = response.optString("jg_im_pwd");
        String avatarUrl = response.optString("avatar_url");
        // Every field goes into one ContentValues batch, so the single commit below writes them
        // together.
        ContentValues editor = keyValueDao.getContentValues();
        keyValueDao.saveWithoutCommit(editor, "user.token", token);
        keyValueDao.saveWithoutCommit(editor, "user.companyName", destCompanyName);
        keyValueDao.saveWithoutCommit(editor, "user.chatServerId", destChatServerId);
        keyValueDao.saveWithoutCommit(editor, "user.grade", grade);
        keyValueDao.saveWithoutCommit(editor, "user.nickname", nick_name);
        keyValueDao.saveWithoutCommit(editor, "user.tag.nickname", tags);
        keyValueDao.saveWithoutCommit(editor, "user.xiaohuiId", name);
        keyValueDao.saveWithoutCommit(editor, "user.desktop.taken", takenSysDesktop);
        keyValueDao.saveWithoutCommit(editor, "user.im.enable", jgImEnable);
        keyValueDao.saveWithoutCommit(editor, "user.im.pwd", jgImPwd);
        keyValueDao.saveWithoutCommit(editor, "user.im.user", imUser);
        keyValueDao.saveWithoutCommit(editor, "user.avatar_url", avatarUrl);
        keyValueDao.saveWithoutCommit(editor, "user.im.robot_name", response.optString("im_robot_name"));
        keyValueDao.saveWithoutCommit(editor, "user.im_robot.robot.avatar", response.optString("im_robot_avatar"));
        // sys_props is saved into the same batch when present. Its server.version also decides the
        // read-status behaviour below.
        JSONObject sysProps = response.optJSONObject("sys_props");
        if (sysProps != null) {
            UserService.getInstance().saveSystemPropsWithoutCommit(keyValueDao, editor, sysProps);
        }
        // 针对服务器3.38进行ack判断
        if (sysProps != null) {
            // Read-status IQ sending is switched on or off by whether isSeverSupportVersion
            // accepts the reported server.version against V3_38.
            MessageReadStatusProcessor.getInstance().setSendIqEnable(ServerVersionUtils.Companion.isSeverSupportVersion(sysProps.optString("server.version"), ServerVersion.V3_38.getVersion()));
        }

        // Both arrays are stored in string form, and only when present. A reply without them keeps
        // whatever the store already held under those keys.
        JSONArray authList = response.optJSONArray("auth_list");
        if (authList != null) {
            keyValueDao.saveWithoutCommit(editor, "auth_list", authList.toString());
        }
        JSONArray publicCompanies = response.optJSONArray("branchCompanies");
        if (publicCompanies != null) {
            keyValueDao.saveWithoutCommit(editor, "branchCompanies", publicCompanies.toString());
        }
        // Nothing from this reply is written to the store until this commit.
        keyValueDao.commit(editor);
        // The in-memory switch happens only after the commit, so getUser(userId) reads the new
        // values.
        UserService.getInstance().setCurrentUserId(userId);
        UserService.getInstance().setCurrentImUserName(destImUser);
        UserService.getInstance().setCurrentUserToken(token);
        // The DAO caches still hold the previous user's chat data, so they are dropped once the
        // new id is current.
        IMChatDataDao.getInstance().resetAllDaoCache();
        ChatServerService.getInstance().setCurrentChatServerId(destChatServerId);
        // The avatar download and the face status refresh are asynchronous and do not hold up the
        // success callback.
        loadAvatar(userId, avatarUrl);
        updateHasFaceRecognized();
        // If the chat server API is not initialised yet, the server for destCompanyName is looked
        // up first, with 3 passed as the last argument. Otherwise the finishing steps run straight
        // away.
        if (!ChatServerService.getInstance().isInitedApi()) {
            ChatServerService.getInstance().getChatServerRecursively(destCompanyName, chatServerInfo -> {
                if (chatServerInfo != null) {
                    // The destination id is set again just before the looked-up server info is
                    // applied.
                    ChatServerService.getInstance().setCurrentChatServerId(destChatServerId);
                    ChatServerService.getInstance().updateCurrentChatServer(chatServerInfo);
                    // Chatlets are preloaded if missing, and both outcomes are ignored. Finishing
                    // then goes through the skin step and the cache init.
                    ChatletService.getInstance().loadComplexChatletWithNativeViewsIfNotExists(Nil::doNothing, Nil::doNothing);
                    initTemplateSkin(successCallback, response, userId, keyValueDao);
                    initCache();
                } else {
                    // The lookup failed, so the user id, IM name, token and chat server id
                    // captured above are put back. The destination's store stays as committed, and
                    // the caller gets code -1 with an empty message.
                    UserService.getInstance().setCurrentUserId(oldUserId);
                    UserService.getInstance().setCurrentImUserName(oldImUser);
                    UserService.getInstance().setCurrentUserToken(oldToken);
                    ChatServerService.getInstance().setCurrentChatServerId(oldChatServerId);
                    failCallback.callback(-1, "");
                }
            }, 3);
        } else {
            ChatletService.getInstance().loadComplexChatletWithNativeViewsIfNotExists(Nil::doNothing, Nil::doNothing);
            initTemplateSkin(successCallback, response, userId, keyValueDao);
            initCache();
        }
        // This sits outside the lookup callback, so the checker and analytics start whether or not
        // the lookup later succeeds.
        AssociateAccountService.getInstance().startChecker();
        DataAnalystService.startService(XiaohuiApp.getApp().getApplicationContext(), true);
    }

    /**
     * Final step of the account switch. When template_info is present, its id and skin version are
     * stored and the success callback waits until the skin has loaded. Otherwise the callback
     * fires at once. Unlike loadUser, the callback is not posted to the main thread here.
     */
    private void initTemplateSkin(LoginListener successCallback, JsonRestResponse response, String userId, KeyValueDao keyValueDao) {
        UserService userService = UserService.getInstance();
        JSONObject templateInfoJson = response.optJSONObject("template_info");
        if (templateInfoJson != null) {
            // optLong gives 0 when template_id is missing, and that 0 is what gets saved.
            keyValueDao.save("sys.template_id", templateInfoJson.optLong("template_id"));
            userService.saveSkinVersion(userId, templateInfoJson.optString("skin_version"));
            // The callback re-reads the user by id, so it sees the values committed in
            // loginSuccess.
            SkinService.getInstance().saveTemplateAndLoadSkin(() ->
                    successCallback.callback(userService.getUser(userId)), userService.getCurrentUser(),templateInfoJson);
        } else {
            successCallback.callback(userService.getUser(userId));
        }
    }

    /**
     * Downloads the avatar into the avatar folder and records the local file path under the given
     * user. Both handlers run off the main thread. A failure is only logged, and the previously
     * saved avatar key is left in place.
     */
    private void loadAvatar(String userId, String url) {
        ChatServerRequest.fileReqBuild().url(url).to(XiaohuiFolder.AVATAR)
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success(response -> {
                    File downloadedFile = response.getDownloadedFile();
                    UserService.getInstance().saveAvatarKey(userId, downloadedFile.getPath());
                }).fail(response ->
                LogUtils.w(TAG, "download avatar failed" + url)
        ).download();
    }

    /**
     * Phone plus SMS code login. The true flag makes loadUser use business/user/login with mobile
     * and code fields.
     */
    public void login(ChatServerInfo chatServer, String phone, String code, LoginListener successCallback, BizFailListener failCallback) {
        loadUser(true, chatServer, phone, code, successCallback, failCallback);
    }

    /**
     * Account plus password login. The false flag makes loadUser use business/user/login1x, and
     * the password travels in the code argument.
     */
    public void accountLogin(ChatServerInfo chatServer, String account, String password, LoginListener successCallback, BizFailListener failCallback) {
        loadUser(false, chatServer, account, password, successCallback, failCallback);
    }

    /**
     * Logs in on the given chat server and, on success, saves the reply into the user's store and
     * makes that user current. isIC picks the endpoint and the field names: true posts mobile and
     * code, false posts account and password. The success callback is posted to the main thread
     * after the skin step. A missing token or IM name fails with -1.
     */
    public void loadUser(boolean isIC, ChatServerInfo chatServer, String account, String code, LoginListener successCallback, BizFailListener failCallback) {
        Log.i(TAG, "loadUser: isIC" + isIC);
        String url;
        if (isIC) {
            url = "business/user/login";
        } else {
            url = "business/user/login1x";
        }
        JsonRestRequest.RequestWrapper requester = ChatServerRequest.build(chatServer.getChatServerApi())
                .url(url);
        // In the password case the same code argument is sent under the name password.
        if (isIC) {
            requester.param("mobile", account);
            requester.param("code", code);
        } else {
            requester.param("account", account);
            requester.param("password", code);
        }
        // Only success is moved off the main thread. The fail handler below posts to the main
        // thread itself.
        requester.param("platform_type", 1)
                .param("sys_version", android.os.Build.VERSION.RELEASE)
                .param("app_version", "1.0")
                .param("jg_register_id", PushManager.getInstance().getJPushRegistrationID())
                .successOnMainThread(false)
                .success(response -> {
                    String token = response.optString("token");
                    String imUser = response.optString("jg_im_uname");
                    LogUtils.i("token>>UserApiService", "login or login1x api result.");
                    // A missing token or IM name is treated as a failed login with code -1, posted
                    // to the main thread before anything is written.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(imUser)) {
                        XiaohuiApp.getApp().postMain(() -> failCallback.callback(-1, "System Error!"));
                        return;
                    }
                    resetChangeAccount();
                    long chatServerId = chatServer.getChatServerId();
                    // Same chatServerId_imUser form as in loginSuccess, but built from the
                    // server's jg_im_uname instead of a name the caller supplied.
                    String userId = chatServerId + "_" + imUser;
                    KeyValueDao keyValueDao = UserService.getInstance().getUserDao(userId);
                    // If no store exists for this user, the handler ends here without calling
                    // either callback.
                    if (keyValueDao != null) {
                        ContentValues editor = keyValueDao.getContentValues();
                        String grade = String.valueOf(response.optInt("grade"));
                        String nick_name = response.optString("nick_name");
                        String tags = StringUtils.valueOf(response.optJSONArray("tags"));
                        String name = response.optString("name");
                        String takenSysDesktop = String.valueOf(response.optBoolean("taken_sys_desktop"));
                        String jgImEnable = Boolean.toString(response.optBoolean("jg_im_enable"));
                        String jgImPwd = response.optString("jg_im_pwd");
                        String avatarUrl = response.optString("avatar_url");
                        // The mobile is only stored for SMS login, where the account argument
                        // holds the phone number.
                        if (isIC) {
                            keyValueDao.saveWithoutCommit(editor, "user.mobile", account);
                        } else {
                            keyValueDao.saveWithoutCommit(editor, "user.grade", grade);
                        }
                        // The company name comes from the ChatServerInfo passed in, not from the
                        // reply.
                        keyValueDao.saveWithoutCommit(editor, "user.companyName", chatServer.getCompanyName());
                        keyValueDao.saveWithoutCommit(editor, "user.chatServerId", chatServerId);
                        keyValueDao.saveWithoutCommit(editor, "user.grade", grade);
                        keyValueDao.saveWithoutCommit(editor, "user.nickname", nick_name);
                        keyValueDao.saveWithoutCommit(editor, "user.tag.nickname", tags);
                        keyValueDao.saveWithoutCommit(editor, "user.xiaohuiId", name);
                        keyValueDao.saveWithoutCommit(editor, "user.desktop.taken", takenSysDesktop);
                        keyValueDao.saveWithoutCommit(editor, "user.im.enable", jgImEnable);
                        keyValueDao.saveWithoutCommit(editor, "user.im.pwd", jgImPwd);
                        keyValueDao.saveWithoutCommit(editor, "user.im.user", imUser);
                        keyValueDao.saveWithoutCommit(editor, "user.avatar_url", avatarUrl);
                        JSONObject sysProps = response.optJSONObject("sys_props");
                        if (sysProps != null) {
                            UserService.getInstance().saveSystemPropsWithoutCommit(keyValueDao, editor, sysProps);
                        }
                        // 针对服务器3.38进行ack判断
                        if (sysProps != null) {
                            // Same version gate as in loginSuccess. With no sys_props, the
                            // read-status setting is left as it was.
                            MessageReadStatusProcessor.getInstance().setSendIqEnable(ServerVersionUtils.Companion.isSeverSupportVersion(sysProps.optString("server.version"), ServerVersion.V3_38.getVersion()));
                        }

                        // The arrays are stored only when present, so older stored values survive
                        // a reply that omits them.
                        JSONArray authList = response.optJSONArray("auth_list");
                        if (authList != null) {
                            keyValueDao.saveWithoutCommit(editor, "auth_list", authList.toString());
                        }
                        JSONArray publicCompanies = response.optJSONArray("branchCompanies");
                        if (publicCompanies != null) {
                            keyValueDao.saveWithoutCommit(editor, "branchCompanies", publicCompanies.toString());
                        }
                        // One commit writes every field gathered above. The in-memory identity
                        // switch follows it.
                        keyValueDao.commit(editor);
                        UserService.getInstance().setCurrentUserId(userId);
                        UserService.getInstance().setCurrentImUserName(imUser);
                        UserService.getInstance().setCurrentUserToken(token);
                        IMChatDataDao.getInstance().resetAllDaoCache();
                        // Unlike loginSuccess, the full ChatServerInfo is already at hand, so it
                        // is set directly with no lookup.
                        ChatServerService.getInstance().setCurrentChatServer(chatServer);
                        loadAvatar(userId, avatarUrl);
                        updateHasFaceRecognized();
                        // Here initCache runs before the skin step. In loginSuccess it runs after
                        // initTemplateSkin.
                        initCache();
                        AssociateAccountService.getInstance().startChecker();
                        // The analytics event name depends on whether the chat server is public.
                        if (chatServer.isPublicChatServer()) {
                            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1HomePage");
                        } else {
                            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1HomePageEnt");
                        }
                        JSONObject templateInfoJson = response.optJSONObject("template_info");
                        if (templateInfoJson != null) {
                            keyValueDao.save("sys.template_id", templateInfoJson.optLong("template_id"));
                            UserService.getInstance().saveSkinVersion(userId, templateInfoJson.optString("skin_version"));
                            // Once the skin has loaded, successCallback posts the stored user to
                            // the main thread. Without template_info the post happens immediately.
                            SkinService.getInstance().saveTemplateAndLoadSkin(() -> successCallback(successCallback, userId), UserService.getInstance().getCurrentUser(),templateInfoJson);
                        } else {
                            LogUtils.e(TAG, "no template_info in login api.");
                            successCallback(successCallback, userId);
                        }
                    }
                }).fail(response -> {
            // Failures reach the caller on the main thread with the server's code and message.
            XiaohuiApp.getApp().postMain(() -> failCallback.callback(response.code(), response.message()));
        });
        requester.post();
    }

    /**
     * Looks the user up inside the posted task, so the caller gets what the store holds when the
     * task runs on the main thread.
     */
    private void successCallback(LoginListener successCallback, String userId) {
        XiaohuiApp.getApp().postMain(() -> successCallback.callback(UserService.getInstance().getUser(userId)));
    }

    /**
     * Requests a key from the given chat server. The push type is sent in sub_type as a decimal
     * string. The success callback receives the reply's key field as a string.
     */
    public void getPasswordKey(ChatServerInfo chatServerInfo, UpdateAvatarSucCall successCallback, BizFailListener failCallback) {
        int pushType = PushManager.getInstance().getPushType();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build(chatServerInfo.getChatServerApi())
                .url("/business/user/getpasswordkey")
                .param("type", 1)
                .param("sub_type", "" + pushType)
                .param("platform_type", 1)
                .param("app_version", "1.0")
                .param("jg_register_id", PushManager.getInstance().getJPushRegistrationID())
                .param("sys_version", android.os.Build.VERSION.RELEASE);
        requestWrapper.success(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                successCallback.callback(response.optString("key"));
            }
        }).fail(response -> failCallback.callback(response.code(), response.message())).get();
    }

    /**
     * Same request as the overload above, but sent through HotTubRestRequest's default host and
     * without sub_type.
     */
    public void getPasswordKey(UpdateAvatarSucCall successCallback, BizFailListener failCallback) {
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url("/business/user/getpasswordkey")
                .param("type", 1)
                .param("platform_type", 1)
                .param("app_version", "1.0")
                .param("jg_register_id", PushManager.getInstance().getJPushRegistrationID())
                .param("sys_version", android.os.Build.VERSION.RELEASE);
        requestWrapper.success(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                successCallback.callback(response.optString("key"));
            }
        }).fail(response -> failCallback.callback(response.code(), response.message())).get();
    }

    /**
     * 移动端的公钥获取地址
     */
    public void getLoginPasswordKey(UpdateAvatarSucCall successCallback, BizFailListener failCallback) {
        // Same parameters as getPasswordKey, sent to the hub's public-key path. The success
        // callback gets the key field.
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url("/hottub/chatserver/user/uso/getpubkey")
                .param("type", 1)
                .param("platform_type", 1)
                .param("app_version", "1.0")
                .param("jg_register_id", PushManager.getInstance().getJPushRegistrationID())
                .param("sys_version", android.os.Build.VERSION.RELEASE);
        requestWrapper.success(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                successCallback.callback(response.optString("key"));
            }
        }).fail(response -> failCallback.callback(response.code(), response.message())).get();
    }

    /**
     * Sends the standard platform parameters to the SMS subscription endpoint and passes the
     * reply's key field to the callback, reusing the single-string callback type.
     */
    public void saveOrUpdateSmsSubri(UpdateAvatarSucCall successCallback, BizFailListener failCallback) {
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url("/hottub/chatserver/user/smsconfig/saveOrUpdateSmsSubri")
                .param("type", 1)
                .param("platform_type", 1)
                .param("app_version", "1.0")
                .param("jg_register_id", PushManager.getInstance().getJPushRegistrationID())
                .param("sys_version", android.os.Build.VERSION.RELEASE);
        requestWrapper.success(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                successCallback.callback(response.optString("key"));
            }
        }).fail(response -> failCallback.callback(response.code(), response.message())).get();
    }

    /**
     * 云平台登录账号,返回domain
     */
    public void getDomainLogin(String mobile, String code, CallBack<List<LoginDomainInfo>> successCallback, BizFailListener failCallback) {
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url("/hottub/chatserver/user/uso/login")
                .param("mobile", mobile)
                .param("code", code);
        requestWrapper.success(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                LogUtils.v("getDomainLogin", "success");
                JSONArray jsonArray = response.optJSONArray("data");
                ArrayList<LoginDomainInfo> domainList = new ArrayList<LoginDomainInfo>();
                // The loop condition tests jsonArray for null on each pass, so a missing array
                // simply skips the loop.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // A blank instance is made by passing a freshly obtained, empty Parcel to the
                    // CREATOR. The setters below then fill its fields from the JSON object.
                    Parcel parcel = Parcel.obtain();
                    LoginDomainInfo loginDomainInfo = LoginDomainInfo.CREATOR.createFromParcel(parcel);
                    loginDomainInfo.setUid(jsonObject.optString("uid"));
                    loginDomainInfo.setDomain(jsonObject.optString("domain"));
                    loginDomainInfo.setImUserName(jsonObject.optString("im_user_name"));
                    loginDomainInfo.setImUserPwd(jsonObject.optString("im_user_pwd"));
                    loginDomainInfo.setChatserverId(jsonObject.optLong("chatserver_id"));
                    loginDomainInfo.setChatserverApi(jsonObject.optString("chatserver_api"));
                    loginDomainInfo.setRecommend_image(jsonObject.optString("recommend_image"));
                    loginDomainInfo.setUpdatedAt(jsonObject.optString("updated_at"));
                    loginDomainInfo.setTacit(jsonObject.optBoolean("tacit"));
                    domainList.add(loginDomainInfo);
                }
                // The list keeps the server's order. For example, a data array of three entries
                // yields three LoginDomainInfo objects in the same order.
                successCallback.onCallBack(domainList);
            }
        }).fail(response -> {
            LogUtils.e("getDomainLogin fail", response.toString());
            failCallback.callback(response.code(), response.message());
        }).post();
    }

    /**
     * 云平台登录账号,返回domain
     */
    public void accountDomainLogin(String account, String password, CallBack<List<LoginDomainInfo>> successCallback, BizFailListener failCallback) {
        // Password variant of getDomainLogin. It returns an empty list early when data is missing
        // or empty, and otherwise maps each entry exactly as getDomainLogin does.
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url("/hottub/chatserver/user/uso/loginByPass")
                .param("account", account)
                .param("password", password);
        requestWrapper.success(response -> {
                LogUtils.v("getDomainLogin", "success");
                JSONArray jsonArray = response.optJSONArray("data");
                ArrayList<LoginDomainInfo> domainList = new ArrayList<LoginDomainInfo>();
                if(jsonArray==null || jsonArray.length()==0){
                    successCallback.onCallBack(domainList);
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Parcel parcel = Parcel.obtain();
                    LoginDomainInfo loginDomainInfo = LoginDomainInfo.CREATOR.createFromParcel(parcel);
                    loginDomainInfo.setUid(jsonObject.optString("uid"));
                    loginDomainInfo.setDomain(jsonObject.optString("domain"));
                    loginDomainInfo.setImUserName(jsonObject.optString("im_user_name"));
                    loginDomainInfo.setImUserPwd(jsonObject.optString("im_user_pwd"));
                    loginDomainInfo.setChatserverId(jsonObject.optLong("chatserver_id"));
                    loginDomainInfo.setChatserverApi(jsonObject.optString("chatserver_api"));
                    loginDomainInfo.setRecommend_image(jsonObject.optString("recommend_image"));
                    loginDomainInfo.setUpdatedAt(jsonObject.optString("updated_at"));
                    loginDomainInfo.setTacit(jsonObject.optBoolean("tacit"));
                    domainList.add(loginDomainInfo);
                }
                successCallback.onCallBack(domainList);
        }).fail(response -> {
            // Failures are logged under the getDomainLogin tag as well and passed on with the
            // server's code and message.
            LogUtils.e("getDomainLogin fail", response.toString());
            failCallback.callback(response.code(), response.message());
        }).post();
    }

    /**
     * The nickname is written locally only after the server accepts the edit, so a failed request
     * leaves the stored value unchanged.
     */
    public void changeNickname(String nickname, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("nick_name", nickname)
                .success(response -> {
                    LogUtils.v("user", "save success, saving nickname to local");
                    userService.getCurrentUserDao()
                            .save("user.nickname", nickname);
                    successCallback.callback();
                }).fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Refreshes the current user's profile from business/user/get and writes it into that user's
     * store in one commit. It then updates the account-auth helper, the preview suffix list, the
     * read-status setting, the face status and the crash reporter id. Success runs off the main
     * thread; the caller is notified on the main thread and through LoadUserInfoEvent.
     */
    public void loadUserInfo(BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        Log.i(TAG, "loadUserInfo: ");
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/get")
                .param("token", userService.getCurrentUserToken())
                .successOnMainThread(false)
                .success(response -> {
                    Log.i(TAG, "loadUserInfo: success");
                    String imUser = response.optString("jg_im_uname");
                    String trueName = response.optString("nick_name");
                    String branchs = response.optString("branchs");
                    // Unlike the login flows, only the IM name is checked. An empty one fails with
                    // -1 on the main thread before anything is written.
                    if (TextUtils.isEmpty(imUser)) {
                        XiaohuiApp.getApp().postMain(() -> failCallback.callback(-1, "System Error!"));
                        return;
                    }
                    resetChangeAccount();
                    // The store is looked up when the reply arrives, so the fields go to whichever
                    // user is current at that moment.
                    KeyValueDao keyValueDao = userService.getCurrentUserDao();
                    ContentValues editor = keyValueDao.getContentValues();
                    keyValueDao.saveWithoutCommit(editor, "user.mobile", response.optString("mobile"));
                    keyValueDao.saveWithoutCommit(editor, "user.xiaohuiIdChanged", Boolean.toString(response.optBoolean("name_changed")));
                    keyValueDao.saveWithoutCommit(editor, "user.auth.mail", Boolean.toString(response.optBoolean("email_auth")));
                    keyValueDao.saveWithoutCommit(editor, "user.empty.password", Boolean.toString(response.optBoolean("empty_pwd")));
                    keyValueDao.saveWithoutCommit(editor, "user.mail", response.optString("email"));
                    keyValueDao.saveWithoutCommit(editor, "user.im.enable", Boolean.toString(response.optBoolean("jg_im_enable")));
                    keyValueDao.saveWithoutCommit(editor, "user.im.user", imUser);
                    keyValueDao.saveWithoutCommit(editor, "user.im.pwd", response.optString("jg_im_pwd"));
                    keyValueDao.saveWithoutCommit(editor, "user.desktop.taken", String.valueOf(response.optBoolean("taken_sys_desktop")));

                    keyValueDao.saveWithoutCommit(editor, "user.xiaohuiId", response.optString("name"));
                    keyValueDao.saveWithoutCommit(editor, "user.nickname", trueName);
                    keyValueDao.saveWithoutCommit(editor, "user.branchs", branchs);
                    keyValueDao.saveWithoutCommit(editor, "user.tag.nickname", StringUtils.valueOf(response.optJSONArray("tags")));
                    keyValueDao.saveWithoutCommit(editor, "user.grade", String.valueOf(response.optInt("grade")));
                    keyValueDao.saveWithoutCommit(editor, "user.avatar_url", response.optString("avatar_url"));
                    keyValueDao.saveWithoutCommit(editor, "user.im.robot_name", response.optString("im_robot_name"));
                    keyValueDao.saveWithoutCommit(editor, "user.im_robot.robot.avatar", response.optString("im_robot_avatar"));
                    keyValueDao.saveWithoutCommit(editor, "admin_list", response.optString("admin_list"));

                    // branchCompanies is first stored as the raw optString value and handed to
                    // setJoinCompanyList. If it is a JSON array, the save further down in the same
                    // batch replaces the stored value with the array's toString.
                    keyValueDao.saveWithoutCommit(editor, "branchCompanies", response.optString("branchCompanies"));
                    userService.setJoinCompanyList(response.optString("branchCompanies"));
                    // Missing esign_state and total default to false and 0 before they reach
                    // AccountAuthHelper.
                    boolean esignSate = response.optBoolean("esign_state");
                    AccountAuthHelper.getHelper().setAccountAuthFinishState(esignSate);
                    long total = response.optLong("total");
                    AccountAuthHelper.getHelper().setAccountAuthTotalPerson(total);
                    JSONArray authList = response.optJSONArray("auth_list");
                    if (authList != null) {
                        keyValueDao.saveWithoutCommit(editor, "auth_list", authList.toString());
                    }
                    JSONArray publicCompanies = response.optJSONArray("branchCompanies");
                    if (publicCompanies != null) {
                        keyValueDao.saveWithoutCommit(editor, "branchCompanies", publicCompanies.toString());
                    }
                    JSONObject sysProps = response.optJSONObject("sys_props");
                    if (sysProps != null) {
                        userService.saveSystemPropsWithoutCommit(keyValueDao, editor, sysProps);
                    }
                    keyValueDao.commit(editor);
                    // The supported preview suffixes are replaced only when the reply lists at
                    // least one. For example, ["pdf","docx"] becomes a two-element list, while an
                    // absent or empty array keeps the current list.
                    JSONArray previewFileSuffixList = response.optJSONArray("previewFileSuffix");
                    if (previewFileSuffixList != null && previewFileSuffixList.length() > 0) {
                        List<String> suffixList = new ArrayList<>();
                        for (int i = 0; i < previewFileSuffixList.length(); i++) {
                            suffixList.add(previewFileSuffixList.optString(i));
                        }
                        // This is a static field of AbstractFilePreviewActivity, so the new list
                        // applies to every preview screen opened afterwards.
                        AbstractFilePreviewActivity.fileTypeSupport = suffixList;
                    }
                    // 针对服务器3.38进行ack判断
                    if (sysProps != null) {
                        // Uses the same sys_props object that was saved above. With no sys_props,
                        // the setting is left unchanged.
                        MessageReadStatusProcessor.getInstance().setSendIqEnable(ServerVersionUtils.Companion.isSeverSupportVersion(sysProps.optString("server.version"), ServerVersion.V3_38.getVersion()));
                    }
                    updateHasFaceRecognized();
                    // The crash reporter's user id is set only when the reply carries a nickname.
                    if (!TextUtils.isEmpty(trueName)) {
                        BuglyManager.getInstance().setBuglyUserId(trueName);
                    }
                    // The caller's callback runs on the main thread, as its callers show the user
                    // on their views. Both happen after the commit, so listeners read the updated
                    // store.
                    XiaohuiApp.getApp().postMain(successCallback::callback);
                    // 通知用户信息已加载
                    EventBus.getDefault().post(new LoadUserInfoEvent());
                }).fail(response -> {
            // This failure is not posted to the main thread, unlike the empty-IM-name case above.
            Log.i(TAG, "loadUserInfo: fail");
            failCallback.callback(response.code(), response.message());
        }).get();
    }

    /**
     * Asks the face server whether the current user has a face record, and writes three fields in
     * one commit. When data is present, the flag is set to true and the identification and
     * creation time are stored. When data is null, the fields are reset to false, an empty
     * identification and 0. A failed request changes nothing.
     */
    public void updateHasFaceRecognized() {
        UserService userService = UserService.getInstance();
        FaceServerRequest.build()
                .url("/xiaohui/user/getinfo")
                .param("imName", userService.getCurrentUser().getImUser())
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .successOnMainThread(false)
                .success(response -> {
                    KeyValueDao keyValueDao = userService.getCurrentUserDao();
                    ContentValues editor = keyValueDao.getContentValues();
                    if (!response.isNull("data")){
                        // Any JSON or parse error is printed and skipped, but fields saved before
                        // the error stay in the batch and are still committed. For example, with a
                        // malformed createTime, the flag and identification are kept and the
                        // creation time is not updated.
                        try {
                            JSONObject data = response.getJSONObject("data");
                            keyValueDao.saveWithoutCommit(editor, "user.has_face_recognized", true);
                            keyValueDao.saveWithoutCommit(editor, "user.face_identification", data.getString("identification"));
                            String dateStr = data.getString("createTime");
                            // A blank createTime is stored as 0.
                            if (StringUtils.isBlank(dateStr)){
                                keyValueDao.saveWithoutCommit(editor, "user.face_create_time", 0L);
                            }else {
                                // createTime is parsed in the device's default time zone using the
                                // yyyy-MM-dd HH:mm:ss pattern, then stored as epoch milliseconds.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                keyValueDao.saveWithoutCommit(editor, "user.face_create_time", simpleDateFormat.parse(dateStr).getTime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        keyValueDao.saveWithoutCommit(editor, "user.has_face_recognized", false);
                        keyValueDao.saveWithoutCommit(editor, "user.face_identification", "");
                        keyValueDao.saveWithoutCommit(editor, "user.face_create_time", 0L);
                    }
                    keyValueDao.commit(editor);
                }).fail(response -> {

        }).post();
    }

    /**
     * Sends the new id to the server. After it is accepted, the id is stored together with
     * user.xiaohuiIdChanged set to true, in one commit.
     */
    public void changeXiaoHuiId(String xiaohuiId, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("name", xiaohuiId)
                .success(response -> {
                    LogUtils.v("user", "save success, saving nickname to local");
                    KeyValueDao keyValueDao = userService.getCurrentUserDao();
                    ContentValues editor = keyValueDao.getContentValues();
                    keyValueDao.saveWithoutCommit(editor, "user.xiaohuiId", xiaohuiId);
                    keyValueDao.saveWithoutCommit(editor, "user.xiaohuiIdChanged", Boolean.TRUE.toString());
                    keyValueDao.commit(editor);
                    successCallback.callback();
                }).fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Checks a code against the mobile stored for the current user. checkValidCodeCustomPhone
     * sends the same request with a number supplied by the caller.
     */
    public void checkValidCode(String valideType, String code, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/sms/check")
                .param("mobile", userService.getCurrentUser().getMobile())
                .param("type", valideType)
                .param("code", code)
                .success(response -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Nothing is stored on success; the callback only reports that the server accepted the code.
     */
    public void checkValidCodeCustomPhone(String mobile, String valideType, String code, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/sms/check")
                .param("mobile", mobile)
                .param("type", valideType)
                .param("code", code)
                .success(response -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * The new mobile is saved locally only after the server accepts it together with the auth
     * code.
     */
    public void updateMobile(String newMobile, String validCode, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("mobile", newMobile)
                .param("auth_code", validCode)
                .success(response -> {
                    userService.getCurrentUserDao()
                            .save("user.mobile", newMobile);
                    successCallback.callback();
                }).fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Uploads the file through postAvatar and hands the returned avatar_url to the caller. Nothing
     * is saved locally here.
     */
    public void updateAvatar(File file, UpdateAvatarSucCall successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("avatar", file)
                .success(response -> successCallback.callback(response.optString("avatar_url")))
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .postAvatar();

    }

    /**
     * Two-step upload. The image goes to uploadImage, and the value that comes back is then sent
     * as backgroundUrl, with the current chat server id as companyId, to uploadImageUrl. The
     * caller receives the value from the first step. An error in either step becomes failure code
     * 1 with the display message.
     */
    void updateNoticeBoardBackground(File file, UpdateAvatarSucCall successCallback, BizFailListener failCallback) {
        String imgType = "image/jpeg";
        // A FileUtil.getFileType result of 2 selects image/png; any other result keeps image/jpeg.
        if (FileUtil.getFileType(file.getName()) == 2) {
            imgType = "image/png";
        }

        // The multipart file name is the current time as a long followed by .jpg, not the original
        // file name.
        String s = DateUtils.getCurrentTimeInLong() + ".jpg";
        RequestBody requestFile = RequestBody.create(MediaType.parse(imgType), file);
        MultipartBody.Part uploadImage = MultipartBody.Part.createFormData("file", s, requestFile);


        Observable<BaseResponse<String>> uploadImageOb = NetworkManager.getApiService().uploadImage(uploadImage);
        uploadImageOb.compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s1 -> {
                    // The second request starts only after the first one succeeds, so it is
                    // subscribed inside the first subscriber.
                    Map<String, Object> params = new HashMap<>();
                    params.put("companyId", ChatServerService.getInstance().getCurrentChatServer().getChatServerId());
                    params.put("backgroundUrl", s1.getIncludeNull());
                    // The first argument comes from XiaohuiUtil's current value and is passed
                    // through as is.
                    Observable<BaseResponse<String>> uploadImageUrlOb = NetworkManager.getApiService().uploadImageUrl(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), params);
                    uploadImageUrlOb.compose(ResponseTransformer.handleResult())
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .subscribe(s2 -> {
                                successCallback.callback(s1.getIncludeNull());
                            }, new AbstractMyErrorConsumer() {
                                @Override
                                public void doWhileOurException(int code, String displayMessage) {
                                    failCallback.callback(1, displayMessage);
                                }
                            });
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String displayMessage) {
                        failCallback.callback(1, displayMessage);
                    }
                });


    }

    /**
     * Phone and code variant of getUser, which uses business/user/relate.
     */
    public void getUserByIC(ChatServerInfo chatServer, String mobile, String code, LoginListener successCallback, BizFailListener failCallback) {
        getUser(true, chatServer, mobile, code, successCallback, failCallback);
    }

    /**
     * Account and password variant of getUser, which uses business/user/relate1.
     */
    public void getUserByPassword(ChatServerInfo chatServer, String account, String password, LoginListener successCallback, BizFailListener failCallback) {
        getUser(false, chatServer, account, password, successCallback, failCallback);

    }

    /**
     * Checks the credentials of another account on the given chat server and returns it as an
     * AssociatedUserPo. The current user and the stores are not touched. isIC chooses the endpoint
     * and field names as loadUser does. The returned object combines the server's id and company
     * name with the reply's name, nickname, avatar and IM credentials.
     */
    public void getUser(boolean isIC, ChatServerInfo chatServer, String account, String code, LoginListener successCallback, BizFailListener failCallback) {
        String url;
        if (isIC) {
            url = "business/user/relate";
        } else {
            url = "business/user/relate1";
        }
        JsonRestRequest.RequestWrapper requester = ChatServerRequest.build(chatServer.getChatServerApi())
                .url(url)
                .param("platform_type", 1);
        if (isIC) {
            requester.param("mobile", account);
            requester.param("code", code);
        } else {
            requester.param("account", account);
            requester.param("password", code);
        }
        requester.success(response -> {
            AssociatedUserPo user = new AssociatedUserPo();
            user.setChatServerId(chatServer.getChatServerId());
            user.setCompanyName(chatServer.getCompanyName());
            user.setXiaohuiHao(response.optString("name"));
            user.setTrueName(response.optString("nick_name"));
            user.setAvatarURL(response.optString("avatar_url"));
            user.setImUser(response.optString("jg_im_uname"));
            user.setImPwd(response.optString("jg_im_pwd"));
            // The IM name and password set here are what associatedLogin later sends to switch to
            // this account.
            successCallback.callback(user);
        }).fail(response ->
                failCallback.callback(response.code(), response.message())
        ).post();
    }

    /**
     * auth_code is sent only when a code is given. After success, the address is stored and
     * user.auth.mail is reset to false in one commit.
     */
    public void bindMail(String validCode, String mail, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("email", mail);
        if (!TextUtils.isEmpty(validCode)) {
            wrapper.param("auth_code", validCode);
        }
        wrapper.success(response -> {
            KeyValueDao keyValueDao = userService.getCurrentUserDao();
            ContentValues editor = keyValueDao.getContentValues();
            keyValueDao.saveWithoutCommit(editor, "user.mail", mail);
            keyValueDao.saveWithoutCommit(editor, "user.auth.mail", Boolean.FALSE.toString());
            keyValueDao.commit(editor);
            successCallback.callback();
        }).fail(response -> failCallback.callback(response.code(), response.message()))
                .get();

    }

    /**
     * On success, an integral event is reported first, then user.empty.password is stored as
     * false.
     */
    public void updatePassword(String validCode, String newPassword, String mobile, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/updatepassword")
                .param("token", userService.getCurrentUserToken())
                .param("password", newPassword)
                .param("mobile", mobile)
                .param("code", validCode)
                .success(response -> {
                    //上报设置密码
                    IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1502");
                    userService.getCurrentUserDao()
                            .save("user.empty.password", Boolean.FALSE.toString());
                    successCallback.callback();
                }).fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Sends no token, and nothing is stored locally on success.
     */
    public void resetPassword(String mobile,String VerifiCode , String newPassword , BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/resetpassword")
                .param("password", newPassword)
                .param("code", VerifiCode)
                .param("mobile", mobile)
                .success(response -> {
                    successCallback.callback();
                }).fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Sends the code request through HotTubRestRequest's default host. The overload below targets
     * a given chat server host instead.
     */
    public void sendCode(String mobile, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        HotTubRestRequest.build()
                .url("/hottub/sms/senduso")
                .param("mobile", mobile)
                .success(response -> {
                    LogUtils.v("login", "sendCode: success");
                    successCallback.callback();
                })
                .fail(response -> failCallback.callback(response.code(), response.message())).post();
    }

    /**
     * 发送验证码
     */
    public void sendCode(String host, String mobile, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        // Unlike sendValidCode, this request carries neither a type nor a token.
        ChatServerRequest.build(host)
                .url("/business/sms/send")
                .param("mobile", mobile)
                .success(response -> {
                    LogUtils.v("login", "sendCode: success");
                    successCallback.callback();
                })
                .fail(response -> failCallback.callback(response.code(), response.message())).post();
    }

    /**
     * Includes the code type and the current token.
     */
    public void sendValidCode(String validType, String mobile, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/sms/send")
                .param("mobile", mobile)
                .param("type", validType)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success(response -> {
                    LogUtils.v("login", "sendCode: success");
                    successCallback.callback();
                })
                .fail(response -> failCallback.callback(response.code(), response.message())).post();
    }

    /**
     * The raw JsonRestResponse goes to successListener unchanged; only failures are reduced to a
     * code and message.
     */
    public void register(String host, String mobile, ReqCallback successListener, BizFailListener failListener) {
        ChatServerRequest.build(host)
                .url("/business/user/register")
                .param("platform_type", 1)
                .param("mobile", mobile)
                .success(successListener)
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Takes the token from the current User object. Success stays off the main thread and receives
     * the raw response.
     */
    public void checkToken(ReqCallback successListener, BizFailListener failListener){
        String token = UserService.getInstance().getCurrentUser().getToken();
        ChatServerRequest.build()
                .url("/business/user/token/check")
                .param("token", token)
                .successOnMainThread(false)
                .success(successListener)
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Neither success nor fail handlers are attached, so the result of the refresh is ignored.
     */
    public void refreshToken(){
        String token = UserService.getInstance().getCurrentUser().getToken();
        ChatServerRequest.build()
                .url("/business/user/token/refresh")
                .param("token", token)
                .post();
    }

    /**
     * An empty token is rejected before any request. Otherwise up to 3 attempts are made, and a
     * final failure is only logged.
     */
    public void updatePushToken(String pushToken, BizIgnoreResultListener successListener) {
        if (TextUtils.isEmpty(pushToken)) {
            LogUtils.e(TAG, "updatePushToken failed because pushToken is empty!");
            return;
        }
        updatePushToken(pushToken, 3, successListener, (code, msg) -> LogUtils.e(TAG, "updatePushToken failed!"));
    }

    /**
     * tryCount is the number of attempts left. Starting from 3, the first two failures recurse
     * with 2 and then 1, and the third failure reaches failListener.
     */
    private void updatePushToken(String pushToken, int tryCount, BizIgnoreResultListener successListener, BizFailListener failListener) {
        int pushType = PushManager.getInstance().getPushType();
        // The current user's chat server id and IM name are read again on each attempt, not once
        // per update.
        User user = UserService.getInstance().getCurrentUser();
        long currentChatServerId = user.getChatServerId();
        String imUser = user.getImUser();
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url("/hottub/chatserver/user/login")
                .param("chatserver_id", currentChatServerId)
                .param("im_user_name", imUser)
                .param("type", 1)
                .param("sub_type", "" + pushType)
                .param("app_version", "1.0")
                .param("sys_version", android.os.Build.VERSION.RELEASE);
        // platform_token is only sent when a token is given, rather than as an empty value.
        if (!TextUtils.isEmpty(pushToken)) {
            requestWrapper.param("platform_token", pushToken);
        }
        requestWrapper.success(response -> {
            Log.i(TAG, "updatePushToken: success");
            successListener.callback();
        }).fail(response -> {
            int newTryCount = tryCount - 1;
            if (newTryCount != 0) {
                updatePushToken(pushToken, newTryCount, successListener, failListener);
            } else {
                failListener.callback(response.code(), response.message());
            }
        }).get();
    }

    /**
     * Sends the request to a fixed host rather than the current chat server. Success runs on the
     * main thread and passes data.salerNo to the caller. A missing salerNo throws JSONException,
     * which is reported as a failure with the reply's code and message.
     */
    public void getPromoteQrCode(PromoteSucCall call, BizFailListener failListener) {
        String token = UserService.getInstance().getCurrentUser().getToken();
        long chatserverId = UserService.getInstance().getCurrentUser().getChatServerId();
        ChatServerRequest.build()
                .host("https://api.example")
                .url("/hottub/saler/add")
                .param("token", token)
                .param("chatserverId", chatserverId)
                .successOnMainThread(true)
                .success(response -> {
                    try {
                        call.callback(response.optJSONObject("data").getString("salerNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failListener.callback(response.code(), response.message());
                    }
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Resets ReportHelper's common attributes. This is called on logout and on each successful
     * login, account switch or profile load, before new values are stored.
     */
    private void resetChangeAccount() {
        ReportHelper.getInstance().resetCommonAttr();
    }

    /**
     * Single-string callback reused for avatar URLs, keys and uploaded image values.
     */
    @FunctionalInterface
    public interface UpdateAvatarSucCall {
        /**
         * 回调
         *
         * @param value 返回结果
         */
        void callback(String value);
    }

    /**
     * Receives the salerNo from getPromoteQrCode.
     */
    @FunctionalInterface
    public interface PromoteSucCall {
        /**
         * 回调
         *
         * @param value 返回结果
         */
        void callback(String value);
    }

    /**
     * Receives the logged-in or related user. loadUser posts it on the main thread; the
     * account-switch path calls it directly.
     */
    @FunctionalInterface
    public interface LoginListener {
        /**
         * 登录监听回调
         *
         * @param bean 用户信息
         */
        void callback(User bean);
    }

    /** The chatlet preload's failure after a login that had to look its chat server up: nothing is shown (ChatletPreloadAfterLookupFailListener). */
    static void ignoreChatletPreloadFailureAfterLookup(int code, String msg) {
        // Both arguments are passed to Nil.doNothing and dropped.
        Nil.doNothing(code, msg);
    }

    /** The chatlet preload's failure after a login: nothing is shown (ChatletPreloadFailListener). */
    static void ignoreChatletPreloadFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
