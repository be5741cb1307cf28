/*
 * Runs the screen shown after a QR code is scanned. It reads the scanned values from the launching
 * Intent and picks a login-type-specific DealLoginResult handler. It fills the title and user
 * labels, then either lets that handler run the login or posts it itself through
 * SendScanDataService. When it posts, a 15-second CountDownTimer runs alongside the request, and
 * each callback swaps the loading group for the success or failed group on the UI thread. Two
 * seconds later it passes the outcome to the same handler, so dealLoginResult must be assigned
 * before doPost runs.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.google.gson.JsonObject;
import com.lanvalor.xhcommonlib.Lmsg;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.scan.deallogin.AuthPdDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.CommonDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.DealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.DeskTopDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.EmbedmentDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.VideoMeetingDealLoginResult;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ScanLoginLoadingActivity extends BaseNeedLoginBizActivity implements View.OnClickListener{
    /**
     * Compared against loginType in onCreate's switch; this branch is the one that builds an
     * AuthPdDealLoginResult.
     */
    public static final String TYPE_AUTH_PD = "20";
    /**
     * A custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 10;

    private static final String TAG = ScanLoginLoadingActivity.class.getName();
    /**
     * Extra keys read in onCreate; when the "T" extra is "28", the short keys "s" and "p" are read
     * instead of login_user and business_ref_id.
     */
    public static final String PARAM_LOGIN_USER = "login_user";
    public static final String PARAM_BUSINESS_TYPE = "business_type";
    public static final String PARAM_BUSINESS_ID = "business_id";
    public static final String PARAM_BUSINESS_REF_ID = "business_ref_id";
    public static final String PARAM_BUSINESS_REF_NAME = "business_ref_name";
    public static final String PARAM_THIRD_PARTY_ID = "thirdparty_id";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_BUSINESS_SUB_TYPE = "business_sub_type";


    /**
     * The login callbacks in doPost hide groupLoading and show either groupSuccess or groupFailed.
     */
    Group groupLoading;
    Group groupSuccess;
    Group groupFailed;


    /**
     * Selects the switch branch in onCreate and is sent to login2 as the login type; it is never
     * null, since a missing extra becomes "".
     */
    String loginType;

    String businessRefId;
    String businessRefName;
    String businessId;
    String businessSubType;

    /**
     * Taken from the "T" extra and passed to login2 as its first argument; the value "28" changes
     * which extras onCreate reads.
     */
    private String codeType;
    /**
     * Assigned only in countDown, so it stays null when the selected handler performs the post
     * itself.
     */
    private CountDownTimer timer;

    //桌面
    public static final String TYPE_DESKTOP = "1";
    //桌面组
    public static final String TYPE_DESKTOP_GROUP = "2";
    //第三方
    public static final String TYPE_THIRD_PARTY = "3";
    //桌面文件
    public static final String TYPE_DESKFILE = "4";
    //围观
    public static final String TYPE_ONLOOKPLAY = "5";

    //文件2维码链接
    public static final String TYPE_UPLOADFILEURL = "6";

    //ssh二维码链接
    public static final String TYPE_SSH_DESKTOP = "7";

    //VNC二维码链接
    public static final String TYPE_VNC_DESKTOP = "9";

    /**
     * Has no case in onCreate's switch, so this type keeps CommonDealLoginResult and an empty
     * title.
     */
    public static final String TYPE_THIRD_DESKTOP = "12";
    //视频会议
    public static final String TYPE_VIDEO_MEETING = "14";
    //镶嵌桌面
    public static final String TYPE_EMBEDMENT_DESKTOP = "18";

    //投屏登录二维码
    public static final String TYPE_CAST_SCREEN_LOGIN = "21";
    //codeDigger云登录
    public static final String TYPE_CODEDIGGER_SCREEN_LOGIN = "23";

    //已弃用
    @Deprecated
    public static final String TYPE_POWERONE = "3";

    /**
     * The type onCreate forces for code type "28"; it shares the desktop branch with TYPE_DESKTOP.
     */
    private static final String TYPE_DESKTOPSECONDVIRIFY = "17";

    /**
     * Scan key from the "key" extra, or from "k" when "key" is absent; it is sent to login2 and to
     * the desktop and auth handlers.
     */
    private String key;
    private String fileName;
    /**
     * Optional serializable extra; read only by sendSecondMessageConfirmCard.
     */
    private Desktop desktop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_loading);
        findViewById(me.jessyan.art.R.id.llBack).setOnClickListener(this);

        groupLoading = findViewById(R.id.groupLoading);
        groupSuccess = findViewById(R.id.groupSuccess);
        groupFailed = findViewById(R.id.groupFailed);
        // Stays "" for any type without a case, which leaves both title views empty.
        String qrTitle="";
        Intent intent = getIntent();
        key = intent.getStringExtra(PARAM_KEY);
        // The short "k" key is a fallback used only when the "key" extra is missing.
        if(key==null){
            key=intent.getStringExtra("k");
        }
        codeType = intent.getStringExtra("T");
        String loginUser;
        desktop = (Desktop) intent.getSerializableExtra("desktop");
        // For code type "28", the user comes from "s" and the ref id from "p", loginType is fixed
        // to "17", and businessRefName is cleared, so the code takes the desktop branch.
        if ("28".equals(codeType)) {
            loginUser= intent.getStringExtra("s");
            loginType = "17";

            businessId = intent.getStringExtra(PARAM_BUSINESS_ID);
            businessRefId = intent.getStringExtra("p");
            businessRefName= null;
        } else {
            loginUser = intent.getStringExtra(PARAM_LOGIN_USER);


            // Null is mapped to "" because a switch on a null String throws NullPointerException.
            loginType = intent.getStringExtra(PARAM_BUSINESS_TYPE) == null
                    ? "" : intent.getStringExtra(PARAM_BUSINESS_TYPE);

            businessId = intent.getStringExtra(PARAM_BUSINESS_ID);
            businessRefId = intent.getStringExtra(PARAM_BUSINESS_REF_ID);
            businessRefName = intent.getStringExtra(PARAM_BUSINESS_REF_NAME);
        }




        String thirdPartyId = intent.getStringExtra(PARAM_THIRD_PARTY_ID);
        // Default handler; only the desktop (with a business id), auth, video meeting and
        // embedment branches replace it.
        dealLoginResult = new CommonDealLoginResult(this);
        // Example: business_type "1" with business_id "abc" selects DeskTopDealLoginResult; with a
        // blank business_id the common handler stays.
        switch (loginType) {
            case TYPE_DESKFILE :
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQROpenDeskFile");
                qrTitle = getString(R.string.deskfile_loadscantitle);
                String loginInfo = getString(R.string.deskfile_loadscantitle) + "--" + loginUser;
                String logingingTxt = getString(R.string.deskfile_visitingfile);
                break;
            case TYPE_DESKTOP:
            case TYPE_DESKTOPSECONDVIRIFY:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginDesktop");
                qrTitle = getResources().getString(R.string.title_name_desktop_or);
                if (StringUtils.isNotBlank(loginUser)) {
                    String loginInfo1 = getResources().getString(R.string.desktop_label) + "--" + loginUser;
                }
                String logingingTxt1 = getResources().getString(R.string.desktop_logining);
                // DeskTopDealLoginResult needs a business id, so a blank one falls back to the
                // common handler.
                if(StringUtils.isNotBlank(businessId)) {
                    dealLoginResult = new DeskTopDealLoginResult(businessId,this,getIntent(),key);
                }
                break;
            case TYPE_THIRD_PARTY:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginSite");
                // The third-party title depends on thirdparty_id: "1" and "2" pick specific
                // titles, and any other value, including null, picks the generic one.
                if ("1".equals(thirdPartyId)) {
                    qrTitle = getResources().getString(R.string.title_name_powerone);
                } else if ("2".equals(thirdPartyId)) {
                    qrTitle = getResources().getString(R.string.title_name_shoudian_cloud);
                } else {
                    qrTitle = getResources().getString(R.string.title_name_third_party);
                }
                String logingingTxt2 = getResources().getString(R.string.site_account_logining,qrTitle);
                break;
            case TYPE_DESKTOP_GROUP:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginGroup");
                qrTitle = getResources().getString(R.string.title_name_desktop_or_group);
                String loginInfo3 = getResources().getString(R.string.desktop_group_label) + "--" + loginUser;
                String logingingTxt3 = getResources().getString(R.string.desktop_logining);
                break;
            case TYPE_ONLOOKPLAY:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRShareDesk");
                qrTitle = getString(R.string.title_name_onlooker);
                String loginInfo4 = getString(R.string.tab_name_http_onlookerslist) + "--" + loginUser;
                String logingingTxt4 = getString(R.string.onlooker_logining);
                break;
            case TYPE_SSH_DESKTOP:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginSSH");
                qrTitle = getString(R.string.tab_name_ssh_desktop);
                String loginInfo6 = getString(R.string.tab_name_ssh_desktop) + "--" + loginUser;
                String logingingTxt6 = getString(R.string.site_account_logining, getString(R.string.tab_name_ssh_desktop));
                break;
            case TYPE_CODEDIGGER_SCREEN_LOGIN:
                qrTitle = getString(R.string.codedigger_cloud_title);
                break;
            case TYPE_CAST_SCREEN_LOGIN:
                // The sub type is stored here without a handler change, so this type keeps the
                // common handler and posts via doPost.
                businessSubType = getIntent().getStringExtra(PARAM_BUSINESS_SUB_TYPE);
                qrTitle = "投屏管理";
                break;
            case TYPE_AUTH_PD:
                businessSubType = getIntent().getStringExtra(PARAM_BUSINESS_SUB_TYPE);
                qrTitle = "授权小智";
                // Each requireNonNull throws during onCreate if the resolved key, business id or
                // sub type extra is missing.
                dealLoginResult = new AuthPdDealLoginResult(Objects.requireNonNull(key), TYPE_AUTH_PD, Objects.requireNonNull(getIntent().getStringExtra(PARAM_BUSINESS_ID)),Objects.requireNonNull(getIntent().getStringExtra(PARAM_BUSINESS_SUB_TYPE)), this);
                break;
            case TYPE_VNC_DESKTOP:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginVNC");
                qrTitle = getString(R.string.tab_name_vnc_desktop);
                String loginInfo7 = getString(R.string.tab_name_vnc_desktop) + "--" + loginUser;
                String logingingTxt7 = getString(R.string.site_account_logining, getString(R.string.tab_name_vnc_desktop));
                break;

            case TYPE_VIDEO_MEETING:
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginMeeting");
                dealLoginResult = new VideoMeetingDealLoginResult(this);
                // Example: key_voice "1" and key_video "0" give businessRefName
                // {"microphone":"1","camera":"0"}, which login2 then sends; a missing flag becomes
                // a JSON null.
                String isShowVoice = intent.getStringExtra("key_voice");
                String isShowVideo = intent.getStringExtra("key_video");
                JsonObject mediaJson = new JsonObject();
                mediaJson.addProperty("microphone", isShowVoice);
                mediaJson.addProperty("camera", isShowVideo);
                businessRefName = mediaJson.toString();
                Lmsg.i("businessRefName : " + businessRefName);
                qrTitle = getString(R.string.tab_name_video_metting);
                String logingingTxt9 = getString(R.string.joining_videomeeting);
                break;


            // Unlike the other desktop branches, this one records no analytics event.
            case TYPE_EMBEDMENT_DESKTOP:
                qrTitle = getResources().getString(R.string.title_name_embedment_desktop);
                String loginInfo8 = getResources().getString(R.string.desktop_label) + "--" + loginUser;
                String logingingTxt8 = getResources().getString(R.string.desktop_logining);
                dealLoginResult=new EmbedmentDealLoginResult(this);
                break;

        }
        // The header title and the loading label both show qrTitle; the second loading line shows
        // the user.
        TextView tvTitle = findViewById(me.jessyan.art.R.id.tvTitle);
        tvTitle.setText(qrTitle);

        TextView tvLoginInfoLoading = findViewById(R.id.tvLoginInfoLoading);
        tvLoginInfoLoading.setText(qrTitle);
        TextView tvLoginInfoLoadingLast = findViewById(R.id.tvLoginInfoLoadingLast);
        tvLoginInfoLoadingLast.setText(loginUser);
        // A false result from the handler means the activity posts the login itself and may send
        // the confirm card; on true, neither happens and no timer starts.
        if(!dealLoginResult.doPost()){
            doPost();
            sendSecondMessageConfirmCard();
        }


    }

    /**
     * Sends a cloud-account card over IM only when a desktop extra exists and the extras contain a
     * "secondConfirm" key; the key's value is never read.
     */
    private void sendSecondMessageConfirmCard() {
        if(desktop!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("secondConfirm")){
            // The recipient address is the desktop's from-user joined to a fixed domain.
            String userDomain = desktop.getFromImUser() + "@chat.example";
            CoupleMessageService coupleMessageService = new CoupleMessageService(userDomain);
            // orig_id is turned into a String by concatenation, and the send callback is a no-op,
            // so send results are ignored.
            coupleMessageService.sendCloudAccountMsg(desktop.getOrig_id()+"",desktop.getId(),key,desktop.getName(),desktop.getType(),desktop.getValidUntil(),desktop.getRemark(),(resId, imMessage) -> {});
        }
    }

    /**
     * Shared by onCreate, the timer and both login callbacks; onCreate always assigns it before
     * any of them can run.
     */
    DealLoginResult dealLoginResult;

    /**
     * Starts a 15-second, 1-second-tick timer whose ticks do nothing. It is cancelled only in
     * onDestroy, so onFinish reports a timeout failure whenever the activity is still alive 15 s
     * after doPost, whatever the login outcome.
     */
    private void countDown() {
        timer =
                new CountDownTimer(15*1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if(dealLoginResult!=null){
                            dealLoginResult.doLoginFail("扫码等待超时，如连接失败请刷新后重新扫码");
                        }
                    }
                }.start();
    }

    /**
     * Public entry that starts the timeout and calls login2 with all resolved fields. The first
     * lambda handles success, and the second gets an error code and message.
     */
    public void doPost() {
        countDown();
        ScanLoginLoadingActivity activity = this;
        SendScanDataService.getInstance().login2(codeType,key, loginType, businessId, businessRefId, businessRefName,
                () -> {
                    // View changes are posted with runOnUiThread so the callback may arrive on any
                    // thread.
                    activity.runOnUiThread(() -> {
                        // Animates the swap from the loading group to the result group within
                        // their shared parent.
                        TransitionManager.beginDelayedTransition(((ViewGroup) groupLoading.getParent()));
                        groupLoading.setVisibility(View.GONE);
                        groupSuccess.setVisibility(View.VISIBLE);
                        // The groups still switch when the activity is finishing, but no handler
                        // call is scheduled.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // The 2-second delay keeps the success group visible before the handler
                        // acts; the subscription is kept in compositeDisposable.
                        compositeDisposable.add(Single.just(1)
                                .delay(2, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(integer -> {
                                    dealLoginResult.doLoginSuccess();
                                }));


                    });
                }, (code, msg) -> {
                    // Mirrors the success path, but shows groupFailed and passes the server
                    // message to doLoginFail.
                    activity.runOnUiThread(() -> {
                        TransitionManager.beginDelayedTransition(((ViewGroup) groupLoading.getParent()));
                        groupLoading.setVisibility(View.GONE);
                        groupFailed.setVisibility(View.VISIBLE);
                        if (activity.isFinishing()) {
                            return;
                        }
                        compositeDisposable.add(Single.just(1)
                                .delay(2, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(integer -> {
                                    dealLoginResult.doLoginFail(msg);
                                }));
                    });
                });
    }

    @Override
    public void onClick(View v) {
        // The header back button ends the screen with RESULT_CANCELED, just like the system back
        // key.
        if (v.getId() == me.jessyan.art.R.id.llBack) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that it is in place when the activity
        // finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        finish();
    }

    /**
     * Reports RESULT_OK with an empty Intent and closes the screen; this is the only success
     * result this class sets.
     */
    public void loginAndFinish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }



    @Override
    protected void onDestroy() {
        // the timer only exists when this activity posted the login itself
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }



}
