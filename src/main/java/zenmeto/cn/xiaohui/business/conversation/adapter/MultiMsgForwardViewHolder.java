/*
 * Renders a conversation-list row for a merged multi-message forward conversation on top of the
 * single-chat row from its parent. setData passes the conversation to setCommonData. The overrides
 * then load a fixed local forward icon instead of a remote avatar, show the conversation's
 * shortContent as the preview, and turn the unread badge into a small dot with no text.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.utils.GlideRequest;

public class MultiMsgForwardViewHolder extends CoupleChatViewHolder {

    public MultiMsgForwardViewHolder(View itemView, ConversationLongClickListener longClickListener, ConversationListItemAdapter conversationListItemAdapter) {
        super(itemView, longClickListener, conversationListItemAdapter);
    }

    void setData(MultiMsgForwardConversation conversation) {
        setCommonData(conversation);
    }

    @Override
    protected GlideRequest<Bitmap> configOptions(GlideRequest<Bitmap> glideRequest) {
        // Loads a local drawable rather than a URL, so every row of this type shows the same icon,
        // with the default avatar shown while it loads.
        return glideRequest.load(R.drawable.icon_conversation_multi_forward).placeholder(R.drawable.default_normal_avator);
    }

    @Override
    protected void updateContent() {
        // The type check guards the cast, because mConversation is typed as the base class; for
        // any other type the preview is left as it was.
        if (mConversation instanceof MultiMsgForwardConversation) {
            MultiMsgForwardConversation multiMsgForwardConversation = (MultiMsgForwardConversation) mConversation;
            conContent.setText(multiMsgForwardConversation.shortContent);
        }
    }

    @Override
    protected void updateUnreadTip() {
        if (mConversation.isHasUnread()) {
            unreadTip.setVisibility(View.VISIBLE);
            // The text is cleared and the badge fixed at 10dp square, so it becomes a plain dot
            // and the unread count itself is never shown.
            unreadTip.setText("");
            int unReadheight = ConvertUtils.dp2px(10);
            unreadTip.setWidth(unReadheight);
            unreadTip.setHeight(unReadheight);
        } else {
            unreadTip.setVisibility(View.GONE);
        }
    }
}
