/*
 * Changes only the icon of the inherited chat row. configOptions calls load with the bundled Cobot
 * drawable, which makes that resource the request's source, and keeps the default avatar as the
 * placeholder while it loads. Construction is passed straight to CoupleChatViewHolder.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.Bitmap;
import android.view.View;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.utils.GlideRequest;

/**
 * The Cobot assistant's row, with the Cobot icon.
 */
public class CobotViewHolder extends CoupleChatViewHolder {

    public CobotViewHolder(View itemView, ConversationLongClickListener longClickListener, ConversationListItemAdapter conversationListItemAdapter) {
        super(itemView, longClickListener, conversationListItemAdapter);
    }

    @Override
    protected GlideRequest<Bitmap> configOptions(GlideRequest<Bitmap> glideRequest) {
        return glideRequest.load(R.drawable.icon_cobot_ass).placeholder(R.drawable.default_normal_avator);
    }
}
