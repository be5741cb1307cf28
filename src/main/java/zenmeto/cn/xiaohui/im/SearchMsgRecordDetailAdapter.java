/*
 * Lists the search hits within one conversation and, on a tap, opens that conversation at the
 * tapped message. Group messages open the group chat through ChatGroupActivity with the current
 * chat server id, and all others open CoupleChatActivity with intent extras. Both routes pass the
 * message's history id and the search key. The optional item click listener runs after the chat
 * has been started.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * The hits of a search across all chats, for one conversation. Tapping a hit opens that chat at
 * the message (the chat marks it by its history id and the search key), then tells the item click
 * listener.
 */
public class SearchMsgRecordDetailAdapter extends SearchMsgRecordAdapter {

    private boolean fromXiaoHuiAssistant;
    private ItemClickListener itemClickListener;

    /**
     * Copies the messages into the inherited list and does not notify the adapter; null leaves the
     * list empty.
     */
    public void setList(List<AbstractIMMessage> messages) {
        list.clear();
        if (messages != null) {
            list.addAll(messages);
        }
    }

    /**
     * Only the one-to-one chat route reads this flag.
     */
    public void setFromXiaoHuiAssistant(boolean fromXiaoHuiAssistant) {
        this.fromXiaoHuiAssistant = fromXiaoHuiAssistant;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onItemClicked(Context context, AbstractIMMessage msg) {
        String targetAtDomain = msg.getTargetAtDomain();
        // Any GroupChatMessage goes to the group chat; every other message type is opened as a
        // one-to-one chat.
        if (msg instanceof GroupChatMessage) {
            ChatGroupActivity.goActivity(context, targetAtDomain, conversationName, subjectId,
                    ChatServerService.getInstance().getCurrentChatServerId(), msg.getHistoryId(), searchKey);
        } else {
            Intent intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("username", targetAtDomain);
            intent.putExtra("conTitle", conversationName);
            intent.putExtra("conIcon", conIcon);
            intent.putExtra("isXiaohuiAssistant", fromXiaoHuiAssistant);
            intent.putExtra("markHistoryId", msg.getHistoryId());
            intent.putExtra("searchKey", searchKey);
            context.startActivity(intent);
        }
        // Runs after the chat activity has been started, so the caller can react to the tap
        // afterwards.
        if (itemClickListener != null) {
            itemClickListener.callBack();
        }
    }

    public interface ItemClickListener {
        void callBack();
    }
}
