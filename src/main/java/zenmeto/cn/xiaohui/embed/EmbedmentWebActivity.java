/*
 * Hosts an embedded app's web page in a WebView and hands it the chat context. onCreate reads the
 * target URL and three IM values from the Intent, registers EmbedAppJsObject under the JavaScript
 * name $xiaohui, and then loads the page. After each page load, onPageFinished calls the page's
 * zenmeto_xiaohui_init function with those three values as one JSON object.
 */
package zenmeto.cn.xiaohui.embed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.json.JSONObject;

public class EmbedmentWebActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.webView)
    protected WebView webView;
    public String initUrl;
    public String token;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.li_more)
    LinearLayout liMore;

    private String fromImUserName, toImUserName, chatserverUrl;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_note_web);
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        liMore.setVisibility(View.GONE);
        toolbarBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                finish();
            }
        });
        BarUtils.setStatusBarVisibility(this, true);

        WebViewUtil.init(webView, progressBar, this::onPageFinished);

        titleTxt.setText("软植入插件");
        Intent intent = getIntent();
        // The IM values are read before loading so that onPageFinished can send them.
        getIntentData(intent);
        initUrl = intent.getStringExtra("toUrl");
        Object bridge = new EmbedAppJsObject(this);
        // Added before loadUrl because an injected object becomes visible to JavaScript only from
        // the next page load onward.
        webView.addJavascriptInterface(bridge, "$xiaohui");
        webView.loadUrl(initUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history, and leaves the screen only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        // WebView cleanup runs through WebViewUtil before the base class teardown.
        WebViewUtil.destroyWithoutCookit(this, webView);
        super.onDestroy();
    }


    public void getIntentData(Intent intent) {
        fromImUserName = intent.getStringExtra("fromImUserName");
        toImUserName = intent.getStringExtra("toImUserName");
        chatserverUrl = intent.getStringExtra("chatserverUrl");
    }

    public void onPageFinished(WebView view, String url) {
        // Built fresh on every page load from the current field values.
        JSONObject jsonObject = JSONConstructor.builder()
                .put("fromImUserName", fromImUserName)
                .put("toImUserName", toImUserName)
                .put("chatserverUrl", chatserverUrl)
                .build();

        // Posted to the WebView's queue, and the script's return value is ignored. The call reads
        // zenmeto_xiaohui_init({"fromImUserName":...,"toImUserName":...,"chatserverUrl":...}).
        view.post(() -> {
            view.evaluateJavascript("javascript:zenmeto_xiaohui_init(" + jsonObject.toString() + ")", (s) -> {
            });
        });
    }
}
