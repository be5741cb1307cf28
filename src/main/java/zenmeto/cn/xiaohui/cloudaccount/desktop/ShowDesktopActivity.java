/*
 * Shows one desktop record received in the launching Intent and lets the user scan to log in, open
 * a remote session, bind or unbind a XiaoZhi device, share, edit, delete, or approve a login
 * request that arrived in a chat message. The static start method picks the screen from the
 * desktop's type and shared flag and copies the message's extras; onCreate reads them into fields,
 * wires listeners and runs setData2View and then initSecondConfirmLayout, and onResume redraws the
 * type-specific panel and refetches the desktop. mDesktop is the shared state: edit results
 * replace it, and bind and unbind change its scanKey and xzRemark before redrawing. Child screens
 * report back through onActivityResult by request code, and device-info events arrive through an
 * @Subscribe method while the activity is registered with MessageEventProcessor, from onCreate to
 * onDestroy.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.qihoo360.replugin.RePlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.XiaoZhiDeviceInfo;
import zenmeto.cn.xiaohui.cloudaccount.ShareInfo2VideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.DesktopDetailToolbarDialog;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShowDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseNeedLoginBizActivity; mContext, showToast, the loading-dialog helpers,
 * handleBizError, getThemeDrawable, displayToast and checkMeetingAndVideoCallCameraStatusBridge
 * come from it or its ancestors.
 */
public class ShowDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * Extra keys that start writes and onCreate reads back; a key renamed on one side alone makes
     * the value arrive as null, false or 0.
     */
    private static final String SHAREDKEY = "sharedKey";
    private static final String CHATHISTORYID = "chatHistoryId";
    private static final String TARGETUSENAME = "targetUseName";
    private static final String TARGETUSEDOMAIM = "targetUseDomain";

    private static final String ISSENDSELF = "isSendSelf";

    /**
     * Row id of the chat history entry whose stored extension data is rewritten after a second
     * confirmation; it stays 0 when the screen was not opened from a message.
     */
    long chatHistoryId;
    /**
     * The string "1" marks the launching message as a login request that this user may approve;
     * see initSecondConfirmLayout.
     */
    private String isMessageConfirm;
    String sharedKey;
    /**
     * 0 means pending, 1 approved and 2 invalid, as rendered by initSecondConfirmBtn. Background
     * threads write it in the confirm callbacks, and the UI thread reads it afterwards through
     * runOnUiThread.
     */
    int messageConfirmStatus;
    private String targetUserDomain;
    private String targetUserNickName;
    private boolean isSendFromSelf;
    private SureAndCancelDialog adminDialog;
    private ScanFailDialog scanFailDialog;
    private GroupCreateHelpDialog mHelpDialog;
    protected boolean passwordShown = false;//是否预览密码

    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView tvTitle;
    @BindView(R.id.tv_loginconfig)
    TextView tvLoginconfig;
    @BindView(R.id.tv_usblogin)
    TextView tvUsblogin;
    @BindView(R.id.desktop_name)
    TextView desktopName;
    @BindView(R.id.desktop_server)
    TextView desktopServer;
    @BindView(R.id.desktop_port)
    TextView desktopPort;
    @BindView(R.id.desktop_domain)
    TextView desktopDomain;
    @BindView(R.id.desktop_username)
    TextView desktopUsername;
    @BindView(R.id.desktop_password_row)
    LinearLayout desktopPasswordRow;
    @BindView(R.id.desktop_password)
    TextView desktopPassword;
    @BindView(R.id.desktop_password_eye)
    ImageView desktopPasswordEye;
    @BindView(R.id.desktop_link_status)
    TextView desktopLinkStatus;
    @BindView(R.id.desktop_detail_normal)
    LinearLayout desktopDetailNormal;
    @BindView(R.id.desktop_name_share)
    TextView desktopNameShare;
    @BindView(R.id.desktop_shared_from)
    TextView desktopSharedFrom;
    @BindView(R.id.desktop_share_remark)
    TextView desktopShareRemark;
    @BindView(R.id.li1)
    LinearLayout li1;
    @BindView(R.id.desktop_valid_until)
    TextView desktopValidUntil;
    @BindView(R.id.li5)
    LinearLayout li5;
    @BindView(R.id.desktop_detail_shared)
    LinearLayout desktopDetailShared;
    @BindView(R.id.desktop_name_trial)
    TextView desktopNameTrial;
    @BindView(R.id.desktop_trial_valid_until)
    TextView desktopTrialValidUntil;
    @BindView(R.id.desktop_trial)
    LinearLayout desktopTrial;
    @BindView(R.id.li_add)
    LinearLayout liAdd;
    @BindView(R.id.login_btn)
    TextView btnLogin;
    @BindView(R.id.btn_logout)
    TextView btnLogout;
    @BindView(R.id.visit_btn)
    TextView btnVisit;

    @BindView(R.id.btn_intelligent)
    TextView btnIntelligent;

    @BindView(R.id.tv_tobind)
    TextView tvToBind;
    @BindView(R.id.iv_update_bind)
    ImageView ivUpdateBind;
    @BindView(R.id.ll_bind)
    LinearLayout llBind;
    @BindView(R.id.ll_unbind)
    LinearLayout llUnBind;
    @BindView(R.id.tv_bind_name)
    TextView tvBindName;
    @BindView(R.id.li2)
    LinearLayout li2;
    @BindView(R.id.ll_desktop_bind_xz)
    LinearLayout llDesktopBindXz;
    @BindView(R.id.iv_usbhint)
    ImageView ivUsbhint;

    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.rl_usblogin)
    RelativeLayout rlUsblogin;
    @BindView(R.id.rl_secondscan)
    RelativeLayout rlSecondscan;
    @BindView(R.id.iv_secondsacne)
    ImageView ivSecondsacne;
    @BindView(R.id.allowSecondShare)
    TextView allowSecondShare;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_update_bind_vpn)
    ImageView ivUpdateBindVpn;
    @BindView(R.id.tv_tobind_vpn)
    TextView tvTobindVpn;
    @BindView(R.id.tv_bind_name_vpn)
    TextView tvBindNameVpn;
    @BindView(R.id.li4)
    LinearLayout li4;
    @BindView(R.id.ll_bind_vpn)
    LinearLayout llBindVpn;
    @BindView(R.id.tv_username_vpn)
    TextView tvUsernameVpn;
    @BindView(R.id.tv_encode_type_vpn)
    TextView tvEncodeTypeVpn;
    @BindView(R.id.tv_expire_time_vpn)
    TextView tvExpireTimeVpn;
    @BindView(R.id.iv_update_name_vpn)
    ImageView ivUpdateNameVpn;
    @BindView(R.id.tv_deskname_vpn)
    TextView tvDesknameVpn;
    @BindView(R.id.et_deskname_vpn)
    EditText etDeskNameVpn;
    @BindView(R.id.fl_deskname_vpn)
    FrameLayout flDesknameVpn;
    @BindView(R.id.ll_desktop_vpn)
    LinearLayout llDesktopVpn;
    @BindView(R.id.ll_unbind_vpn)
    LinearLayout llUnbindVpn;
    @BindView(R.id.ll_desktop_bind_xz_vpn)
    LinearLayout llDesktopBindXzVpn;

    @BindView(R.id.btn_second_confirm)
    TextView btnSecondConfirm;
    @BindView(R.id.tvLoginUser)
    TextView tvLoginUser;
    @BindView(R.id.llLoginUser)
    LinearLayout llLoginUser;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.tv_isSecondScan)
    TextView tvIsSecondScan;
    @BindView(R.id.tv_isSecondShare)
    TextView tvIsSecondShare;

    @BindView(R.id.tv_share_or_sharemeeting_state)
    TextView tvShareOrShareMeetingState;

    @BindView(R.id.ll_share_or_sharemeeting)
    LinearLayout llShareOrShareMeeting;
    @BindView(R.id.ll_cloudy_account)
    LinearLayout llCloudyAccount;
    @BindView(R.id.tv_cloudy_device_account)
    TextView tvCloudyDeviceAccount;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.ll_device)
    LinearLayout llDevice;
    @BindView(R.id.desktop_password_cloudy)
    TextView tvPasswordCloudy;
    @BindView(R.id.desktop_password_eye_cloudy)
    ImageView ivPasswordEyeCloudy;
    @BindView(R.id.desktop_password_row_cloudy)
    LinearLayout llPasswordCloudy;

    @BindView(R.id.login_property)
    LinearLayout llLoginProperty;
    @BindView(R.id.face_recognize)
    TextView btnFaceRecognize;
    @BindView(R.id.login_property_hint)
    ImageView ivLoginPropertyHint;
    @BindView(R.id.face_detail)
    LinearLayout llFaceDetail;
    @BindView(R.id.li_domain)
    LinearLayout llDomainItem;

    @BindView(me.jessyan.art.R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.li_hint)
    LinearLayout liHint;
    @BindView(R.id.li_util)
    LinearLayout liUtil;
    @BindView(R.id.li_util2)
    LinearLayout liUtil2;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.li_port)
    LinearLayout liPort;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    /**
     * The Desktop object travels under INTENT_DESKTOP into this screen, into the edit and
     * face-scan screens, and back in the edit result.
     */
    public static final String INTENT_DESKTOP = "desktop";
    public static final String ISMESSAGECONFIRM = "isMessageConfirm";
    public static final String MESSAGECONFIRMSTATUS = "messageConfirmStatus";

    /**
     * One listener serves both the normal and the VPN bind rows. The pencil icons open the options
     * dialog, and the "to bind" texts go straight to the device picker.
     */
    protected NoDoubleClickListener noDoubleClickListner = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.iv_update_bind_vpn:
                case R.id.iv_update_bind:
                // The dialog is created once and reused, and its two callbacks lead to the unbind
                // confirmation or to the bind picker.
                if (updateBindXZDialog == null) {
                    updateBindXZDialog = UpdateBindXZDialog.newInstance()
                            .setUnBindClickListner(() -> {
                                unbindXiaoZhi();
                            })
                            .setUpdateBindClickListner(() -> {
                                deskBindXiaoZhi();
                            });
                }
                updateBindXZDialog.show(getSupportFragmentManager(),"");
                    break;
                case R.id.tv_tobind_vpn:
                case R.id.tv_tobind:
                    deskBindXiaoZhi();
                default:
                    break;
            }
        }
    };
    private DesktopDetailToolbarDialog detailToolbarDialog;

    /**
     * The desktop this screen acts on. Edits replace it, and bind results change its scanKey and
     * xzRemark in place.
     */
    protected Desktop mDesktop;
    /**
     * Set to true only by showSharedFields, so a share started from a desktop that was itself
     * shared counts as a second share.
     */
    private boolean isSecondShare;

    /**
     * Starts the detail screen for a desktop that was not opened from a chat message, so no
     * confirm extras are added.
     */
    public static void start(Context ctx, Desktop desktop) {
        start(ctx, desktop, null);
    }

    /**
     * Chooses the screen as follows: type 8 or 9 goes to the VPN or cloudy-device screen unless
     * the desktop is shared; otherwise type 4 goes to the dynamic-password screen and every other
     * case comes here. For example, a shared type 8 desktop falls through to the last branch and
     * opens ShowDesktopActivity, while a type 4 desktop opens the dynamic-password screen whether
     * it is shared or not.
     */
    public static void start(Context ctx, Desktop desktop, AbstractIMMessage imMessage) {
        Intent intent;
        //初步定义为8代表VPN设备类型
        if (desktop.getType() == 8 && !desktop.isShared2()) {
            intent = new Intent(ctx, ShowDesktopVpnActivity.class);
            //初步定义为9代表云享账号类型
        } else if (desktop.getType() == 9 && !desktop.isShared2()) {
            intent = new Intent(ctx, ShowDesktopCloudyDeviceActivity.class);
        } else {
            intent = new Intent(ctx,
                    desktop.getType() == 4 ? ShowDynamicPasswordDesktopActivity.class :
                            ShowDesktopActivity.class);
        }

        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as the application context.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Desktop is passed as a Serializable; onCreate reads it back with getSerializableExtra.
        intent.putExtra(INTENT_DESKTOP, desktop);
        if (imMessage != null) {
            intent.putExtra(ISSENDSELF, imMessage.isSentFromSelf());
            AbstractIMMessageContent content = imMessage.getContent();
            if (content != null) {
                String isMessageConfirm = content.getStringExtra(ISMESSAGECONFIRM);
                String sharedKey = content.getStringExtra(SHAREDKEY);
                // Stays 0 (pending) when the content has no int under this key or parsing fails,
                // so the confirm button then shows as enabled.
                int messageConfirmStatus = 0;
                try {
                    messageConfirmStatus = content.getInt(MESSAGECONFIRMSTATUS);
                } catch (JSONException e) {
                    //ignore
                }
                // These extras are written only when the message has content; without it onCreate
                // sees null strings, a history id of 0 and a status of 0.
                intent.putExtra(ISMESSAGECONFIRM, isMessageConfirm);
                intent.putExtra(SHAREDKEY, sharedKey);
                intent.putExtra(TARGETUSENAME,imMessage.getTargetUserNickName());
                intent.putExtra(CHATHISTORYID,imMessage.getHistoryId());
                intent.putExtra(CHATHISTORYID, imMessage.getHistoryId());
                intent.putExtra(MESSAGECONFIRMSTATUS, messageConfirmStatus);
            }

            // Only the couple-chat and group-chat message kinds supply the sender's domain; other
            // kinds leave the extra absent.
            if (imMessage instanceof CoupleChatMessage){
                intent.putExtra(TARGETUSEDOMAIM,((CoupleChatMessage) imMessage).getTargetAtDomain());
            }else if (imMessage instanceof GroupChatMessage){
                intent.putExtra(TARGETUSEDOMAIM,((GroupChatMessage) imMessage).getTargetUserAtDomain());
            }

        }
        ctx.startActivity(intent);
    }
    UpdateBindXZDialog updateBindXZDialog;

    /**
     * The unbind request is sent only from the positive button; the negative button just closes
     * the dialog.
     */
    final void unbindXiaoZhi() {
        AlertDialog builder = new AlertDialog.Builder(mContext)
                .setTitle("小智解绑确认")
                .setMessage("您真的要解绑小智吗？")
                .setPositiveButton("确定", (dialog, which) -> deskUnBindXiaoZhi())
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss()).create();
        builder.show();
    }

    /**
     * Sends the desktop id and the current scanKey to the unbind service. On success it clears
     * both local binding fields and redraws, so setData2View sees an empty scanKey and shows the
     * "to bind" row. On failure it only closes the loading dialog and shows the server message.
     */
    private void deskUnBindXiaoZhi() {
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        GetXiaohuiListService.getInstance().deskunBindXz(mDesktop.getId(),mDesktop.scanKey, () -> {
            CommonUtils.dimissDialog(loadingDialog);
            showToast("桌面解除小智绑定成功");
            mDesktop.xzRemark = null;
            mDesktop.scanKey = null;
            setData2View(mDesktop);
        }, new ReqCallBackFail() {
            @Override
            public void callback(int errorCode, String errMsg) {
                CommonUtils.dimissDialog(loadingDialog);
                showToast(errMsg);
            }
        });
    }

    /**
     * Opens the device picker in bind mode (from=2) for this desktop. The picked device comes back
     * under REQ_BIND as the "info" Parcelable, which onActivityResult passes to updateXzBean.
     */
    final void deskBindXiaoZhi() {
        startActivityForResult(new Intent(mContext, IntelligentVisitDeskListActivity.class)
                .putExtra("desktopId", mDesktop.getId())
                .putExtra("from", 2), REQ_BIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_desktop);
        // This local toolbar shadows the bound field of the same name; only the local one is set
        // as the support action bar.
        Toolbar toolbar = (Toolbar) findViewById(me.jessyan.art.R.id.toolbar);
        tvTitle.setText(R.string.desktop_title);
        setSupportActionBar(toolbar);


        // Registered before anything can fail and finish the screen; onDestroy unregisters it.
        MessageEventProcessor.getInstance().registerEventReceiver(this);

        Intent intent = getIntent();
        mDesktop = (Desktop) intent.getSerializableExtra(INTENT_DESKTOP);
        isMessageConfirm = intent.getStringExtra(ISMESSAGECONFIRM);
        sharedKey = intent.getStringExtra(SHAREDKEY);
        targetUserNickName = intent.getStringExtra(TARGETUSENAME);
        targetUserDomain = intent.getStringExtra(TARGETUSEDOMAIM);
        isSendFromSelf = intent.getBooleanExtra(ISSENDSELF,false);
        // Each extra falls back to its default when absent: 0L, false or 0, and null for the
        // strings.
        chatHistoryId = intent.getLongExtra(CHATHISTORYID,0L);
        messageConfirmStatus = intent.getIntExtra(MESSAGECONFIRMSTATUS, 0);
        // Every later step dereferences mDesktop, so without a desktop the screen closes here
        // instead of going on.
        if (mDesktop == null) {
            showToast("参数错误");
            finish();
            return;
        }
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                ShowDesktopActivity.this.finish();
            }
        });
        btnLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openScanActivity();
            }
        });
        TextView tvShareRemark = findViewById(R.id.desktop_share_remark);
        tvShareRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
        ivMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showDesktopToolbarDialog();
            }
        });

        ivMore.setVisibility(View.VISIBLE);
        btnLogin.setGravity(Gravity.CENTER_VERTICAL);
        // The tab background uses the title-bar colour of the current skin.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        // initSecondConfirmLayout runs after setData2View, so its hiding of the login and visit
        // buttons is not undone by setData2View's visibility resets during creation.
        setData2View(mDesktop);
        initSecondConfirmLayout();
        GuideUtils.INSTANCE.checkNeedShowGuide(4);
    }


    /**
     * Renders the copy fetched from DesktopService without storing it in mDesktop, so actions on
     * this screen keep using the Intent or edit copy. On failure it only shows a toast.
     */
    private void refreshDesktop() {
        if (null != mDesktop) {
            DesktopService.getInstance().getDesktop(mDesktop.getId(), (result1) -> {
                setData2View(result1);
            }, (code, msg) -> {
                ToastUtil.getInstance().showToast(msg);
            });
        }
    }

    /**
     * The dialog is built once around the mDesktop of that moment, but the click listener is
     * reattached on every show.
     */
    private void showDesktopToolbarDialog() {
        if (detailToolbarDialog == null) {
            detailToolbarDialog = new DesktopDetailToolbarDialog(mDesktop);
        }
        detailToolbarDialog.setDesktopToolbarClickListener((resId) -> {
            onDialogItemSelected(resId);
        });
        detailToolbarDialog.show(getSupportFragmentManager(), "DesktopDetailToolbarDialog");
    }

    /**
     * 设置ui数据
     */
    protected void setData2View(Desktop desktop) {
        if (desktop == null) {
            return;
        }
        if (desktop.getType() == 7) {
            //初步定义为7代表人脸识别解锁登录类型
            llDesktopBindXz.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            btnVisit.setVisibility(View.GONE);
            btnIntelligent.setVisibility(View.GONE);
            ivLoginPropertyHint.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showDeskTips(getString(R.string.login_property_face_recognition_hint_title), getString(R.string.login_property_face_recognition_hint));
                }
            });
            llLoginProperty.setVisibility(View.VISIBLE);
            // Read once per call and captured by the click handlers below, so a later change of
            // the user's face state shows only after the next setData2View.
            boolean whetherHaveVerified = UserService.getInstance().getCurrentUser().isHasFaceRecognized();
            llFaceDetail.setVisibility(whetherHaveVerified ? View.VISIBLE : View.GONE);
            btnFaceRecognize.setVisibility(View.VISIBLE);
            btnFaceRecognize.setText(whetherHaveVerified ? R.string.face_recognize : R.string.face_recognize_firstly);
            btnFaceRecognize.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    checkMeetingAndVideoCallCameraStatusBridge(() -> {
                        Intent intent = new Intent(ShowDesktopActivity.this, DesktopFaceScanActivity.class);
                        String whetherHaveVerifiedTips = whetherHaveVerified ? getString(R.string.face_recognize) : getString(R.string.face_recognize_firstly);
                        intent.putExtra("whetherHaveVerified", whetherHaveVerifiedTips);
                        intent.putExtra(INTENT_DESKTOP, desktop);
                        // op_type is 2 when a face is already registered and 1 for a first
                        // registration. The result returns under FACE_SCAN_REQ_CODE.
                        intent.putExtra("op_type", whetherHaveVerified ? 2 : 1);
                        startActivityForResult(intent, FACE_SCAN_REQ_CODE);
                    });
                }
            });
            llFaceDetail.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    checkMeetingAndVideoCallCameraStatusBridge(() -> {
                        Intent intent = new Intent(ShowDesktopActivity.this, DesktopFaceScanDetailActivity.class);
                        // Passes the hasFaceRecognized field, which becomes true only after a
                        // face-scan result of 200, not the local whetherHaveVerified value.
                        intent.putExtra("whether_allow_release_face_recognition",hasFaceRecognized);
                        startActivityForResult(intent, FACE_SCAN_DETAIL_REQ_CODE);
                    });
                }
            });
        } else {
            llLoginProperty.setVisibility(View.GONE);
            btnFaceRecognize.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            btnVisit.setVisibility(View.VISIBLE);
            llFaceDetail.setVisibility(View.GONE);
            // A non-empty scanKey means a device is bound: the row shows its remark. An empty or
            // null key shows the bind prompt with the theme background.
            if (!TextUtils.isEmpty(desktop.scanKey)) {
                llUnBind.setVisibility(View.GONE);
                llBind.setVisibility(View.VISIBLE);
                tvBindName.setText(desktop.xzRemark);
            } else {
                llBind.setVisibility(View.GONE);
                llUnBind.setVisibility(View.VISIBLE);
                tvToBind.setBackground(getThemeDrawable());
            }
            ivUpdateBind.setOnClickListener(noDoubleClickListner);
            tvToBind.setOnClickListener(noDoubleClickListner);
            // The logout button appears only while the link status equals Connected. On success
            // the shutdown marks this desktop object NONE and hides the button; on failure it only
            // shows a toast.
            if (desktop.getLinkStatus() == LinkStatus.Connected.getStatus()) {
                btnLogout.setVisibility(View.VISIBLE);
                desktopLinkStatus.setText(getString(R.string.desktop_detail_link_status_connected));
                btnLogout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        showLoadingDialog();
                        DesktopService.getInstance().shutdown(desktop.getId(), () -> {
                            dismissLoadingDialog();
                            // Changes the desktop passed to this call, which after a refresh is
                            // the fetched copy, not mDesktop.
                            desktop.setLinkStatus(LinkStatus.NONE.getStatus());
                            btnLogout.setVisibility(View.GONE);
                            desktopLinkStatus.setText(getString(R.string.desktop_detail_link_status_disconnect));
                        }, (code, msg) -> {
                            dismissLoadingDialog();
                            ToastUtil.getInstance().showToast(msg);

                        });
                    }
                });
            } else {
                btnLogout.setVisibility(View.GONE);
                desktopLinkStatus.setText(getString(R.string.desktop_detail_link_status_disconnect));
            }
        }
    }

    /**
     * Sets the second-verification label: needSecondVerify == 1 gives scan confirmation, otherwise
     * a message_privilege of "1" gives message confirmation, otherwise the label reads "否". Only
     * in that last case does the visit button open the remote session; in the first two it is
     * hidden. Afterwards it sets up the approve button when the screen came from someone else's
     * confirm message.
     */
    private void initSecondConfirmLayout() {
        if (mDesktop.getNeedSecondVerify() == 1) {
            findViewById(R.id.iv_secondsacne).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showHint(getString(R.string.hint_secondscane));
                }
            });

            tvIsSecondScan.setText("扫码确认");
            btnVisit.setVisibility(View.GONE);
        } else if ("1".equals(mDesktop.getMessage_privilege())) {
            findViewById(R.id.iv_secondsacne).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showHint(getString(R.string.hint_secondconfirme));
                }
            });
            tvIsSecondScan.setText("消息确认");
            btnVisit.setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_secondsacne).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showHint(getString(R.string.hint_secondscane));
                }
            });
            tvIsSecondScan.setText("否");
            btnVisit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    tryOpenRdpClient();
                }
            });
        }
        // Applies only to a received message flagged "1". The normal login and visit buttons give
        // way to the approve button, and the requester's nickname is shown when known.
        if (!isSendFromSelf && ("1".equals(isMessageConfirm))) {
            btnLogin.setVisibility(View.GONE);
            btnVisit.setVisibility(View.GONE);
            btnSecondConfirm.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(targetUserNickName)){
                llLoginUser.setVisibility(View.VISIBLE);
                tvLoginUser.setText(targetUserNickName);
            }
            initSecondConfirmBtn();
            btnSecondConfirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    // First sends a {"action":"scan"} payload under sharedKey and ignores its
                    // result. A JSON error is only logged and the login call below still runs.
                    try {
                        JSONObject root = new JSONObject();
                        root.put("action", "scan");
                        SendScanDataService.getInstance().send(sharedKey, root.toString(), () -> {
                        }, (code,msg)->{
                            Nil.doNothing(code,msg);
                        });
                    } catch (JSONException e) {
                        LogUtils.e("scan", e);
                    }
                    showLoadingDialog();
                    // sharedKey goes in two argument positions of the confirm call. On success the
                    // chat history row is reloaded on a worker thread, its message content gets
                    // status 1 and is re-serialized into the row's extension data, so the chat
                    // item also shows the approved state, and the button is then redrawn on the UI
                    // thread.
                    SendScanDataService.getInstance().loginForSecondConfirm(null,sharedKey, "17", null, sharedKey, null, () -> {
                        runOnUiThread(() -> {
                            dismissLoadingDialog();
                            new Thread(() -> {
                                // The database work runs on a new thread. If no row matches
                                // chatHistoryId, for example the default 0, nothing is stored and
                                // neither the button nor a toast changes.
                                ChatHistory chatHistoryById = IMChatDataDao.getInstance().getById(chatHistoryId);
                                if (chatHistoryById !=null){
                                    AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistoryById);
                                    AbstractIMMessageContent content = imMessage.getContent();
                                    if (content!=null){
                                        try {
                                            content.put(MESSAGECONFIRMSTATUS,1);
                                            // The field changes only when the message has content;
                                            // otherwise the button is redrawn with its old status.
                                            messageConfirmStatus = 1;
                                        } catch (JSONException e) {
                                            LogUtils.e("desktop",e);
                                        }
                                    }
                                    ChatHistory transform = XMPPMessageParser.transform(imMessage);
                                    if (transform !=null){
                                        IMChatDataDao.getInstance().updateExtendData(chatHistoryById, transform.getExtendData());
                                    }
                                    runOnUiThread(()->{
                                        initSecondConfirmBtn();
                                        ArtUtils.makeText(XiaohuiApp.getApp(),"执行成功");
                                    });
                                }
                            }).start();
                        });
                    }, (code, msg) -> {
                        dismissLoadingDialog();
                        new Thread(() -> {
                            ChatHistory chatHistoryById = IMChatDataDao.getInstance().getById(chatHistoryId);
                            if (chatHistoryById !=null){
                                AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistoryById);
                                AbstractIMMessageContent content = imMessage.getContent();
                                if (content!=null){
                                    try {
                                        content.put(MESSAGECONFIRMSTATUS,2);
                                        messageConfirmStatus = 2;
                                    } catch (JSONException e) {
                                        //ignore
                                    }

                                }
                                ChatHistory transform = XMPPMessageParser.transform(imMessage);
                                if (transform != null) {
                                    IMChatDataDao.getInstance().updateExtendData(chatHistoryById, transform.getExtendData());
                                    runOnUiThread(()->{
                                        initSecondConfirmBtn();
                                        ArtUtils.makeText(XiaohuiApp.getApp(),msg);
                                    });
                                }
                            }
                        }).start();
                    });
                }
            });

        }
    }

    /**
     * Renders messageConfirmStatus. For example, 1 shows the approved text, disabled at alpha 0.6,
     * and a value outside 0 to 2 shows "状态未知", also disabled. Only 0 leaves the button tappable.
     */
    final void initSecondConfirmBtn() {
        switch (messageConfirmStatus) {
            case 0:
                btnSecondConfirm.setText(R.string.auth_login);
                btnSecondConfirm.setEnabled(true);
                btnSecondConfirm.setAlpha(1f);
                break;
            case 1:
                btnSecondConfirm.setText(R.string.is_authed);
                btnSecondConfirm.setEnabled(false);
                btnSecondConfirm.setAlpha(0.6f);
                break;
            case 2:
                btnSecondConfirm.setText(R.string.is_invalidate);
                btnSecondConfirm.setEnabled(false);
                btnSecondConfirm.setAlpha(0.6f);
                break;
            default:
                btnSecondConfirm.setText("状态未知");
                btnSecondConfirm.setEnabled(false);
                btnSecondConfirm.setAlpha(0.6f);
                break;
        }
    }

    private void toIntelligentVisit() {
        Intent intent = new Intent(this, IntelligentVisitDeskListActivity.class);
        intent.putExtra("desktopId", mDesktop.getId());
        startActivity(intent);
    }

    //尝试打开客户端
    private void tryOpenRdpClient() {

        // A running call is checked before a meeting, and either one blocks the session with a
        // toast. Network is checked last; when connected, a desktop-login event is recorded before
        // the client opens.
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_calling));
            return;
        }

        if (MeetingContext.isInMeeting()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_meeting));
            return;
        }
        if (XiaohuiApp.getApp().isConnected()) {
            UserDynamicService.getInstance().feekback(mDesktop.getId(), UserDynamicService.TYPE_DESKTOP_AND_GROUP, UserDynamicService.SUBTYPE_LOGIN_DESKTOP);
            this.openRdpClient();
        } else {
            this.displayToast(R.string.sys_network_not_connected);
        }
    }


    //使用FreeRDPCore调用客户端
    private void openRdpClient() {
        String userName;
        if (TextUtils.isEmpty(mDesktop.getDomain())) {
            userName = encodeUrl(mDesktop.getUserName());
        } else {
            userName = encodeUrl(mDesktop.getUserName() + "@" + mDesktop.getDomain());
        }
        String url = "freerdp://";
        url = url + userName + "@";
        url = url + mDesktop.getIp() + ":";
        url = url + mDesktop.getPort() + "/";
        url = url + "connect?";
        url = url + "p=" + encodeUrl(mDesktop.getPassword());
        url = url + "&";
        url = url + "clipboard=%2b&microphone=&audio-mode=0&sound=&size=fitScreen&bitmap-cache=-";
        if (!TextUtils.isEmpty(mDesktop.getDomain())) {
            url = url + "&sec=rdp";
        }

        // 日志中不输出密码
        Log.d("desktop", "freerdp://" + userName + "@" + mDesktop.getIp() + ":" + mDesktop.getPort());
        // Starts the session activity of the com.freerdp.freerdpcore plugin through RePlugin, with
        // the URL as Intent data and the desktop name as an extra.
        Intent intent = RePlugin.createIntent("com.freerdp.freerdpcore", "com.freerdp.freerdpcore.presentation.SessionActivity");
        intent.putExtra("DESKTOP_NAME", mDesktop.getName());
        intent.setData(Uri.parse(url));
        RePlugin.startActivity(this, intent);
    }

    private void openBuyVIPActivity() {
        Intent intent = new Intent(this, BuyVIPActivity.class);
        startActivity(intent);
    }

    /**
     * Form-encodes in UTF-8, so "a b@c" becomes "a+b%40c". If the charset is rejected, the raw
     * text is returned.
     */
    private String encodeUrl(String part) {
        try {
            return URLEncoder.encode(part, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return part;
        }
    }

    /**
     * Runs on every return to the screen, so the type panel is rebuilt from mDesktop (for example
     * after an edit) and a fresh copy is fetched from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();

        showDeskTypeView();

        refreshDesktop();

    }

    /**
     * The checks run in order: a shared desktop always gets the shared panel, even with srcId 5;
     * srcId 5 gets the trial panel; every other desktop gets the normal panel with the password
     * toggle.
     */
    protected void showDeskTypeView() {
        if (mDesktop.isShared2()) {
            showSharedFields();
        } else if (mDesktop.getSrcId() == 5) {
            showTrialFields();
        } else {
            showNormalFields();
            initToggleShowPasswordEvent();
        }
    }

    /**
     * Masks the password again on each call, so a password revealed before leaving the screen is
     * hidden after onResume.
     */
    private void initToggleShowPasswordEvent() {
        setTextViewValue(R.id.desktop_password, "********");
        this.desktopPasswordEye.setImageResource(R.drawable.desktop_detail_eye_off);
        this.passwordShown = false;

        findViewById(R.id.desktop_password_row).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Each tap flips between the mask and the real password and swaps the eye icon to
                // match passwordShown.
                if (passwordShown) {
                    setTextViewValue(R.id.desktop_password, "********");
                    desktopPasswordEye.setImageResource(R.drawable.desktop_detail_eye_off);
                } else {
                    setTextViewValue(R.id.desktop_password, mDesktop.getPassword());
                    desktopPasswordEye.setImageResource(R.drawable.desktop_detail_eye_on);
                }
                passwordShown = !passwordShown;
            }
        });


    }

    // 被分享的字段设置
    private void showSharedFields() {

        // This flag is later passed to the share screen as isSecondShare.
        this.isSecondShare = true;
        findViewById(R.id.desktop_detail_normal).setVisibility(View.GONE);
        findViewById(R.id.desktop_detail_shared).setVisibility(View.VISIBLE);
        findViewById(R.id.desktop_trial).setVisibility(View.GONE);
        setTextViewValue(R.id.desktop_name_share, mDesktop.getName());
        setTextViewValue(R.id.desktop_shared_from, mDesktop.getFromNickName());
        setTextViewValue(R.id.desktop_share_remark, mDesktop.getRemark());

        setTextViewValue(R.id.desktop_server, mDesktop.getIp());
        // A null or zero port shows as empty here, while showNormalFields blanks only a null port.
        setTextViewValue(R.id.desktop_port, mDesktop.getPort() == null || mDesktop.getPort() == 0 ? "" : ("" + mDesktop.getPort()));
        if (mDesktop.getType() == 2) {
            btnVisit.setVisibility(View.GONE);
        }

        if (!mDesktop.isAllowShare()) {
            setTextViewValue(R.id.tv_isSecondShare, getString(R.string.falseShare));
        }else {
            setTextViewValue(R.id.tv_isSecondShare, getString(R.string.trueshare));
        }

        // Rebinds the hint views by id so that showHint and the confirm tap use views from the
        // current layout.
        tvHint = findViewById(R.id.tv_hint);
        tvConfirm = findViewById(me.jessyan.art.R.id.tvConfirm);
        liHint = findViewById(R.id.li_hint);
        ivHint = (ImageView) findViewById(R.id.iv_hint);
        tvIsSecondShare = (TextView) findViewById(R.id.tv_isSecondShare);

        Long validUntil = mDesktop.getValidUntil();
        // 这里可能不用做判断，用户获取的桌面都是可用的
        if (validUntil != 0L) {
            Date date = new Date(validUntil);
            setTextViewValue(R.id.desktop_valid_until,
                    TimeFormatUtil.formatTimeHumanly(date, false));
            // desktopValidUntil is bound to the same id, so this text with the suffix replaces the
            // one set just above.
            desktopValidUntil.setText(TimeFormatUtil.formatTimeHumanly(date, false) + "截至");
        } else {
            liUtil.setVisibility(View.GONE);
            setTextViewValue(R.id.desktop_valid_until, "");
        }
        ivHint.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showDeskTips(getString(R.string.allow_secondshare), getString(R.string.hint_secondshare));
            }
        });
        // Closes the hint panel that showHint slides in.
        tvConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                liHint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides liHint in from the left and from half a screen above, to its resting place, over 1000
     * ms. On a 1080×2340 screen it starts at translation (-1080, -1170). tvHint and liHint must
     * already refer to views in this layout.
     */
    private void showHint(CharSequence str) {


        tvHint.setText(str);
        tvHint.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;

        liHint.setVisibility(View.VISIBLE);
        ObjectAnimator animX = ObjectAnimator.ofFloat(liHint, "translationX", (float) -w, (float) 0);
        ObjectAnimator animY = ObjectAnimator.ofFloat(liHint, "translationY", (float) -h * 0.5f, (float) 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.setDuration(1000).start();
    }

    // 普通字段设置
    private void showNormalFields() {
        // Type 2 and type 6 hide the visit button; type 6 also shows the USB-login row.
        if (mDesktop.getType() == 2) {
            btnVisit.setVisibility(View.GONE);
        }
        if (mDesktop.getType() == 6) {
            this.findViewById(R.id.rl_usblogin).setVisibility(View.VISIBLE);
            btnVisit.setVisibility(View.GONE);
        }
        findViewById(R.id.desktop_detail_normal).setVisibility(View.VISIBLE);
        findViewById(R.id.desktop_detail_shared).setVisibility(View.GONE);
        findViewById(R.id.desktop_trial).setVisibility(View.GONE);

        setTextViewValue(R.id.desktop_name, mDesktop.getName());
        setTextViewValue(R.id.desktop_server, mDesktop.getIp());
        // Only a null port is blanked here; a port of 0 shows as "0".
        setTextViewValue(R.id.desktop_port, mDesktop.getPort() == null ? "" : ("" + mDesktop.getPort()));
        // The domain row is shown only for a non-empty domain, which also decides the user@domain
        // form and the extra URL option in openRdpClient.
        if (!TextUtils.isEmpty(mDesktop.getDomain())) {
            setTextViewValue(R.id.desktop_domain, mDesktop.getDomain());
            llDomainItem.setVisibility(View.VISIBLE);
        } else {
            setTextViewValue(R.id.desktop_domain, "");
            llDomainItem.setVisibility(View.GONE);
        }

        setTextViewValue(R.id.desktop_username, mDesktop.getUserName());

        tvHint = findViewById(R.id.tv_hint);
        tvConfirm = findViewById(me.jessyan.art.R.id.tvConfirm);
        liHint = findViewById(R.id.li_hint);
        this.findViewById(R.id.iv_usbhint).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showHint(getString(R.string.usb_virifylogin_hint));

            }
        });
        tvConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                liHint.setVisibility(View.GONE);
            }
        });
    }

    // 试用字段设置
    private void showTrialFields() {
        findViewById(R.id.desktop_detail_normal).setVisibility(View.GONE);
        findViewById(R.id.desktop_detail_shared).setVisibility(View.GONE);
        findViewById(R.id.desktop_trial).setVisibility(View.VISIBLE);

        setTextViewValue(R.id.desktop_name_trial, mDesktop.getName());

        // A non-zero expiry is shown as "yyyy-MM-dd HH:mm" in Locale.CHINA; 0 hides the row.
        Long validUntil = mDesktop.getValidUntil();
        // 这里可能不用做判断，用户获取的桌面都是可用的
        if (validUntil != 0L) {
            Date date = new Date(validUntil);
            setTextViewValue(R.id.desktop_trial_valid_until,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
        } else {
            liUtil2.setVisibility(View.GONE);
        }
    }

    /**
     * The id must name a TextView in the current layout; any other view type fails the cast.
     */
    protected void setTextViewValue(int resId, String val) {
        ((TextView) findViewById(resId)).setText(val);
    }

    //======================================底部弹框点击事件处理
    private void onDialogItemSelected(int resId) {
        switch (resId) {
            case R.id.desktop_detail_toolbar_access_desktop:
                this.tryOpenRdpClient();
                break;
            case R.id.desktop_detail_toolbar_scan_login:
                this.openScanActivity();
                break;
            case R.id.desktop_detail_toolbar_sharing_mgn:
                this.openCancelSharingActivity();
                break;
            case R.id.desktop_detail_toolbar_share:
                this.openShareDesktopActivity();
                break;
            case R.id.desktop_detail_toolbar_share_to_video_meeting:
                startActivity(new Intent(this, ShareInfo2VideoMeetingActivity.class).putExtra("type", 1).putExtra("uuid", (String) null).putExtra("key_type", (String) null).putExtra("key_material_id", mDesktop.getId()).putExtra("key_video", (String) null));
                break;
            case R.id.desktop_detail_toolbar_edit:
                this.openEditDesktopActivity();
                break;
            case R.id.desktop_detail_toolbar_delete:
                this.deleteDesktop();
                break;
            default:
                break;
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the redraw in updateXzBean touches views
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateDeskTopInfo(XiaoZhiDeviceInfo minddeviceEvent) {
        if (minddeviceEvent == null) return;
        updateXzBean(minddeviceEvent);
    }


    /**
     * The scan screen receives the desktop id, name and scanKey in a string map, and the desktop
     * itself only when message_privilege is non-empty (any value, not just "1") or
     * needSecondVerify is 1. The result comes back under request code 100.
     */
    private void openScanActivity() {
        checkMeetingAndVideoCallCameraStatusBridge(() -> {
            Intent intent = new Intent(ShowDesktopActivity.this, ScanExplicitQrCodeActivity.class);
            intent.putExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "28", "37", "50"}));
            HashMap<String, String> data = new HashMap<>();
            data.put("business_type", "1");
            data.put("business_id", mDesktop.getId());
            data.put("login_user", mDesktop.getName());
            data.put("type", mDesktop.scanKey);
            intent.putExtra("info", data);
            if (!TextUtils.isEmpty(mDesktop.getMessage_privilege()) ||
                    mDesktop.needSecondVerify == 1) {
                intent.putExtra(INTENT_DESKTOP, mDesktop);
            }

            startActivityForResult(intent, 100);
        });
    }

    /**
     * The sharing screens read the desktop under "DESKTOP", not INTENT_DESKTOP.
     */
    private void openCancelSharingActivity() {
        Intent intent = new Intent(this, CancelSharedDesktopActivity.class);
        intent.putExtra("DESKTOP", mDesktop);
        startActivity(intent);
    }

    private void openShareDesktopActivity() {
        Intent intent = new Intent(this, ShareCloudAccountActivity.class);
        intent.putExtra("DESKTOP", mDesktop);
        intent.putExtra("isSecondShare", isSecondShare);
        startActivity(intent);
    }

    /**
     * Request codes used with onActivityResult; the scan screen uses the literal 100, which is
     * checked before the switch.
     */
    private static final int EDIT_DESKTOP_REQ_CODE = 1;
    private static final int FACE_SCAN_DETAIL_REQ_CODE = 2;
    private static final int FACE_SCAN_REQ_CODE = 3;
    private static final int REQ_BIND = 4;
    private static final int REQ_UPDATE_BIND = 5;

    private void openEditDesktopActivity() {
        Intent intent = new Intent(this, EditDesktopActivity.class);
        intent.putExtra(INTENT_DESKTOP, mDesktop);
        startActivityForResult(intent, EDIT_DESKTOP_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result of 101 opens the failure dialog; every other scan result is ignored.
        if (requestCode == 100) {
            if (resultCode == 101) {
                showScanFailDialog();
            }
            return;
        }
        switch (requestCode) {
            case EDIT_DESKTOP_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the edit screen must return the updated desktop, which replaces
                    // mDesktop before the redraw.
                    mDesktop = (Desktop) data.getSerializableExtra(INTENT_DESKTOP);
                    setData2View(mDesktop);
                }
                break;
            case FACE_SCAN_DETAIL_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case FACE_SCAN_REQ_CODE:
                // 100 closes this screen. 200 records a successful face registration, shows the
                // `more` item when it is set and switches to the normal login and visit buttons.
                if (resultCode == 100) {
                    finish();
                } else if (resultCode == 200) {
                    hasFaceRecognized = true;
                    if (more != null) {
                        more.setVisible(true);
                    }
                    btnFaceRecognize.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    btnVisit.setVisibility(View.VISIBLE);
                }
                break;
            case REQ_BIND:
                if (resultCode == RESULT_OK) {
                    // The picked device arrives as a Parcelable under "info"; a null value is
                    // ignored by updateXzBean.
                    XiaoZhiDeviceInfo deviceInfo = data.getParcelableExtra("info");
                    updateXzBean(deviceInfo);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }


    /**
     * The dialog is created once and reused for later scan failures.
     */
    private void showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }

    /**
     * Copies the device's scan key and remark into mDesktop. A non-empty key then makes
     * setData2View show the bound row with that remark.
     */
    private void updateXzBean(XiaoZhiDeviceInfo xzData) {
        if (xzData == null) {
            return;
        }
        mDesktop.scanKey = xzData.powerdude_scan_key;
        mDesktop.xzRemark = xzData.powerdude_remark;
        setData2View(mDesktop);
    }

    private void deleteDesktop() {
        // Type 9 uses a custom confirmation layout, and a deviceMode of 1 hides its description.
        // Every other type uses the shared SureAndCancelDialog.
        if (mDesktop.getType() == 9) {//需要弹出二次确认框
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_cloudy_desktop_confirm, null, false);
            TextView tvMsgDesc = view.findViewById(R.id.tv_message_desc);
            if (mDesktop.getDeviceMode() == 1) {
                tvMsgDesc.setVisibility(View.GONE);
            }
            TextView tvConfirm = view.findViewById(R.id.tv_confirm);
            TextView tvCancel = view.findViewById(com.lanvalor.xhbase.R.id.tv_cancel);
            alertDialog.setView(view);
            tvConfirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    DesktopService.getInstance().delete(mDesktop.getId() + "", () -> {
                        alertDialog.dismiss();
                        finish();
                    }, (code, msg) -> {
                        alertDialog.dismiss();
                        handleBizError(code, msg);
                    });
                    // The dialog closes as soon as the request is sent; the callbacks still finish
                    // the screen or report the error afterwards.
                    alertDialog.dismiss();
                }
            });

            tvCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

        } else {
            showNewAdminDialog();
        }
    }


    /**
     * The dialog is reused. Confirming deletes the desktop, shows a success toast and closes the
     * screen; a failure goes to the base handleBizError.
     */
    private void showNewAdminDialog() {
        if (adminDialog == null) {
            adminDialog = new SureAndCancelDialog();
        }
        adminDialog.setNo(getString(R.string.think));
        adminDialog.setTitle(getString(R.string.app_tip));
        adminDialog.setContent(getString(R.string.desktop_detail_delete_tip));
        adminDialog.show(getSupportFragmentManager(), "NewGroupAdminDialog");
        adminDialog.setOnSureClickListener(() -> DesktopService.getInstance().delete(mDesktop.getId() + "", () -> {
            ImageTextToast.showSuccess(ShowDesktopActivity.this, String.format(getString(R.string.deletelook_suc)));
            ShowDesktopActivity.this.finish();
        }, (code, msg) -> {
            super.handleBizError(code, msg);
        }));
    }

    /**
     * Reuses one help dialog and replaces its title and text before each show.
     */
    private void showDeskTips(String title, String content) {
        if (mHelpDialog == null) {
            mHelpDialog = new GroupCreateHelpDialog();
        }
        mHelpDialog.setTitle(title);
        mHelpDialog.setContent(content);
        mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    /**
     * Made visible after a face-scan result of 200, but only when it is non-null.
     */
    protected MenuItem more;
    /**
     * Becomes true after a face-scan result of 200 and is passed to the face-detail screen as
     * whether_allow_release_face_recognition.
     */
    boolean hasFaceRecognized = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    /**
     * Returns the current user's salable-version flag.
     */
    protected boolean isStableVersion() {// 是否是正式版
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }


    /**
     * Bottom dialog with update-binding, unbind and cancel options. The setters return the dialog
     * so they can be chained after newInstance. Both listeners must be set before a tap, because
     * the tap handler calls them without a null check.
     */
    public static class UpdateBindXZDialog extends BaseBottomDialog {
        @BindView(R.id.tv_update_bind)
        TextView tvUpdateBind;
        @BindView(R.id.tv_unbind)
        TextView tvUnbind;
        @BindView(com.lanvalor.xhbase.R.id.tv_cancel)
        TextView tvCancel;

        public static UpdateBindXZDialog newInstance() {
            Bundle args = new Bundle();
            UpdateBindXZDialog fragment = new UpdateBindXZDialog();
            fragment.setArguments(args);
            return fragment;
        }

        BizIgnoreResultListener updateBindClickListner, unBindClickListner;

        public UpdateBindXZDialog setUpdateBindClickListner(BizIgnoreResultListener updateBindClickListner) {
            this.updateBindClickListner = updateBindClickListner;
            return this;
        }

        public UpdateBindXZDialog setUnBindClickListner(BizIgnoreResultListener unBindClickListner) {
            this.unBindClickListner = unBindClickListner;
            return this;
        }

        @Override
        protected int setContentView() {
            return R.layout.dialog_update_bindxz_select;
        }

        @Override
        protected void bindView(View view) {
            // ButterKnife binds the fields to the inflated dialog view, and all three options
            // share one listener.
            ButterKnife.bind(this, view);
            tvUpdateBind.setOnClickListener(noDoubleClickListener);
            tvUnbind.setOnClickListener(noDoubleClickListener);
            tvCancel.setOnClickListener(noDoubleClickListener);
        }

        private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The matching callback runs first and the dialog closes afterwards; cancel only
                // closes it.
                switch (v.getId()) {
                    case R.id.tv_update_bind:
                        updateBindClickListner.callback();
                        break;
                    case R.id.tv_unbind:
                        unBindClickListner.callback();
                        break;
                    default:
                        break;
                }
                UpdateBindXZDialog.this.dismiss();
            }
        };
    }

    /** The second confirm's ignored failure: nothing is shown (ShowDesktopBizFailListener). */
    static void ignoreSecondConfirmFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
