/*
 * Base fragment for the main screen's tabs: it picks the home fragment from the current template,
 * turns business error codes into dialogs, token refreshes, logouts or toasts, and builds the
 * toolbar's scan button and pop-up menu. On resume it shows or hides the network error bar and
 * runs a hook once each new calendar day. It colours the status bar, toolbar and navigation bar
 * from the skin's title bar colour, cached in themeColor. Subclasses hosting a WebView share a set
 * of public load-state fields with WebTimeoutHandler and NetWorkStateReceiver, which drive the
 * success, timeout and retry path through onWebLoadedSuccess and onWebLoadedError.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.fragment.ChameleonSlideMenuFragment;
import zenmeto.cn.xiaohui.fragment.ChatSlideBarFragment;
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment;
import zenmeto.cn.xiaohui.home.CommonHomeFragment;
import zenmeto.cn.xiaohui.home.CompanyHomeFragment;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.BackgroundPushSettingActivity;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.NetworkStatusActivity;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateFunction;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CalendarUtil;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;

/**
 * Subclasses get the toolbar and quick-button views bound in onViewCreated, so setLeftRightBtn and
 * initImmersionBar must run after it.
 */
public abstract class AbstractMainActivityFragment extends SimpleImmersionFragment {
    private static final String TAG = "AbstractMainActivityFragment";

    protected Toolbar mToolbar;

    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected View liHomeQuickLeft;
    protected View liHomeQuickRight;
    /**
     * The one toast currently shown; replaced and cancelled under the instance lock so toasts
     * never stack.
     */
    private Toast toast;
    /**
     * Zero means not yet loaded; getThemeColor fills it from the skin on first use.
     */
    public int themeColor;
    public String firstPageUrl = null;
    public Map<String, String> firstPageHeaderParams = null;
    public String curPageUrl = null;
    public boolean isPageLoadFinished = false;
    public int currentProgress = 0;
    /**
     * Reset to zero, with its lock flag cleared, by reloadFirstPageUrl.
     */
    public int firstPageDirectUrlCount = 0;
    public boolean lockFirstPageDirectUrlCount = false;
    public int retryCount = 0;
    public int checkScreenCount = 0;
    /**
     * Reset to -1 whenever a load is marked failed.
     */
    public int jpgAndCssCount = -1;
    public boolean webLoadSuccessful = false;
    public boolean webLoadError = false;
    public NetWorkStateReceiver netWorkStateReceiver;
    public WebTimeoutHandler timeoutHandler = null;
    // Rxjava events DISPOSABLE，防止内存泄漏
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Deprecated-skin templates get CommonHomeFragment, every other template gets
     * CompanyHomeFragment.
     */
    public static AbstractMainActivityFragment getHomeFragment() {
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        if (currentTemplate.isDeprecatedSkin()) {
            return new CommonHomeFragment();
        }
        return new CompanyHomeFragment();
    }

    public void handleBizError(int result, String message) {
        handleBizError(result, message, true);
    }


    public void handleBizErrorWithoutToastCommonErr(int result, String message) {
        handleBizError(result, message, false);
    }

    /**
     * Error handling shows dialogs and toasts, so calls from a worker thread are posted to the
     * main thread and main-thread calls run inline.
     */
    private void handleBizError(int result, String message, boolean toastCommonError) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleBizError0(result, message, toastCommonError);
        } else {
            XiaohuiApp.getApp().postMain(() -> handleBizError0(result, message, toastCommonError));
        }
    }

    /**
     * Checks run in order: 210 offers an update, 112 only refreshes the token, and every other
     * code from 100 to 199 logs out. Because 112 is tested first it never reaches the logout
     * branch; for example 150 toasts and logs out, while 300 only toasts, and only when
     * toastCommonError is true.
     */
    private void handleBizError0(int result, String message, boolean toastCommonError) {
        if (result == 210) {
            // Confirming the dialog starts an update check; on success the changelog screen opens,
            // on failure the error message is toasted.
            DialogAlertUtil.alert(getContext(), R.string.update_notification,R.string.needAutoUpdate,
                    (dialog, which) ->
                    UpdateService.getInstance().checkForUpdate((updateAppInfo) -> {
                        Intent intent = new Intent(getContext(), ChangelogActivity.class);
                        startActivity(intent);
                    }, (errorCode, errorMsg) -> {
                        displayToast(errorMsg);
                    })
            );
        } else if (result == 112) {
            UserApiService.getInstance().refreshToken();
        } else if (result >= 100 && result < 200) {
            displayToast(XiaohuiApp.getApp().getString(R.string.login_token_invalid_for_another_login2));
            logout();
        } else {
            if (toastCommonError) {
                displayToast(message);
            }
        }
    }

    /**
     * Does nothing when detached; when offline it only toasts, so the user stays signed in until a
     * connection exists.
     */
    public void logout() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!NetworkStateUtils.isConnected(getContext())) {
            ToastUtil.getInstance().showToast(XiaohuiApp.getApp().getString(R.string.sys_network_not_connected));
            return;
        }
        UserApiService.getInstance().logout();
        // Finishes the open activities with RESULT_OK and a RESULT extra of LOGOUT, passing
        // MainActivity's class to the activity manager.
        AppManager.getInstance().finishAllActivity(Activity.RESULT_OK, new Intent().putExtra("RESULT", "LOGOUT"), MainActivity.class);
    }

    /**
     * The activity check happens on the caller's thread and the context is read again on the UI
     * thread, because the fragment may detach between the two.
     */
    protected void displayToast(String msg) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        HandlerThreadUtils.runOnUIThread(() -> {
            Context context = AbstractMainActivityFragment.this.getContext();
            if (context != null) {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                setToast(toast);
                toast.show();
            }
        });
    }

    protected void displayToast(int resourceId) {
        if (getContext() == null) {
            return;
        }
        displayToast(XiaohuiApp.getApp().getString(resourceId));
    }

    /**
     * Cancels the previous toast before storing the new one, so a fast run of messages leaves only
     * the latest visible.
     */
    private synchronized void setToast(Toast toast) {
        clearToast();
        this.toast = toast;
    }

    private synchronized void clearToast() {
        if (this.toast == null) {
            return;
        }
        // Cancel failures are swallowed so teardown in onDestroy cannot throw.
        try {
            this.toast.cancel();
            this.toast = null;
        } catch (Exception e) {
            Nil.doNothing(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The error bar follows the app-wide connection flag each time the fragment comes back to
        // the foreground.
        boolean isConnected = XiaohuiApp.getApp().isConnected();
        if (isConnected) {
            hideErrorMsgBar();
        } else {
            showErrorMsgBar(XiaohuiApp.getApp().getString(R.string.sys_network_not_connected2));
        }

        // Compares today's date string with the one stored under the shared today key; on a
        // mismatch the hook runs and today is saved, so it fires at most once per date while the
        // store keeps that value.
        String today = CalendarUtil.getTodayInString();
        if (!isSameDay(today)) {
            detailNotTheSameDay();
            KeyValueDao.getDao("transfer_data").save(BackgroundPushSettingActivity.Companion.getTODAY_KEY(),today );
        }
    }

    /**
     * Hook run on the first resume of a new day; the default refreshes system property settings
     * from the contacts service, and subclasses may override it.
     */
    protected void detailNotTheSameDay() {
        IMContactsService.getInstance().getSysPropertySetting();
    }

    private boolean isSameDay(String today) {
       // Also false when nothing is stored yet, so the first ever resume counts as a new day.
       return today.equals(KeyValueDao.getDao("transfer_data").get(BackgroundPushSettingActivity.Companion.getTODAY_KEY())) ;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A scan position of 0 puts the scan button on the left and the menu on the right; any other
     * value swaps them. Icons go on the image views while clicks go on the surrounding layouts.
     */
    protected void setLeftRightBtn(FragmentActivity activity) {
        if (activity != null) {
            Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
            if (currentTemplate.getScanPosition() == 0) {
                ivLeft.setImageResource(R.drawable.scan_btn);
                liHomeQuickLeft.setOnClickListener(this::openScanQrCodeActivity);
                ivRight.setImageResource(R.drawable.toolbar_more);
                liHomeQuickRight.setOnClickListener(this::showMenu);
            } else {
                ivRight.setImageResource(R.drawable.scan_btn);
                liHomeQuickRight.setOnClickListener(this::openScanQrCodeActivity);
                ivLeft.setImageResource(R.drawable.toolbar_more);
                liHomeQuickLeft.setOnClickListener(this::showMenu);
            }
        }
    }

    /**
     * View-listener form used by setLeftRightBtn; it logs and records the same analytics event as
     * the no-argument form.
     */
    protected void openScanQrCodeActivity(View v) {
        LogUtils.v("home", "qr code scan button click");
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1TopScanQR");
        startScan();
    }

    protected void openScanQrCodeActivity() {
        LogUtils.v("home", "qr code scan button click");
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1TopScanQR");
        startScan();
    }

    /**
     * Skips when the activity is gone or finishing; otherwise the host BaseActivity checks meeting
     * and video-call camera use before the scanner opens, so the scanner starts only through that
     * callback.
     */
    private void startScan() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Assumes the hosting activity is a BaseActivity; any other host throws a
        // ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.checkMeetingAndVideoCallCameraStatusBridge(() -> startScanActivity());
    }

    private void startScanActivity() {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
    }

    /**
     * Sets optional icons visible directly on the MenuBuilder and again through reflection; a
     * reflection failure is only logged.
     */
    @SuppressLint("RestrictedApi")
    protected void setMenuIconVisible(Menu menu) {
        if (menu instanceof MenuBuilder) {
            MenuBuilder builder = (MenuBuilder) menu;
            builder.setOptionalIconsVisible(true);
            Class[] parameterTyps = new Class[]{boolean.class};
            Boolean[] args = new Boolean[]{true};
            try {
                JavaReflectionUtils.invoke(menu, "setOptionalIconsVisible", parameterTyps, args);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    protected void showMenu(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String tabTag = null;
        try {
            // Reads the first tab's tag from MainActivity; any failure, such as another host type
            // or an empty tab list, is logged and leaves the tag null.
            tabTag = ((MainActivity)activity).getMainActivityTabs().getTabTagList().get(0);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // No menu opens when the fragment is hidden or not the visible page, or when the first tab
        // carries that particular tag.
        if (!this.getUserVisibleHint() || !this.isVisible() || "聊一聊".equals(tabTag)) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(activity, v, Gravity.CENTER, 0, R.style.ToolbarMenuOffset);
        Menu menu = popupMenu.getMenu();
        setMenuIconVisible(menu);

        // A template with no function list still shows the empty pop-up.
        TemplateFunction[] functionList = TemplateService.getInstance().getCurrentTemplate().getFunctionList();
        if (functionList == null) {
            popupMenu.show();
            return;
        }

        // Items are added in the template's order; every item uses id 0 and order 0, so each
        // relies on its own click listener. Types other than 1, 2, 4 and 5 add nothing.
        for (int i = 0; i < functionList.length; i++) {
            TemplateFunction templateFunction = functionList[i];
            switch (templateFunction.getType()) {
                case 1:
                    // 发起群聊
                    MenuItem groupChatItem = menu.add(0, 0, 0, templateFunction.getName());
                    groupChatItem.setIcon(R.drawable.chatgroupicon);
                    groupChatItem.setOnMenuItemClickListener((MenuItem item) -> {
                        ARouter.getInstance().build("/im/conversation").navigation();
                        return true;
                    });
                    break;
                case 2:
                    // 添加账号
                    MenuItem addAccount = menu.add(0, 0, 0, templateFunction.getName());
                    addAccount.setIcon(R.drawable.toolbar_im_addaccount);
                    addAccount.setOnMenuItemClickListener((MenuItem item) -> {
                        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1TopAddCloudAccount");
                        // 添加账号
                        ARouter.getInstance().build("/cloud/add").navigation();
                        return true;
                    });
                    break;
                case 4:
                    // 通讯录
                    boolean relationBookEnable = UserService.getInstance().getCurrentUser().isRelationBookEnable();
                    // The contacts item is added only when the current user has the relation book
                    // enabled; public users then go to the IM contacts route, others to the
                    // enterprise contacts route.
                    if (relationBookEnable) {
                        MenuItem contatsItem = menu.add(0, 0, 0, templateFunction.getName());
                        contatsItem.setIcon(R.drawable.toolbar_im_contacts);
                        contatsItem.setOnMenuItemClickListener((MenuItem item) -> {
                            if (UserService.getInstance().getCurrentUser().isPublic()) {
                                ARouter.getInstance().build("/im/contact").navigation();
                            } else {
                                ARouter.getInstance().build("/enterprise/contact").navigation();
                            }
                            return true;
                        });
                    }
                    break;
                case 5:
                    // 快捷关联
                    MenuItem associateItem = menu.add(0, 0, 0, templateFunction.getName());
                    associateItem.setIcon(R.drawable.associate_account_gray);
                    associateItem.setOnMenuItemClickListener((MenuItem item) -> {
                        ARouter.getInstance().build("/cloud/associate_account").navigation();
                        return true;
                    });
                    break;
            }
        }

        popupMenu.show();
    }

    /**
     * The openNetWork hook runs before the view checks, so it fires even when the fragment has no
     * view or layout bar.
     */
    public void showErrorMsgBar(String msg) {
        openNetWork();
        if (getView() == null) {
            return;
        }
        View view = getView().findViewById(R.id.error_msg_bar);
        if (view == null) {
            return;
        }

        // Assumes the layout holding the bar also holds its text view; the click listener opening
        // the network status screen is reset on every call.
        TextView txtView = getView().findViewById(R.id.error_msg_bar_txt);
        txtView.setText(msg);
        view.setVisibility(View.VISIBLE);

        view.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), NetworkStatusActivity.class));
        });
    }

    /**
     * Mirrors showErrorMsgBar: the closeNetWork hook runs first, then the bar is hidden if
     * present.
     */
    public void hideErrorMsgBar() {
        closeNetWork();
        if (getView() == null) {
            return;
        }
        View view = getView().findViewById(R.id.error_msg_bar);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook for subclasses to refresh their content.
     */
    public void reloadData() {}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar id comes from another library's resources while the quick buttons use this
        // app's ids; missing views are left null.
        mToolbar = view.findViewById(me.jessyan.art.R.id.toolbar);
        ivLeft = view.findViewById(R.id.home_quick_left);
        ivRight = view.findViewById(R.id.home_quick_right);
        liHomeQuickLeft = view.findViewById(R.id.li_home_quick_left);
        liHomeQuickRight = view.findViewById(R.id.li_home_quick_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any visible toast and disposes pending RxJava subscriptions so callbacks no
        // longer reach this fragment.
        clearToast();
        compositeDisposable.dispose();
    }

    /**
     * ChameleonSlideMenuFragment keeps its own colours. Other fragments colour the status bar on
     * Lollipop and later, then the toolbar unless it is a home fragment, then any subclass-defined
     * action bar.
     */
    public void reloadPrimaryColor(View rootView) {
        if (this instanceof ChameleonSlideMenuFragment) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int titleBarColor = getThemeColor();
                Window window = activity.getWindow();
                // The translucent-status flag is cleared and system bar backgrounds are enabled
                // before the status bar colour is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Clearing the translucent flag and enabling bar backgrounds are needed for
                // setStatusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(titleBarColor);
            }
        }

        // AppBar toolbar
        int titleBarColor = getThemeColor();
        LogUtils.i("SkinService", "main activity fragment reload primary color:" + this + "\ncolor:" + titleBarColor);
        if (rootView != null) {
            // Home fragments are skipped here, leaving their toolbars uncoloured by this method.
            if (!(this instanceof CommonHomeFragment) && !(this instanceof CompanyHomeFragment)) {
                Toolbar toolbar = rootView.findViewById(me.jessyan.art.R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setBackground(new ColorDrawable(titleBarColor));
                }
            }
        }

        // redefined actionBar
        if (getRedefinedActionBar() != null) {
            // getRedefinedActionBar is called twice; the default returns null, so only subclasses
            // that override it are affected.
            getRedefinedActionBar().setBackground(new ColorDrawable(titleBarColor));
        }
    }

    /**
     * Lays out the toolbar below the status bar and colours the navigation bar with the theme
     * colour at 0.5 alpha; the four listed fragment types keep their own status bar colour. Any
     * failure, such as a null toolbar, is logged and the bar is left unset.
     */
    @Override
    public void initImmersionBar() {
        try {
            ImmersionBar bar = ImmersionBar.with(this)
                    .titleBarMarginTop(mToolbar)
                    .navigationBarColorInt(getThemeColor(), 0.5f);
            if (!(this instanceof CommonHomeFragment) && !(this instanceof CompanyHomeFragment)
                    && !(this instanceof NoticeBoardFragment) && !(this instanceof ChatSlideBarFragment)) {
                bar.statusBarColorInt(getThemeColor());
            }

            bar.init();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * An int of -1 is opaque white, so a white theme gets dark status bar text and any other
     * colour gets light text.
     */
    public void statusBarDarkFont(ImmersionBar bar) {
        // 单独指定状态栏字体的颜色（黑色或者白色）
        if (-1 == getThemeColor()) {
            bar.statusBarDarkFont(true);
        } else {
            bar.statusBarDarkFont(false);
        }
    }

    /**
     * When the connection drops it cancels the pending page timeout and, unless the page already
     * loaded, marks the load as failed. It dereferences timeoutHandler, so it must be registered
     * only after that handler exists.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("网络状态发生变化");
            //网络不连接时没有任何网络信息
            if (!NetworkUtils.isConnected()) {
                timeoutHandler.removeMessages(1);
                if (!webLoadSuccessful) {
                    displayWebErrorInfo();
                }
            }
        }
    }

    /**
     * Holds the activity and WebView weakly so pending messages keep neither alive, and ignores
     * messages once either is gone or the activity is finishing.
     */
    public class WebTimeoutHandler extends Handler {
        private final WeakReference<Activity> activityReference;
        private final WeakReference<WebView> webViewReference;

        public WebTimeoutHandler(Activity activity, WebView webView) {
            this.activityReference = new WeakReference<>(activity);
            this.webViewReference = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = activityReference.get();
            WebView webView = webViewReference.get();
            if (activity == null || webView == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Message 1 is the page-load timeout posted by onWebLoadedError; message 2 is queued
            // by onWebLoadedSuccess.
            switch (msg.what) {
                case 1:
                    // webpage timeout
                    webView.post(() -> onWebLoadedError(webView));
                    break;
                case 2:
                    if (!webLoadError) {
                    }
                    break;
            }
        }
    }

    /**
     * Stores the first page and its headers for reloadFirstPageUrl; a null URL makes retries use
     * WebView.reload instead.
     */
    public void setFirstPageUrl(String firstPageUrl, Map<String, String> firstPageHeaderParams) {
        this.firstPageUrl = firstPageUrl;
        this.firstPageHeaderParams = firstPageHeaderParams;
    }

    /**
     * Default has no extra action bar; reloadPrimaryColor colours whatever a subclass returns.
     */
    protected View getRedefinedActionBar() {
        return null;
    }

    /**
     * Empty hooks called when the network error bar is hidden or shown.
     */
    protected void closeNetWork(){

    }
    protected void openNetWork(){

    }

    /**
     * Does nothing without a WebView or timeout handler. Otherwise it marks the load failed,
     * cancels both pending messages and clears the WebView cache.
     */
    public void onWebLoadedError(WebView webView) {
        if (webView == null || timeoutHandler == null) {
            return;
        }
        LogUtils.i(TAG, "onWebLoadedError is called.url=" + webView.getUrl());
        jpgAndCssCount = -1;
        webLoadSuccessful = false;
        webLoadError = true;
        isPageLoadFinished = false;
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(2);
        CommonWebViewUtil.clearCache(webView);
        // Retries only while retryCount is below zero, adding one per attempt, and arms an 8000 ms
        // timeout; at zero or above it goes straight to the error state.
        if (retryCount < 0) {
            retryCount++;
            if (firstPageUrl != null) {
                reloadFirstPageUrl(webView);
            } else {
                webView.reload();
            }
            timeoutHandler.sendEmptyMessageDelayed(1, 8000);
        } else {
            displayWebErrorInfo();
        }
    }

    /**
     * Clears the success and error flags and the direct-URL counter so the new load starts fresh,
     * then loads with the stored headers, adding a timestamp to the URL only when it has none.
     */
    public void reloadFirstPageUrl(WebView webView) {
        webLoadError = false;
        webLoadSuccessful = false;
        firstPageDirectUrlCount = 0;
        lockFirstPageDirectUrlCount = false;
        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(firstPageUrl), firstPageHeaderParams);
    }

    /**
     * Sets the failed-load flags; in this class it changes no view.
     */
    public void displayWebErrorInfo() {
        jpgAndCssCount = -1;
        webLoadSuccessful = false;
        webLoadError = true;
        isPageLoadFinished = false;
    }

    /**
     * Only cancels a pending message 2.
     */
    public void checkBlankScreen() {
        timeoutHandler.removeMessages(2);
    }

    /**
     * Default treats no page data as an error page.
     */
    public boolean isErrorPage(String data) {
        return false;
    }

    /**
     * Runs once per load, guarded by isPageLoadFinished, and always cancels the timeout. Success
     * is recorded only when no error was flagged earlier, and then a single message 2 is queued
     * 2000 ms later.
     */
    public void onWebLoadedSuccess(WebView webView) {
        if (!isPageLoadFinished) {
            isPageLoadFinished = true;
            timeoutHandler.removeMessages(1);
            if (!webLoadError) {
                webLoadSuccessful = true;
                webLoadError = false;
                LogUtils.i(TAG, "onWebLoadedSuccess is called. url:" + webView.getUrl());
                timeoutHandler.removeMessages(2);
                timeoutHandler.sendEmptyMessageDelayed(2, 2000);
            }
        }
    }

    /**
     * Parses the skin's title bar colour on first use and caches it. Because 0 marks the unloaded
     * state, a colour that parses to 0 is parsed again on every call.
     */
    public int getThemeColor() {
        if (themeColor == 0) {
            String color = SkinService.getSkinEntity().getTitleBarColor();
            themeColor = CommonUtils.parseColor(color);
            LogUtils.i("SkinService", "get theme color from MainActivity fragment:" + color);
            setThemeColor(themeColor);
        }
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
