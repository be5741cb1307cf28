package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;

/**
 * Long press on a conversation row: the list shows its menu for that conversation, anchored on the
 * row.
 */
public interface ConversationLongClickListener {
    void onLongClick(Context context, View anchor, RecyclerView.ViewHolder viewHolder, Conversation con);
}
