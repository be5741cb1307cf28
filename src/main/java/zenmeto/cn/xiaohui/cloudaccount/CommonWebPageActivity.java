/*
 * Loads an H5 page into the inherited webView from intent extras, rewriting the url (user token,
 * company name, the xh_no placeholder, notch height, app_color, a timestamp) and using its
 * parameters to set up the toolbar, status bar and progress bar before loading it with optional
 * headers. Native code and the page talk through several JavaScript interfaces: local_obj receives
 * the title, description and first image reported by the script from getJsStr, and an
 * AbstractWebJsObjectPresenter lets the chatlet or common injector (exposed as powerbabe and
 * $xiaohui) drive the toolbar, close button, copying, QR codes and sharing. The share dialog built
 * in doMore runs that script through evaluatePageInfo, so most share actions run only after the
 * page has reported title, desc and imageUrl. Fields filled in onCreate (paramUrl, paramHeaderHs,
 * setTitleOnce, hadSetTitle) are read again later by the page-finish title update, refreshNfjgAuth
 * reloads and the blank-screen check.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.NotchUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.CommonWebViewShareImageDialog;
import zenmeto.cn.xiaohui.cloudaccount.web.SingleContactInterface;
import zenmeto.cn.xiaohui.im.chatlet.ChatletJsObject;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.javascript.RefreshWebView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.report.biz.CloudPagerEventReporter;
import zenmeto.cn.xiaohui.report.biz.H5PageReporter;
import zenmeto.cn.xiaohui.report.biz.HelpCenterPageReporter;
import zenmeto.cn.xiaohui.report.biz.SpaceEventReporter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.cn.xiaohui.widget.FilletFrameLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.utils.XHMailBizUtils;

/**
 * @description: 系统网页
 */
@Route(path = "/h5/webview")
public class CommonWebPageActivity extends AbstractCommonWebActivity {

    private static final String TAG = "CommonWebPageActivity";

    /**
     * Defaults to false; when true, pageFinishChildHandle fades the toolbar out and skips the
     * delayed title update from the page.
     */
    protected boolean preLoadToolbarAndHide = false;

    /**
     * Used both as an intent extra key and as a url parameter name; either source turns on
     * set-title-once mode.
     */
    private static final String SET_TITLE_ONCE = "settitleonce";
    // 判断是否使用chatlet,chatlet和普通webview加载用不同的js
    public static final String IS_SIMPLE_CHATLET = "isSimpleChatlet";
    private static final String NEED_TOOLBAR = "need_toolbar";
    private static final String NEED_STATUS_BAR = "need_status";
    private static final String HIDE_PROGRESS_BAR = "hide_progress_bar";
    private static final String TOKEN = "token";
    private static final String COMPANYNAME="companyName";
    /**
     * Placeholder in the url that is replaced by the current user's imUser, but only when the url
     * has an xh_no parameter.
     */
    private static final String NEED_XH_NO_VALUE="#xh_no#";
    private static final String NEED_XH_NO="xh_no";


    @BindView(R.id.rl_web_content)
    RelativeLayout rlWebContent;

    @BindView(R.id.li_close)
    LinearLayout liClose;
    private String desc;


    @BindView(R.id.filletFrame)
    FilletFrameLayout filletFrame;

    /**
     * Rewritten several times during onCreate; the final value is reused by refreshNfjgAuth, while
     * RefreshWebView receives the value as it stood before app_color was added.
     */
    String paramUrl;
    private String paramTitle;
    /**
     * When true, the page title is applied at most once, tracked by hadSetTitle; a caller can pass
     * hadSetTitle=true to suppress the page title entirely.
     */
    private boolean setTitleOnce = false;
    private boolean hadSetTitle = false;//是否已经设置过该页面的标题
    /**
     * Extra request headers; null unless the "head" extra is a HashMap. They are written into
     * localStorage, sent with loadUrl and replaced by refreshNfjgAuth.
     */
    private Map<String, String> paramHeaderHs;
    private boolean hideProgressBar;
    /**
     * Filled by the page script through getPageTitle; getChildShareTitle falls back to the web
     * view's title when it is empty.
     */
    private String title;//分享出去的标题
    /**
     * Set only by a successful downloadImg; stays null until then.
     */
    private String imgLocalPath;
    private boolean isNeedCropCorner=false;//是否需要裁角
    private CommonWebJsObjectInjector commonJsObjectInjector;
    private String titleName;

    private SingleContactInterface singleContactInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramUrl = getIntent().getStringExtra("url");
        paramTitle = getIntent().getStringExtra("title");
        setTitleOnce = getIntent().getBooleanExtra(SET_TITLE_ONCE, false);
        titleName = getIntent().getStringExtra("titleName");
        isNeedCropCorner = getIntent().getBooleanExtra("isCropCorner", false);
        hadSetTitle = getIntent().getBooleanExtra("hadSetTitle", false);
        boolean isSimpleChatlet = getIntent().getBooleanExtra(IS_SIMPLE_CHATLET, false);
        Serializable paramHeader = getIntent().getSerializableExtra("head");
        // Any other Serializable type is ignored rather than cast, so loadUrl is then called with
        // null headers.
        paramHeaderHs = paramHeader instanceof HashMap ? (HashMap) paramHeader : null;

        // A blank title extra falls back to the default web title string; the delayed update in
        // pageFinishChildHandle may replace it later.
        if (StringUtils.isNotBlank(paramTitle)) {
            setTitleText(paramTitle);
        } else {
            setTitleText(Cxt.getStr(R.string.clickurl_web_title));
        }

        // For this host the page is not loaded at all: the warning view is shown and onCreate
        // returns before any JavaScript interface is added or any url rewriting happens.
        if (!TextUtils.isEmpty(paramUrl) && paramUrl.contains("files.portal.example")) {
            setTitleText("温馨提醒");
            errorCloudInfo.setVisibility(View.VISIBLE);
            return;
        }

        // The extra holds a color resource id resolved through ContextCompat; -1 means none was
        // passed, and the skin's title bar color string is parsed instead.
        int titleBackgroundColor = getIntent().getIntExtra("titleBarColor", -1);
        if(titleBackgroundColor!=-1){
            int color = ContextCompat.getColor(this, titleBackgroundColor);
            reloadPrimaryColor(color);
            filletFrame.setBackgroundColor(color);
        } else {
            filletFrame.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        }

        // 供页面js回传分享用的标题、描述和图片
        webView.addJavascriptInterface(new InJavascriptInterface(), "local_obj");

        // Rounds the web view's corners by 12dp, converted to pixels for the current density.
        if(isNeedCropCorner){
            ClipViewCornerUtil.clipViewCornerByDp(webView, DensityUtils.dp2px(12));
        }

        ChatServerService serverService = ChatServerService.getInstance();
        // Decides whether the token and company name must be added to the url further down.
        boolean isFromNewSpaceApi = serverService.isCurrentFromNewSpaceApi(paramUrl);

        // Only this exact url string triggers the help center report; the page still loads
        // normally afterwards.
        if ("https://help.service.example/?need_status=false&hide_progress_bar=true&need_toolbar=false".equals(paramUrl)) {
            HelpCenterPageReporter.Companion.toHelpCenterActivity(this);
        }

        // 如果是从新的space接口获取到的url,则给url拼接上两个参数:
        // 1. token
        // 2. companyName
        if (isFromNewSpaceApi){
            User currentUser = UserService.getInstance().getCurrentUser();
            String currentUserToken = currentUser.getToken();
            String companyName = currentUser.getCompanyName();

            // If the url already has a token parameter, the user token is added under xh_token so
            // the existing token is kept; otherwise token=<user token> is appended.
            if (StringUtils.containsParam(paramUrl, TOKEN)) {
                paramUrl = StringUtils.forceAddParam(paramUrl, "xh_token", currentUserToken);
            } else {
                paramUrl = StringUtils.appendUriQuialy(paramUrl, TOKEN + "=" + currentUserToken);
            }
            paramUrl = StringUtils.forceAddParam(paramUrl, COMPANYNAME, companyName);
            CloudPagerEventReporter.spaceClickReport();
            SpaceEventReporter.enterSpaceReport(this);
        }

        //h5页面有情况是需要用户的i友账号，用#xh_no#来表示，这里用来做替换
        if(StringUtils.containsParamName(paramUrl,NEED_XH_NO)){
            String imUser = UserService.getInstance().getCurrentUser().getImUser();
            paramUrl=paramUrl.replace(NEED_XH_NO_VALUE, imUser);
        }

        //根据url中的参数对toolbar和状态栏进行设置
        if(StringUtils.expectParam(paramUrl, NEED_TOOLBAR,String.valueOf(false))){
            //不需要原有的toolbar
            toolbar.setVisibility(View.GONE);
            //不需要原有的圆角
            filletFrame.setRadius(0);

            boolean notchScreen = NotchUtils.hasNotchScreen(this);
            if(notchScreen){
                //去除toolbar之后，原来用来调整顶部距离的高度不能去掉
                int statusBarHeight = BarUtils.getStatusBarHeight();
                //为了兼容刘海屏，需要把状态栏高度绑定到url上，给到h5
                paramUrl = StringUtils.appendUriQuialy(paramUrl, "notch_height=" + statusBarHeight);
            }
        }

        // need_status=false also hides the toolbar and makes the page immersive full screen with
        // the navigation bar hidden; fitsSystemWindows is turned off so the content is not pushed
        // below the status bar.
        if(StringUtils.expectParam(paramUrl, NEED_STATUS_BAR,String.valueOf(false))){
            //不需要原有的toolbar
            toolbar.setVisibility(View.GONE);
            //状态栏需要沉浸式
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fullScreen(true)
                    .addTag("PicAndColor")
                    .init();
            //整个页面不需要高度调整，原有的撑开会挡住状态栏，去掉
            rlWebContent.setFitsSystemWindows(false);
        }

        // For this page prefix the bar is made immersive without going full screen, again dropping
        // fitsSystemWindows so the layout does not leave an empty strip.
        if (!TextUtils.isEmpty(paramUrl) && paramUrl.contains("https://support.portal.example/h5/askOff")) {
            //状态栏需要沉浸式
            ImmersionBar.with(this)
                    .fullScreen(false)
                    .addTag("PicAndColor")
                    .init();
            //整个页面不需要高度调整，原有的撑开会挡住状态栏，去掉
            rlWebContent.setFitsSystemWindows(false);
        }

        // Only the literal value "true" hides the progress bar; the flag is reported through
        // isProgessBarHide.
        if(StringUtils.expectParam(paramUrl, HIDE_PROGRESS_BAR,String.valueOf(true))){
            // 是否需要隐藏progresss
            hideProgressBar=true;
        }

        // The mere presence of settitleonce in the url turns the mode on, whatever its value; it
        // can only switch the mode on, never off.
        if (StringUtils.containsParam(paramUrl,SET_TITLE_ONCE)) {
            setTitleOnce = true;
        }

        // Callbacks that the injected JS objects use to act on this activity's views and state;
        // every method works on this activity instance.
        AbstractWebJsObjectPresenter abstractWebJsObjectPresenter = new AbstractWebJsObjectPresenter() {

            @Override
            public boolean isDestroyed() {
                return CommonWebPageActivity.this.isDestroyed();
            }

            @Override
            public void showToolbarBack() {
                toolbarBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideToolbarBack() {
                //购买界面不隐藏后退按钮
                if(paramUrl.startsWith("https://store")){
                    return;
                }
                toolbarBack.setVisibility(View.INVISIBLE);
            }

            @Override
            public void setTitleText(String url) {
                CommonWebPageActivity.this.setTitleText(url);
            }

            @Override
            public void showCloseBtn() {
                liClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideCloseBtn() {
                liClose.setVisibility(View.GONE);
            }

            @Override
            public void reloadPrimaryColor(String backgroundColor) {
                CommonWebPageActivity.this.reloadPrimaryColor(backgroundColor);
            }

            @Override
            public void setTitleTextColor(int color) {
                titleTxt.setTextColor(color);
            }

            @Override
            public Activity getContext() {
                return CommonWebPageActivity.this;
            }

            @Override
            public void webViewGoBack() {
                if (!isDestroyed()) {
                    onBackPressedMethod();
                }
            }

            @Override
            public void openBrowser(String url) {
                CommonWebPageActivity.this.openBrowser(url);
            }

            @Override
            public void copy(String content) {
                // A blank argument copies the web view's current url instead.
                if(StringUtils.isBlank(content)){
                    content = webView.getUrl();
                }
                CommonUtils.copy(getApplicationContext(), content);
                shortToast("复制成功");
            }

            @Override
            public void qrCode(String url) {
                // A blank argument shows a QR dialog for the current page url.
                if(StringUtils.isBlank(url)){
                    url = webView.getUrl();
                }
                QrVideoPlayDialog.newInstance(url)
                        .show(getSupportFragmentManager(), "");
            }

            @Override
            public void evaluateJs(String jsFunction) {
                try {
                    // Returns early when there is no web view; the check is repeated inside the
                    // posted block because that runs later on the view's queue.
                    if(webView == null) {
                        return;
                    }
                    webView.post(() -> {
                        if(webView != null) {
                            webView.evaluateJavascript("javascript:" + jsFunction, null);
                        }
                    });
                } catch (Exception exception) {
                    LogUtils.v("CommonWebPageActivity", "evaluateJavascript exception: " + exception.getLocalizedMessage());
                }
            }

            @Override
            public void showLongClickDialog(String imgUrl) {

                // Posted to the UI thread because the dialog must be shown from there, while the
                // caller may run on another thread.
                runOnUiThread(()-> {
                    CommonWebViewShareImageDialog mailMoveDialog = new CommonWebViewShareImageDialog(imgUrl);
                    mailMoveDialog.show(getSupportFragmentManager(),"CommonWebViewShareImageDialog");
                });
            }

            @Override
            public void showShareView() {
                doMore();
            }

            @Override
            public void savePromotionQRCode(String qrBase64) {
                // Base64 text is decoded into bytes, then into a bitmap, and saved to the album as
                // JPEG; a null file means saving failed and the failure toast is shown.
                Bitmap bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(qrBase64));
                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                if(file!=null){
                    displayToastMsg(R.drawable.icon_msg_success, mContext.getString(R.string.common_save_success));
                }else{
                    displayToastMsg(R.drawable.icon_msg_failed,mContext.getString(R.string.common_save_failed));
                }

            }
        };
        // Chatlet pages get the chatlet object, whose listener calls jsFunction(data) in the page
        // using data's string form; cookies are cleared for this mode only.
        if (isSimpleChatlet) {
            ChatletJsObject chatletJsObject = new ChatletJsObject(abstractWebJsObjectPresenter);
            chatletJsObject.setListener((jsFunction, data) -> webView.post(() -> webView.evaluateJavascript("javascript:" + jsFunction + "(" + data.toString() + ")", null)));
            commonJsObjectInjector = chatletJsObject;
            WebViewUtil.clearCookies(this);
        } else {
            commonJsObjectInjector = new CommonWebJsObjectInjector(abstractWebJsObjectPresenter);
        }

        singleContactInterface = new SingleContactInterface(this, webView);
        webView.addJavascriptInterface(singleContactInterface,"singleContact");

        // The same injector object is registered under both names, so state is shared between
        // pages using either one.
        webView.addJavascriptInterface(commonJsObjectInjector, "powerbabe");
        //同一对象另以名称 $xiaohui 注入，兼容使用 powerbabe 的页面
        webView.addJavascriptInterface(commonJsObjectInjector, "$xiaohui");

        // 能拿到token的登录用户才注入赞聘相关的接口
        if(!TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())){
            ZpWebJsObjectInjector zpWebJsObjectInjector = new ZpWebJsObjectInjector(this,webView);
            webView.addJavascriptInterface(zpWebJsObjectInjector, "zanping");
        }
        // Posted so it runs after onCreate; each header entry becomes a window.localStorage
        // assignment in the page.
        webView.post(() -> webView.evaluateJavascript("javascript:" + getLocalStorageSettingJsStr(paramHeaderHs), null));
        Uri paramUri = Uri.parse(paramUrl);
        // For https urls on these two hosts the token is forced under the name token, unlike the
        // xh_token fallback used for space urls above.
        if ("https".equals(paramUri.getScheme()) && ("speed.portal.example".equals(paramUri.getHost()) || "news.service.example".equals(paramUri.getHost()))) {
            User currentUser = UserService.getInstance().getCurrentUser();
            String currentUserToken = currentUser.getToken();
            String companyName = currentUser.getCompanyName();
            //注意，此处url参数名必须使用token
            paramUrl = StringUtils.forceAddParam(paramUrl, TOKEN, currentUserToken);
            paramUrl = StringUtils.forceAddParam(paramUrl, COMPANYNAME, companyName);
        }
        //供h5页面中的js刷新当前页
        webView.addJavascriptInterface(new RefreshWebView(webView, paramUrl, paramHeaderHs), "refreshWebView");

        // The skin color without its '#', e.g. "#1A2B3C" is sent as app_color=1A2B3C.
        String themeColor = SkinService.getSkinEntity().getTitleBarColor();
        themeColor = themeColor.replace("#", "");
        paramUrl = StringUtils.forceAddParam(paramUrl, "app_color", themeColor);
        // Recorded without the timestamp, which is only added to the url actually loaded below.
        setFirstPageUrl(paramUrl, paramHeaderHs);
        LogUtils.v(TAG, "load paramUrl, paramHeaderHs keys=" + (paramHeaderHs != null ? paramHeaderHs.keySet() : null));
        // A timestamp parameter is added only when the url does not already carry one.
        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(paramUrl), paramHeaderHs);
        handleMoreMenuVisible();
    }

    // 预先加载toolbar，标题置空并隐藏更多按钮
    private void preloadToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        setTitleText("");
        findViewById(R.id.li_more).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void detailNotTheSameDay() {

    }

    private void handleMoreMenuVisible() {
        // disableMore=true hides the more button but keeps its space (INVISIBLE); otherwise it is
        // always made visible.
        boolean disableMore = getIntent().getBooleanExtra("disableMore", false);
        LinearLayout llMore = findViewById(R.id.li_more);
        if (disableMore) {
            llMore.setVisibility(View.INVISIBLE);
        } else {
            llMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full screen mode is re-applied whenever the device leaves landscape while
        // isFullScreenMode is set.
        if(isFullScreenMode && Configuration.ORIENTATION_LANDSCAPE!=newConfig.orientation){
            fullScreen();
        }
        Log.d(TAG,"onConfigurationChanged");
    }

    @Override
    public void setSupportActionBar(boolean isFullScreen) {
        // Ignores the argument and always passes false to the parent.
        super.setSupportActionBar(false);
    }

    @Override
    protected void pageFinishChildHandle() {
        // Fades the toolbar out over 900ms and only then sets it GONE, so the layout change
        // happens after the animation.
        if (preLoadToolbarAndHide && toolbar.getVisibility() != View.GONE) {
            toolbar.animate()
                    .alpha(0f)
                    .setDuration(900)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.setVisibility(View.GONE);
                        }
                    })
                    .start();

        }

        // Pages titled with the product-buy string keep their given title; otherwise the web view
        // title is read 500ms after the page finishes, applied every time in normal mode and only
        // for the first non-empty title in set-title-once mode.
        if (!preLoadToolbarAndHide && !getString(R.string.login_product_buy).equals(titleName)) {
            mUiHandler.postDelayed(() -> {
                if (webView != null) {
                    String title = webView.getTitle();
                    if (!TextUtils.isEmpty(title)){
                        if (setTitleOnce){
                            if (!hadSetTitle){
                                setTitleText(title);
                                hadSetTitle = true;
                            }
                        } else {
                            setTitleText(title);
                        }
                    }
                }
            }, 500);
        }


    }

    @Override
    public boolean isProgessBarHide() {
        return hideProgressBar;
    }

    /**
     * Runs the getJsStr script, which reports title, description and image through local_obj;
     * finishedListener is called once the script's result comes back and must not be null.
     */
    private void evaluatePageInfo(BizIgnoreResultListener finishedListener) {
        webView.post(() -> webView.evaluateJavascript("javascript:" + getJsStr(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.v("mike", "common web  onReceiveValue: " + value);
                finishedListener.callback();
            }
        }));

    }

    @Override
    @OnClick({R.id.li_close, R.id.li_more, R.id.li_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.li_close:
                H5PageReporter.addBackEvent();
                CommonWebPageActivity.this.finish();
                break;
            case R.id.li_more:
                H5PageReporter.shareInCreate();
                doMore();
                break;
            default:
                super.onClicks(view);
                break;
        }
    }


    // 分享项: 0转发 1公告板 2微信 3朋友圈 4复制链接 6浏览器打开 7邮件 8刷新
    final void doMore() {
        ZenmeToCommonShareDialog.ShareDataBean shareDataBean = new ZenmeToCommonShareDialog.ShareDataBean();
        User user = UserService.getInstance().getCurrentUser();
        String productBuy = getString(R.string.login_product_buy);

        if (user.isPublicVersionAndHaveNoCompany()) {
            shareDataBean.orders = new Integer[]{0, 2, 3, 7, 8, 4, 6};
        } else if(user.isCompanyNoticeAddEnable()){
            shareDataBean.orders = new Integer[]{0, 1, 2, 3, 7, 8, 4, 6};
        } else {
            if (StringUtils.isNotBlank(productBuy)&&productBuy.equals(titleName)) {
                shareDataBean.orders = new Integer[]{2, 3, 8, 4, 6};
            } else {
                shareDataBean.orders = new Integer[]{0, 2, 3, 7, 8, 4, 6};
            }
        }
        // Any exception while building or showing the dialog is caught, and the dialog is then
        // simply not shown.
        try {
            ZenmeToCommonShareDialog shareDialog = new ZenmeToCommonShareDialog.Builder()
                    .addEmptyShareType(shareDataBean)
                    .setShareNoticeBoardType(4)
                    .setItemClickListener(position -> {
                            H5PageReporter.shareInChannel(position);
                            switch (position) {
                                case 3: // 朋友圈
                                    // Both chat-app items refresh the page info first and check
                                    // that the app is installed; shareToOtherApp receives 1 for
                                    // moments and 0 for a chat.
                                    evaluatePageInfo(() -> {
                                        if (isWeChatIsAvailable(CommonWebPageActivity.this)) {
                                            shareToOtherApp(1);
                                        } else {
                                            displayToast(R.string.wechat_notinstall);
                                        }
                                    });

                                    break;
                                case 2: // 微信
                                    evaluatePageInfo(() -> {
                                        if (isWeChatIsAvailable(CommonWebPageActivity.this)) {
                                            shareToOtherApp(0);
                                        } else {
                                            displayToast(R.string.wechat_notinstall);
                                        }
                                    });
                                    break;
                                case 8: // 刷新
                                    webView.reload();
                                    break;
                                case 0: // 转发
                                    evaluatePageInfo(CommonWebPageActivity.this::forwardUrl);
                                    break;
                                case 4: // 复制链接
                                    // Copies the current url with user parameters removed through
                                    // removeUserParams, the same value getChildShareUrl returns.
                                    CommonUtils.copy(Utils.getApp(), CommonWebPageFragment.removeUserParams(webView.getUrl()));
                                    showToast("复制链接成功");
                                    break;
                                case 6: // 浏览器打开
                                    openBrowser();
                                    break;
                                case 7: // 邮件
                                    evaluatePageInfo(() -> {
                                        // The mail body is HTML joined with <br/>, using title and
                                        // desc freshly reported by the page script; the server id
                                        // and imUser identify the sender account.
                                        String content = "标题：" + title + "<br/>内容：" + desc + "<br/>" + getChildShareUrl(true);
                                        XHMailBizUtils.shareEmail(CommonWebPageActivity.this, ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), content);
                                    });
                                    break;
                                case 1: // 公告板
                                    evaluatePageInfo(() -> NoticeBoardPublishActivity.startCommonShare(CommonWebPageActivity.this, imageUrl, getChildShareUrl(true), title, 4));
                                    break;
                            }
                    })
                    .build();
            shareDialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_system_web;
    }

    @Override
    protected String getChildShareImageUrl() {
        return imageUrl;
    }

    @Override
    protected String getChildShareUrl(boolean isForwardUrl) {
        // Returns the current url without user parameters whatever isForwardUrl is.
        return CommonWebPageFragment.removeUserParams(webView.getUrl());
    }

    @Override
    protected String getChildShareDesc() {
        // Returns an empty string rather than null when the page reported no description.
        if (StringUtils.isNotBlank(desc)) {
            return desc;
        }
        return "";

    }

    @Override
    protected String getChildShareTitle() {
        // Caches the web view title into the shared title field when the page script has not set
        // one.
        if (TextUtils.isEmpty(title)) {
            title = webView.getTitle();
        }
        return title;
    }

    @Override
    protected String getChildShareImgLocalPath() {
        return imgLocalPath;
    }

    /**
     * Builds one assignment per header entry; for example {token: a'b} becomes
     * window.localStorage.token='a\'b'; Keys are inserted as given, null values become '', and a
     * null map gives an empty script.
     */
    private String getLocalStorageSettingJsStr(Map<String, String> map) {
        StringBuilder result = new StringBuilder();
        if (map != null) {
            Iterator<String> keysItr = map.keySet().iterator();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = map.get(key);
                // 转义值中的反斜杠和单引号，避免破坏js字符串
                String safeValue = value != null ? value.replace("\\", "\\\\").replace("'", "\\'") : "";
                result.append("window.localStorage.").append(key).append("='").append(safeValue).append("';");
            }
        }
        return result.toString();
    }

    /**
     * The script calls local_obj three times: with document.title, with the content of the meta
     * tag named description, and with the src of the first img element, passing '' when a value is
     * missing.
     */
    private String getJsStr() {
        StringBuilder jsStr = new StringBuilder();
        jsStr.append("window.local_obj.getPageTitle(document.title);");
        return jsStr.toString() + "var    meta=document.getElementsByTagName('meta');" +
                "            if (meta==''||meta==null||meta==undefined){" +
                "                window.local_obj.getShareDescription('');" +
                "            }else {" +
                "                var   description=meta['description'];" +
                "                if (description==''||description==null||description==undefined){" +
                "                    window.local_obj.getShareDescription('');" +
                "                }else {" +
                "                    window.local_obj.getShareDescription(description.content);" +
                "                }" +
                "            }" +
                "            var   img=document.getElementsByTagName('img');" +
                "            if (img==''||img==null||img==undefined){" +
                "                window.local_obj.getShareImg('');" +
                "            }else {" +
                "                var   src=img[0].src;" +
                "                if (src==''||src==null||src==undefined){" +
                "window.local_obj.getShareImg('');" +
                "                }else " +
                "                {window.local_obj.getShareImg(src);" +
                "                }" +
                "            }";
    }

    @Override
    protected Boolean isExternalLink() {
        // Reads the is_external extra, false when absent.
        return getIntent().getBooleanExtra("is_external", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Result of the contact picker; non-OK results and missing data are ignored, otherwise
            // the chosen user's imUserName is passed back to the page through
            // singleContactInterface.
            case 323:
                if(resultCode!=RESULT_OK) return;
                if(data==null) return;
                BranchUser branchUser = (BranchUser) data.getSerializableExtra("KEY_ADMIN_TRANSFER_RESULT");
                if(branchUser!=null){
                    singleContactInterface.returnSelectContact(branchUser.getImUserName());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download the injector still has running; the null check covers early returns
        // from onCreate, such as the blocked-host case.
        if(commonJsObjectInjector != null) {
            commonJsObjectInjector.cancelInProgressDownload();
        }
    }

    /**
     * Receiver for the getJsStr script; its methods run on the WebView's JavaScript thread and
     * write the title, desc and imageUrl fields read by the share methods.
     */
    public class InJavascriptInterface {
        private static final String TAG = "mike";

        /**
         * Js调用
         */
        @JavascriptInterface
        @Keep
        public void getPageTitle(String title) {
            CommonWebPageActivity.this.title = title;
            LogUtils.v(TAG, "getPageTitle: " + title);
        }

        /**
         * Js调用
         */
        @JavascriptInterface
        @Keep
        public void getShareDescription(String description) {
            CommonWebPageActivity.this.desc = description;
            LogUtils.v(TAG, "getShareDescription: " + description);

        }

        /**
         * Js调用
         */
        @JavascriptInterface
        @Keep
        public void getShareImg(String imgUrl) {
            CommonWebPageActivity.this.imageUrl = imgUrl;
            LogUtils.v(TAG, "getShareImg: " + imgUrl);
        }
    }

    private void downloadImg(String imageUrl) {
        // On success the local path is stored for getChildShareImgLocalPath; a failure is only
        // logged and the path stays as it was.
        OneSpaceService.getInstance().downloadImg(imageUrl, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String localPath) {
                LogUtils.v("mike", "download: suc" + localPath);
                imgLocalPath = localPath;
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.v("mike", "download: fail" + errorMsg);

            }
        });
    }

    @Override
    protected void refreshNfjgAuth() {
        // Once validation succeeds, the new token is sent both as Authorisation and as token,
        // replaces paramHeaderHs, is written to localStorage, and paramUrl is reloaded without a
        // new timestamp.
        TemplateService.getInstance().validateIn3TabUtilSucc(()->{
            String newToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
            HashMap<String, String> headParams = new HashMap<>();
            headParams.put("Authorisation", newToken);
            headParams.put(TOKEN, newToken);
            paramHeaderHs = headParams;
            webView.evaluateJavascript("javascript:" + getLocalStorageSettingJsStr(paramHeaderHs), null);
            webView.loadUrl(paramUrl, paramHeaderHs);
        });

    }

    @Override
    public void checkBlankScreen() {
        super.checkBlankScreen();
        // Runs on a calculation thread and counts consecutive blank results: blanks 1 to 6
        // reschedule message 2 after 2000ms, removing any pending one first; the seventh blank
        // resets the count and sends message 1; a non-blank page resets the count.
        ThreadPoolUtils.executeOnCalculation(() -> {
            boolean isBlankPage = CommonUtils.isBlankScreen(webView);
            LogUtils.i(TAG, "web is blank page:"+isBlankPage);
            checkScreenCount++;
            if (isBlankPage) {
                if (checkScreenCount < 7) {
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2, 2000);
                } else {
                    checkScreenCount = 0;
                    timeoutHandler.sendEmptyMessage(1);
                }
            } else {
                checkScreenCount = 0;
            }
        });

    }

    /**
     * Also reached from the presenter's setTitleText; null clears the title, and three specific
     * titles send their report before the text is set.
     */
    final void setTitleText(String title) {
        if (title == null) {
            titleTxt.setText("");
            return;
        }
        switch (title){
            case "域名续费":
                CloudPagerEventReporter.renewPackageClickReport();
                break;
            case "订单列表":
                CloudPagerEventReporter.myOrderClickReport();
                break;
            case "套餐列表":
                CloudPagerEventReporter.morePackageClickReport();
                break;

        }
        titleTxt.setText(title);
    }
}
