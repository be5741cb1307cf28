package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;

/**
 * Sets up the app's plain (system) web views: chat-let bubbles and pop-ups, embedded pages. init
 * adds the load progress, the page-finished callback, file picking for upload (its result comes back
 * through onActivityResult) and the full-screen video hand-over.
 */
public class WebViewUtil {
    /** The request code of the upload file chooser, the one the web fragments use as well. */
    public static final int FILE_CHOOSER_REQUEST_CODE = 292;

    private static ValueCallback<Uri[]> filePathCallback;
    private static ShortVedioFullScreenListener shortVedioFullScreenListener;

    public interface OnPageFinishedListener {
        void onPageFinished(WebView view, String url);
    }

    /** Shows and hides a page's full-screen video view. */
    public interface ShortVedioFullScreenListener {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    public static void setShortVedioFullScreenListener(ShortVedioFullScreenListener listener) {
        shortVedioFullScreenListener = listener;
    }

    /** JavaScript and DOM storage on, text at its own size. */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
    }

    public static void init(WebView webView, ProgressBar progressBar, OnPageFinishedListener listener) {
        initWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (!(view.getContext() instanceof Activity)) {
                    return false;
                }
                // A chooser still open gets nothing, so the page can ask again.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                ((Activity) view.getContext()).startActivityForResult(Intent.createChooser(intent, getFileUploadPromptLabel()), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (shortVedioFullScreenListener != null) {
                    shortVedioFullScreenListener.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (shortVedioFullScreenListener != null) {
                    shortVedioFullScreenListener.onHideCustomView();
                }
            }
        });
    }

    /** Hands the picked file (none when cancelled) to the page that asked for one. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    public static String getFileUploadPromptLabel() {
        return Cxt.getStr(R.string.web_file_upload_prompt);
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Destroys the view; the cookies stay for the next page. */
    public static void destroyWithoutCookit(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
