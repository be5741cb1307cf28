/*
 * Runs one WebView and follows each page load with three flags and a main-thread Handler.
 * onPageStarted arms a 15-second timeout (message 1). The first completion signal, from
 * onPageFinished or progress 100, cancels that timeout and schedules a blank check two seconds
 * later (message 2). If the timeout fires instead, an error panel replaces the WebView. The
 * panel's refresh button reloads firstPageUrl with its saved headers, or the current page when
 * none is known. The chrome client shows a page's full-screen video over the window and restores
 * the orientation afterwards, and Back leaves that video before going back in history.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 通用网页 Activity：WebView 配置、加载超时与白屏检测、全屏视频、转发及微信分享。
 * The screen counterpart of AbstractCommonWebFragment; subclasses give the layout, the share data
 * and what to do when a page has finished.
 */
public abstract class AbstractCommonWebActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "SystemWebView";
    /**
     * 15000 ms from the latest start of a non-blank page until the load is treated as failed.
     */
    private static final int WEBVIEW_MAX_TIMEOUT = 15 * 1000;

    View errorCloudInfo;
    protected LinearLayout toolbarBack;
    protected WebView webView;
    protected Toolbar toolbar;
    protected TextView titleTxt;
    protected ProgressBar progressBar;

    /** Image of the page to share, filled by the page's js. */
    protected String imageUrl;
    /** True while a page's video is shown full screen. */
    protected boolean isFullScreenMode = false;
    /**
     * Set back to 0 by the error panel's refresh button before it reloads.
     */
    protected int checkScreenCount = 0;
    /**
     * Carries message 1 (load timeout) and message 2 (blank check). It is created in onCreate
     * before initWebView, which uses it.
     */
    protected Handler timeoutHandler;

    /**
     * Taken from the first non-blank onPageStarted unless setFirstPageUrl already set it; the
     * refresh button reloads it.
     */
    private String firstPageUrl;
    private Map<String, String> firstPageHeaderParams;
    /**
     * Guards onWebLoadedSuccess, which both onPageFinished and progress 100 call, so each load is
     * handled once; onPageStarted resets it.
     */
    private boolean isPageLoadFinished = false;
    private boolean webLoadSuccessful = false;
    /**
     * Set by displayWebErrorInfo and cleared only by the refresh button. While true, no blank
     * check is scheduled or run.
     */
    private boolean webLoadError = false;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Saved when a video goes full screen and restored when it leaves.
     */
    private int orientationBeforeFullScreen = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static boolean isWeChatIsAvailable(@Nullable Context context) {
        return AbstractCommonWebFragment.isWeChatIsAvailable(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window is hardware accelerated
        // before the WebView is created. Full-screen video in a WebView depends on this.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        setSupportActionBar(true);
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message that still fires once the screen is finishing or destroyed, or after
                // webView is gone, is dropped.
                if (isFinishing() || isDestroyed() || webView == null) {
                    return;
                }
                if (msg.what == 1) {
                    onWebLoadedError();
                } else if (msg.what == 2 && !webLoadError) {
                    checkBlankScreen();
                }
            }
        };
        // initWebView dereferences webView and progressBar, so both must be set by the time this
        // runs.
        initWebView();
    }

    public int getLayout() {
        return R.layout.activity_common_system_web;
    }

    /** With an action bar the toolbar carries the page menu (browser, forward, share, refresh). */
    public void setSupportActionBar(boolean shouldHaveActionBar) {
        if (shouldHaveActionBar && toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    private void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // An https page may load http resources.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Every load goes to the network, never to the HTTP cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        // With the wide viewport, pages open zoomed out so their width fits the screen.
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // about:blank is skipped, so clearing the view neither arms a timeout nor becomes
                // firstPageUrl.
                if (!"about:blank".equals(url)) {
                    if (firstPageUrl == null) {
                        firstPageUrl = url;
                    }
                    webLoadSuccessful = false;
                    isPageLoadFinished = false;
                    // Removing the pending message first keeps a single timeout, so each redirect
                    // restarts the 15-second count.
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finish, about:blank included, before success is recorded.
                pageFinishChildHandle();
                if (!"about:blank".equals(url)) {
                    onWebLoadedSuccess();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Payment schemes go to the system first, even on pages treated as external links.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                // Returning false lets the WebView load the link itself, so none of the scheme
                // routing below applies.
                if (isExternalLink()) {
                    return false;
                }
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                    } else if (url.startsWith("xiaohui://schemas.zenmeto.cn")) {
                        // The app's own scheme is routed in-app through ARouter by its URI.
                        ARouter.getInstance().build(Uri.parse(url)).navigation();
                    } else {
                        // When no app handles the scheme, startActivity throws
                        // ActivityNotFoundException, which the catch below absorbs.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    // 无法处理的链接直接忽略
                }
                // True on every path here, including a link that failed to open.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops loading a page whose certificate check fails, instead of
                // proceeding; the error is only logged.
                handler.cancel();
                LogUtils.e(TAG, "onReceivedSslError:" + error.getUrl() + " ErrorCode:" + error.getPrimaryError());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.e(TAG, "onReceivedHttpError:" + request.getUrl() + " " + errorResponse.getStatusCode());
                // An expired authorisation of the page itself: the page gets a fresh one.
                if (request.isForMainFrame() && errorResponse.getStatusCode() == 401) {
                    refreshNfjgAuth();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This is the second completion signal; onWebLoadedSuccess ignores whichever of
                // the two arrives later.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    onWebLoadedSuccess();
                } else if (!isProgessBarHide()) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view is allowed at a time; a second request is refused at
                // once through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Saved before fullScreen switches to sensor landscape.
                orientationBeforeFullScreen = getRequestedOrientation();
                isFullScreenMode = true;
                fullScreen();
            }

            @Override
            public void onHideCustomView() {
                // A hide without a matching show does nothing.
                if (customView == null) {
                    return;
                }
                ((FrameLayout) getWindow().getDecorView()).removeView(customView);
                customView = null;
                isFullScreenMode = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(orientationBeforeFullScreen);
                // The callback is told only after the view is removed and the window restored. It
                // is then dropped, so it is called once.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }
        });
        // When offline at start, the error panel replaces the WebView at once, and webLoadError
        // stays true until refresh.
        if (!NetworkUtils.isConnected()) {
            displayToast(R.string.network_disconnect);
            displayWebErrorInfo();
        }
        progressBar.setVisibility(View.VISIBLE);
        // Setting 10 shows the bar before the first progress callback arrives.
        progressBar.setProgress(10);
    }

    /** Landscape without the status bar, for a page's video. */
    protected void fullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public boolean isProgessBarHide() {
        return false;
    }

    /**
     * False by default, so the app routes links itself.
     */
    protected Boolean isExternalLink() {
        return false;
    }

    /** Called when the page answers 401; pages that carry an authorisation header renew it. */
    protected void refreshNfjgAuth() {
    }

    /**
     * Call before the first load. A non-null url stops onPageStarted from replacing it, and the
     * headers are used only by the refresh reload.
     */
    public void setFirstPageUrl(String firstPageUrl, Map<String, String> firstPageHeaderParams) {
        this.firstPageUrl = firstPageUrl;
        this.firstPageHeaderParams = firstPageHeaderParams;
    }

    private void onWebLoadedSuccess() {
        // The later of the two completion signals for a load returns here.
        if (isPageLoadFinished) {
            return;
        }
        isPageLoadFinished = true;
        timeoutHandler.removeMessages(1);
        if (!webLoadError) {
            webLoadSuccessful = true;
            timeoutHandler.removeMessages(2);
            // The blank check runs 2000 ms after the first completion signal, replacing any check
            // still pending.
            timeoutHandler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    private void onWebLoadedError() {
        LogUtils.i(TAG, "onWebLoadedError is called.url=" + webView.getUrl());
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(2);
        // The cache of the failed load is cleared before the error panel is shown.
        CommonWebViewUtil.clearCache(webView);
        displayWebErrorInfo();
    }

    /** Blank-page check after a load; subclasses look at the page and re-arm it. */
    public void checkBlankScreen() {
        timeoutHandler.removeMessages(2);
    }

    public void displayWebErrorInfo() {
        webLoadSuccessful = false;
        webLoadError = true;
        isPageLoadFinished = false;
        LinearLayout errorInfo = findViewById(R.id.errorInfo);
        // Without an errorInfo view, or with it already shown, only the flags change and the
        // WebView stays visible.
        if (errorInfo == null || errorInfo.getVisibility() == View.VISIBLE) {
            return;
        }
        errorInfo.setVisibility(View.VISIBLE);
        ((TextView) errorInfo.findViewById(R.id.errorTip)).setText(R.string.web_disopen);
        ((TextView) errorInfo.findViewById(R.id.errorTip2)).setText(R.string.web_retry_refresh);
        TextView refreshBtn = errorInfo.findViewById(R.id.refreshBtn);
        refreshBtn.setText(R.string.web_refresh_button);
        refreshBtn.setOnClickListener(v -> {
            // When offline, the panel stays and nothing reloads.
            if (!NetworkUtils.isConnected()) {
                displayToast(R.string.network_disconnect);
                return;
            }
            checkScreenCount = 0;
            webLoadError = false;
            webLoadSuccessful = false;
            errorInfo.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The recorded first page is reloaded through appendTimestampIfNotExist with its saved
            // headers; without one, the current page is reloaded.
            if (firstPageUrl != null) {
                webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(firstPageUrl), firstPageHeaderParams);
            } else {
                webView.reload();
            }
        });
        // The load is stopped and the WebView hidden behind the panel.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
    }

    /**
     * Any view wired to this click handler acts as Back.
     */
    public void onClicks(View view) {
        onBackPressedMethod();
    }

    /** Back goes back in the page history first, and closes the screen on the first page. */
    protected void onBackPressedMethod() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves a full-screen video, then goes back in history; the key is always
            // consumed.
            if (customView != null) {
                webView.getWebChromeClient().onHideCustomView();
            } else {
                onBackPressedMethod();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clickurl_web_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.browseropen) {
            openBrowser();
        } else if (id == R.id.forward || id == R.id.shareurl) {
            forwardUrl();
        } else if (id == R.id.refreshurl) {
            webView.reload();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** 转发url内容到会话中 */
    protected void forwardUrl() {
        String title = getChildShareTitle();
        // Without a page title nothing is forwarded, and a toast says so.
        if (StringUtils.isBlank(title)) {
            displayToast(getString(R.string.getforward_datanull));
            return;
        }
        // isForward true asks the subclass for the forwarding variant of the URL.
        ShareConversationListActivity.startFromWeb(this, title, getChildShareDesc(), getChildShareUrl(true), getChildShareImageUrl(), 291);
    }

    /** 0 shares to a WeChat chat, anything else to the moments. */
    protected void shareToOtherApp(int shareToApp) {
        String title = getChildShareTitle();
        if (StringUtils.isBlank(title)) {
            displayToast(getString(R.string.getshare_datanull));
            return;
        }
        // The app is registered with WeChat on each share, before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, AbstractCommonWebFragment.WX_APPID);
        api.registerApp(AbstractCommonWebFragment.WX_APPID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getChildShareUrl(false);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = getChildShareDesc();
        String imgLocalPath = getChildShareImgLocalPath();
        // The thumbnail is the local image if its path decodes, else the bundled default, then
        // scaled to 120 by 120.
        Bitmap bmp = StringUtils.isBlank(imgLocalPath) ? null : BitmapFactory.decodeFile(imgLocalPath);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        }
        // decodeResource may still return null, in which case the message is sent without a
        // thumbnail.
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time keeps each share's transaction id distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareToApp == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    protected void openBrowser(String url) {
        // A blank url falls back to the current page; with neither, nothing opens.
        String target = StringUtils.isNotBlank(url) ? url : webView.getUrl();
        if (TextUtils.isEmpty(target)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    protected void openBrowser() {
        openBrowser(null);
    }

    @Override
    protected void onDestroy() {
        if (timeoutHandler != null) {
            // All pending messages are removed first, so no timeout or blank check fires during
            // teardown.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // Stopped and detached from its parent before destroy, then nulled so late callbacks
            // see it gone.
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    protected abstract String getChildShareImgLocalPath();

    protected abstract String getChildShareImageUrl();

    /**
     * isForward is true for forwarding into a conversation and false for the WeChat share.
     */
    protected abstract String getChildShareUrl(boolean isForward);

    protected abstract String getChildShareDesc();

    protected abstract String getChildShareTitle();

    protected abstract void pageFinishChildHandle();
}
