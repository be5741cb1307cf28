/*
 * Full-screen host for a complex chatlet rendered in a WebView. Callers start it with
 * startChatLetActivity, passing the chatlet id, names, content and the target's IM domain as
 * extras. onCreate reads these, binds the views, then creates a CoupleMessageService for the
 * target and a ComplexChatLetUtils bound to this activity as IComplexChatLetHost. The helper
 * drives the page through the host methods (web view, progress bar, loading, message ids). Empty
 * content instead shows an error page and closes the screen after three seconds.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.chatlet.util.ComplexChatLetUtils;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

public class ComplexChatLetWebViewActivity extends BaseNeedLoginBizActivity implements IComplexChatLetHost {
    public static final String CHAT_LET_ID = "CHAT_LET_ID";
    public static final String TITLE_NAME = "TITLE_NAME";
    public static final String CHAT_LET_NAME = "CHAT_LET_NAME";
    public static final String CHAT_LET_DATA = "CHAT_LET_DATA";
    public static final String CHAT_TARGET_AT_DOMAIN = "CHAT_TARGET_AT_DOMAIN";
    public static final String TAG = "";
    private LinearLayout llBack;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private WebView webView;
    private String chatLetId;
    private String titleName;
    private String chatLetName;
    private String chatLetData;
    private String chatTargetAtDomain; //这是目标的IM Domain,
    private ComplexChatLetUtils complexChatLetUtils;
    private AbstractIMMessageService messageService;


    /**
     * Returns quietly for a null context; every value goes into an extra that initIntent reads
     * back.
     */
    public static void startChatLetActivity(Context context, String chatLetId, String chatLetName, String titleName, String chatLetData, String targetUserAtDomain) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ComplexChatLetWebViewActivity.class);
        intent.putExtra(CHAT_LET_ID, chatLetId);
        intent.putExtra(TITLE_NAME, titleName);
        intent.putExtra(CHAT_LET_NAME, chatLetName);
        intent.putExtra(CHAT_LET_DATA, chatLetData);
        intent.putExtra(CHAT_TARGET_AT_DOMAIN, targetUserAtDomain);
        context.startActivity(intent);
    }

    /**
     * Sends empty chatlet data so initData takes the error path and the screen closes itself.
     */
    public static void startChatLetErrorActivity(Context context) {
        Intent intent = new Intent(context, ComplexChatLetWebViewActivity.class);
        intent.putExtra(CHAT_LET_DATA, "");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Extras must be read first: initView needs the titles, and initData needs the id, domain
        // and content.
        initIntent();
        initView();
        initData();
    }


    private void initIntent() {
        chatLetId = getIntent().getStringExtra(CHAT_LET_ID);
        titleName = getIntent().getStringExtra(TITLE_NAME);
        chatLetName = getIntent().getStringExtra(CHAT_LET_NAME);
        chatLetData = getIntent().getStringExtra(CHAT_LET_DATA);
        chatTargetAtDomain = getIntent().getStringExtra(CHAT_TARGET_AT_DOMAIN);
    }

    private void initView() {
        llBack = findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back);
        tvTitle = findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        progressBar = findViewById(zenmeto.cn.xiaohui.rc.R.id.progressBar);
        webView = findViewById(zenmeto.cn.xiaohui.rc.R.id.webView);

        // The title falls back from titleName to chatLetName, then to an empty string.
        String title = "";
        if (!TextUtils.isEmpty(titleName)) {
            title = titleName;
        } else if (!TextUtils.isEmpty(chatLetName)) {
            title = chatLetName;
        }
        tvTitle.setText(title);
        llBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                ComplexChatLetWebViewActivity.this.cancel();
            }
        });
    }

    private void initData() {
        messageService = new CoupleMessageService(chatTargetAtDomain);
        // The helper exists only from this point on, which is why the host methods below check it
        // for null.
        complexChatLetUtils = new ComplexChatLetUtils(chatLetId, this);
        complexChatLetUtils.bindHost(this);
        showLoading();
        // Null or empty content is treated as a load error.
        if (TextUtils.isEmpty(chatLetData)) {
            closePopupWindowIfOpen();
        } else {
            loadData(chatLetData);
        }
    }

    @Override
    public void show() {
        //Nothing todo
    }

    /**
     * Closing the host simply finishes the activity.
     */
    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void showLoading() {
        if (complexChatLetUtils != null) {
            complexChatLetUtils.loading();
        }
    }

    @Override
    public void loadData(String content) {
        if (complexChatLetUtils != null) {
            complexChatLetUtils.loadData(content);
        }
    }

    @Override
    public void closePopupWindowIfOpen() {
        if (complexChatLetUtils == null) {
            return;
        }
        // Shows the helper's error view, then finishes the activity 3000 ms later from the
        // computation scheduler.
        complexChatLetUtils.loadError();
        Scheduler computationScheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
        computationScheduler.scheduleDirect(this::cancel, 3000, TimeUnit.MILLISECONDS);
    }


    @Override
    protected void onDestroy() {
        if (complexChatLetUtils != null) {
            // The web view is cleared through the helper before the activity is torn down.
            complexChatLetUtils.clearWebView(this, webView);
        }
        super.onDestroy();
    }

    @Override
    public boolean isDestroy() {
        // Reports true as soon as finishing has started, not only after destruction.
        return isFinishing();
    }

    @Override
    public String newMessageId() {
        // Ids come from the Smack stanza id generator, the same kind used for XMPP packets.
        return StanzaIdUtil.newStanzaId();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are forwarded to the helper before the default handling.
        if (complexChatLetUtils != null) {
            complexChatLetUtils.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Message service bound to the chat target's IM domain.
     */
    public AbstractIMMessageService getMessageService() {
        return messageService;
    }
}
