/*
 * Renders a mail conversation row by reusing the one-to-one chat row, including its read-state
 * handling. It shows sender and content as the preview and a blank 10dp dot for unread mail.
 * Opening the row marks the mail read through ConversationService. The request's disposable goes
 * into the adapter's composite, so its lifetime follows the adapter.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.MailConversation;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.log.LogUtils;

public class MailViewHolder extends CoupleChatViewHolder {

    private static final String TAG = "MailViewHolder";

    public MailViewHolder(View itemView, ConversationLongClickListener conversationLongClickListener, ConversationListItemAdapter adapter) {
        super(itemView, conversationLongClickListener,adapter);
    }

    void setData(MailConversation mailCon) {
        super.setData(mailCon);
    }

    @Override
    protected void updateContent() {
        // The base content setup is not called. A conversation that is not mail leaves the preview
        // text unchanged.
        if (mConversation instanceof MailConversation) {
            MailConversation mailCon = (MailConversation) mConversation;
            conContent.setText(mailCon.sendFrom + "：" + mailCon.content);
        }
    }

    @Override
    protected void updateUnreadTip() {
        // Unread mail shows an empty dot 10dp wide and high, converted to pixels, rather than a
        // count.
        if(mConversation.isHasUnread()){
            unreadTip.setVisibility(View.VISIBLE);
            unreadTip.setText("");
            int dp10 = ConvertUtils.dp2px(10);
            unreadTip.setWidth(dp10);
            unreadTip.setHeight(dp10);
        }else{
            unreadTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPrepareGoDetail() {
        // 点击的是未读的邮件，消息变成已读

        MailConversation mailCon = (MailConversation) mConversation;
        // The cast requires the bound conversation to be mail. The true flag marks the mail read,
        // and the callback only logs.
        adapter.getCompositeDisposable().add(ConversationService.getInstance().markEmailAsReadOrNot(true, mailCon.emailId, () -> {
            LogUtils.v(TAG,"onPrepareGoDetail");
        }));
    }
}
