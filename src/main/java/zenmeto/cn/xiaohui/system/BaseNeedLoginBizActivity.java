/*
 * Base for logged-in business screens: onCreate creates a NeedLoginBizEntity, and lifecycle,
 * user-interaction, swipe-back and title-color calls are forwarded to it, so most methods need it
 * to exist first. It centralises server error handling, mapping error codes to logout, company
 * dialogs, an update prompt or token refresh, and moves that work onto the main thread. It also
 * owns one lazily created loading dialog, builds title-bar drawables and status-bar font settings
 * from the skin's title-bar color, reopens the call request screen after background calls, and
 * refreshes system settings once per calendar day on resume.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.main.BaseDomainActivity;
import zenmeto.cn.xiaohui.main.DomainLoginImpl;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.BackgroundPushSettingActivity;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.CalendarUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.CreateCompanyTipDialog;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;
import zenmeto.cn.xiaohui.widget.UpdateCompanyTipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 需要登录并且要进行业务操作的基类activity，提供一些基本的通用操作，例如进度条展示、toast展示
 */
public abstract class BaseNeedLoginBizActivity extends BaseActivity implements SwipeBackListener {

    /**
     * RESULT and RESULT_LOGOUT form the extra put on the intent that logout passes to
     * finishAllActivity.
     */
    public static final String RESULT = "RESULT";
    public static final String DO_LOGOUT = "logout";
    public static final String RESULT_LOGOUT = "LOGOUT";
    /**
     * Boolean intent extra read in onNewIntent; when true the call request screen is reopened.
     */
    public static final String BACK_GROUND_AV_CALLING = "back_ground_audio_video_calling";

    /**
     * Created on the first showLoadingDialog call and reused afterwards; dismissed in finish and
     * in onDestroy.
     */
    public LoadingDialog mLoadingDialog;
    protected boolean swipeBackEnabled = true;

    protected NeedLoginBizEntity needLoginBizEntity;

    /**
     * Read when onCreate builds the entity, so a subclass must set it before super.onCreate for it
     * to take effect.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity is created before initTransferData, so subclass hooks and later
        // setContentView calls can rely on it.
        needLoginBizEntity = new NeedLoginBizEntity(this, orientation);
        needLoginBizEntity.onActivityCreate();
        initTransferData(getIntent(), savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCallFromBackGround(intent);

    }

    @Override
    public void onSwipeBack() {
    }

    /**
     * Hook that receives the launch intent and saved state once the entity is set up; empty by
     * default.
     */
    protected void initTransferData(Intent intent, Bundle savedInstanceState) {

    }

    public void setSwipeBackEnable(boolean swipeBackEnabled) {
        // The null check makes calls made before onCreate a no-op.
        if (needLoginBizEntity != null) {
            needLoginBizEntity.setSwipeBackEnable(swipeBackEnabled);
        }
    }

    /**
     * Binds annotated views and then applies the skin color for every layout set through this
     * overload; it uses needLoginBizEntity, so call it only after super.onCreate.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        reloadPrimaryColor();
    }

    public void reloadPrimaryColor() {
        needLoginBizEntity.reloadPrimaryColor();
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        // Only subclasses that return a custom action bar view get its background painted with the
        // skin's title-bar color; the default returns null and this step is skipped.
        if (getRedefinedActionBar() != null) {
            Drawable drawable = new ColorDrawable(primaryColor);
            getRedefinedActionBar().setBackground(drawable);
        }
    }

    public void reloadPrimaryColor(String titleColor) {
        needLoginBizEntity.reloadPrimaryColor(titleColor);
    }

    @Override
    public void reloadPrimaryColor(int titleColor) {
        needLoginBizEntity.reloadPrimaryColor(titleColor);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
        reloadPrimaryColor();
    }

    @NonNull
    protected ShapeDrawable getThemeDrawable() {
        return getThemeDrawable(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }

    @NonNull
    protected ShapeDrawable getThemeDrawable(int color) {
        // All eight radii (an x and a y for each corner) are 20 pixels, and the drawable is filled
        // with the given color.
        float[] outerRadian = new float[]{20, 20, 20, 20, 20, 20, 20, 20};
        RectF insetDistance = new RectF(0, 0, 0, 0);
        float[] innerRadian = new float[]{20, 20, 20, 20, 20, 20, 20, 20};

        RoundRectShape roundRectShape = new RoundRectShape(
                outerRadian,
                insetDistance,
                innerRadian);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);//设置填充style
        return shapeDrawable;
    }

    @NonNull
    protected ShapeDrawable getOvalDrawable() {
        OvalShape shape = new OvalShape();
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        drawable.getPaint().setAntiAlias(true);

        drawable.getPaint().setStyle(Paint.Style.FILL);//设置填充style
        return drawable;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down; the entity teardown and
        // event-bus unregistration follow super.onDestroy.
        CommonUtils.dimissDialog(mLoadingDialog);
        super.onDestroy();
        needLoginBizEntity.onActivityDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 处理业务服务器端返回错误
     */
    public void handleBizError(int errorCode, String msg) {
        handleBizError(errorCode, msg, true);
    }

    public void handleBizErrorWithoutToastCommonErr(int errorCode, String msg) {
        handleBizError(errorCode, msg, false);
    }

    public void handleBizError(int errorCode, String msg, boolean toastCommonErr) {

        // Error handling shows dialogs and toasts, so calls from other threads are posted to the
        // main looper instead of running inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleBizError0(errorCode, msg, toastCommonErr);
        } else {
            XiaohuiApp.getApp().postMain(() -> handleBizError0(errorCode, msg, toastCommonErr));
        }


    }

    /**
     * Branch order matters: 116 and 112 are tested before the 111 to 119 range, so they never
     * reach the toast-and-logout branch. 101 and 102 match by absolute value, so -101 also opens
     * the create-company dialog. For example 115 toasts msg then logs out, while 500 reaches
     * handleOtherError only when toastCommonErr is true.
     */
    private void handleBizError0(int errorCode, String msg, boolean toastCommonErr) {
        if (errorCode == 116) {
            logout();
            Activity activity = TopActivityUtils.getTopActivity();

            // The toast is skipped when no activity is on top or when msg is the
            // server-connection-problem text.
            if (activity != null && !"和服务器连接出现了问题".equals(msg)) {
                ToastUtils.showShort(msg);
            }
        } else if (Math.abs(errorCode) == 101) {
            CreateCompanyTipDialog.show(this, msg);
        } else if (Math.abs(errorCode) == 102) {
            UpdateCompanyTipDialog.show(this, msg, msg);
        } else if (errorCode == 210) {
            // No alert is shown once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            DialogAlertUtil.alert(this, R.string.update_notification, R.string.needAutoUpdate,
                    (dialog, which) -> UpdateService.getInstance().checkForUpdate(o -> {
                        Intent intent = new Intent(BaseNeedLoginBizActivity.this, ChangelogActivity.class);
                        startActivity(intent);
                    }, (errCode, errMsg) -> BaseNeedLoginBizActivity.this.displayToast(errMsg)));
        } else if (errorCode == 112 /*token过期*/) {
            UserApiService.getInstance().refreshToken();
        } else if (errorCode >= 111 && errorCode < 120) {
            displayToast(msg);
            logout();
        } else if (toastCommonErr) {
            handleOtherError(errorCode, msg);
        }

    }

    /**
     * Default for unmatched codes; a null or empty msg is replaced by a generic unknown-error
     * text.
     */
    protected void handleOtherError(int errorCode, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        } else {
            displayToast("未知错误");
        }
    }

    public void logout() {
        UserApiService.getInstance().logout();
        // Clears the session through the user service, then asks AppManager to finish activities
        // with result -1, an intent carrying RESULT set to LOGOUT, and MainActivity as the class
        // argument.
        AppManager.getInstance().finishAllActivity(-1, new Intent().putExtra(RESULT, RESULT_LOGOUT), MainActivity.class);
    }

    public void displayToast(String msg) {
        // Posted with runOnUiThread so worker threads can call it.
        runOnUiThread(() -> ToastUtils.showShort(msg));
    }

    public void displayToast(int msgId) {
        displayToast(getString(msgId));
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        needLoginBizEntity.onActivityUserInteraction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is forwarded to the fragment registered under this tag, when one is present.
        Fragment callbackFragment = getSupportFragmentManager().findFragmentByTag("SelectContactFunctionExecutor-CallbackFragment");
        if (callbackFragment != null) {
            callbackFragment.onActivityResult(requestCode, resultCode, data);
        }

        // A result for request code 117 runs the overlay check and call request screen again.
        if (requestCode == 117) {
            handleCallWithoutPermissions();
        }
    }

    /**
     * Only reached from onNewIntent, so it handles an already running activity that is brought
     * forward with the background-call flag.
     */
    private void handleCallFromBackGround(Intent intent) {
        boolean isAVCallingBack = intent.getBooleanExtra(BACK_GROUND_AV_CALLING, false);

        if (isAVCallingBack) {
            handleCallWithoutPermissions();
        }
    }

    private void handleCallWithoutPermissions() {
        // Below API 23 nothing happens; from 23 on a missing overlay permission only triggers a
        // toast, and the call request screen opens either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查悬浮窗权限
            if (!Settings.canDrawOverlays(XiaohuiApp.getApp().getApplicationContext())) {
                displayToast("你还没打开悬浮窗权限，避免错过紧急来电，建议打开悬浮窗权限。");
            }
            AudioVideoCallHandler.getInstance().showCallRequestActivity(BaseNeedLoginBizActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking runs only once the user protocol is confirmed; onPause
        // applies the same check.
        if (UpdateService.getInstance().hasConfirmUserProtocol()) {
            MobclickAgent.onResume(this);
        }
        needLoginBizEntity.onActivityResume();

        // Today's date string is compared with the stored one; any different value runs the daily
        // hook and then stores today, so the hook runs once per new date.
        String today = CalendarUtil.getTodayInString();
        if (!isSameDay(today)) {
            detailNotTheSameDay();
            KeyValueDao.getDao("transfer_data").save(BackgroundPushSettingActivity.Companion.getTODAY_KEY(), today);
        }

    }

    /**
     * Overridable daily hook; by default it reloads system property settings through the contacts
     * service.
     */
    protected void detailNotTheSameDay() {
        IMContactsService.getInstance().getSysPropertySetting();
    }

    private boolean isSameDay(String today) {
        String dayInPreference = KeyValueDao.getDao("transfer_data").get(BackgroundPushSettingActivity.Companion.getTODAY_KEY());
        return today.equals(dayInPreference);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (UpdateService.getInstance().hasConfirmUserProtocol()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        needLoginBizEntity.onActivityPostCreate();
    }

    @Override
    public void finish() {
        dismissLoadingDialog();
        super.finish();
    }

    // 展示进度条
    public void showLoadingDialog() {
        // Runs on the UI thread and does nothing while finishing; a dialog that is already showing
        // is left as is, otherwise it is shown.
        HandlerThreadUtils.runOnUIThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.show();
            } else if (mLoadingDialog.isShowing()) {
            } else {
                mLoadingDialog.show();
            }
        });
    }

    // 展示进度条
    public void showLoadingDialog(String msg) {
        HandlerThreadUtils.runOnUIThread(() -> {
            if (isFinishing()) {
                return;
            }
            // The message is applied to new and reused dialogs alike, so a dialog already showing
            // updates its text.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.setMessage(msg);
                mLoadingDialog.show();
            } else {
                mLoadingDialog.setMessage(msg);
                if (mLoadingDialog.isShowing()) {
                } else {
                    mLoadingDialog.show();
                }
            }
        });
    }

    /**
     * canBeBack is applied only when the dialog is first created; a reused dialog keeps its
     * earlier cancelable setting.
     */
    public void showLoadingDialog(boolean canBeBack) {
        HandlerThreadUtils.runOnUIThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.setCancelable(canBeBack);
                mLoadingDialog.show();
            } else if (mLoadingDialog.isShowing()) {
            } else {
                mLoadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        HandlerThreadUtils.runOnUIThread(() -> {
            // Skipped once the activity is finishing; onDestroy still dismisses the dialog
            // directly.
            if (isFinishing()) {
                return;
            }
            CommonUtils.dimissDialog(mLoadingDialog);
        });
    }

    /**
     * Override to return a view whose background reloadPrimaryColor paints with the skin color.
     */
    protected View getRedefinedActionBar() {
        return null;
    }

    public void statusBarDarkFont(ImmersionBar mImmersionBar) {
        // Dark status-bar font only when the skin's title-bar color is exactly white, light
        // otherwise.
        if (Color.WHITE == CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())) {

            mImmersionBar.statusBarDarkFont(true);
        } else {
            mImmersionBar.statusBarDarkFont(false);
        }
    }

    public void statusBarDarkFont(ImmersionBar mImmersionBar, String color) {
        // A blank color leaves the bar unchanged. The test is a lowercase substring match:
        // "#ffffff" gives a dark font, "#FFFFFF" a light one.
        if (StringUtils.isNotBlank(color)) {

            if (color.contains("ffffff")) {
                mImmersionBar.statusBarDarkFont(true);

            } else {
                mImmersionBar.statusBarDarkFont(false);
            }
        }
    }

    public Resources getResources() {//还原字体大小
        // Every call applies a fresh default Configuration, with font scale 1, to the shared
        // Resources before returning them.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void openLoginActivity() {
        // A non-empty domain routes to the domain-specific login screen, otherwise the standard
        // login screen opens; both use request code 1.
        String domainNameFromConfig = "";
        boolean isDomainDefined = !TextUtils.isEmpty(domainNameFromConfig);
        if (isDomainDefined) {
            ChatServerInfo chatServerInfoFromConfig = new ChatServerInfo();
            chatServerInfoFromConfig.setDomain(domainNameFromConfig);
            gotoSpecificDomainLoginActivity(chatServerInfoFromConfig);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void gotoSpecificDomainLoginActivity(ChatServerInfo chatServerInfo) {
        // Navigates by router path with the server info, a DomainLoginImpl as the domain action
        // and the custom-domain flag set, expecting a result under request code 1.
        ARouter.getInstance().build("/main/SpecificDomainLoginActivity")
                .withSerializable("chatServerInfo", chatServerInfo)
                .withSerializable(BaseDomainActivity.DOMAIN_ACTION, new DomainLoginImpl())
                .withBoolean("KEY_IS_CUSTOM_DOMAIN_NAME", true)
                .navigation(this, 1);
    }
}
