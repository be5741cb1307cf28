/*
 * Exposes payment methods to a web page running in a WebView and opens the in-app payment dialog
 * for orders the page sends. On construction it reads a cached wallet_api config to decide what
 * isSupportNDB reports, and asks the server whether the user has a payment password, storing a
 * true answer in the ndb_pay key-value store under a per-user key. sendOrderInfoToNDB and
 * pushOrderInfoToNdb parse order JSON from the page, fetch a balance (and, in points mode, a
 * points balance) and show NdbPayDialog with this object as its callback. When payment completes,
 * onComplete appends the result to the order's return URL and loads it in the WebView.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.StringExtKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmField;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.callback.CommonCallBack;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.helper.ComponentApiHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.DialogUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.wallet.NdbPayDialog;
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayBackInfo;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam;
import zenmeto.cn.xiaohui.wallet.bean.NewZpToNdbBean;
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean;
import zenmeto.cn.xiaohui.wallet.bean.ZpToNdbJsBean;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;
import zenmeto.cn.xiaohui.wallet.repository.PayManageDataSourceImpl;
import zenmeto.cn.xiaohui.widget.AlertsDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the payment dialog's result callback: each NdbPayParam built in this class passes this
 * instance to setCallBack, so the dialog's outcome comes back through onStart, onComplete and
 * onError.
 */
public class ZpWebJsObjectInjector implements CommonCallBack<NdbPayBackInfo> {
    private Context mContext;
    /**
     * Holds the per-user payment-password flag and the guide-tip flag; the password flag is only
     * ever written as true, by getIsSetPassword.
     */
    @JvmField
    private final KeyValueDao ndbDao = KeyValueDao.getDao("ndb_pay");

    /**
     * Computed once in the constructor from the cached config and not refreshed afterwards.
     */
    private  boolean isZpSupportNdb = false;
    /**
     * Must appear in the config's appId list for isSupportNDB to report true.
     */
    private static final String APPID_KEY = "zp";
    private static final String CURRENT_SYSTEM_TYPE = "android";
    private static final String TAG = "ZpWebJsObjectInjector";
    private WebView mWebView;
    /**
     * A payState equal to this value makes onComplete show a toast and return, leaving the dialog
     * open and the return URL unloaded.
     */
    private static final int PAYERROR = 2;
    private User currentUser;
    /**
     * Built in the constructor as the IM user name plus "_PayPassword", so a current user must
     * exist when this object is created.
     */
    private  String psdKey;
    /**
     * Holds the most recently shown dialog; onComplete dismisses it before loading the return URL.
     */
    private NdbPayDialog payDialog;
    private ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private PayManageDataSourceImpl dataSourceImpl = new PayManageDataSourceImpl();
    private AlertsDialog ndbGuideDialog ;
    /**
     * Assigned by getNdbConfigMode before it runs its callback, so code inside that callback can
     * read it without a null check.
     */
    NdbPayModeBean payModeBean;
    /**
     * Stays null when the constructor receives another kind of activity; then getNdbConfigMode
     * returns at once, and sendOrderInfoToNDB's balance response returns without showing a dialog.
     */
    CommonWebPageActivity commonWebPageActivity;

    /**
     * Run only after the pay mode allows payment and the stored password flag is true.
     */
    interface ConfigCallBack{
        void onCallback();
    }


    /**
     * The support flag is settled synchronously from cache, while the password query finishes
     * later; a page that pays before the reply arrives sees whatever flag was stored earlier,
     * defaulting to false.
     */
    public ZpWebJsObjectInjector(FragmentActivity context, WebView webView) {
        mContext = context;
        mWebView = webView;
        Map<String, Object> configMap = readCacheConfig();
        isZpSupportNdb = initAPiEnableMainCondition(configMap);

        currentUser = UserService.getInstance().getCurrentUser();
        //钱包支付密码key
        psdKey = currentUser.getImUser()+"_PayPassword";
        if(context instanceof CommonWebPageActivity){
           commonWebPageActivity  = (CommonWebPageActivity)context;
        }
        //有些密码有可能在钱包添加，这里先做此判断
        getIsSetPassword();
    }

    /**
     * Loads the enterprise pay mode and decides whether payment may proceed. A null config or a
     * mode with neither change nor points payment stops silently. Change mode first goes through
     * DialogUtils.showEditInfoDialog, whose lambda then checks the password flag; the other mode
     * checks the flag directly. A missing flag opens the guide dialog instead of calling callBack.
     */
    private void getNdbConfigMode(ConfigCallBack callBack) {
        if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed())return;
        NdbConfigHelper.getInstance().getPayMode(commonWebPageActivity,configBean->{
            if(configBean == null){
                LogUtils.i(TAG,"新版内店宝后企业配置加载失败!");
                return null;
            }
            payModeBean = configBean;

            // Points mode without change mode passes this check and takes the else branch below,
            // so it uses the same password check as balance mode.
            if(!payModeBean.isChangeMode() && !payModeBean.isUsePoint()){
                LogUtils.i(TAG,"新版内店宝后台未开通积分支付模式支付，也暂不支持余额支付赞品："+payModeBean.toString());
                return null;
            }

            if(payModeBean.isChangeMode()){
                DialogUtils.showEditInfoDialog(commonWebPageActivity,()->{
                    //零钱支付模式
                    Log.i(TAG, "getNdbConfigMode: 零钱---已完善认证资料");
                    if(!ndbDao.getBoolean(psdKey,false)){
                        //如果无零钱密码--弹窗引导
                        Log.i(TAG, "getNdbConfigMode: 零钱---需要填写密码");
                        showNdbGuideDialog();
                    }else {
                        Log.i(TAG, "getNdbConfigMode: 零钱---可以开始支付");
                        if (null != callBack)
                            callBack.onCallback();
                    }
                    return null;
                });
            }else{
                //余额支付模式
                if(!ndbDao.getBoolean(psdKey,false)){
                    //如果无余额密码--弹窗引导
                    Log.i(TAG, "getNdbConfigMode: 余额---需要填写密码");
                    showNdbGuideDialog();
                }else {
                    Log.i(TAG, "getNdbConfigMode: 余额---可以开始支付");
                    if (null != callBack)
                        callBack.onCallback();
                }
            }
            return null;
        });
    }

    /**
     * Returns an empty map when the "wallet_api" preference is blank or absent, which makes
     * initAPiEnableMainCondition return false.
     */
    private Map<String, Object> readCacheConfig() {
        Map<String, Object> cacheMap = new HashMap<>();
        String mapString = SPUtils.getInstance().getString("wallet_api");
        if (StringUtils.isNotBlank(mapString)) {
            cacheMap = GsonUtil.gsonToMaps(mapString);
        }
        return  cacheMap;
    }

    /**
     * Support requires all four checks to pass: domain against the current chat server id, OS
     * against "android", "zp" in the appId list and the app's version name within minVersion and
     * maxVersion. Values of unexpected types are left null, a missing appId list becomes an empty
     * list, and any exception yields false.
     */
    private boolean initAPiEnableMainCondition(Map<String, Object> configMap) {
        String minVersion = null;
        String maxVersion = null;
        List<Object> os = null;
        List<Object> domains = null;
        List<Object> appFlag = null;
        if (configMap == null || configMap.isEmpty()){
            LogUtils.e("ZpWebJsObjectInjector#initApiEnableMainCondition()","没有获取到extParam参数。");
            return false;
        }
        try {
            Object domainObj = configMap.get("domain");
            if (domainObj != null && domainObj instanceof ArrayList){
                domains = (ArrayList) domainObj;
            }

            Object osObj = configMap.get("os");
            if (osObj != null && osObj instanceof ArrayList){
                os = (ArrayList) osObj;
            }

            Object minV = configMap.get("minVersion");
            if (minV != null && minV instanceof String){
                minVersion = (String) minV;
            }
            Object maxV = configMap.get("maxVersion");
            if (maxV != null && maxV instanceof String){
                maxVersion = (String) maxV;
            }
            Object apps = configMap.get("appId"); //集合
            if (apps != null && apps instanceof ArrayList){
                appFlag =  (ArrayList) apps;
            } else {
                appFlag = new ArrayList<>();
            }
            //是否可用
            boolean available = false;
            //域名、系统、应用和版本判断
            if (ComponentApiHelper.checkDomain(domains,String.valueOf(ChatServerService.getInstance().getCurrentChatServerId())) &&
                    ComponentApiHelper.checkOs(os,CURRENT_SYSTEM_TYPE) &&
                    appFlag.contains(APPID_KEY) &&
                    ComponentApiHelper.checkVersion(minVersion,maxVersion,DeviceUtils.getVersionName(XiaohuiApp.getApp().getBaseContext()))){
                available = true;
            } else {
                available = false;
            }
            return available;
        } catch (Exception e) {
            LogUtils.e("ZpWebJsObjectInjector#initApiEnableMainCondition()",e.getMessage());
            return false;
        }
    }

    /**
     * Called from page JavaScript; returns the value fixed at construction.
     */
    @JavascriptInterface
    public boolean isSupportNDB(){
        return  isZpSupportNdb;
    }
    /**
     * The dialog is built once and reused, so its listeners keep the cache key taken from the user
     * at first creation. Cancel stores false under "_HasShowGuideTip"; confirm opens the wallet
     * mobile-validation route with isModifyPsw false and closes the dialog.
     */
    private void showNdbGuideDialog(){
        String cacheKey = currentUser.getImUser() + "_HasShowGuideTip";
        if(null == ndbGuideDialog){
            ndbGuideDialog = new AlertsDialog(mContext, XiaohuiApp.getApp().getString(R.string.ndb_title),XiaohuiApp.getApp().getString(R.string.ndb_guide_tip), true,true).setLeftButtonText(XiaohuiApp.getApp().getString(R.string.cancel)).setRightButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_sure))
                    .setRightButtonClickAutoDismiss(true)
                    .setLeftListener(alertsDialog->{
                        ndbDao.save(cacheKey,false);
                    })
                    .setRightListener(alertsDialog->{
                        ARouter.getInstance().build("/me/wallet/validate_mobile")
                                .withBoolean("isModifyPsw", false)
                                .navigation();
                    });
        }
        ndbGuideDialog.show();
    }

    /**
     * Only a positive answer is stored; a false answer or an error leaves the stored flag as it
     * was, so a password recorded earlier still counts.
     */
    private void getIsSetPassword() {
        RxRetrofitEnhancer.Builder.newBuilder(mContext).build().load(dataSourceImpl.getIsPasswordExist(UserService.getInstance().getCurrentUserToken())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<PasswordExistBean>() {
            @Override
            public void onError(int code, @NonNull String msg) {
                LogUtils.e(TAG,"getIsSetPassword:"+msg);
            }

            @Override
            public void onNext(@NonNull PasswordExistBean baseDataPojo) {
                if(baseDataPojo != null && baseDataPojo.getHasPassword()){
                    ndbDao.save(psdKey,true);
                }
            }
        });
    }

    /*
     * 网页调用支付接口
     */
    @JavascriptInterface
    public void sendOrderInfoToNDB(String data) {
        if(!ndbDao.getBoolean(psdKey,false)){
            //如果无密码--弹窗引导
            HandlerThreadUtils.runOnUIThread(this::showNdbGuideDialog);
            return;
        }

        ZpToNdbJsBean zpToNdbJsBean =GsonUtil.gsonToBean(data, ZpToNdbJsBean.class);
        // JSON that does not parse ends the call with no feedback to the page.
        if (zpToNdbJsBean == null)return;
        NdbPayParam info = new NdbPayParam();
        info.setFrom(1);
        // Any empty value among amount, orderId, appId, payCheckCode or returnUrl likewise ends
        // the call silently, before the loading indicator appears.
        if (TextUtils.isEmpty(zpToNdbJsBean.getAmount()) || TextUtils.isEmpty(zpToNdbJsBean.getOrderId()) || TextUtils.isEmpty(zpToNdbJsBean.getAppId())
                || TextUtils.isEmpty(zpToNdbJsBean.getPayCheckCode())|| TextUtils.isEmpty(zpToNdbJsBean.getReturnUrl()))return;
        if(commonWebPageActivity != null && !commonWebPageActivity.isFinishing() && !commonWebPageActivity.isDestroyed()){
            commonWebPageActivity.showLoading();
        }
        // The account-detail request needs only the user token; errorToastShown(false) leaves
        // error display to onError below.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserService.getInstance().getCurrentUserToken());
        RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build().loadData(dataSource.getInstance().getAccountDetail(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<AccountDetailInfo>() {

            @Override
            public void onNext(AccountDetailInfo accountDetailInfoBaseDataPojo) {
                if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed()){
                    return;
                }
                commonWebPageActivity.dismissLoading();
                if (accountDetailInfoBaseDataPojo != null) {
                    // The amount is converted with yuan2fen here; the balance, in fen from the
                    // account detail, goes to the dialog in yuan as from every other caller.
                    info.setAmount(StringExtKt.yuan2fen(zpToNdbJsBean.getAmount()));
                    info.setOrderId(zpToNdbJsBean.getOrderId());
                    info.setAppId(zpToNdbJsBean.getAppId());
                    info.setBalance(accountDetailInfoBaseDataPojo.getBalance_available() / 100.0);
                    info.setPayCheckCode(zpToNdbJsBean.getPayCheckCode());
                    // timeOut is not among the fields checked for emptiness above. A missing or
                    // non-numeric value is logged and the timeout is left unset.
                    try {
                        info.setTimeOut(Integer.parseInt(zpToNdbJsBean.getTimeOut()));
                    } catch (NumberFormatException e) {
                        LogUtils.e(TAG, "sendOrderInfoToNDB timeOut :" + e.getMessage());
                    }
                    info.setReturnUrl(zpToNdbJsBean.getReturnUrl());
                    info.setOrderTime(zpToNdbJsBean.getOrderTime());
                    info.setCallBack( ZpWebJsObjectInjector.this);
                    // The listener passed here only logs the code and message it receives.
                    payDialog = NdbPayDialog.newInstance(commonWebPageActivity, info, (code, msg) -> LogUtils.e("ZpWebJsObjectInjector","sendOrderInfoToNDBcode ="+code + " message="+msg));
                    payDialog.show(commonWebPageActivity.getSupportFragmentManager(), "");
                } else {
                    ToastUtil.getInstance().showToast("获取余额失败");
                }

            }

            @Override
            public void onError(int code, @NotNull String msg) {
                // The toast is shown even when the activity is already finishing; only the loading
                // dismissal depends on it still being alive.
                ToastUtil.getInstance().showToast(msg);
                if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed())return;

                commonWebPageActivity.dismissLoading();

            }
        });
    }

    /**
     * Only logs; nothing is sent to the page when payment starts.
     */
    @Override
    public void onStart() {
        LogUtils.v(TAG,"pay start");
    }
    @Override
    public void onComplete(NdbPayBackInfo ndbPayBackInfo) {
        // Posted to the UI thread because it dismisses the dialog and calls loadUrl. An error
        // state, an empty return URL or a non-http(s) return URL each return early, the last two
        // only with a log line.
        HandlerThreadUtils.runOnUIThread(()->{
            LogUtils.v(TAG,"pay end data ="+ndbPayBackInfo.toString());
            String returnUrl = ndbPayBackInfo.returnUrl;
            if(ndbPayBackInfo.getPayState() == PAYERROR){
                ToastUtil.getInstance().showToast("msg ="+ndbPayBackInfo.getMsg());
                return;
            }

            if(TextUtils.isEmpty(returnUrl)) {
                LogUtils.e(TAG,"pay end data returnUrl is null");
                return;
            }

            if(!isWebUrl(returnUrl)) {
                LogUtils.e(TAG,"pay end data returnUrl is not http(s)");
                return;
            }

            if(null != payDialog){
                payDialog.dismiss();
            }
            // Parameters go in a fixed order: orderId, amount, payStatus, msg; only msg is
            // URL-encoded as UTF-8. Example: order 42, amount 100, state 1, message "ok" gives
            // "orderId=42&amount=100&payStatus=1&msg=ok", and an empty message gives "msg=".
            StringBuffer paramsStr =new StringBuffer();
            paramsStr.append("orderId="+ndbPayBackInfo.getOrderId());
            paramsStr.append("&amount="+ndbPayBackInfo.getAmount());
            paramsStr.append("&payStatus="+ndbPayBackInfo.getPayState());

            if(!TextUtils.isEmpty(ndbPayBackInfo.getMsg())){
                try {
                    paramsStr.append("&msg="+ URLEncoder.encode(ndbPayBackInfo.getMsg(),"utf-8") );
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG,"onComplete :"+e.getMessage());
                    paramsStr.append("&msg="+"" );
                }
            }else{
                paramsStr.append("&msg="+"" );
            }

            // A '?' found after the first character means the URL already has a query, so the
            // parameters are joined with '&'; otherwise a '?' is added. A return URL ending
            // "/result?uid=7" becomes "/result?uid=7&orderId=42&…", and one ending "/result"
            // becomes "/result?orderId=42&…".
            int index = returnUrl.lastIndexOf("?");
            if(returnUrl.length() == index){
                returnUrl += paramsStr;
            }else if(returnUrl.length() != index && index>0){
                returnUrl += "&"+paramsStr;
            }else{
                returnUrl += "?"+paramsStr;
            }
            mWebView.loadUrl(returnUrl);
        });
    }

    /**
     * Failures reported through this callback produce no log, toast or page update.
     */
    @Override
    public void onError(String errMsg) {
    }

    /**
     * Trims before parsing and compares schemes case-insensitively, so "HTTPS" passes; a relative
     * URL has a null scheme and fails both comparisons.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 按企业支付模式获取余额后拉起收银台
     * @param data 订单信息json
     */
    @JavascriptInterface
    public void pushOrderInfoToNdb(String data) {
        // All work waits for getNdbConfigMode's callback, so nothing happens when payment is not
        // allowed. Outside change mode the balance comes from account detail; in change mode it
        // comes from the wallet money endpoint. Points mode then fetches the points balance before
        // pullCashier; otherwise pullCashier runs directly. The loading indicator shown here is
        // dismissed on each path while the activity is alive.
        getNdbConfigMode(()->{
            NewZpToNdbBean newZpToNdbBean =GsonUtil.gsonToBean(data, NewZpToNdbBean.class);
            if (newZpToNdbBean == null)return;
            commonWebPageActivity.showLoading();
            //非零钱支付模式从账户详情获取余额
            if(!payModeBean.isChangeMode()){
                HashMap<String, String> map = new HashMap<>();
                map.put("token", UserService.getInstance().getCurrentUserToken());
                RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build().loadData(dataSource.getInstance().getAccountDetail(map)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<AccountDetailInfo>() {
                    @Override
                    public void onNext(AccountDetailInfo accountDetailInfoBaseDataPojo) {
                        if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed()){
                            return;
                        }
                        if (accountDetailInfoBaseDataPojo != null) {
                            NdbPayParam info = new NdbPayParam();
                            info.setFrom(1);
                            info.setOrderId(newZpToNdbBean.getOrderId());
                            info.setReturnUrl(newZpToNdbBean.getReturnUrl());
                            info.setGoods(newZpToNdbBean.getGoods());
                            // money must be a decimal string; "12.50" becomes 12.5.
                            info.setAmount(Double.parseDouble( newZpToNdbBean.getMoney()));
                            info.setCallBack(ZpWebJsObjectInjector.this);
                            // This path divides the account-detail balance by 100, so 1234 becomes
                            // 12.34, matching the decimal amount parsed from money.
                            info.setBalance(accountDetailInfoBaseDataPojo.getBalance_available() /100.0);
                            info.setNdbVersion(1);
                            //积分支付模式，先获取积分余额
                            if(payModeBean.isUsePoint()){
                                getAccountJfDeal(info);
                            }else {
                                commonWebPageActivity.dismissLoading();
                                pullCashier(info);
                            }
                        }else{
                            commonWebPageActivity.dismissLoading();
                            ToastUtil.getInstance().showToast(commonWebPageActivity.getResources().getString(R.string.net_error_new));
                        }

                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        ToastUtil.getInstance().showToast(msg);
                        if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed())return;
                        commonWebPageActivity.dismissLoading();

                    }

                });
            }else {
                // The wallet money endpoint is called with token, chat server id and IM user, and
                // its "result" string is used as the balance as-is: "12.34" becomes 12.34, with no
                // division by 100.
                JsonRestRequest.RequestWrapper wrapp1 = ChatServerRequest.buildBossHost();
                wrapp1.url("ndb/user/wallet/money");
                wrapp1.param("token", currentUser.getToken());
                wrapp1.param("chatserverId", "" + currentUser.getChatServerId());
                wrapp1.param("imUserName", currentUser.getImUser());
                // Success callbacks run on the main thread, so they can dismiss loading and show
                // the dialog directly.
                wrapp1.successOnMainThread(true).success(response -> {
                    if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed()){
                        return;
                    }

                    if(response == null){
                        commonWebPageActivity.dismissLoading();
                        return;
                    }

                    // A response that is not a success shows the server message and stops without
                    // a dialog.
                    if(response.isSuccess()){
                        String result = response.optString("result");

                        NdbPayParam info = new NdbPayParam();
                        info.setFrom(1);
                        info.setOrderId(newZpToNdbBean.getOrderId());
                        info.setReturnUrl(newZpToNdbBean.getReturnUrl());
                        info.setGoods(newZpToNdbBean.getGoods());
                        info.setAmount(Double.valueOf( newZpToNdbBean.getMoney()));
                        info.setCallBack(ZpWebJsObjectInjector.this);
                        info.setBalance(Double.valueOf(result));
                        info.setNdbVersion(1);
                        if(payModeBean.isUsePoint()){
                            //积分支付模式，先获取积分余额
                            getAccountJfDeal(info);
                        }else {
                            commonWebPageActivity.dismissLoading();
                            pullCashier(info);
                        }
                    }else{
                        ToastUtil.getInstance().showToast(response.message());
                        commonWebPageActivity.dismissLoading();
                    }
                }).fail(response -> {
                    if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed()){
                        return;
                    }
                    commonWebPageActivity.dismissLoading();
                    ToastUtil.getInstance().showToast(commonWebPageActivity.getResources().getString(R.string.net_error_new));
                }).post();
            }

        });
    }
    
    /**
     * Fetches the points balance, fills it into info and opens the cashier. Loading is dismissed
     * first on both success and failure. The "result" string must be a whole number for
     * Long.parseLong, e.g. "350" becomes 350; an empty result shows the network-error toast and no
     * dialog.
     */
    final void getAccountJfDeal(NdbPayParam info) {
        JsonRestRequest.RequestWrapper wrapp1 = ChatServerRequest.buildBossHost();
        wrapp1.url("/ndb/user/wallet/point");
        wrapp1.param("chatserverId", "" + currentUser.getChatServerId());
        wrapp1.param("imUserName", currentUser.getImUser());
        wrapp1.param("token", currentUser.getToken());
        wrapp1.successOnMainThread(true).success(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed()){
                    return;
                }

                commonWebPageActivity.dismissLoading();
                String accountJF = response.optString("result");
                if(!TextUtils.isEmpty(accountJF)){
                    info.setJiFenBalance(Long.parseLong(accountJF));
                    pullCashier(info);
                }else {
                    ToastUtil.getInstance().showToast(commonWebPageActivity.getResources().getString(R.string.net_error_new));
                }

            }
        }).fail(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                if(commonWebPageActivity == null || commonWebPageActivity.isFinishing() || commonWebPageActivity.isDestroyed()){
                    return;
                }
                commonWebPageActivity.dismissLoading();
                ToastUtil.getInstance().showToast(commonWebPageActivity.getResources().getString(R.string.net_error_new));
            }
        }).post();
    }

    /**
     * Relies on commonWebPageActivity being non-null; both callers reach it only after checking
     * that the activity is alive. Replaces payDialog, so onComplete dismisses the latest dialog.
     */
    final void pullCashier(NdbPayParam info){
        payDialog = NdbPayDialog.newInstance(commonWebPageActivity, info, (code, msg) -> LogUtils.e("ZpWebJsObjectInjector","pushOrderInfoToNdbcode ="+code + " message="+msg));
        payDialog.show(commonWebPageActivity.getSupportFragmentManager(), "");
    }

}
