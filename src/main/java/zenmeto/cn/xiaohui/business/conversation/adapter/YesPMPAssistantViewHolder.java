/*
 * Shows the assistant conversation as a single-chat row. The name is replaced by a fixed string
 * resource, and the preview is the conversation's title rather than its last message.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.YesPMPAssistantConversation;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;

public class YesPMPAssistantViewHolder extends CoupleChatViewHolder {
    private static final String TAG = "MailViewHolder";

    public YesPMPAssistantViewHolder(View itemView, ConversationLongClickListener longClickListener, ConversationListItemAdapter conversationListItemAdapter) {
        super(itemView, longClickListener, conversationListItemAdapter);

    }

    @Override
    protected void updateContent() {
        // Only instances of the assistant conversation change the row; any other conversation type
        // keeps the name and content the parent set.
        if (mConversation instanceof YesPMPAssistantConversation) {
            YesPMPAssistantConversation yesPMPAssistantConversation = (YesPMPAssistantConversation) mConversation;
            conName.setText(R.string.user_im_yespmp_assistant_title);
            conContent.setText(yesPMPAssistantConversation.getTitle());
        }
    }

}
