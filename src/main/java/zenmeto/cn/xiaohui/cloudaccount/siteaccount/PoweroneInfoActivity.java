/*
 * Shows a local HTML page from the app's assets in a WebView. Before loading, it gives the page a
 * `PoweroneJS` bridge object built from the "poid" and "host" intent extras. The toolbar back
 * button and the system back button both finish the activity, and the WebView is destroyed on the
 * way out.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.powerone.PoweroneJSInterface;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

public class PoweroneInfoActivity extends BaseNeedLoginBizActivity {

    private WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powerone_info);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> finish());
        webview = findViewById(zenmeto.cn.xiaohui.rc.R.id.webview);
        WebViewUtil.initWebView(webview);
        loadPowerONEInfoWebView(webview, new PoweroneJSInterface(getIntent().getStringExtra("poid"), getIntent().getStringExtra("host")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webview.destroy();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset keep `onDestroy` from acting on a view it has already
        // destroyed.
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    public static void loadPowerONEInfoWebView(WebView webView, PoweroneJSInterface jsInterface) {
        // The bridge object is added before `loadUrl` because an added interface becomes visible
        // only to pages loaded afterwards.
        webView.addJavascriptInterface(jsInterface, "PoweroneJS");
        webView.loadUrl("file:///android_asset/html/index.html");
    }

}
