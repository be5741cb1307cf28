/*
 * Turns the extras of a scan-login Intent into a login request. initData reads the key, type and
 * business fields into instance state. For type 20 it then runs its own auth request; for other
 * types it hands the fields to SendScanDataService.login2 and may send a confirmation card over
 * IM. The login2 callbacks post back to the UI thread of the stored Activity, and a success
 * triggers follow-up events for some types. initData must run first, because every other method
 * reads the fields and the Activity it stores.
 */
package zenmeto.cn.xiaohui.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvalor.xhcommonlib.Lmsg;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

import org.greenrobot.eventbus.EventBus;

public class    ScanLoginLoadingManager {
    public final static String PARAM_T = "T";
    public final static String PARAM_BUSINESS_TYPE = "business_type";
    public final static String PARAM_BUSINESS_ID = "business_id";
    public final static String PARAM_BUSINESS_REF_ID = "business_ref_id";
    public final static String PARAM_BUSINESS_REF_NAME = "business_ref_name";
    public final static String PARAM_BUSINESS_SUB_TYPE = "business_sub_type";
    public final static String PARAM_KEY = "key";
    public final static String PARAM_URL = "url";
    public final static String PARAM_LOGIN_USER = "login_user";
    public final static String PARAM_PATH = "path";
    public final static String PARAM_THIRD_PARTY_ID = "thirdparty_id";
    public final static int RESULT_ERROR = 10;

    //桌面扫码登录
    public final static String TYPE_DESKTOP = "1";
    //桌面群扫码登陆
    public final static String TYPE_DESKTOP_GROUP = "2";
    //第三方登陆
    public final static String TYPE_THIRD_PARTY = "3";
    //桌面文件登陆
    public final static String TYPE_DESKFILE = "4";
    //观看回放
    public final static String TYPE_ONLOOKPLAY = "5";
    //上传文件
    public final static String TYPE_UPLOADFILEURL = "6";
    //SSH登录
    public final static String TYPE_SSH_DESKTOP = "7";
    //VNC登录
    public final static String TYPE_VNC_DESKTOP = "9";
    //二次验证
    public final static String TYPE_DESKTOPSECONDVIRIFY = "17";
    //权限web桌面登录
    public final static String TYPE_AUTH_PD = "20";
    //投屏登录
    public final static String TYPE_CAST_SCREEN_LOGIN = "21";
    //编码员登录专用
    public final static String TYPE_CODEDIGGER_SCREEN_LOGIN = "23";
    //桌面打开IFrame
    public final static String TYPE_EMBEDMENT_DESKTOP = "18";
    //第三方第三方窗体H5
    public final static String TYPE_THIRD_DESKTOP = "12";
    //视频会议
    public final static String TYPE_VIDEO_MEETING = "14";


    private static final String TAG = ScanLoginLoadingManager.class.getName();
    private Intent intent;
    private Activity activity;
    private String key;
    private String loginType;
    private String businessId;
    private String businessRefId;
    private String businessRefName;
    private String businessSubType;
    private Desktop desktop;
    private String codeType;


    /**
     * Precondition: loginType must be non-null after the branch below, since switching on a null
     * String throws NullPointerException. It comes from the business_type extra unless T is 28.
     */
    public void initData(Activity activity, Intent intent) {
        this.intent = intent;
        this.activity = activity;
        key = intent.getStringExtra(PARAM_KEY);
        // Falls back to the short "k" extra, the same name ScanResult uses for the scan key
        // (PARAM_UUID).
        if (key == null) {
            key = intent.getStringExtra("k");
        }
        codeType = intent.getStringExtra("T");
        desktop = (Desktop) intent.getSerializableExtra("desktop");

        //区分二次扫码与点击扫码
        if (!TextUtils.isEmpty(codeType) && "28".equals(codeType)) {
            loginType = TYPE_DESKTOPSECONDVIRIFY;
            businessId = intent.getStringExtra(PARAM_BUSINESS_ID);
            businessRefId = intent.getStringExtra("p");
            businessRefName = null;
        } else {
            loginType = intent.getStringExtra(PARAM_BUSINESS_TYPE);
            businessId = intent.getStringExtra(PARAM_BUSINESS_ID);
            businessRefId = intent.getStringExtra(PARAM_BUSINESS_REF_ID);
            businessRefName = intent.getStringExtra(PARAM_BUSINESS_REF_NAME);
        }
        // Cleared only for TYPE_AUTH_PD, whose request is made by authPdLogin instead of login2,
        // so neither login2 nor the confirmation card runs for it.
        boolean isRequest = true;//是否发起网络请求
        switch (loginType) {
            // Most cases only record an analytics event. "1" and TYPE_DESKTOPSECONDVIRIFY share
            // one event name.
            case "1":
            case TYPE_DESKTOPSECONDVIRIFY:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginDesktop");
                break;
            case "2":
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginGroup");
                break;
            case "3":
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginSite");
                break;
            case "4":
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQROpenDeskFile");
                break;
            case "5":
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRShareDesk");
                break;
            case TYPE_UPLOADFILEURL:
                break;
            case TYPE_CAST_SCREEN_LOGIN:
                businessSubType = intent.getStringExtra("business_sub_type");
                break;
            case "7":
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginSSH");
                break;
            case "9":
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginVNC");
                break;
            case TYPE_AUTH_PD:
                // businessSubType must be set before authPdLogin runs, because that method reads
                // the field to decide whether to send business_sub_type.
                businessSubType = intent.getStringExtra(PARAM_BUSINESS_SUB_TYPE);
                authPdLogin();
                isRequest = false;
                break;
            case TYPE_VIDEO_MEETING:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginMeeting");
                String isShowVoice = intent.getStringExtra("key_voice");
                String isShowVideo = intent.getStringExtra("key_video");
                // The microphone and camera choices travel in businessRefName as JSON, replacing
                // any business_ref_name extra. For key_voice "1" and key_video "0" it becomes
                // {"microphone":"1","camera":"0"}.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("microphone", isShowVoice);
                jsonObject.addProperty("camera", isShowVideo);
                businessRefName = jsonObject.toString();
                Lmsg.i("businessRefName : " + businessRefName);
                break;
            default:
                break;
        }
        // The card is sent right after login2 is started, without waiting for its result.
        if (isRequest) {
            sendScanDataService();
            sendSecondMessageConfirmCard();
        }
    }

    /**
     * Runs only when the Intent carried a Desktop and has a secondConfirm extra, whose value is
     * not checked. The IM recipient is the desktop's fromImUser plus a fixed domain. The card
     * carries the scan key along with the desktop's id, name, type, validity and remark, and the
     * send callback ignores its result.
     */
    private void sendSecondMessageConfirmCard() {
        if (desktop != null) {
            if (intent.getExtras() != null && intent.getExtras().containsKey("secondConfirm")) {
                String userDomain = desktop.getFromImUser() + "@chat.example";
                CoupleMessageService service = new CoupleMessageService(userDomain);
                service.sendCloudAccountMsg(desktop.getOrig_id() + "",
                        desktop.getId(),
                        key,
                        desktop.getName(),
                        desktop.getType(),
                        desktop.getValidUntil(),
                        desktop.getRemark(),
                        (resId, imMessage) -> {

                        });

            }
        }
    }


    /**
     * Both callbacks post to the Activity's UI thread and return early once the Activity is
     * finishing, so no toast or event fires for a closed screen.
     */
    public void sendScanDataService() {
        SendScanDataService.getInstance().login2(codeType, key, loginType, businessId, businessRefId, businessRefName
                , () -> {
                    activity.runOnUiThread(() -> {
                        if (activity.isFinishing()) {
                            return;
                        }
                        scanOnSuccess();
                    });
                }, (code, msg) -> {
                    activity.runOnUiThread(() -> {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Failures with a blank message show nothing, and the error code is not
                        // used.
                        if (StringUtils.isNotBlank(msg)) {
                            ToastUtil.getInstance().showToast(msg);
                        }
                    });
                });

        if (activity.isFinishing()) {
            return;
        }

    }

    /**
     * Only the video meeting type and TYPE_EMBEDMENT_DESKTOP ("18") have follow-up work after a
     * successful login2. Every other type ends here with nothing more.
     */
    private void scanOnSuccess() {
        switch (loginType) {
            case TYPE_VIDEO_MEETING:
                EventBus.getDefault().post(new UpdateVideoMeetingDetailEvent());
                break;
            case TYPE_EMBEDMENT_DESKTOP://二维码打开第三方内嵌APP
                EventBus.getDefault().post(new UpdateInjectAppEvent());
                EmbedAppService.getInstance().tryInitAllUserEmbedments();
                break;
            default:
                break;
        }
    }


    /**
     * The returned Disposable is not kept, hence the CheckResult suppression. onTerminateDetach
     * drops the references to the handlers once the stream ends.
     */
    @SuppressLint("CheckResult")
    private void authPdLogin() {
        HashMap<String, String> json = new HashMap<>();
        json.put("token", UserService.getInstance().getCurrentUserToken());
        json.put("key", key);
        json.put("business_type", TYPE_AUTH_PD);
        // business_sub_type is sent only when it is "37"; any other value is left out of the
        // request.
        if ("37".equals(businessSubType)) {
            json.put("business_sub_type", businessSubType);
        }
        // requireNonNull throws NullPointerException before any request is made when the
        // business_id extra is missing.
        json.put("business_id", Objects.requireNonNull(intent.getStringExtra(PARAM_BUSINESS_ID)));
        // Reads from the network only, writes no cache and turns off the builder's own error
        // toast, so the two handlers below decide what the user sees. The call runs on the io
        // scheduler and its result is handled on the main thread.
        RxRetrofitEnhancer.Builder.newBuilder(activity).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .load(new PersonalCardDataSourceImpl().authPdLogin(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(s -> {
                    // A non-zero code shows the server's message, while code 0 shows nothing. A
                    // thrown error shows the generic scan-login failure text instead.
                    if (s.code != 0) {
                        ToastUtil.getInstance().showToast(s.message);
                    }
                }, throwable -> {
                    ToastUtil.getInstance().showToast(activity.getString(R.string.scan_login_fail));
                });
    }
}
