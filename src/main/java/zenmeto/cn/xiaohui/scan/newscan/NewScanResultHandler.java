/*
 * Sends a scanned code key to the scan service and routes the reply. A reply with no type, or a
 * type NewScanUtils does not accept, goes back to the caller's older handler. Type "50" starts a
 * web-login request that carries a snapshot of recent chats, and any other accepted type opens an
 * activity chosen by type, with the scan parameters as extras. The hosting activity and the
 * parameter map are fixed at construction. setOnNewScanResultListener should be called before
 * scanCode or scanCancel, because tips and the fallback reach the caller only through that
 * listener.
 */
package zenmeto.cn.xiaohui.scan.newscan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.jessyan.art.utils.DeviceUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.scan.ScanDataRequest;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.EmbedmentConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.cloudaccount.LoginH5XiaoHuiActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.ConversationAutoSortedComparator;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.repository.api.NewScanSourceImpl;
import zenmeto.cn.xiaohui.repository.bean.CommonScanRequestData;
import zenmeto.cn.xiaohui.scan.ScanErrorActivity;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.NewScanUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.model.NewScanPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 新的二维码扫码结果处理 【业务类型从50开始】
 */
public class NewScanResultHandler {

    private static final String TAG = "NewScanResultHandler";

    /**
     * Optional callback; when it is null, error tips and the old-handler fallback are silently
     * dropped, and in scanCode the activity is also not finished on error.
     */
    private NewScanResultListener listener;

    /**
     * Set by onError(Throwable) when the failure was a socket or Rx timeout, so the code-based
     * error handler can show the network tip instead of the server message.
     */
    private boolean isTimeException = false;

    /**
     * Parameters parsed from the scanned code; "k" is read for type "50", and every entry is
     * copied as an Intent extra for other types.
     */
    private Map<String, String> params;

    private NewScanSourceImpl newScanSource = new NewScanSourceImpl();

    /**
     * Used as the request context, the Intent source and the screen finished once a result is
     * handled.
     */
    Activity activity;

    public NewScanResultHandler(Map<String, String> params, Activity activity) {
        this.params = params;
        this.activity = activity;
    }

    /**
     * Requires a logged-in user, since getCurrentUser's result is dereferenced directly; the
     * request bundles the token, the scanned key, the app version, the device brand as channel and
     * the IM account and domain.
     */
    public void scanCode(String key){
        User curUser = UserService.getInstance().getCurrentUser();
        String token = curUser.getToken();

        ScanDataRequest dataRequest = new ScanDataRequest();
        dataRequest.setAppVersion(com.blankj.utilcode.util.AppUtils.getAppVersionName());
        dataRequest.setChannel(DeviceUtils.getDeviceBrandName());
        dataRequest.setAccount(curUser.getImUser());
        dataRequest.setDomain(curUser.getImDomain());
        CommonScanRequestData requestData = new CommonScanRequestData(token,key,dataRequest);

        // Reads only from the network, skips the cache write and suppresses the built-in error
        // toast so onError decides the message; a 10-second timeout turns a slow reply into a
        // TimeoutException, which is handled below.
        RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(newScanSource.scanCode(requestData))
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new RxSubscriber<NewScanPojo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NewScanPojo newScanPojo) {
                        // Every reply, including one with a null or empty type, is routed through
                        // checkQrType.
                        checkQrType(newScanPojo);
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        // Picks one tip in priority order (a timeout flagged earlier, then code
                        // -9999 mapped to the generic request-error string, then the server's own
                        // message) and closes the scan screen after showing it.
                        LogUtils.i(TAG, "onError: "+msg);
                        if (isTimeException){
                            if (listener != null) {
                                listener.showScanTip("当前网络不佳，请稍后重试");
                                activity.finish();
                            }
                        }else if(code == -9999){
                            if (listener != null) {
                                listener.showScanTip(activity.getString(R.string.sys_request_error));
                                activity.finish();
                            }
                        }else {
                            if (listener != null) {
                                listener.showScanTip(msg);
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e instanceof SocketTimeoutException || e instanceof TimeoutException){
                            // The flag is set before super.onError so that, if the base class
                            // routes into onError(int, String), the timeout branch is already
                            // selectable there.
                            isTimeException = true;
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Notifies the server that the scan identified by key was cancelled, sending only the token
     * and key with an otherwise empty ScanDataRequest.
     */
    public void scanCancel(String key){
        String token = UserService.getInstance().getCurrentUserToken();

        ScanDataRequest dataRequest = new ScanDataRequest();
        CommonScanRequestData requestData = new CommonScanRequestData(token,key,dataRequest);

        RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(newScanSource.scanCancel(requestData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new RxSubscriber<BasePojo>() {
                    @Override
                    public void onError(int code, @NotNull String msg) {
                        // Unlike scanCode, errors here show a tip but leave the activity open, and
                        // a successful reply is ignored.
                        LogUtils.i(TAG, "onError: "+msg);
                        if(code == -9999){
                            if (listener != null) {
                                listener.showScanTip(activity.getString(R.string.sys_request_error));
                            }
                        }else {
                            if (listener != null) {
                                listener.showScanTip(msg);
                            }
                        }
                    }

                    @Override
                    public void onNext(BasePojo baseData) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Business type sent with the web-login request built for scan type "50".
     */
    private final static String BUSINESS_TYPE_LOGIN_H5_XIAO_ZHI = "22";

    /**
     * A null reply, an empty type or an unsupported type all fall back to the old handler; an
     * accepted type "50" starts the login request, and any other accepted type launches an
     * activity.
     */
    private void checkQrType(NewScanPojo newScanPojo) {
        if (newScanPojo != null && !TextUtils.isEmpty(newScanPojo.getType())) {
            boolean supportNewScanType = NewScanUtils.Companion.checkScanType(newScanPojo.getType());
            if (!supportNewScanType) {//新的业务类型使用新的分发，旧的业务类型使用旧的分发
                if (listener != null) listener.callBackOldResultHandler();
                return;
            }

            if (TextUtils.equals(newScanPojo.getType(),"50")){

                // Example: scanning a code whose params hold k=abc with reply type "50" calls
                // request("abc"); when "k" is absent, null is passed as the database id.
                request(params.get("k"));

            }else {

                Class targetActivity = getTargetActivity(newScanPojo.getType());
                Intent intent = new Intent(activity,targetActivity);
                // Copies every scan parameter so the target activity sees the same query values,
                // then adds the reply type under "T".
                for (String key : params.keySet()) {
                    intent.putExtra(key,params.get(key));
                }
                intent.putExtra("T",newScanPojo.getType());
                activity.startActivity(intent);
                // Finishing here removes the scan screen from the back stack once the target
                // activity has been started.
                activity.finish();
            }
        } else {
            if (listener != null) {
                listener.callBackOldResultHandler();
            }
        }
    }

    /**
     * Maps "42" to the H5 login screen; every other type, including "50" if it ever reaches here,
     * falls through to ScanErrorActivity.
     */
    private Class getTargetActivity(String scanType){
        final Class<? extends Activity> targetClass;
        switch (scanType) {
            case "42":
                targetClass = LoginH5XiaoHuiActivity.class;
                break;
            default:
                targetClass = ScanErrorActivity.class;
                break;
        }
        return targetClass;
    }

    /**
     * Builds the recent-chat snapshot first, then submits the web login with it; the login call
     * therefore runs on the worker-pool thread that finished the snapshot.
     */
    private void request(String databaseId) {
        // Current chat server id converted to a string and passed to login1 as its debug argument.
        String debug = ChatServerService.getInstance().getCurrentChatServerId() + "";
        getRecentChat(recentChat -> {
            // A null snapshot is sent as an empty string, not as the text "null".
            String recentChatStr = null == recentChat?"":recentChat.toString();
            SendScanDataService.getInstance().login1(false, databaseId, BUSINESS_TYPE_LOGIN_H5_XIAO_ZHI, debug, recentChatStr, null, () -> {
                // On success, records an analytics event, shows a success toast and closes the
                // scan screen.
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(),"L2TopScanQRLoginWebChat");
                ToastUtil.getInstance().showToast("扫码成功");
                if (activity!= null) {
                    activity.finish();
                }
            }, new BizFailListener() {
                @Override
                public void callback(int bizFailCode, String msg) {
                    // The screen is closed on failure even when there is no message; a toast
                    // appears only if the message is non-empty.
                    if (activity!= null) {
                        activity.finish();
                    }
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    ToastUtil.getInstance().showToast(msg);
                }
            });
        });
    }

    /**
     * Receives the recent-chat JSON built by getRecentChat, on the thread that built it.
     */
    interface RecentChatListener {
        void callback(JSONObject recentChatListener);
    }

    /**
     * Runs on the calculation pool, orders cached conversations with
     * ConversationAutoSortedComparator, and splits them into three comma-separated lists of
     * id#timeMillis entries.
     */
    private void getRecentChat(RecentChatListener recentChatListener) {
        ThreadPoolUtils.executeOnCalculation(() -> {
            List<Conversation> cacheConList1 = ConversationService.getInstance().getCacheConList(true);
            // A TreeSet keeps comparator order and drops any conversation the comparator treats as
            // equal to one already added.
            Set<Conversation> conversations2 = new TreeSet<>(new ConversationAutoSortedComparator());
            conversations2.addAll(cacheConList1);
            StringBuilder chats = new StringBuilder();
            StringBuilder groupchats = new StringBuilder();
            StringBuilder customerGroupchats = new StringBuilder();
            for (Conversation conversation : conversations2) {
                String id = conversation.getTargetAtDomain();
                // Strips the domain after the last "@", e.g. "alice@host@x" becomes "alice@host";
                // a null id is appended as the text "null".
                if (null != id && id.contains("@")) {
                    id = id.substring(0, id.lastIndexOf("@"));
                }
                // A missing time is written as 0, so an entry looks like "alice#0".
                Date date = conversation.getTime();
                if (conversation instanceof GroupConversation) {
                    groupchats.append(id).append("#").append(null == date ? 0L : date.getTime()).append(",");
                } else if (conversation instanceof CoupleConversation) {
                    chats.append(id).append("#").append(null == date ? 0L : date.getTime()).append(",");
                } else if (conversation instanceof EmbedmentConversation) {
                    customerGroupchats.append(id).append("#").append(null == date ? 0L : date.getTime()).append(",");
                } else if (conversation instanceof UserConsulterConversation) {
                    customerGroupchats.append(id).append("#").append(null == date ? 0L : date.getTime()).append(",");
                } else if (conversation instanceof ServantGroupConversation) {
                    customerGroupchats.append(id).append("#").append(null == date ? 0L : date.getTime()).append(",");
                }
            }
            String chatStr;
            // Each entry ends with a comma, so the last comma is always the trailing one:
            // "a#100,b#200," becomes "a#100,b#200", and an empty builder stays "".
            int debug = chats.lastIndexOf(",");
            if (debug != -1) {
                chatStr = chats.substring(0, debug);
            } else chatStr = chats.toString();
            String groupChatStr;
            debug = groupchats.lastIndexOf(",");
            if (debug != -1) {
                groupChatStr = groupchats.substring(0, debug);
            } else groupChatStr = groupchats.toString();
            String customerGroupchatStr;
            debug = customerGroupchats.lastIndexOf(",");
            if (debug != -1) {
                customerGroupchatStr = customerGroupchats.substring(0, debug);
            } else customerGroupchatStr = customerGroupchats.toString();

            // All three keys are always present, holding empty strings when a category has no
            // conversations.
            JSONObject jsonObject = JSONConstructor.builder()
                    .put("chats", chatStr)
                    .put("groupchats", groupChatStr)
                    .put("customerGroupchats", customerGroupchatStr)
                    .build();
            // Called on the pool thread, not the main thread.
            recentChatListener.callback(jsonObject);
        });
    }

    /**
     * Should be set before scanCode or scanCancel, since their results reach the caller only
     * through this listener.
     */
    public void setOnNewScanResultListener(NewScanResultListener listener) {
        this.listener = listener;
    }

    /**
     * showScanTip receives error text to display; callBackOldResultHandler asks the caller to
     * process the scan with its older handler.
     */
    public interface NewScanResultListener {
        void showScanTip(String message);
        void callBackOldResultHandler();
    }
}
