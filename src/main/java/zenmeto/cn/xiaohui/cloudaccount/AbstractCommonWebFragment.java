/*
 * Hosts a configurable WebView page and supervises its loading, with file picking, downloads,
 * forwarding and WeChat sharing. onCreateView inflates and binds the layout, then init reads the
 * timeout and cache options from the "url" argument, configures the WebView, attaches the client,
 * chrome client and download listener, and registers a connectivity receiver. The page callbacks
 * and the blank-screen check share state: jpgAndCssCount, curPageUrl, webLoadSuccessful,
 * isPageLoadFinished and checkScreenCount, plus timeoutHandler. Message 1 is re-armed
 * WEBVIEW_MAX_TIMEOUT after each load activity, and message 2 is re-armed on a 2000 ms cycle.
 * Subclasses supply the share data and the page-finished hook through the abstract methods, and
 * can change link handling, layout and the progress bar.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

/**
 * 通用网页 Fragment：WebView 配置、加载超时与白屏检测、文件选择、下载、转发及微信分享
 */
public abstract class AbstractCommonWebFragment extends AbstractMainActivityFragment {
    private static final String TAG = "SystemWebView";
    /**
     * Load timeout in milliseconds, taken from the "overtime" query parameter in seconds; every
     * re-arm of message 1 uses it.
     */
    public int WEBVIEW_MAX_TIMEOUT;
    /**
     * Chooses the cache mode in init: true keeps LOAD_DEFAULT, false forces LOAD_NO_CACHE.
     */
    public boolean webUsePageCache;
    /**
     * Pending chooser callback from the legacy single-Uri openFileChooser path; onActivityResult
     * answers it and clears it.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending chooser callback from onShowFileChooser; it takes an array so several picked files
     * can be returned.
     */
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Captured in onCreateView so setSupportActionBar can reach the hosting AppCompatActivity.
     */
    private Activity rootActivity;
    protected View rootView;
    /**
     * Preferred anchor for the share popup; rootView is used when this is null.
     */
    protected View view;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.webView)
    protected WebView webView;
    @BindView(me.jessyan.art.R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    protected LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.progressBar)
    ProgressBar progressBar;//web得进度条

    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    protected TextView titleTxt;
    /**
     * Tracks each navigation to drive the timeout and success state, routes links out of the
     * WebView, and logs errors.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.i(TAG,"onPageStarted:" + url);
            // Reset first so that an about:blank load turns off image/CSS counting in
            // shouldInterceptRequest.
            jpgAndCssCount = -1;
            if (!"about:blank".equals(url)) {
                // Only the first non-blank URL is kept; the refresh button and onHiddenChanged
                // reload it later.
                if (firstPageUrl == null) {
                    firstPageUrl = url;
                }
                curPageUrl = url;
                jpgAndCssCount = 0;
                webLoadSuccessful = false;
                isPageLoadFinished = false;
                // Drops any pending timeout and starts a fresh WEBVIEW_MAX_TIMEOUT window for the
                // new page.
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The subclass hook runs for every finish, about:blank included, before the success
            // bookkeeping.
            pageFinishChildHandle();
            if (!"about:blank".equals(url)) {
                if (curPageUrl != null && !curPageUrl.equals(url)) {//跳转页面加载
                    webLoadSuccessful = false;
                    curPageUrl = url;
                    if (!lockFirstPageDirectUrlCount) {
                        firstPageDirectUrlCount ++;
                        LogUtils.i(TAG,"home page direct to :" + url + "  firstPageDirectUrlCount=" + firstPageDirectUrlCount);
                    }

                }
                onWebLoadedSuccess(view);
            }
            LogUtils.i(TAG,"onPageFinished:" + url);

        }

        // Payment schemes are opened outside the WebView whatever isExternalLink returns; every
        // other URL goes to the string overload.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();
            if (StringUtils.isNotBlank(url) && (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://"))) {
                Uri uri;
                if (StringUtils.isNotBlank(url)) {
                    uri = Uri.parse(url);
                } else {
                    uri = Uri.parse(view.getUrl());
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(TAG,"shouldOverrideUrlLoading:" + url);
            if (!isExternalLink()) {

                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url, AppUtils.getShopWebviewReferer());
                    } else {
                        boolean isXiaohuischemas=url.startsWith("xiaohui://schemas.zenmeto.cn");
                        if(isXiaohuischemas){
                            Uri uri=Uri.parse(url);
                            ARouter.getInstance().build(uri).navigation();
                        }else {
                            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    // 无法处理的链接直接忽略
                }
                return true;
            }

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Cancelling stops the load for any certificate error; the error is only logged.
            handler.cancel();
            LogUtils.e(TAG, "onReceivedSslError:" + error.getUrl() + " ErrorCode:" + error.getPrimaryError());

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            LogUtils.e(TAG, "onReceivedError:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtils.e(TAG, "onReceivedError6.0+:" + error.getErrorCode() + " description:" + error.getDescription() + " url:" + request.getUrl() + " isMainFrame="+request.isForMainFrame());

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtils.e(TAG, "onReceivedHttpError:"  + request.getUrl() + " " + errorResponse.getReasonPhrase());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.i(TAG, "shouldInterceptRequest:url=" + url);
            if (jpgAndCssCount > -1 && CommonWebViewUtil.isImageOrCssFile(url)) {
                jpgAndCssCount ++;
            }
            if(!isPageLoadFinished) {//页面未加载完毕
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
            }else if (timeoutHandler.hasMessages(2)) {
                timeoutHandler.removeMessages(2);
                timeoutHandler.sendEmptyMessageDelayed(2, 2000L);
            }

            return super.shouldInterceptRequest(view, url);
        }

    };
    /**
     * Connects page-side UI requests (file choosers, JS alerts, progress) to native handling and
     * keeps the timeout alive while progress advances.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            LogUtils.i(TAG, "onShowCustomView is call.");
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            LogUtils.i(TAG, "onHideCustomView is call.");
        }

        /**
         * 平台差异性处理
         *
         * @param uploadMsg
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        // Hidden pre-Lollipop callback, not an override; it wraps its single accept type in an
        // array and passes it on with multiple selection off.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            String[] acceptTypes = {acceptType};
            openFileInput(uploadMsg, null, false, acceptTypes);
        }

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning false when the platform cannot honour this leaves the chooser request to
            // the WebView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE.
            boolean allowMultiple = fileChooserParams.getMode() == 1;
            openFileInput(null, filePathCallback, allowMultiple, fileChooserParams.getAcceptTypes());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert shows as a native dialog, and the JS result is confirmed at once, so the
            // script carries on without waiting for the dialog to close.
            DialogAlertUtil.alert(view.getContext(), R.string.app_tip, message, R.string.alert_btn_yes, null);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Returning false leaves confirm() dialogs to the WebView's default handling.
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.i(TAG, "onConsoleMessage: " + consoleMessage.message()+ " messageLevel:"+consoleMessage.messageLevel());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Kept for displayWebErrorInfo, which treats a progress stuck at exactly 80 on Huawei
            // devices as a WebView crash.
            currentProgress = newProgress;
            // At 100 the bar hides and the page counts as loaded, even if onPageFinished has not
            // fired yet.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                onWebLoadedSuccess(view);
            } else {
                if (!isProgessBarHide()) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }


                // A value of 10 or below marks a new load. For example, going to 10 resets the
                // resource counter and the finished flag and cancels the pending message 2. Going
                // to 50 after that only re-arms the timeout.
                if (newProgress <= 10) {
                    jpgAndCssCount = 0;
                    isPageLoadFinished = false;
                    timeoutHandler.removeMessages(2);
                }
                if(!isPageLoadFinished) {
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
                }

            }
            LogUtils.i(TAG, "onProgressChanged: " + newProgress);
        }
    };
    /**
     * Sends every WebView download to the system DownloadManager; any failure is logged and the
     * page is not told.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            try {
                downloadBySystem(url, contentDisposition, mimetype);

            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    };

    /**
     * Scans the installed package list for the package name in the wechat_packagename resource. It
     * returns false for a null context or a missing package list.
     */
    public static boolean isWeChatIsAvailable(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        //判断是否有微信客户端
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (context.getString(R.string.wechat_packagename).equals(packageName)) {//判断包名
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The default false makes the WebViewClient intercept all navigation; a subclass that returns
     * true lets the WebView load links itself.
     */
    protected Boolean isExternalLink() {
        return false;
    }

    @OnClick(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    public void onClicks(View vc) {
        int idRes = vc.getId();
        if (idRes == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            LogUtils.i(TAG,"on back : " + webView.canGoBack());
            if (webView != null && webView.canGoBack()) {

                webView.goBack();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and binding must come before setSupportActionBar and init, which use the bound
        // toolbar, WebView and progress bar.
        rootView = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, rootView);
        if (getActivity() != null) {
            rootActivity = getActivity();
            // Hardware acceleration is set on the whole activity window, not just this view.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setSupportActionBar(true);
        init(true);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.v(TAG,"onHiddenChanged:" + hidden);
        if(webLoadError && !hidden){
            if(webView != null && NetworkUtils.isConnected()){
                CommonWebViewUtil.clearCache(webView);
                reloadFirstPageUrl(webView);
            }
        }
    }

    /**
     * The toolbar becomes the action bar only when the host is an AppCompatActivity;
     * setHasOptionsMenu then enables the share/forward menu.
     */
    public void setSupportActionBar(boolean shouldHaveActionBar) {
        if (shouldHaveActionBar && rootActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) rootActivity).setSupportActionBar(toolbar);
            this.setHasOptionsMenu(true);
        }
    }

    public int getLayout() {
        return R.layout.activity_screen_look_system_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(boolean isClearCookies) {
        Bundle args = getArguments();
        if (args != null) {
            String target = args.getString("url");
            String over_time = "overtime", _iscache = "isCache";
            WEBVIEW_MAX_TIMEOUT = StringUtils.getUrlIntParam(target, over_time) * 1000 ;

            webUsePageCache = StringUtils.getUrlBooleanParam(target, _iscache);
            if(WEBVIEW_MAX_TIMEOUT <= 0){
                WEBVIEW_MAX_TIMEOUT = 15 * 1000;//默认15秒
            }
        }
        webView = rootView.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);
        // The handler gets the WebView found here, so it must be created after this lookup.
        timeoutHandler = new WebTimeoutHandler(getActivity(), webView);
        progressBar = rootView.findViewById(zenmeto.cn.xiaohui.rc.R.id.progressBar);
        if (BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);// 开启Android远程调试的功能
        }
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);// 启用JS交互
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (webUsePageCache) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存:
        }
        ws.setSupportZoom(true);// 支持缩放
        ws.setBuiltInZoomControls(true);// 显示缩放按钮
        ws.setDisplayZoomControls(false);// 隐藏WebView缩放按钮
        ws.setUseWideViewPort(true);// 支持双击缩放
        ws.setSupportMultipleWindows(true);// 多窗口
        ws.setAppCacheEnabled(true);
        ws.setGeolocationEnabled(true);// 启用地理定位
        ws.setAppCacheMaxSize(Long.MAX_VALUE);// 设置最大缓存空间
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(false);// 防止js引起漏洞攻击
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // All three listeners are attached here; the load bookkeeping above depends on these
        // instances.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        if (isClearCookies) {
            clearCookies();
        }

        if (!NetworkUtils.isConnected()) {
            if (getActivity() != null) {
                ToastUtils.showShort(R.string.network_disconnect);
            }
            displayWebErrorInfo();
        } else {
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
        }
        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().registerReceiver(netWorkStateReceiver, filter);
        }
        // The bar starts at 10, which matches the value onProgressChanged treats as a fresh load.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
    }

    /**
     * 是否隐藏进度条
     *
     * @return
     */
    public boolean isProgessBarHide() {
        return false;
    }

    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        String http_header="blob:";
        if(url==null){
            return;
        }
        if(url.startsWith(http_header)){
            url=url.substring(http_header.length());
        }
        String fileName = URLUtil.guessFileName(url, contentDisposition,
                mimeType);
        fileName=StringUtils.decodeURLToUTF8(fileName);
        Log.d(TAG, "fileName:{" + fileName + "}");
        this.displayToast("开始下载文件，请稍候....");
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        // 允许在计费流量下下载
        request.setAllowedOverMetered(true);
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        if (getContext() != null) {
            DownloadManager dm = (DownloadManager) getContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            if(dm!=null){
                long downloadId = dm.enqueue(request);
                Log.d(TAG, "downloadId:{" + downloadId + "}");
            }else{
                Log.e(TAG,"downloadManager is null..");
            }

        }
    }

    @SuppressLint("NewApi")
    protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst,
                                 final ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple, String[] fileExts) {

        // Each earlier pending callback is answered with null before the new one replaces it, so
        // an unfinished request does not leave the page waiting.
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;
        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        LogUtils.i(TAG,"accept type: " + (fileExts != null && fileExts.length != 0 ? fileExts[0] : "null"));
        if (fileExts != null && fileExts.length > 0 && StringUtils.isNotBlank(fileExts[0])) {
            StringBuilder fileExtsBuilder = new StringBuilder();
            int replaceIndex = -1;
            for (int i = 0; i < fileExts.length; i++) {
                String fileExt = fileExts[i];
                // .txt 转为对应的 MIME 类型
                if (".txt".equals(fileExt)) {
                    replaceIndex = i;
                    fileExtsBuilder.append("text/plain");
                } else {
                    fileExtsBuilder.append(fileExt);
                }
                if (!fileExts[fileExts.length - 1].equals(fileExt)) {
                    fileExtsBuilder.append("|");
                }

            }

            if (replaceIndex != -1) {
                // The array is also changed in place, so EXTRA_MIME_TYPES carries the MIME type
                // rather than the extension.
                fileExts[replaceIndex] = "text/plain";
            }
            intent.setType(fileExts.length == 1 ? fileExtsBuilder.toString() : "*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, fileExts);
        } else {
            intent.setType("image/*");
        }

        Activity activity = TopActivityUtils.getTopActivity();
        if (activity != null) {
            // The chooser starts from the top activity with request code 292, which
            // onActivityResult matches to answer the pending callback.
            activity.startActivityForResult(Intent.createChooser(intent, WebViewUtil.getFileUploadPromptLabel()), 292);
        }
    }

    public void clearCookies() {
        WebViewUtil.clearCookies(webView.getContext());
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            if (!webLoadSuccessful) {
                CommonWebViewUtil.clearCache(webView);
            }
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);

            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (netWorkStateReceiver != null) {
            getActivity().unregisterReceiver(netWorkStateReceiver);
        }

        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         //type="image/*" 、type="video/*"、type="audio/*"
        switch (requestCode) {
            // Result of the chooser started by openFileInput. Only one of the two callbacks is
            // answered. For the array callback, a single data URI wins; otherwise each clip-data
            // item becomes one element. A cancelled pick answers with null.
            case 292:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        if (mFileUploadCallbackFirst != null) {
                            mFileUploadCallbackFirst
                                    .onReceiveValue(data.getData());
                            mFileUploadCallbackFirst = null;
                        } else if (mFileUploadCallbackSecond != null) {
                            Uri[] results = null;
                            try {

                                if (data.getDataString() != null) {
                                    results = new Uri[]{Uri.parse(data.getDataString())};
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data.getClipData() != null) {//多文件
                                        int count = data.getClipData().getItemCount();
                                        results = new Uri[count];
                                        for (int i = 0; i < count; i++) {
                                            results[i] = data.getClipData().getItemAt(i).getUri();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // 解析失败时回传已取得的结果
                            }
                            mFileUploadCallbackSecond
                                    .onReceiveValue(results);
                            mFileUploadCallbackSecond = null;
                        }

                    }
                } else {
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(null);
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        mFileUploadCallbackSecond.onReceiveValue(null);
                        mFileUploadCallbackSecond = null;
                    }
                }
                break;

            // Result of the forward screen started in forwardUrl with code 291; a non-OK result
            // returns before the superclass call.
            case 291:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                break;

            // Calls the JS function named in JS_CALLBACK_METHOD with SELECTED_CONTACT serialized
            // to JSON. For example, "onPick" becomes "javascript:onPick({...})". It runs only on
            // RESULT_OK, and webView.post keeps evaluation on the UI thread.
            case 309:
                if (data != null) {
                    String callbackMethod = data.getStringExtra("JS_CALLBACK_METHOD");
                    if (StringUtils.isNotBlank(callbackMethod) && resultCode == Activity.RESULT_OK) {
                        Serializable selectedContact = data.getSerializableExtra("SELECTED_CONTACT");
                        String selectedContactJson = GsonUtil.gsonString(selectedContact);
                        webView.post(() -> webView.evaluateJavascript("javascript:" + callbackMethod + "(" + selectedContactJson + ")", (s) -> {
                        }));
                    }
                }

                break;
            // Calls the JS function named in _callback_method with true for RESULT_OK and false
            // for anything else, so the page learns the outcome even on failure.
            case 118:
                if(data!=null) {
                    String callbackMethod = data.getStringExtra("_callback_method");
                    if (StringUtils.isNotBlank(callbackMethod)) {
                        boolean isSuccess = resultCode == Activity.RESULT_OK;
                        webView.post(() -> webView.evaluateJavascript("javascript:" + callbackMethod + "(" + isSuccess + ")", (s) -> {
                        }));
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clickurl_web_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions: open in an external browser, forward to a conversation, open the share
        // popup, or reload the page.
        switch (item.getItemId()) {
            case R.id.browseropen:
                openBrowser();
                return true;
            case R.id.forward://转发
                forwardUrl();
                return true;
            case R.id.shareurl://分享
                showSharePop();
                return true;
            case R.id.refreshurl:
                webView.reload();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 转发url内容 到会话中
     */
    protected void forwardUrl() {


        // A blank title stops forwarding with a toast, so the subclass must provide the page
        // title.
        String title = getChildShareTitle();
        if (StringUtils.isBlank(title)) {
            this.displayToast(getString(R.string.getforward_datanull));
            return;
        }
        String desc = getChildShareDesc();
        String url = getChildShareUrl(true);
        String imagePath = getChildShareImageUrl();
        // Request code 291 brings the result back to onActivityResult.
        ShareConversationListActivity.startFromWeb(getActivity(), title, desc, url, imagePath,291);//直接转发到会话中
    }

    public static final String WX_APPID = "YOUR_WECHAT_APP_ID";

    /**
     * Builds a full-width popup anchored at the bottom, with three targets: an empty area that
     * closes it, WeChat chat, and WeChat timeline. Both share buttons check that WeChat is
     * installed and close the popup whether or not a share was sent.
     */
    protected void showSharePop() {
        if (getContext() == null) {
            return;
        }
        PopupWindow popupWindow = new PopupWindow();
        // 自定义View
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.wiget_shareoutapp_pop, null, false);
        popupWindow.setContentView(contentView);
        // 外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        contentView.findViewById(R.id.li_null).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_wx).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isWeChatIsAvailable(getContext())) {//判断是否有微信客户端
                    //分享到微信
                    shareToOtherApp(SendMessageToWX.Req.WXSceneSession);


                } else {
                    AbstractCommonWebFragment.this.displayToast(R.string.wechat_notinstall);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_friendzone).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isWeChatIsAvailable(getContext())) {//判断是否有微信客户端
                    //分享到微信朋友圈
                    shareToOtherApp(SendMessageToWX.Req.WXSceneTimeline);
                } else {
                    AbstractCommonWebFragment.this.displayToast(R.string.wechat_notinstall);

                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(view != null ? view : rootView, Gravity.BOTTOM, 0, 0);
    }

    private IWXAPI api;

    /**
     * A blank title aborts with a toast before any SDK call. The API object is created and
     * registered on every share, overwriting the api field. The thumbnail comes from the
     * subclass's local image path. When that path is blank or the file fails to decode, the
     * bundled share_wechat_null drawable is used. The image is scaled to 120x120 and the full-size
     * bitmap is recycled.
     */
    protected void shareToOtherApp(int shareToApp) {

        String title = getChildShareTitle();
        if (StringUtils.isBlank(title)) {
            this.displayToast(getString(R.string.getshare_datanull));
            return;
        }
        String desc = getChildShareDesc();

        String url = getChildShareUrl(false);
        if (getContext() == null) {
            return;
        }
        String APP_ID = WX_APPID;
        api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp;
        String imgLocalPath = getChildShareImgLocalPath();
        if (StringUtils.isBlank(imgLocalPath)) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        } else {
            bmp = BitmapFactory.decodeFile(imgLocalPath);
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        bmp.recycle();
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // shareToApp 0 selects the chat scene; any other value selects the timeline.
        req.scene = shareToApp == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        LogUtils.v(TAG,"shareToOtherApp: ok" + title + ":" + desc + ":" + url);
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // The current time in milliseconds is appended to the type, so "webpage" becomes "webpage"
        // followed by the millis. An empty type gives the millis alone, which keeps each request's
        // transaction distinct.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Subclass hooks: share data for forwarding and WeChat, and pageFinishChildHandle, which
     * onPageFinished calls for every finished load.
     */
    protected abstract String getChildShareImgLocalPath();

    protected abstract String getChildShareImageUrl();

    protected abstract String getChildShareUrl(boolean forWardFlag);

    protected abstract String getChildShareDesc();

    protected abstract String getChildShareTitle();

    protected abstract void pageFinishChildHandle();

    public static final String FORWARDURL_THUMBIMAGEPATH = "forwardurl_imagepath";
    public static final String FORWARDURL_DESC = "forwardurl_desc";
    public static final String FORWARDURL_URL = "forwardurl_url";
    public static final String FORWARDURL_TITLE = "forwardurl_title";
    public static final String ISFORWARDURL = "isforwardurl";

    /**
     * A blank argument falls back to the WebView's current URL, and nothing opens when that is
     * empty too.
     */
    protected void openBrowser(String url) {
        Uri uri;
        if (StringUtils.isNotBlank(url)) {
            uri = Uri.parse(url);
        } else {
            String webUrl = webView.getUrl();
            if (TextUtils.isEmpty(webUrl)) {
                return;
            }
            uri = Uri.parse(webUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(intent);
    }

    protected void openBrowser() {
        this.openBrowser(null);
    }

    @Override
    public void displayWebErrorInfo() {
        super.displayWebErrorInfo();
        LinearLayout errorInfo = rootView.findViewById(R.id.errorInfo);
        if(errorInfo.getVisibility() == View.VISIBLE){
            return;
        }
        errorInfo.setVisibility(View.VISIBLE);
        TextView refreshBtn = errorInfo.findViewById(R.id.refreshBtn);
        TextView errorTip = errorInfo.findViewById(R.id.errorTip);
        TextView errorTip2 = errorInfo.findViewById(R.id.errorTip2);
        boolean webCrash=false;
        if (currentProgress == 80 && AutoRunPermissionUtil.isHuawei()) {
            refreshBtn.setText(R.string.web_restart_button);
            errorTip.setText(R.string.web_restart_info);
            errorTip2.setText(R.string.web_restart_info2);
            webCrash=true;
        } else {
            refreshBtn.setText(R.string.web_refresh_button);
            errorTip.setText(R.string.web_disopen);
            errorTip2.setText(R.string.web_retry_refresh);
        }
        boolean finalWebCrash = webCrash;
        refreshBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (finalWebCrash) {
                    AppUtils.restartApp();
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_disconnect);
                } else {
                    jpgAndCssCount = -1;
                    currentProgress = 0;
                    checkScreenCount = 0;
                    webLoadSuccessful = false;
                    webLoadError = false;
                    isPageLoadFinished = false;
                    progressBar.setProgress(10);
                    webView.setVisibility(View.VISIBLE);
                    errorInfo.setVisibility(View.GONE);
                    CommonWebViewUtil.clearCache(webView);
                    // Reloading firstPageUrl rather than the current page returns the user to the
                    // starting page after redirects.
                    if (firstPageUrl != null) {
                        reloadFirstPageUrl(webView);
                    } else {
                        webView.reload();
                    }
                    timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
                }
            }
        });
        webView.stopLoading();
        webView.setVisibility(View.GONE);
    }

    @Override
    public void checkBlankScreen() {
        super.checkBlankScreen();
        ThreadPoolUtils.executeOnCalculation(() -> {
            boolean isBlankScreen = CommonUtils.isBlankScreen(webView);
            LogUtils.d(TAG,"web is blank page:" + isBlankScreen);
            checkScreenCount ++;
            if(isBlankScreen){
                if(checkScreenCount < 7){//最多检测14秒，仍空白则按加载超时处理
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2, 2000L);
                }else {
                    checkScreenCount = 0;
                    timeoutHandler.sendEmptyMessage(1);
                }
            }else {//如果不空白，
                checkScreenCount = 0;
            }
        });


    }
}
