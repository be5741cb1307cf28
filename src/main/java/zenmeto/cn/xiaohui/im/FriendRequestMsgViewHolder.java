/*
 * Binds a friend-request chat message into a tip text and a confirm button that opens the route
 * carried by the message.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.route.RouteProxy;

/**
 * 添加好友请求消息
 */
public class FriendRequestMsgViewHolder extends AbstractMsgViewHolder {
    private ConstraintLayout clTip;
    private TextView tvTip;
    private TextView tvConfirm;
    /**
     * 初始化消息内容
     */
    FriendRequestMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        clTip = itemView.findViewById(R.id.clTip);
        tvTip = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvTip);
        tvConfirm = itemView.findViewById(me.jessyan.art.R.id.tvConfirm);
    }

    @Override
    public void setData(AbstractIMMessage message) {
        // The content must be an ImFriendRequestContent, or the cast throws; null content leaves
        // the views as they were.
        ImFriendRequestContent item = (ImFriendRequestContent) message.getContent();
        if(item == null) {
            return;
        }
        // Empty text clears tvTip, so a recycled view does not keep a previous message's
        // text.
        if(!TextUtils.isEmpty(item.getText())){
            tvTip.setText(item.getText());
        } else {
            tvTip.setText("");
        }
        tvConfirm.setVisibility(View.VISIBLE);
        // The button is shown for every request and, when tapped, navigates to that item's route
        // with the row's context.
        tvConfirm.setOnClickListener(v -> RouteProxy.navigate(item.getRoute(), itemView.getContext()));
    }
}
