/*
 * Renders a chatlet tip message in a RecyclerView row: the tip text gets a localized header naming
 * the chatlet, each listed link text becomes a clickable span, and the row shows the message time.
 * Clicking a span looks up the chatlet by id, appends its token as a query parameter, adds the
 * chat activity's target-name parameter and routes to "/h5/webview". The adapter passed in
 * supplies the chat activity used for toasts and navigation.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class SimpleChatletTipMsgViewHolder extends RecyclerView.ViewHolder {
    private String TAG = "SimpleChatletTipMsgViewHolder";
    TextView msgTime;
    private View chatTipView;
    private TextView chatTip;
    /**
     * Used only to reach its chatActivity, for toasts and for starting the web page.
     */
    private AbstractChatMsgAdapter chatMsgAdapter;

    public SimpleChatletTipMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView);
        this.chatMsgAdapter = chatMsgAdapter;
        chatTipView = itemView.findViewById(R.id.chat_tip_view);
        chatTip = (TextView) itemView.findViewById(R.id.chat_tip);
        msgTime = (TextView) itemView.findViewById(R.id.chat_msg_time);
    }

    /**
     * The tip view is made visible before the null check, so a null content returns with the row's
     * earlier text and time left in place.
     */
    public void setData(AbstractIMMessage msg) {
        chatTipView.setVisibility(View.VISIBLE);
        IMSimpleChatletTipContent content = (IMSimpleChatletTipContent) msg.getContent();
        if (null == content){
            return;
        }
        String tip = content.getStringExtra("tip");
        String chatletName = content.getChatletName();
        String chatletId = content.getChatletId();
        String headStr = XiaohuiApp.getApp().getString(R.string.from_chatlet_tip_headmsg, chatletName);
        // The header is prepended before the Spannable is built, so link offsets are found in the
        // full displayed text.
        tip = headStr + tip;
        final List<Map<String, Serializable>> links = content.getListExtra("links");
        Spannable span = Spannable.Factory.getInstance().newSpannable(tip);
        // The movement method is set only when links exist, since ClickableSpan clicks need
        // LinkMovementMethod to be delivered.
        if (links != null && links.size() > 0) {
            for (int i = 0; i < links.size(); i++) {
                Map<String, Serializable> linkObj = links.get(i);
                final String linkText = (String) linkObj.get("link-text");
                final String link = (String) linkObj.get("link");
                // Only the last occurrence of each link text is clickable. For a tip ending "see
                // here or here" with link text "here", the span covers the final "here". A match
                // at index 0 gets no span.
                if (tip.lastIndexOf(linkText) > 0) {
                    span.setSpan(new ClickableSpan() {
                                     @Override
                                     public void onClick(View view) {
                                         toBindThirdWeb(link, chatletId);
                                     }
                                 }, tip.lastIndexOf(linkText), tip.lastIndexOf(linkText) + linkText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            chatTip.setText(span);
            chatTip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            chatTip.setText(tip);
        }
        msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), false));
    }

    /**
     * An unknown chatlet id shows the not-loaded toast. An exception while appending the token or
     * opening the page shows the invalid-URL toast instead.
     */
    private void toBindThirdWeb(String linkUrl, String chatletId) {
        SimpleChatletViewBean chatletViewBean = ChatletService.getInstance().getSimpleChatletBeanById(chatletId);
        if (null != chatletViewBean) {
            try {
                linkUrl = StringUtils.appendUri(linkUrl, "token=" + chatletViewBean.getToken());
                openBindThirdWeb(linkUrl);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                chatMsgAdapter.chatActivity.displayToast(R.string.user_im_chatlet_url_invalid);
            }
        } else {
            chatMsgAdapter.chatActivity.displayToast(R.string.user_im_chatlet_not_load);
        }
    }

    private void openBindThirdWeb(String linkUrl) {
        String targetNameParam = chatMsgAdapter.chatActivity.getTargetNameParam();
        String s = StringUtils.appendUriQuialy(linkUrl, targetNameParam);
        // Navigation starts with request code 8, so the chat activity receives the web page's
        // result.
        ARouter.getInstance().build("/h5/webview")
                .withString("url", s)
                .withBoolean("isSimpleChatlet", true)
                .navigation(chatMsgAdapter.chatActivity, 8);
    }



}
