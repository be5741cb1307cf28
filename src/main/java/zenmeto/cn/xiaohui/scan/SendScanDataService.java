/*
 * Sends the results of a code scan to the chat server: forwarding scanned data, cancelling, and
 * several kinds of business login request to /connection/business/login. The login methods fill in
 * a common set of parameters: token, key, business type and id, and optional ref id, ref name, sub
 * type and extra. Business type "1" then goes through handleDesktopScan, which adds the device
 * location before sending; other types are posted directly. After a successful login, most paths
 * start getLoginFeedback, which polls /connection/feedback/get on an IO scheduler until a reply
 * carries data, and then reports once through the caller's listeners. The shared
 * compositeDisposable tracks the running polls, and onFailResult shows the failure toast.
 */
package zenmeto.cn.xiaohui.scan;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendScanDataService {

    /**
     * The user token is read from this service each time a request is built, so each request
     * carries the token current at the moment of the call.
     */
    private final UserService userService = UserService.getInstance();

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private volatile static SendScanDataService instance;

    final String TAG = SendScanDataService.class.getSimpleName();

    /**
     * Holds the periodic polling tasks started by getLoginFeedback. Each one is removed when its
     * poll finishes, and CompositeDisposable.remove also disposes it, which stops further ticks.
     */
    final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static SendScanDataService getInstance() {
        if (instance == null) {
            synchronized (SendScanDataService.class) {
                if (instance == null) {
                    instance = new SendScanDataService();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards scanned data under the given key with a GET. On success the listener is called
     * first, and then a fixed "scan succeeded" toast is shown.
     */
    public void send(String key, String data, final BizIgnoreResultListener successListener,
                     final BizFailListener failListener) {
        HotTubRestRequest.build()
                .url("/connection/send")
                .param("key", key)
                .param("data", data)
                .success(response -> {
                    successListener.callback();
                    ToastUtil.getInstance().showToast("扫码成功");
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Cancels the connection for the given key and token, passing the server's code and message to
     * failListener if the request fails; no toast is shown on either outcome.
     */
    public void sendCancel(String key, String token, final BizIgnoreResultListener successListener,
                           final BizFailListener failListener) {
        HotTubRestRequest.build()
                .url("/connection/cancel")
                .param("key", key)
                .param("token", token)
                .success(response -> successListener.callback())
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Always asks for feedback polling and sends no sub type. loginActionExtra turns extra into a
     * JSON parameter, and the wrapper must be freshly built because parameters are added to it.
     */
    public void loginCodeDiggerCard(final String key, final String businessType, final String businessId, final String businessRefId,
                                    final String businessRefName, String extra, final BizIgnoreResultListener successListener,
                                    final BizFailListener failListener) {
        final JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/connection/business/login");
        loginActionExtra(true, key, businessType, businessId, businessRefId, businessRefName, null, extra, successListener, failListener, requestWrapper);
    }


    /**
     * codeType becomes business_sub_type only when it is exactly "37". For example, codeType "12"
     * or null leaves the sub type null, and loginAction then omits the parameter because it is
     * blank.
     */
    public void login1(boolean getFeedback, final String codeType, final String key, final String businessType, final String businessId, final String businessRefId, final String businessRefName, final BizIgnoreResultListener successListener,
                       final BizFailListener failListener) {
        String businessSubType = null;
        if ("37".equals(codeType)) {
            businessSubType = "37";
        }
        final JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/connection/business/login");

        loginAction(getFeedback, key, businessType, businessId, businessRefId, businessRefName, businessSubType, successListener, failListener, requestWrapper);
    }

    /**
     * Unlike login1, any non-blank codeType is sent unchanged as business_sub_type. On code 0 this
     * method always goes on to poll feedback, and any other code goes to failListener without a
     * toast.
     */
    public void loginForSecondConfirm(final String codeType, final String key, final String businessType, final String businessId, final String businessRefId, final String businessRefName, final BizIgnoreResultListener successListener,
                                      final BizFailListener failListener) {
        final JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/connection/business/login");
        requestWrapper.param("token", userService.getCurrentUserToken())
                .param("key", key)
                .param("business_type", businessType)
                .param("business_id", businessId);
        if (StringUtils.isNotBlank(businessRefId)) {
            requestWrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            requestWrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(codeType)) {
            requestWrapper.param("business_sub_type", codeType);
        }
        if ("1".equals(businessType)) {
            handleDesktopScan(key, successListener, failListener, requestWrapper);
        } else {
            requestWrapper.success(response -> {
                if (response.code() == 0) {
                    getLoginFeedback(key, successListener, failListener);
                } else {
                    failListener.callback(response.code(), response.message());
                }
            }).fail(response -> failListener.callback(response.code(), response.message())).post();
        }
    }

    public void login1(final String key, final String businessType, final String businessId, final String businessRefId, final String businessRefName, final BizIgnoreResultListener successListener,
                       final BizFailListener failListener) {
        // Overload that turns feedback polling on and passes no code type.
        login1(true, key, businessType, businessId, businessRefId, businessRefName, successListener, failListener);

    }

    public void login1(boolean getFeedback, final String key, final String businessType, final String businessId, final String businessRefId, final String businessRefName, final BizIgnoreResultListener successListener,
                       final BizFailListener failListener) {
        // A null codeType means no business_sub_type is sent.
        login1(getFeedback, null, key, businessType, businessId, businessRefId, businessRefName, successListener, failListener);
    }

    public void login2(final String codeType, final String key, final String businessType, final String businessId, final String businessRefId, final String businessRefName, final BizIgnoreResultListener successListener,
                       final BizFailListener failListener) {
        // Same as the login1 overload with feedback polling turned on.
        login1(true, codeType, key, businessType, businessId, businessRefId, businessRefName, successListener, failListener);
    }

    /**
     * Uses the same sub type rule as login1, where only "37" is sent. On code 0 it reports success
     * at once without polling feedback, except for business type "1", whose desktop path still
     * polls.
     */
    public void loginActionForSendFile(final String codeType, final String key, final String businessType, final String businessId, final String businessRefId, final String businessRefName, final BizIgnoreResultListener successListener,
                                       final BizFailListener failListener) {
        String businessSubType = null;
        if ("37".equals(codeType)) {
            businessSubType = "37";
        }
        final JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/connection/business/login");
        requestWrapper.param("token", userService.getCurrentUserToken())
                .param("key", key)
                .param("business_type", businessType)
                .param("business_id", businessId);
        if (StringUtils.isNotBlank(businessRefId)) {
            requestWrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            requestWrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(businessSubType)) {
            requestWrapper.param("business_sub_type", businessSubType);
        }
        if ("1".equals(businessType)) {
            handleDesktopScan(key, successListener, failListener, requestWrapper);
        } else {
            requestWrapper.success(response -> {
                if (response.code() == 0) {
                    successListener.callback();
                } else {
                    failListener.callback(response.code(), response.message());
                }
            }).fail(response -> failListener.callback(response.code(), response.message())).post();
        }
    }

    /**
     * Shared body of the login1 variants. A successful response is handled by a
     * ScanLoginResultCallback that carries this service, getFeedBack, key and both listeners. A
     * transport failure shows the failure toast and passes on the code and message.
     */
    private void loginAction(boolean getFeedBack, String key, String businessType, String businessId, String businessRefId, String businessRefName, String businessSubType, BizIgnoreResultListener successListener, BizFailListener failListener, JsonRestRequest.RequestWrapper requestWrapper) {
        requestWrapper.param("token", userService.getCurrentUserToken())
                .param("key", key)
                .param("business_type", businessType)
                .param("business_id", businessId);
        // Blank optional values are left out of the request entirely rather than being sent as
        // empty strings.
        if (StringUtils.isNotBlank(businessRefId)) {
            requestWrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            requestWrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(businessSubType)) {
            requestWrapper.param("business_sub_type", businessSubType);
        }
        // Business type "1" defers sending until a location fix succeeds or fails. getFeedBack is
        // not passed on, so this path always polls feedback.
        if ("1".equals(businessType)) {
            handleDesktopScan(key, successListener, failListener, requestWrapper);
        } else {

            requestWrapper.success(new ScanLoginResultCallback(this, getFeedBack, key, successListener, failListener)).fail(response -> {
                onFailResult();
                failListener.callback(response.code(), response.message());
            }).post();
        }
    }

    /**
     * Same as loginAction, with a handler written inline and an optional extra URL whose query
     * parameters are sent as a JSON object.
     */
    private void loginActionExtra(boolean getFeedBack, String key, String businessType, String businessId, String businessRefId, String businessRefName, String businessSubType, String extra, BizIgnoreResultListener successListener, BizFailListener failListener, JsonRestRequest.RequestWrapper requestWrapper) {
        requestWrapper.param("token", userService.getCurrentUserToken())
                .param("key", key)
                .param("business_type", businessType)
                .param("business_id", businessId);
        if (StringUtils.isNotBlank(businessRefId)) {
            requestWrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            requestWrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(businessSubType)) {
            requestWrapper.param("business_sub_type", businessSubType);
        }
        if (StringUtils.isNotBlank(extra)) {
            // Query parameters placed after a "/#/" fragment are not seen by Uri. Replacing it
            // with "/" moves them into the real query: a value ending in "/#/p?a=1&b=2" ends in
            // "/p?a=1&b=2", which gives {"a":"1","b":"2"}.
            extra = extra.replace("/#/", "/");
            Uri codiggerUri = Uri.parse(extra);
            JSONObject jsonObject = new JSONObject();
            // getQueryParameter returns the first value for a name, so a repeated name keeps only
            // its first value in the JSON object.
            for (String paramName : codiggerUri.getQueryParameterNames()) {
                String value = codiggerUri.getQueryParameter(paramName);
                try {
                    jsonObject.put(paramName, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.d(TAG,"extra = "+jsonObject);
            requestWrapper.param("extra",jsonObject);
        }
        if ("1".equals(businessType)) {
            handleDesktopScan(key, successListener, failListener, requestWrapper);
        } else {

            // Code 0 polls feedback, or succeeds at once when getFeedBack is false. Any other code
            // shows the failure toast and fails.
            requestWrapper.success(response -> {
                if (response.code() == 0) {
                    if (getFeedBack)
                        getLoginFeedback(key, successListener, failListener);
                    else
                        successListener.callback();
                } else {
                    onFailResult();
                    failListener.callback(response.code(), response.message());
                }
            }).fail(response -> {
                onFailResult();
                failListener.callback(response.code(), response.message());
            }).post();
        }
    }

    /**
     * Reads user setting type 4 from the API address of the current chat server. callBack runs
     * only on code 0, with optBoolean("value") defaulting to false when the field is absent. Other
     * codes and failures are only logged, and callBack is never called for them.
     */
    public void getUserSetting(CallBack<Boolean> callBack) {
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().getChatServerApi()).url("/business/user/setting/get");
        requestWrapper.param("token", userService.getCurrentUserToken())
                .param("type", 4);

        requestWrapper.success(response -> {
            LogUtils.i(TAG, "getuserSeting success" + String.valueOf(response));
            if (response.code() == 0) {
                LogUtils.i(TAG, "getuserSeting success");
                callBack.onCallBack(response.optBoolean("value"));
            } else {
                LogUtils.i(TAG, "getuserSeting fail");
            }
        }).fail(response -> LogUtils.i(TAG, "getuserSeting fail")).post();
    }

    /**
     * Stores setting type 4 as check. The listener is called only on code 0; a non-zero code or a
     * failed request is only logged.
     */
    public void userSetting(boolean check, BizIgnoreResultListener successListener) {
        final JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/business/user/setting/set");

        requestWrapper.param("token", userService.getCurrentUserToken())
                .param("type", 4)
                .param("value", check);

        requestWrapper.success(response -> {
            if (response.code() == 0) {
                LogUtils.i(TAG, "userSeting success");
                successListener.callback();
            } else {
                LogUtils.i(TAG, "userSeting fail");
            }
        }).fail(response ->
                LogUtils.i(TAG, "userSeting fail")).post();
    }


    /**
     * Starts location updates and sends the request from whichever listener method fires.
     * business_ref_name is replaced with the location JSON, or with the default error JSON, which
     * overwrites any ref name set earlier. Location updates are stopped before sending, and the
     * request goes out as a GET rather than a post.
     */
    private void handleDesktopScan(String key, BizIgnoreResultListener successListener, BizFailListener failListener, JsonRestRequest.RequestWrapper requestWrapper) {
        LongitudeAndLatitudeUtil latlongUtil = LongitudeAndLatitudeUtil.getInstance();
        latlongUtil.startLocation(new LongitudeAndLatitudeUtil.UpdateLocationListener() {

            @Override
            public void updateSuc() {
                requestWrapper.param("business_ref_name", latlongUtil.getLocationJsonStr());
                latlongUtil.stopLocation(this);
                requestWrapper.success(response -> {
                    if (response.code() == 0) {
                        getLoginFeedback(key, successListener, failListener);
                    } else {
                        onFailResult();
                        failListener.callback(response.code(), response.message());
                    }
                }).fail(response -> {
                    onFailResult();
                    failListener.callback(response.code(), response.message());
                }).get();
            }

            @Override
            public void updateFail(String errmsg) {
                // On a location failure the request is still sent, with the default error JSON as
                // business_ref_name.
                requestWrapper.param("business_ref_name", latlongUtil.getDefaultErrorJsonStr());
                latlongUtil.stopLocation(this);
                requestWrapper.success(response -> {
                    if (response.code() == 0) {
                        getLoginFeedback(key, successListener, failListener);
                    } else {
                        failListener.callback(response.code(), response.message());
                    }
                }).fail(response -> failListener.callback(response.code(), response.message())).get();
            }
        });

    }

    /**
     * The first tick runs after 500 ms and later ticks run every 1000 ms. Each tick sends one
     * request without waiting for earlier replies, so several may be in flight at once. The
     * finished flag makes sure only the first result that ends the poll reports to a listener.
     */
    public void getLoginFeedback(String key, BizIgnoreResultListener successListener,
                                 BizFailListener failListener) {
        Disposable disposable;
        final AtomicReference<Disposable> self = new AtomicReference<>();
        // Polls the feedback every second until it carries data or 60 attempts have passed
        disposable = ThreadExecutorUtil.getInstance().getIoPoolScheduler()
                .schedulePeriodicallyDirect(new Runnable() {
                    // tryTimes counts replies without data and failed requests. finished is set
                    // exactly once by finish().
                    final AtomicInteger tryTimes = new AtomicInteger();
                    final AtomicBoolean finished = new AtomicBoolean();

                    // Returns true only to its first caller, which then owns the single report.
                    // own is null only if a tick concluded before self was set after scheduling,
                    // and in that case the task is not removed.
                    private boolean finish() {
                        if (!finished.compareAndSet(false, true)) {
                            return false;
                        }
                        Disposable own = self.get();
                        if (own != null) {
                            compositeDisposable.remove(own);
                        }
                        return true;
                    }

                    @Override
                    public void run() {
                        // After 60 counted tries the tick reports code -100 with an empty message
                        // instead of sending another request.
                        if (tryTimes.get() >= 60) {
                            if (finish()) {
                                failListener.callback(-100, "");
                            }
                            return;
                        }
                        // successOnMainThread(false) makes these callbacks, and so the caller's
                        // listeners, run off the main thread.
                        ChatServerRequest.build()
                                .url("/connection/feedback/get")
                                .param("key", key)
                                .successOnMainThread(false)
                                .success(json -> {
                                    try {
                                        LogUtils.i(TAG, "json: " + String.valueOf(json));
                                        // With tryTimes at 60 or more and no "data" field,
                                        // getString throws. The catch block then reports failure,
                                        // and its own finish() call does nothing because finish()
                                        // has already run here.
                                        if (tryTimes.get() >= 60 || json.has("data")) {
                                            if (!finish()) {
                                                return;
                                            }
                                            String data = json.getString("data");
                                            // code defaults to -1 when absent, so the failure
                                            // toast is skipped only when the reply explicitly
                                            // carries code 0.
                                            int code = json.optInt("code", -1);
                                            // data is classified by the StringUtils regex checks
                                            // as success or failure. Data that is empty or matches
                                            // neither check gives a generic failure with an empty
                                            // message.
                                            if (!TextUtils.isEmpty(data) && StringUtils.isSuccessWithRegex(data)) {
                                                successListener.callback();
                                            } else if (!TextUtils.isEmpty(data) && StringUtils.isFailedWithRegex(data)) {
                                                String message = StringUtils.getMessageWithRegex(data);
                                                sendTip();
                                                if (code != 0) {
                                                    onFailResult();
                                                }
                                                failListener.callback(-100, message);
                                            } else {


                                                sendTip();
                                                onFailResult();
                                                failListener.callback(-100, "");
                                            }
                                        } else {
                                            // No data yet, so this counts as one try and polling
                                            // continues on the next tick.
                                            tryTimes.incrementAndGet();
                                        }
                                    } catch (JSONException e) {
                                        sendTip();
                                        onFailResult();
                                        LogUtils.e(TAG, "json error", e);
                                        failListener.callback(-100, "");
                                        finish();
                                    }
                                })
                                .fail(json -> {
                                    // A failed request ends the poll at once, reporting the
                                    // server's code and message, even though tryTimes is also
                                    // incremented.
                                    tryTimes.incrementAndGet();
                                    if (!finish()) {
                                        return;
                                    }
                                    sendTip();
                                    onFailResult();
                                    failListener.callback(json.code(), json.message());
                                })
                                .get();
                    }
                }, 500, 1000, TimeUnit.MILLISECONDS);
        // self is set only after scheduling, because the disposable does not exist until
        // schedulePeriodicallyDirect returns.
        self.set(disposable);
        compositeDisposable.add(disposable);
    }

    public void sendTip() {
    }

    /**
     * Shows the scan_fail_tips string resource as a toast.
     */
    final void onFailResult() {
        ToastUtil.getInstance().showToast(XiaohuiApp.getApp().getString(R.string.scan_fail_tips));
    }

    /** The login's answer: code 0 goes on (to the feedback poll when asked), any other fails. */
    static void onLoginResult(SendScanDataService service, boolean getFeedBack, String key, BizIgnoreResultListener successListener,
                                      BizFailListener failListener, JsonRestResponse response) {
        if (response.code() == 0) {
            if (getFeedBack)
                service.getLoginFeedback(key, successListener, failListener);
            else
                successListener.callback();
        } else {
            service.onFailResult();
            failListener.callback(response.code(), response.message());
        }
    }
}
