/*
 * Shows a print job's approval page in a bottom-anchored dialog, loading it in a WebView from the
 * current chat server's print API and the message's printer activity id. bindView sets up and
 * loads the page. dismiss wipes history, form data, cookies and cache, and onDestroyView then
 * destroys the WebView.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.FilePrinterJsObjectinjector;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.system.ChatServerService;

public class FilePrinterDetailsDialog extends BaseBottomDialog {

    /**
     * Appended to the app's files directory to form the WebView cache path set in bindView.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";

    WebView webView;
    Activity activity;
    CloudPrintMessageContent content;

    public FilePrinterDetailsDialog(Activity activity, CloudPrintMessageContent content){
        super(Gravity.BOTTOM,false);
        this.activity = activity;
        this.content = content;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_file_printer_details;
    }
    @SuppressLint("JavascriptInterface")
    @Override
    protected void bindView(View v) {
        webView = v.findViewById(R.id.printDetailsWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings ws = webView.getSettings();
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        String cacheDirPath = activity.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        ws.setAppCachePath(cacheDirPath);
        // With no-cache mode the page is fetched from the network on every load, even though a
        // cache path is set above.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String printUrl = ChatServerService.getInstance().getCurrentChatServer().cloudPrintApi;
        // The page uses hash routing: printer activity id 42 gives the print API base followed by
        // /#/audit?id=42.
        String ApprovalUrl = printUrl+"/#/audit?id=" + content.getPrinterActivityId();
        webView.loadUrl(ApprovalUrl);
        // Page scripts reach the activity's exposed methods as xiaohui and the injector's as
        // $xiaohui.
        webView.addJavascriptInterface(activity,"xiaohui" );
        webView.addJavascriptInterface(new FilePrinterJsObjectinjector(),"$xiaohui" );

    }

    @Override
    public void dismiss() {
        super.dismiss();
        webView.clearHistory();
        webView.clearFormData();
        activity.getCacheDir().delete();
        // createInstance has to run before CookieSyncManager.getInstance below, which throws when
        // no instance exists; removeAllCookie clears cookies for every WebView in the app.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroy comes last because the WebView cannot be used after it.
        webView.destroy();
    }
}
