/*
 * Settings hub. On init it configures the system bars, sets up the account-auth row, makes the
 * header transparent, and tints the container and logout text with the skin's title-bar color.
 * Each public goTo method takes a View and runs only when ButtonUtils.isCanClick allows it. Most
 * of them report the page to AppSettingPageReporter and then navigate through RouteProxy, ARouter
 * or an intent. onResume shows a badge while the app is not exempt from battery optimization.
 * Logout is refused during a call or meeting. Rapid taps on the title open X5CoreDebugActivity.
 */
package zenmeto.cn.xiaohui.mvvm.activity.me;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.databinding.ActivitySettingsOriginBinding;
import zenmeto.cn.xiaohui.helper.AccountAuthHelper;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.ButtonUtils;
import zenmeto.cn.xiaohui.mvvm.activity.BaseMvvmActivity;
import zenmeto.cn.xiaohui.mvvm.activity.DeviceManageActivity;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.report.biz.AppSettingPageReporter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.X5CoreDebugActivity;
import zenmeto.cn.xiaohui.utils.battery.BatteryHelper;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;

/**
 * 设置页面
 */
@Route(path = "/me/setting")
public class SettingsOriginActivity extends BaseMvvmActivity<ActivitySettingsOriginBinding, BaseViewModel>
        implements View.OnClickListener {
    /**
     * Debug builds open the first pair of addresses and release builds the pair suffixed ONLIEN;
     * all four go to the in-app web view route.
     */
    private static final String LINK_USER_INFO_LIST = "https://hc.vendor-one.example/h5/gather/gatherList.html";
    private static final String LINK_SDK_INFO_LIST = "https://hc.vendor-one.example/h5/gather/publicList.html";
    private static final String LINK_USER_INFO_LIST_ONLIEN = "https://hc.vendor-two.example/h5/gather/gatherList.html";
    private static final String LINK_SDK_INFO_LIST_ONLIEN = "https://hc.vendor-two.example/h5/gather/publicList.html";
    private FrameLayout flContainer;
    private TextView tvLoginOut;
    private TextView titleTv;
    private TextView readPoint;
    /**
     * clickNum and tempTime track rapid taps on the title in onClick; a tempTime of 0 means no tap
     * has been recorded yet.
     */
    private int clickNum;
    private static final int NEEDCLICKNUM = 5;
    private long tempTime = 0;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_settings_origin;
    }

    @Override
    protected BaseViewModel getViewModule() {
        return null;
    }

    @Override
    protected String getCurrentTitle() {
        return getString(R.string.setting_title);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        initImmersionBar();
        setAuth();
        // The transparent color passed here clears the status bar and header, while flContainer
        // below gets the skin color.
        reloadPrimaryColor(getResources().getColor(R.color.transparent));
        // These ids come from the zenmeto.cn.xiaohui.rc R class, not this module's R.
        flContainer = findViewById(zenmeto.cn.xiaohui.rc.R.id.flContainer);
        tvLoginOut = findViewById(zenmeto.cn.xiaohui.rc.R.id.tvLoginOut);
        titleTv = findViewById(R.id.tv_title_content);
        // Routes title taps to onClick, which counts them for the debug screen.
        titleTv.setOnClickListener(this);
        readPoint = findViewById(zenmeto.cn.xiaohui.rc.R.id.setting_item_badge);
        // The skin's title-bar color is stored as a string and parsed by CommonUtils.parseColor
        // before use.
        flContainer.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        tvLoginOut.setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The visit is reported on each creation, not on returns to the screen through onResume.
        AppSettingPageReporter.Companion.toSettingActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so the badge updates after the user changes the battery
        // setting elsewhere and returns.
        if (BatteryHelper.INSTANCE.isIgnoringBatteryOptimization()) {//判断此app设置了电池不受限制
            readPoint.setVisibility(View.GONE);
        } else {
            // Battery optimization exemptions exist from API 23, so older devices never show the
            // badge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                readPoint.setVisibility(View.VISIBLE);
            } else {
                readPoint.setVisibility(View.GONE);
            }
        }
    }


    public void reloadPrimaryColor(int titleBarColor) {
        // setStatusBarColor needs API 21; older versions get only the header background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(titleBarColor);
        }
        mViewDataBinding.clNoteActivityMvvm.setBackground(new ColorDrawable(titleBarColor));

    }

    private void setAuth() {
        boolean accountAuthKey = AccountAuthHelper.getHelper().isAccountAuthOpen();
        // With the auth feature off, both the auth row and vPassword are hidden. Once auth is
        // finished, the row shows the finished text and stops responding to taps.
        if (accountAuthKey) {
            mViewDataBinding.llAccountAuth.setVisibility(View.VISIBLE);
            boolean accountAuthFinish = AccountAuthHelper.getHelper().isAccountAuthFinish();
            if (accountAuthFinish) {
                mViewDataBinding.accountAuthTx.setText(Cxt.getStr(R.string.setting_account_auth_finish));
                mViewDataBinding.llAccountAuth.setClickable(false);
            } else {
                mViewDataBinding.accountAuthTx.setText(Cxt.getStr(R.string.setting_account_unauth));
            }
        } else {
            mViewDataBinding.vPassword.setVisibility(View.GONE);
            mViewDataBinding.llAccountAuth.setVisibility(View.GONE);
        }
    }

    private void initImmersionBar() {
        // FLAG_SHOW_BAR shows both system bars again, undoing any hiding left by another screen.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    //账户认证
    public void goToAccountAuth(View view) {
        // Navigation happens only when ButtonUtils.isCanClick returns true; the other goTo
        // handlers use the same gate.
        if (ButtonUtils.isCanClick()) {
            AccountAuthHelper.gotoAccountAuth(this);
        }
    }

    //账号安全
    public void goToAccountSecurity(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.passwdSettingPage();
            RouteProxy.navigate("/setting/security");
        }

    }

    //通知
    public void goToNotify(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.xhAssistantSettingPage();
            RouteProxy.navigate("/im/notify");
        }
    }

    //消息提示
    public void goToMsgTip(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.newMessageSettingPage();
            RouteProxy.navigate("/setting/notification");
        }
    }

    //设备管理
    public void goToDeviceManage(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.deviceSettingPage();
            DeviceManageActivity.goToPage(this);
        }
    }


    //拒绝接听
    public void goToMsgReject(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.callRejectSettingPage();
            RouteProxy.navigate("/setting/notification_reject");
        }
    }

    //后台推送
    public void goToBackgroundPush(View view) {
        if (ButtonUtils.isCanClick()) {
            RouteProxy.navigate("/setting/background_push");
        }
    }

    //注销账号
    public void goToDelAccount(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.cancelAccount();
            // The first listener toasts a tip when the request completes; the second handles
            // failures.
            IMContactsService.getInstance().delAccount(new BizIgnoreResultListener() {
                @Override
                public void callback() {
                    ToastUtil.getInstance().showToast(getResources().getString(R.string.setting_account_del_tip));
                }
            }, new BizFailListener() {
                @Override
                public void callback(int errCode, String errMsg) {
                    // A failure with errCode 0 opens the unregister-reject page; any other code is
                    // only logged, with no message to the user.
                    if (errCode == 0) {
                        RouteProxy.navigate("/setting/unresgist_reject");
                    } else {
                        LogUtils.e("SettingsOriginActivity", "del account error :" + errMsg);
                    }
                }
            });

        }
    }

    //用户信息采集
    public void goToUserInfoList(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.personalInfoCollectionPage();
            // BuildConfig.DEBUG picks which address set opens; disableMore is passed as true to
            // the web view either way.
            if (BuildConfig.DEBUG) {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", LINK_USER_INFO_LIST)
                        .withBoolean("disableMore", true)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", LINK_USER_INFO_LIST_ONLIEN)
                        .withBoolean("disableMore", true)
                        .navigation();
            }
        }
    }

    //sdk信息目录
    public void goToSdkInfoList(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.thirdPartyInfoSharePage();
            if (BuildConfig.DEBUG) {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", LINK_SDK_INFO_LIST)
                        .withBoolean("disableMore", true)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", LINK_SDK_INFO_LIST_ONLIEN)
                        .withBoolean("disableMore", true)
                        .navigation();
            }

        }
    }

    public void goToLoginOut(View view) {
        if (ButtonUtils.isCanClick()) {
            AppSettingPageReporter.Companion.logout();
            // A call is checked before a meeting. Either one shows a toast and returns before any
            // logout starts.
            if (CallingRequest.isCallingNow()) {//当前正在电话或者视频中
                ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_calling));
                return;
            }
            if (MeetingContext.isInMeeting()) { //当前正在会议中
                ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_meeting));
                return;
            }
            loginOut();
        }
    }

    private void loginOut() {
        // Logout is triggered by routing a command URI, with this activity passed as the context.
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/command/logout", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_content) {
            // A tap within 500 ms of the previous one adds to clickNum; a slower tap or the first
            // tap resets it to 0. Traced: tap 1 gives 0, tap 2 gives 1, and tap 6 gives 5 and
            // opens the debug screen, so six quick taps are needed.
            if (tempTime != 0 && (System.currentTimeMillis() - tempTime) < 500) {
                clickNum++;
                tempTime = System.currentTimeMillis();
                if (clickNum >= NEEDCLICKNUM) {
                    Intent intent = new Intent(this, X5CoreDebugActivity.class);
                    startActivity(intent);
                    // Only the count is reset; tempTime keeps the last tap, so a further quick tap
                    // starts counting at 1.
                    clickNum = 0;
                }
            } else {
                tempTime = System.currentTimeMillis();
                clickNum = 0;
            }
        }
    }
}
