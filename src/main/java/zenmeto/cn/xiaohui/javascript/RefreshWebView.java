/*
 * Lets page JavaScript ask for a reload of whichever WebView this object was built with. Each
 * constructor sets only one of the two view fields, and refresh passes the call to the matching
 * helper. The helper posts its work onto the view's thread. There it clears the cache, then loads
 * the given network URL, or else the default URL with its headers, or else reloads the current
 * page.
 */
package zenmeto.cn.xiaohui.javascript;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;

public class RefreshWebView {
    private static final String TAG = "RefreshWebView";
    /**
     * Only one of systemWebView and x5WebView is set, depending on the constructor used, and the
     * other stays null.
     */
    private WebView systemWebView;
    private com.tencent.smtt.sdk.WebView x5WebView;
    private String defaultRefreshUrl = null;
    private Map<String, String> defaultRefreshHeaderParams = null;

    public RefreshWebView(WebView systemWebView, String defaultRefreshUrl, Map<String, String> defaultRefreshHeaderParams) {
        this.systemWebView = systemWebView;
        this.defaultRefreshUrl = defaultRefreshUrl;
        this.defaultRefreshHeaderParams = defaultRefreshHeaderParams;
    }

    public RefreshWebView(com.tencent.smtt.sdk.WebView x5WebView, String defaultRefreshUrl, Map<String, String> defaultRefreshHeaderParams) {
        this.x5WebView = x5WebView;
        this.defaultRefreshUrl = defaultRefreshUrl;
        this.defaultRefreshHeaderParams = defaultRefreshHeaderParams;
    }



    /**
     * Runs on the JavaScript bridge thread. errorCode and errorMessage are only logged and play no
     * part in choosing what to load. If both views are null, the call does nothing beyond the log
     * line.
     */
    @JavascriptInterface
    public void refresh(String url, int errorCode, String errorMessage) {
        LogUtils.d(TAG, String.format("refreshWebView is called. url=%s,errorCode=%d,errorMessage=%s", url, errorCode, errorMessage));
        if (systemWebView != null) {
            refreshSystemWebView(url, errorCode, errorMessage);
        } else if (x5WebView != null) {
            refreshX5WebView(url, errorCode, errorMessage);
        }
    }

    public void refreshSystemWebView(String url, int errorCode, String errorMessage) {
        if (systemWebView != null) {
            // post moves the work onto the view's UI thread, since WebView methods must not be
            // called from the bridge thread.
            systemWebView.post(() -> {
                CommonWebViewUtil.clearCache(systemWebView);
                if (URLUtil.isNetworkUrl(url))
                    systemWebView.loadUrl(url);
                else if (!TextUtils.isEmpty(defaultRefreshUrl))
                    systemWebView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(defaultRefreshUrl), this.defaultRefreshHeaderParams);
                else
                    systemWebView.reload();
            });
        }
    }

    public void refreshX5WebView(String url, int errorCode, String errorMessage) {
        if (x5WebView != null) {
            x5WebView.post(() -> {
                // Mirrors refreshSystemWebView step for step for the other view type; a change to
                // the fallback order belongs in both.
                CommonWebViewUtil.clearCache(x5WebView);
                if (URLUtil.isNetworkUrl(url))
                    x5WebView.loadUrl(url);
                else if (!TextUtils.isEmpty(defaultRefreshUrl))
                    x5WebView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(defaultRefreshUrl), this.defaultRefreshHeaderParams);
                else
                    x5WebView.reload();
            });
        }
    }

}
