/*
 * Hosts a WebView page inside a fragment, reading its URL, title and headers from the fragment
 * arguments and rewriting the URL before the first load. handleOnCreateView adds the current
 * user's token, company name, theme color and layout flags to the URL. It also registers the
 * JavaScript bridges and pushes the header map into localStorage. After each page finishes,
 * pageFinishChildHandle updates the toolbar, the title and the more button. Sharing first runs an
 * injected script whose callbacks fill the title, description and image fields, then hands those
 * values to the share dialog. Shared URLs pass through removeUserParams, so the user's own token
 * and company name are not copied out.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.NotchUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.CommonWebViewShareImageDialog;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.chatlet.ChatletJsObject;
import zenmeto.cn.xiaohui.javascript.RefreshWebView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.utils.XHMailBizUtils;

/**
 * The fields toolbar, titleTxt, toolbarBack, webView, rootView and timeoutHandler are inherited;
 * this class only decides URL parameters, bridges and share behaviour.
 */
public class CommonWebPageFragment extends AbstractCommonWebFragment {

    /**
     * Set when the URL has need_toolbar=false and the page is from the new space API or has
     * preload_toolbar_hide=true. The toolbar then shows while the page loads and fades out in
     * pageFinishChildHandle, instead of being hidden at once.
     */
    protected boolean preLoadToolbarAndHide = false;

    /**
     * title, desc and imageUrl are filled by InJavascriptInterface callbacks from the getJsStr
     * script, so they stay null until evaluatePageInfo has run at least once.
     */
    private String title;

    private String desc;

    private String imageUrl;

    /**
     * Local file path of the downloaded share image, written asynchronously by the downloadImg
     * success callback; it stays null if the download fails.
     */
    private String imgLocalPath;

    /**
     * Either a ChatletJsObject or a plain CommonWebJsObjectInjector, chosen by the isSimpleChatlet
     * argument; onDestroyView cancels its in-progress downloads.
     */
    private CommonWebJsObjectInjector commonJsObjectInjector;

    /**
     * True only when the URL carries hide_progress_bar=true; reported through isProgessBarHide.
     */
    private boolean hideProgressBar;

    private static final String SET_TITLE_ONCE = "settitleonce";
    /**
     * setTitleOnce is set by the presence of the settitleonce parameter, whatever its value.
     * hadSetTitle then blocks later page titles once the first non-empty one is shown.
     */
    private boolean setTitleOnce=false;
    private boolean hadSetTitle=false;

    private static final String HIDE_PROGRESS_BAR = "hide_progress_bar";

    private String paramUrl;
    /**
     * Header map from the "head" argument, or null when that argument is absent or not a HashMap.
     * It is passed to loadUrl, RefreshWebView and the localStorage script.
     */
    private Map<String, String> paramHeaderHs;

    private static final String TAG = "CommonWebPageFragment";

    private static final String NEED_TOOLBAR = "need_toolbar";
    private static final String NEED_STATUS_BAR = "need_status";
    /**
     * Matched as a plain substring of the current URL after each page load, so any URL containing
     * disable_more=true hides the more button.
     */
    private static final String DISABLE_MORE_IS_TRUE = "disable_more=true";

    public static final String APP_THEME_COLOR = "app_color";

    private static final String TOKEN = "token";
    private static final String COMPANYNAME = "companyName";
    public static final String IS_SIMPLE_CHATLET = "isSimpleChatlet";

    @BindView(R.id.li_close)
    LinearLayout liClose;

    /**
     * Arguments read later include url, title, head, isSimpleChatlet, disableMore and is_external.
     */
    public static CommonWebPageFragment newInstance(Bundle args) {
        CommonWebPageFragment fragment = new CommonWebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass sets up rootView and the inherited views, which handleOnCreateView needs
        // before it touches titleTxt and webView.
        super.onCreateView(inflater, container, savedInstanceState);
        handleOnCreateView();
        return rootView;
    }

    private void handleOnCreateView() {
        // With no arguments nothing is configured, no URL is loaded and commonJsObjectInjector
        // stays null.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        paramUrl = arguments.getString("url");
        String paramTitle = arguments.getString("title");
        boolean isSimpleChatlet = arguments.getBoolean(IS_SIMPLE_CHATLET, false);
        Serializable paramHeader = arguments.getSerializable("head");
        paramHeaderHs = paramHeader instanceof HashMap ? (HashMap) paramHeader : null;

        if (StringUtils.isNotBlank(paramTitle)) {
            String titleTxt = paramTitle;
            this.titleTxt.setText(titleTxt);
        } else {
            this.titleTxt.setText(R.string.clickurl_web_title);
        }
        // Registered before loadUrl because a WebView exposes added interfaces to pages from the
        // next load on; getJsStr calls back through this local_obj name.
        webView.addJavascriptInterface(new InJavascriptInterface(), "local_obj");


        ChatServerService serverService = ChatServerService.getInstance();
        boolean isFromNewSpaceApi = serverService.isCurrentFromNewSpaceApi(paramUrl);
        if (isFromNewSpaceApi) {
            User currentUser = UserService.getInstance().getCurrentUser();
            String currentUserToken = currentUser.getToken();
            String companyName = currentUser.getCompanyName();
            // When the URL already has a token parameter, the user's token goes in as xh_token and
            // the existing token is left in place. For example, "a?token=x" is given xh_token,
            // while "a?b=1" gets token=<user token> appended.
            if (StringUtils.containsParam(paramUrl, "token")) {
                paramUrl = StringUtils.forceAddParam(paramUrl, "xh_token", currentUserToken);
            } else {
                paramUrl = StringUtils.appendUriQuialy(paramUrl, TOKEN + "=" + currentUserToken);
            }
            paramUrl = StringUtils.forceAddParam(paramUrl, COMPANYNAME, companyName);
        }

        //实现api端控制是否需要参数，即是否需要显示导航栏
        if (StringUtils.expectParam(paramUrl, NEED_TOOLBAR, String.valueOf(false))) {
            boolean preLoadToolbar = StringUtils.expectParam(paramUrl, "preload_toolbar_hide", "true");
            // Removing the BELOW rule and moving the web view to child index 0 lets it fill the
            // layout under the toolbar, which is drawn above it while loading.
            if (isFromNewSpaceApi || preLoadToolbar) {
                preLoadToolbarAndHide = true;
                preloadToolbar();
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                    layoutParams1.removeRule(RelativeLayout.BELOW);
                }
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                    parent.addView(webView, 0);
                }
                webView.setLayoutParams(layoutParams);
            } else {
                toolbar.setVisibility(View.GONE);
            }

            // On notch screens the status bar height in pixels is passed to the page, for example
            // as notch_height=80.
            boolean notchScreen = NotchUtils.hasNotchScreen(getActivity());
            if (notchScreen) {
                int statusBarHeight = BarUtils.getStatusBarHeight();
                paramUrl = StringUtils.appendUriQuialy(paramUrl, "notch_height=" + statusBarHeight);
            }

        }

        if (StringUtils.expectParam(paramUrl, HIDE_PROGRESS_BAR, String.valueOf(true))) {
            hideProgressBar = true;
        }
        if(StringUtils.containsParam(paramUrl,SET_TITLE_ONCE)){
            setTitleOnce=true;
        }
        // A simple chatlet gets a ChatletJsObject whose listener runs jsMethodName(json) in the
        // page, for example onResult({"a":1}); cookies are also cleared before the load.
        if (isSimpleChatlet) {
            ChatletJsObject chatletJsObject = new ChatletJsObject(abstractWebJsObjectPresenter);
            chatletJsObject.setListener(((jsMethodName, jsonObject) -> webView.post(() -> webView.evaluateJavascript("javascript:" + jsMethodName + "(" + jsonObject.toString() + ")", value -> {
            }))));
            commonJsObjectInjector = chatletJsObject;
            WebViewUtil.clearCookies(getActivity());
        } else {
            commonJsObjectInjector = new CommonWebJsObjectInjector(abstractWebJsObjectPresenter);
        }
        // The same injector object is exposed under two JavaScript names, so pages may call either
        // window.powerbabe or window.$xiaohui.
        webView.addJavascriptInterface(commonJsObjectInjector, "powerbabe");
        webView.addJavascriptInterface(commonJsObjectInjector, "$xiaohui");
        // Copies each header entry into window.localStorage using the script from
        // getLocalStorageSettingJsStr. Posting defers the call until the current UI message has
        // finished.
        webView.post(() -> webView.evaluateJavascript("javascript:" + getLocalStorageSettingJsStr(paramHeaderHs), value -> {

        }));

        // For https URLs on the one fixed host in this check, token and companyName are forced in
        // as well, independent of the new-space-API branch above.
        Uri paramUri = Uri.parse(paramUrl);
        if ("https".equals(paramUri.getScheme()) && "app.provider.example".equals(paramUri.getHost())) {
            User currentUser = UserService.getInstance().getCurrentUser();
            String currentUserToken = currentUser.getToken();
            String companyName = currentUser.getCompanyName();
            paramUrl = StringUtils.forceAddParam(paramUrl, TOKEN, currentUserToken);
            paramUrl = StringUtils.forceAddParam(paramUrl, COMPANYNAME, companyName);
        }
        // The skin's title bar color is sent without its hash, so "#1E88E5" becomes
        // app_color=1E88E5.
        String themeColor = SkinService.getSkinEntity().getTitleBarColor().replace("#", "");
        paramUrl = StringUtils.forceAddParam(paramUrl, APP_THEME_COLOR, themeColor);

        // RefreshWebView and setFirstPageUrl receive the fully rewritten URL and headers, before
        // the timestamp that is added only at load time.
        webView.addJavascriptInterface(new RefreshWebView(webView, paramUrl, paramHeaderHs), "refreshWebView");
        setFirstPageUrl(paramUrl, paramHeaderHs);
        // url 和 header 中含有用户 token，不写入日志
        LogUtils.i(TAG, "WebView:load paramUrl");
        // appendTimestampIfNotExist changes only the URL passed to loadUrl; paramUrl itself stays
        // without the timestamp.
        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(paramUrl), paramHeaderHs);
        // The disableMore argument sets the initial state of the more button;
        // pageFinishChildHandle later overrides it from the URL.
        handleMoreMenuVisible();
    }


    /**
     * Shows the toolbar blank, with the more button and back arrow invisible but still taking
     * space, until the page finishes.
     */
    private void preloadToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        titleTxt.setText("");
        rootView.findViewById(R.id.li_more).setVisibility(View.INVISIBLE);
        toolbarBack.setVisibility(View.INVISIBLE);
    }

    /**
     * Without arguments the more button keeps its current layout state.
     */
    private void handleMoreMenuVisible() {
        if (getArguments() == null) {
            return;
        }
        boolean disableMore = getArguments().getBoolean("disableMore", false);
        LinearLayout llMore = rootView.findViewById(R.id.li_more);

        if (disableMore) {
            llMore.setVisibility(View.INVISIBLE);
        } else {
            llMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSupportActionBar(boolean isNeed) {
        // Ignores isNeed and always passes false.
        super.setSupportActionBar(false);
    }


    /**
     * Presenter handed to the JavaScript injectors, which drive the toolbar, title, close button,
     * clipboard, QR dialog and share sheet through these callbacks.
     */
    private final AbstractWebJsObjectPresenter abstractWebJsObjectPresenter = new AbstractWebJsObjectPresenter() {
        @Override
        public boolean isDestroyed() {
            // Reports the fragment as gone once it is detached from its activity.
            return isDetached();
        }

        @Override
        public void showToolbarBack() {
            toolbarBack.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideToolbarBack() {
            toolbarBack.setVisibility(View.INVISIBLE);
        }

        @Override
        public void setTitleText(String title) {
            titleTxt.setText(title);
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
        public void reloadPrimaryColor(String color) {
        }

        @Override
        public void setTitleTextColor(int color) {
            titleTxt.setTextColor(color);
        }

        @Override
        public Activity getContext() {
            return getActivity();
        }

        @Override
        public void webViewGoBack() {
            if (!isDestroyed()) {
                webView.goBack();
            }
        }

        @Override
        public void openBrowser(String url) {
            CommonWebPageFragment.this.openBrowser(url);
        }

        @Override
        public void copy(String data) {
            // A blank argument falls back to the WebView's current URL, so copy("") copies the
            // loaded page's address.
            String urlStr = StringUtils.isBlank(data) ? webView.getUrl() : data;
            CommonUtils.copy(getContext(), urlStr);
            shortToast("复制成功");
        }

        @Override
        public void qrCode(String data) {
            String urlStr = StringUtils.isBlank(data) ? webView.getUrl() : data;
            QrVideoPlayDialog.newInstance(urlStr).show(getFragmentManager(), "");
        }

        @Override
        public void evaluateJs(String javascript) {

            try {
                // webView is checked both before posting and inside the runnable, because the post
                // runs later and the field may change in between.
                if (webView == null) {
                    return;
                }
                webView.post(() -> {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:" + javascript, value -> {
                        });
                    }
                });
            } catch (Exception e) {
                LogUtils.v(TAG, "evaluateJavascript exception: " + e.getLocalizedMessage());
            }

        }

        @Override
        public void showLongClickDialog(String imgUrl) {
            // Posted to the UI thread before the dialog is built, so callers on other threads can
            // use this method.
            getActivity().runOnUiThread(() -> {
                CommonWebViewShareImageDialog mailMoveDialog = new CommonWebViewShareImageDialog(imgUrl);
                mailMoveDialog.show(getFragmentManager(), "CommonWebViewShareImageDialog");
            });

        }

        @Override
        public void showShareView() {
            realShowShareView();
        }

        @Override
        public void savePromotionQRCode(String data) {
            // data is base64 image bytes. They are decoded and saved to the album as JPEG; a null
            // returned file means the save failed and shows the failure toast.
            Bitmap bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(data));
            File album = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
            if (album != null) {
                ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, getContext().getString(R.string.common_save_success));
            } else {
                ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, getContext().getString(R.string.common_save_failed));
            }
        }
    };

    @Override
    protected void pageFinishChildHandle() {
        // Only when the toolbar was preloaded, it fades to transparent over 900 ms and is set to
        // GONE when the animation ends.
        if (preLoadToolbarAndHide && toolbar.getVisibility() != View.GONE) {
            toolbar.animate().alpha(0f).setDuration(900).withEndAction(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                }
            }).start();
        }
        if (!preLoadToolbarAndHide) {
            // The title is read 500 ms after the page finishes. With settitleonce, only the first
            // non-empty title is shown and later pages keep it.
            new Handler().postDelayed(() -> {
                if (webView != null) {
                    String webTitle = webView.getTitle();
                    if (!TextUtils.isEmpty(webTitle)) {
                        if(setTitleOnce){
                            if(!hadSetTitle){
                                titleTxt.setText(webTitle);
                                hadSetTitle=true;
                            }
                        }else {
                            titleTxt.setText(webTitle);
                        }

                    }
                }
            }, 500);
        }

        // Runs after every page load, so navigating to a URL with disable_more=true hides the more
        // button and leaving that URL shows it again.
        String url = webView.getUrl();
        LinearLayout llMore = rootView.findViewById(R.id.li_more);
        if (url != null && url.contains(DISABLE_MORE_IS_TRUE)) {
            llMore.setVisibility(View.INVISIBLE);
        } else {
            llMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isProgessBarHide() {
        return hideProgressBar;
    }

    /**
     * Runs the getJsStr script, whose local_obj calls set title, desc and imageUrl, and only then
     * invokes finishedListener so share actions see the page's values. imgLocalPath may still be
     * downloading at that point.
     */
    private void evaluatePageInfo(BizIgnoreResultListener finishedListener) {
        webView.post(() -> webView.evaluateJavascript("javascript:" + getJsStr(), s -> {
            LogUtils.v("alex", "common web  onReceiveValue: " + s);
            finishedListener.callback();
        }));
    }

    @Override
    @OnClick({R.id.li_close, R.id.li_more, R.id.toolbar_back})
    public void onClicks(View v) {
        // A close click is consumed here without calling super, and more opens the share sheet.
        // The back arrow and any other id go to super.onClicks.
        switch (v.getId()) {
            case R.id.li_close:
                break;
            case R.id.li_more:
                realShowShareView();
                break;
            default:
                super.onClicks(v);
                break;
        }
    }

    /**
     * The action codes in orders must match the switch below; code 1, the notice board publish, is
     * listed only when the user may add company notices.
     */
    final void realShowShareView() {
        ZenmeToCommonShareDialog.ShareDataBean shareDataBean = new ZenmeToCommonShareDialog.ShareDataBean();
        User user = UserService.getInstance().getCurrentUser();
        if (user.isCompanyNoticeAddEnable()) {
            shareDataBean.orders = new Integer[]{0, 1, 2, 3, 7, 8, 4, 6};
        } else {
            shareDataBean.orders = new Integer[]{0, 2, 3, 7, 8, 4, 6};
        }

        try {
            // Any exception while building or showing the dialog is swallowed, so the sheet simply
            // does not appear.
            ZenmeToCommonShareDialog shareDialog = new ZenmeToCommonShareDialog.Builder().addEmptyShareType(shareDataBean)
                    .setShareNoticeBoardType(4)
                    .setItemClickListener((type) -> {
                        switch (type) {
                            case 0: {
                                // forwardUrl runs only after the page info script has filled
                                // title, desc and imageUrl.
                                evaluatePageInfo(this::forwardUrl);
                            }
                            break;
                            case 1: {
                                // Runs only while the activity is alive; the notice board gets the
                                // image, the cleaned share URL and the title, with type 4.
                                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    evaluatePageInfo(() -> {
                                        NoticeBoardPublishActivity.startCommonShare(getActivity(), imageUrl, getChildShareUrl(true), title, 4);
                                    });
                                }


                            }
                            break;
                            case 2: {
                                // Codes 2 and 3 call shareToOtherApp with 0 and 1 when
                                // isWeChatIsAvailable is true; otherwise a not-installed toast is
                                // shown.
                                if (isWeChatIsAvailable(getActivity())) {
                                    shareToOtherApp(0);
                                } else {
                                    displayToast(R.string.wechat_notinstall);
                                }
                            }
                            break;
                            case 3: {
                                if (isWeChatIsAvailable(getActivity())) {
                                    shareToOtherApp(1);
                                } else {
                                    displayToast(R.string.wechat_notinstall);
                                }
                            }
                            break;
                            case 4: {
                                // The copied link is the current URL with the user's token and
                                // company name removed.
                                CommonUtils.copy(Utils.getApp(), removeUserParams(webView.getUrl()));
                                displayToast("复制链接成功");
                            }
                            break;

                            case 6: {
                                openBrowser();
                            }
                            break;
                            // create email
                            case 7: {
                                evaluatePageInfo(() -> {
                                    String url = "标题：" + title + "<br/>内容：" + desc + "<br/>" + getChildShareUrl(true);
                                    XHMailBizUtils.shareEmail(getActivity(), ChatServerService.getInstance().getCurrentChatServer().getChatServerId(),
                                            UserService.getInstance().getCurrentUser().getImUser(), url);

                                });
                            }
                            break;
                            case 8: {
                                // Code 8 reloads the page in place; codes without a case do
                                // nothing.
                                webView.reload();
                            }
                            break;
                            default:
                                break;
                        }
                    })
                    .build();
            shareDialog.show(getFragmentManager(), "");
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
    protected String getChildShareUrl(boolean needAddCurrentUser) {
        // The flag does not change the result; the current URL is always cleaned by
        // removeUserParams.
        return removeUserParams(webView.getUrl());
    }

    static String removeUserParams(String url) {
        User currentUser = UserService.getInstance().getCurrentUser();
        // A null URL, no current user, opaque URIs such as mailto: and URLs without a query all
        // come back unchanged.
        if (url == null || currentUser == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQuery() == null) {
            return url;
        }
        boolean removed = false;
        // clearQuery keeps the scheme, host, path and fragment. Each kept name and value is then
        // appended again in the same order, with repeated names preserved.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                // Only the user's own token and company name are dropped; a page's own parameters stay.
                if ((TOKEN.equals(name) || "xh_token".equals(name)) && value.equals(currentUser.getToken())
                        || COMPANYNAME.equals(name) && value.equals(currentUser.getCompanyName())) {
                    removed = true;
                    continue;
                }
                builder.appendQueryParameter(name, value);
            }
        }
        // When nothing matched, the original string is returned, so its exact encoding is not
        // changed by the rebuild.
        return removed ? builder.build().toString() : url;
    }

    @Override
    protected String getChildShareDesc() {
        // Blank descriptions become "" rather than null.
        if (StringUtils.isNotBlank(desc)) {
            return desc;
        }
        return "";
    }

    @Override
    protected String getChildShareTitle() {
        return title;
    }

    @Override
    protected String getChildShareImgLocalPath() {
        return imgLocalPath;
    }

    /**
     * Exposed to pages as local_obj. WebView calls these methods on a background thread, so they
     * only store values and start the download.
     */
    public class InJavascriptInterface {

        private static final String TAG = "alex";

        @JavascriptInterface
        @Keep
        public void getPageTitle(String title) {
            CommonWebPageFragment.this.title = title;
            LogUtils.v(TAG, "getPageTitle: " + title);
        }

        @JavascriptInterface
        @Keep
        public void getShareDescription(String des) {
            CommonWebPageFragment.this.desc = des;
            LogUtils.v(TAG, "getShareDescription: " + des);
        }

        @JavascriptInterface
        @Keep
        public void getShareImg(String imageUrl) {
            // Each received image URL also starts a download that later fills imgLocalPath.
            CommonWebPageFragment.this.imageUrl = imageUrl;
            LogUtils.v(TAG, "getShareImg: " + imageUrl);
            downloadImg(imageUrl);
        }

    }

    /**
     * Builds one assignment per header, so {"k":"it's"} gives window.localStorage.k='it\'s'. A
     * null or empty map yields "", and null values become ''.
     */
    private String getLocalStorageSettingJsStr(Map<String, String> paramHeaderHs) {
        StringBuilder stringBuilder = new StringBuilder();
        if (paramHeaderHs != null) {
            Iterator<String> keyIterator = paramHeaderHs.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = paramHeaderHs.get(key);
                stringBuilder.append("window.localStorage.");
                stringBuilder.append(key).append("='");
                // 转义后放入 js 单引号字符串
                stringBuilder.append(value != null ? value.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r") : "");
                stringBuilder.append("';");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The script sends document.title, the content of the meta element named description and the
     * src of the first img element to the local_obj callbacks, passing '' when a value is missing.
     */
    private String getJsStr() {
        StringBuilder stringBuilder = new StringBuilder();
        String window = "window.local_obj.";
        stringBuilder.append(window + "getPageTitle(document.title);");
        //注入js，通过local_obj回调获取页面标题、描述和首张图片
        String content = "var    meta=document.getElementsByTagName('meta');" +
                "if (meta==''||meta==null||meta==undefined){window.local_obj.getShareDescription('');}else {" +
                "var   description=meta['description'];if (description==''||description==null||description==undefined){window.local_obj.getShareDescription('');}else {window.local_obj.getShareDescription(description.content);" +
                "}}";
        stringBuilder.append(content);
        String imgScr = "var   img=document.getElementsByTagName('img');if (img==''||img==null||img==undefined){window.local_obj.getShareImg('');}else {var   src=img[0].src;if (src==''||src==null||src==undefined){window.local_obj.getShareImg('');}else {window.local_obj.getShareImg(src);}}";
        stringBuilder.append(imgScr);
        return stringBuilder.toString();

    }

    /**
     * The download runs asynchronously; only success writes imgLocalPath, and a failure just logs.
     */
    private void downloadImg(String imageUrl) {
        OneSpaceService.getInstance().downloadImg(imageUrl, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String path) {
                LogUtils.v("alex", "download: suc" + path);
                imgLocalPath = path;
            }

            @Override
            public void onFail(String error) {
                LogUtils.v("alex", "download: fail" + error);
            }
        });
    }

    @Override
    protected Boolean isExternalLink() {
        // Without arguments a page counts as not external.
        if (getArguments() == null) {
            return false;
        }
        return getArguments().getBoolean("is_external", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops downloads the injector started, so they do not continue after the view is gone.
        commonJsObjectInjector.cancelInProgressDownload();
    }

    @Override
    public void initImmersionBar() {
        // The status bar uses the theme color and the navigation bar the same color at 0.5, then
        // the toolbar is tinted with the skin's title bar color.
        ImmersionBar.with(this)
                .navigationBarColorInt(getThemeColor(), 0.5f)
                .statusBarColorInt(getThemeColor())
                .init();
        setToolbarColor(SkinService.getSkinEntity().getTitleBarColor());
    }
    /**
     * Returns false when the current page is the first page, so callers stop there rather than
     * going back into entries loaded before it. The history entry at index firstPageDirectUrlCount
     * is treated as that first page.
     */
    public boolean canGoBack(){
        String url=webView.getUrl();
        LogUtils.i(TAG,"current page url is null="+(url==null));
        WebBackForwardList webBackForwardList= webView.copyBackForwardList();
        // Without a current URL or history list, the WebView's own canGoBack answer is used.
        if(url==null||webBackForwardList==null){
            return webView.canGoBack();
        }
        int count=webBackForwardList.getSize();
        for(int i=0;i<count;i++){
            WebHistoryItem item=webBackForwardList.getItemAtIndex(i);
            LogUtils.i(TAG,"page["+i+"] present="+(item!=null));
        }
        int currentIndex=webBackForwardList.getCurrentIndex();
        LogUtils.i(TAG,"currentIndex="+currentIndex);
        if(count>=firstPageDirectUrlCount+1){
            WebHistoryItem firstPageItem=webBackForwardList.getItemAtIndex(firstPageDirectUrlCount);
            String firstPageUrl=null;
            if(firstPageItem!=null){
                firstPageUrl=firstPageItem.getUrl();
            }
            if(url.equals(firstPageUrl)
                    ||url.startsWith(firstPageUrl+"?")
                    ||url.startsWith(firstPageUrl+"&")
                    ){
                return false;
            }
        }
        return webView.canGoBack();
    }
    public void goBack(){
        // Sets the inherited lockFirstPageDirectUrlCount on the first back navigation, then
        // removes pending messages with what 2 from timeoutHandler before going back.
        if(!lockFirstPageDirectUrlCount){
            lockFirstPageDirectUrlCount=true;
        }
        timeoutHandler.removeMessages(2);
        webView.goBack();
    }
    private void setToolbarColor(String color) {
        // Returns without changes once the activity is missing, finishing or destroyed.
        if (getActivity() == null||getActivity().isFinishing()||getActivity().isDestroyed()) {
            return;
        }

        int c = CommonUtils.parseColor(color);
        // The status bar color is set only from API 21 on. The toolbar below is looked up in the
        // activity by the library's toolbar id, not in the fragment's view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getActivity().getWindow().setStatusBarColor(c);
        }
        Toolbar bar = getActivity().findViewById(me.jessyan.art.R.id.toolbar);
        bar.setBackground(new ColorDrawable(c));
    }
}
