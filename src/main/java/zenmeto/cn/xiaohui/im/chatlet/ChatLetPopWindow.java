/*
 * Shows a web chatlet inside a bottom-anchored dialog and serves as its host. The constructor
 * sizes the dialog window and looks up the chatlet type by data id. A punch-card type starts H5
 * location tracking, and a notice type asks for confirmation before an outside tap closes the
 * dialog. It then wires up a ComplexChatLetJsObject, whose presenter and listener send results
 * back into the WebView as JavaScript calls. Content arrives through loadData, which shows the
 * dialog on the main thread and loads a URL or raw HTML. Dismissing the dialog tears down the
 * WebView and stops location.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GPSPermissionUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.ComplexChatLetJsObject;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.map.baidu.H5LocationClient;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatLetPopWindow implements IComplexChatLetHost {
    private static final String TAG = "ChatLetPopWindow";

    private static final String CHAT_LET_TYPE_NOTICE = "NoticeChatlet";//录音Chatlet
    public static final String CHAT_LET_TYPE_PUNCH_CARD = "PunchCardChatlet";//零工打卡Chatlet
    /**
     * Set in showCustomView and cleared in hideCustomView, together with customView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null while a full-screen video view sits in the rl_fullscreen container. showCustomView
     * and hideCustomView use it as a guard.
     */
    private View customView;
    private BaseNeedLoginBizActivity topActivity;
    /**
     * Set only in the constructor. When true, loadData clears cookies before each URL load.
     */
    private boolean isPunchCard;
    private MDialog dialog;
    /**
     * Read by MDialog.recoderIntecepterOutTouch when an outside touch arrives.
     */
    private boolean isRecord;
    private ComplexChatLetJsObject jsObject;
    /**
     * Created only for punch-card chatlets and null otherwise. clearWebView checks for null before
     * stopping it.
     */
    private H5LocationClient mLocationClient;

    /**
     * With a null activity the constructor logs and returns before any field is assigned, so
     * dialog stays null.
     */
    public ChatLetPopWindow(String dataId, double popupDisplayHeightRade, ComplexChatletViewBean.TouchOutsideAction touchOutsideAction, BaseNeedLoginBizActivity topActivity) {
        if (topActivity == null) {
            LogUtils.e(TAG, "topActivity not found");
            return;
        }
        this.topActivity = topActivity;
        dialog = new MDialog(topActivity, R.style.ChatletDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chatlet_msgpopwindow);
        WebView webView = dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);
        // 设置window属性
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = -1;
            // A popupDisplayHeightRade of 0 gives -1, which is MATCH_PARENT (full height). Any
            // other value is truncated to pixels, so 600.7 gives a 600-pixel-tall window anchored
            // at the bottom.
            if (popupDisplayHeightRade == 0) {
                wlp.height = -1;
            } else {
                wlp.height = (int) (popupDisplayHeightRade);
            }
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;   //背景不变暗
            window.setAttributes(wlp);
            //软键盘弹出时调整布局
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Lets the dialog window draw behind a translucent navigation bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // On any dismissal, including cancel, the WebView is destroyed and location stops. The
        // WebView cannot be reused after this.
        dialog.setOnDismissListener((d) -> {
            clearWebView(topActivity, webView);
        });

        // The type decides the branch below. A type matching neither constant leaves isPunchCard
        // and isRecord false.
        String chatletType = AccessDescriptorService.getInstance().getChatletType(dataId);
        //判断是否是零工打卡chatlet
        //如果是零工打卡chatlet则启动H5定位服务
        if (CHAT_LET_TYPE_PUNCH_CARD.equals(chatletType)) {
            isPunchCard = true;
            mLocationClient = new H5LocationClient(XiaohuiApp.getApp());
            mLocationClient.startAssistantLocation(webView);

            //检测是否打开GPS
            if (!GPSPermissionUtils.isOPen(topActivity)) {
                // When GPS is off, the user gets a toast and is sent to the system location
                // settings. The request code is PermissionType.LOCATION.ordinal(), so the result
                // comes back to topActivity.
                Intent wifiSettingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                topActivity.displayToast("小慧不能确定你的位置，请在位置设置中打开GPS和无线网络");
                topActivity.startActivityForResult(wifiSettingsIntent, PermissionType.LOCATION.ordinal());
            }
        } else if (CHAT_LET_TYPE_NOTICE.equals(chatletType)) {
            //如果是录音微应用，点击弹窗外部时，会出现录音进行中的提示信息
            isRecord = true;
        }
        // The platform's outside-cancel is turned off because MDialog.onTouchEvent decides what an
        // outside tap does.
        dialog.setCanceledOnTouchOutside(false);
        // MDialog takes over touch events only when both action and webview are non-null.
        dialog.action = touchOutsideAction;
        dialog.webview = webView;
        webViewInit(webView, topActivity,
                dataId);

    }

    /**
     * The WebView lookup only gates the call. The result itself is forwarded to WebViewUtil's
     * static handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebView webView = dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);
        if (webView != null) {
            WebViewUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void webViewInit(WebView webView, Context context, final String dataId) {
        // Enables remote inspection of WebView contents in debug builds only.
        if (BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        ProgressBar progressBar = dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.progressBar);
        // The page-finished callback only logs the URL. Progress display is left to WebViewUtil
        // with the given bar.
        WebViewUtil.init(webView, progressBar, (view, url) -> LogUtils.i(TAG, "URL:" + url + " finished"));
        // Most toolbar-related presenter callbacks are empty because the dialog has no toolbar.
        // Copying, the QR dialog, running JavaScript, going back, opening a browser and saving
        // images go through the dialog's WebView and topActivity.
        jsObject = new ComplexChatLetJsObject(dataId, this, new AbstractWebJsObjectPresenter() {
            @Override
            public boolean isDestroyed() {
                // The chatlet counts as destroyed whenever the dialog is not showing, including
                // before the first show().
                return !dialog.isShowing();
            }

            @Override
            public void showToolbarBack() {

            }

            @Override
            public void hideToolbarBack() {

            }

            @Override
            public void setTitleText(String title) {

            }

            @Override
            public void showCloseBtn() {

            }

            @Override
            public void hideCloseBtn() {

            }

            @Override
            public void reloadPrimaryColor(String primaryColor) {

            }

            @Override
            public void setTitleTextColor(int i) {

            }

            @Override
            public Activity getContext() {
                return topActivity;
            }

            @Override
            public void webViewGoBack() {
                // Going back is skipped once the dialog is closed, because the WebView may already
                // be destroyed by then.
                if (!isDestroyed()) {
                    webView.goBack();
                }
            }

            @Override
            public void openBrowser(String url) {
                ChatLetPopWindow.this.openBrowser(url);
            }

            /**
             * 复制
             *
             * @param data 需要复制的数据
             */
            @Override
            public void copy(String data) {
                // A blank argument copies the page's current URL instead.
                if (StringUtils.isBlank(data)) {
                    data = webView.getUrl();
                }
                CommonUtils.copy(topActivity, data);
                shortToast("复制成功");
            }

            /**
             * 显示二维码
             */
            @Override
            public void qrCode(String data) {
                // Like copy, a blank argument falls back to the WebView's current URL for the QR
                // dialog.
                if (StringUtils.isBlank(data)) {
                    data = webView.getUrl();
                }
                QrVideoPlayDialog.newInstance(data)
                        .show(topActivity.getSupportFragmentManager(), "");
            }

            @Override
            public void evaluateJs(String js) {
                LogUtils.i(TAG, "ChatLet evaluateJs " + js);
                // Posting runs the script on the WebView's thread whatever thread the bridge
                // called from. The JavaScript return value is ignored.
                webView.post(() -> {
                    webView.evaluateJavascript("javascript:" + js, value -> {

                    });
                });
            }

            @Override
            public void showLongClickDialog(String link) {

            }

            @Override
            public void showShareView() {

            }
            @Override
            public void savePromotionQRCode(String downloadString) {
                //base64转图片并保存到相册，判断是否保存成功
                if (ImageUtils.save2Album(ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(downloadString)), Bitmap.CompressFormat.JPEG) != null) {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, getContext().getString(R.string.common_save_success));
                } else {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, getContext().getString(R.string.common_save_failed));
                }
            }
        });

        // The context is set separately from the constructor, and the bridge uses it for its own
        // native actions.
        jsObject.setContext(context);
        jsObject.setListener(new ComplexChatLetJsObject.JsCallListener() {
            @Override
            public void callBack(String methodName, final JSONObject jsonObject) {
                LogUtils.i(TAG, "ChatLet callback :" + methodName + "\tdata:" + jsonObject);
                // Runs methodName(json) in the page. For example "onResult" with {"code":0}
                // becomes onResult({"code":0}).
                webView.post(() -> {
                    webView.evaluateJavascript("javascript:" + methodName + "(" + jsonObject.toString() + ")", value -> {

                    });
                });
            }

            @Override
            public void shortVideoCallBack(String methodName, String callbackId, Boolean isSuccess, int callbackStatus, JSONArray jsonArray) {
                LogUtils.i(TAG, "ChatLet shortVideoCallBack :" + methodName + "\tcallbackId:" + callbackId
                        + "\tisSuccess:" + isSuccess + "\tcallbackStatus:" + callbackStatus + "\toptions:" + jsonArray);
                // Builds the argument list with only callbackId in quotes. For example id a1,
                // true, status 0 and [] give onVideo('a1',true,0,[]).
                String callBackString = "\'" + callbackId + "\',"
                        + isSuccess + ","
                        + callbackStatus + ","
                        + jsonArray.toString();
                webView.post(() -> {
                    webView.evaluateJavascript("javascript:" + methodName + "(" + callBackString + ")", value -> {

                    });
                });
            }
        });

        // The same bridge object is exposed under three global names, so pages using any of them
        // reach the same methods.
        webView.addJavascriptInterface(jsObject, "$xiaohui");
        webView.addJavascriptInterface(jsObject, "$powerbabe");
        webView.addJavascriptInterface(jsObject, "powerbabe");

        // Fixes text at 100% so the system font-size setting does not rescale chatlet pages.
        webView.getSettings().setTextZoom(100);

        // Registered through a static setter on WebViewUtil. Full-screen video requests are routed
        // into this dialog's container.
        WebViewUtil.setShortVedioFullScreenListener(new WebViewUtil.ShortVedioFullScreenListener() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * 打开系统浏览器
     *
     * @param url 如果URL是空字符串，则默认使用当前Web客户端对应的URL
     */
    protected void openBrowser(String url) {
        // A non-blank url is opened as given. Otherwise the current page URL is used, and if there
        // is none the method returns without opening anything.
        Uri uri;
        WebView webView = dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);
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
        topActivity.startActivity(intent);
    }

    /**
     * 显示自定义View
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is allowed. A second request is refused at once by reporting it
        // hidden to its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        RelativeLayout rlContainer = dialog.findViewById(R.id.rl_fullscreen);
        LogUtils.i(TAG, "showCustomView: ");
        rlContainer.addView(view);
        rlContainer.setVisibility(View.VISIBLE);
        customView = view;
        // Hides the activity's status bar so the video fills the screen. hideCustomView restores
        // it.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        LogUtils.i(TAG, "hideCustomView: ");
        // The steps run in a fixed order. Status bar first, then the container is emptied, then
        // customView is cleared before the callback so a re-entrant show is accepted.
        setStatusBarVisibility(true);
        RelativeLayout rlContainer = dialog.findViewById(R.id.rl_fullscreen);
        rlContainer.removeAllViews();
        rlContainer.setVisibility(View.GONE);
        customView = null;
        customViewCallback.onCustomViewHidden();
        dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView).clearFocus();
    }

    private void setStatusBarVisibility(boolean visible) {
        // Only the FULLSCREEN bit is touched, because it is also the mask. visible=true clears it
        // and visible=false sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        topActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public String newMessageId() {
        // Message ids come from Smack's stanza id generator, so they follow the same scheme as
        // XMPP packet ids.
        return StanzaIdUtil.newStanzaId();
    }

    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    /**
     * Creates a new main-looper Handler on each call. This is how loadData can be called from any
     * thread.
     */
    private void postMain(Runnable r) {
        new Handler(Looper.getMainLooper())
                .post(r);
    }

    private void clearWebView(Context context, WebView webView) {
        // Destroys the WebView through destroyWithoutCookit before stopping location.
        WebViewUtil.destroyWithoutCookit(context, webView);
        //退出H5页面时，停止地理定位
        if (mLocationClient != null) {
            mLocationClient.stopAssistantLocation();
        }
    }

    @Override
    public void cancel() {
        // cancel() also triggers the dismiss listener, so the WebView is torn down too.
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void show() {
        // show() can throw BadTokenException if topActivity's window is gone. In that case it is
        // logged and the dialog simply is not shown.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            LogUtils.w(TAG, "activity not running." + e);
        }
    }

    @Override
    public void loadData(String url) {
        // The dialog is shown first, then the content is loaded. Everything runs on the main
        // thread.
        postMain(() -> {
            show();
            if (dialog != null) {
                WebView webView = dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);
                if (webView != null) {
                    try {
                        //不是合法URL时按HTML内容加载
                        new URL(url);
                        //零工打卡需先清除Cookie
                        if (isPunchCard) {
                            // Punch-card pages clear cookies before each URL load, so every load
                            // starts without cookies.
                            WebViewUtil.clearCookies(topActivity);
                            webView.loadUrl(url);
                            LogUtils.i(TAG, "ChatLetPopWindow-clearCache-LoadUrl: " + url);
                        } else {
                            webView.loadUrl(url);
                            LogUtils.i(TAG, "ChatLetPopWindow-LoadUrl: " + url);
                        }
                    } catch (MalformedURLException e) {
                        // Non-URL input is rendered as UTF-8 HTML with about:blank as base, so
                        // relative links in it have no host.
                        webView.loadDataWithBaseURL("about:blank", url, "text/html; charset=utf-8", "utf-8", null);
                        LogUtils.e(TAG, "ChatLetPopWindow-LoadUrlError ", e);
                    }
                }
            }
        });
    }

    public void loading() {
        WebView webView = dialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);
        // Loads a local asset page directly, without showing the dialog.
        webView.loadUrl("file:///android_asset/html/chatlet/html/loading.html");
        LogUtils.i(TAG, "ChatLetPopWindow-loading");
    }

    private void loadError() {
        // Goes through loadData, so the error page also shows the dialog and takes the URL branch.
        loadData("file:///android_asset/html/chatlet/html/error.html");
        LogUtils.i(TAG, "ChatLetPopWindow-loadError");
    }

    @Override
    public void closePopupWindowIfOpen() {
        // Only acts while showing. The error page appears, then cancel runs after 3000 ms on the
        // computation scheduler.
        if (dialog.isShowing()) {
            loadError();
            Scheduler scheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
            scheduler.scheduleDirect(
                    this::cancel, 3000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean isDestroy() {
        // Same rule as the presenter's isDestroyed: not showing counts as destroyed.
        return !dialog.isShowing();
    }


    /**
     * A Dialog subclass that replaces cancel-on-outside-touch with the chatlet's own
     * TouchOutsideAction. The outer class assigns its action and webview fields.
     */
    class MDialog extends Dialog {
        protected boolean isShowingInnerDialog;
        protected ComplexChatletViewBean.TouchOutsideAction action;
        protected WebView webview;

        public MDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }


        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            // Read as (DOWN and outside the window) or ACTION_OUTSIDE, because && binds tighter
            // than ||.
            final boolean isOutBound = event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event) || event.getAction() == MotionEvent.ACTION_OUTSIDE;
            LogUtils.i(TAG, "isOutBound:" + isOutBound);
            // A recording in progress takes priority. The confirmation prompt consumes the touch
            // before any action runs.
            if (recoderIntecepterOutTouch(isOutBound)) {
                return true;
            }
            // Once both fields are set, every touch is consumed, inside or out. Without them,
            // false lets the event pass on.
            if (action != null && webview != null) {
                if (isOutBound) {
                    LogUtils.i(TAG, "action:" + action.toString());
                    switch (action) {
                        // notify and unknown actions both call the page's touchOutsideConfirm(),
                        // so the page decides whether to close.
                        case notify:
                            webview.post(() -> {
                                webview.evaluateJavascript("javascript:" + "touchOutsideConfirm();", value -> {

                                });
                            });
                            break;
                        // cancel closes the dialog, and the dismiss listener then destroys the
                        // WebView.
                        case cancel:
                            this.cancel();
                            break;
                        default:
                            webview.post(() -> {
                                webview.evaluateJavascript("javascript:" + "touchOutsideConfirm();", value -> {

                                });
                            });
                    }
                }
                return true;
            }
            return false;
        }

        private boolean recoderIntecepterOutTouch(boolean isOutBound) {
            LogUtils.i(TAG, "recoderIntecepterOutTouch:" + isOutBound + "\nisRecord:" + isRecord + "\nisRecordInit:" + jsObject.isRecordInit() + "\nisShowingInnerDialog:" + isShowingInnerDialog);
            // Prompts only for a notice chatlet whose recording has started, on an outside touch,
            // with no prompt already open. The flag stops repeated taps from stacking prompts.
            if (isRecord && isOutBound && jsObject.isRecordInit() && !isShowingInnerDialog) {
                isShowingInnerDialog = true;
                // Confirming dismisses the prompt and cancels this dialog, which ends the chatlet.
                DialogAlertUtil.confirm(getContext(), R.string.app_tip, "确定终止？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.i(TAG, "is cancel dialog:" + which);
                        dialog.dismiss();
                        MDialog.this.cancel();
                        isShowingInnerDialog = false;
                    }
                }, () -> isShowingInnerDialog = false);
                return true;
            }
            return false;
        }


        private boolean isOutOfBounds(MotionEvent event) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // Touches within the system window slop beyond the edge still count as inside.
            final int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
            final Window window = getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                // With decor width 1080 and slop 16, x = 1090 counts as inside and x = 1100 counts
                // as outside. Negative coordinates are checked the same way.
                return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
            } else {
                // Without a window, every touch counts as out of bounds.
                return true;
            }
        }
    }
}
