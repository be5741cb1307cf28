/*
 * Shows an embedded-app message as HTML inside a web view. Received messages use the left web view
 * and sent ones the right, with the same condition deciding both visibility and which view is
 * filled. Each web view exposes an object named "$xiaohui" to page scripts. Its open call takes a
 * JSON string, pulls "url" out of it, and sends it to EmbedAppChatActivity.toEmbedMentWeb when the
 * hosting screen is that activity.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.ImEmbedmentContent;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedmentMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Used for received messages.
     */
    private final WebView leftWebView;
    /**
     * Used for sent messages and for left messages the adapter treats as right-side in mixed
     * chats.
     */
    private final WebView rightWebView;
    private final Context context;
    private final View sendItem;
    private final View receiveItem;
    ImageView multiChatFlagIcon;
    private AbstractIMMessage currentmsg;

    EmbedmentMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        this.context = itemView.getContext();
        receiveItem = itemView.findViewById(R.id.receiver_item);
        sendItem = itemView.findViewById(R.id.send_item);
        leftWebView = itemView.findViewById(R.id.left_msg);
        rightWebView = itemView.findViewById(R.id.right_msg);
        this.sendStatusTag = itemView.findViewById(R.id.send_status_tag);
        multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);

        // Both web views are set up once per holder and reused for every message bound to it.
        initWebView(leftWebView);
        initWebView(rightWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                LogUtils.v("dev", "onConsoleMessage: " + message.message());
                return super.onConsoleMessage(message);
            }
        });
        // Appends ";xiaohui" to the default user agent string seen by loaded pages.
        settings.setUserAgent(settings.getUserAgentString() + ";xiaohui");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 14sp is converted to pixels using the display's metrics. For example, a scaled density
        // of 3 gives 42.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, webView.getContext().getResources().getDisplayMetrics());
        settings.setDefaultFontSize(size);
    }

    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        this.currentmsg = msg;
        ImEmbedmentContent content = (ImEmbedmentContent) msg.getContent();
        // A null content returns after the base binding but before visibility is toggled, so both
        // halves keep their previous state.
        if (content == null) {
            return;
        }
        toggleSendReceiveItems(msg);
        String webContent = content.getContent();
        LogUtils.v("dev", webContent);
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            bindJsClick(leftWebView);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // A null base URL with inline HTML loads the message body directly, without fetching a
            // page.
            leftWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
        } else {
            bindJsClick(rightWebView);
            chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
            showSendMessageStatus(msg);
            ViewGroup.LayoutParams layoutParams = rightWebView.getLayoutParams();
            // The sent-side view is sized to 70% of screen width and 30% of screen height. On a
            // 1080 x 2340 screen that is 756 x 702 px.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.7);
            layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.3);
            rightWebView.setLayoutParams(layoutParams);
            rightWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
        }
    }

    /**
     * This runs on every bind and registers the interface under the same name again, replacing the
     * object from the earlier bind.
     */
    private void bindJsClick(WebView webView) {
        AbstractChatActivity chatActivity = chatMsgAdapter.chatActivity;
        EmbedMsgJsObject jsObject = new EmbedMsgJsObject(url -> {
            // Each "+" becomes "%2B" so it survives later URL decoding as a plus instead of a
            // space. For example, "q=a+b" becomes "q=a%2Bb".
            String format = url.replace("+", "%2B");
            // In any other chat screen the request is ignored.
            if (chatActivity instanceof EmbedAppChatActivity) {
                EmbedAppChatActivity eventChatActivity = (EmbedAppChatActivity) chatActivity;
                eventChatActivity.toEmbedMentWeb(format);
            }
        });
        webView.addJavascriptInterface(jsObject, "$xiaohui");
    }

    private interface EmbedMsgpPresenter{
        void openUrl(String url);
    }

    private class EmbedMsgJsObject {
        private final EmbedMsgpPresenter presenter;

        public EmbedMsgJsObject(EmbedMsgpPresenter presenter) {
            this.presenter = presenter;
        }

        @Keep
        @JavascriptInterface
        public void open(String params) {
            try {
                // Invalid JSON is printed and ignored. A missing "url" key yields an empty string.
                JSONObject json = new JSONObject(params);
                presenter.openUrl(json.optString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
