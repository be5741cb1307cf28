/*
 * Shows a friend-request notice in the chat list. setData casts the message content to
 * ImFriendRequestContent, fills the tip text, shows a confirm button that opens NewFriendActivity,
 * and shows the sender's avatar. A long press on the tip area opens a popup for the message stored
 * by setData, with delete offered when the message allows it, so setData must run before any long
 * press.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class RobotFriendRequestMsgViewHolder extends AbstractMsgViewHolder {
    private TextView tvTip;
    private LinearLayout clTip;
    private TextView tvConfirm;
    private Activity activity;
    private AbstractIMMessage currentMsg;

    RobotFriendRequestMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        this.activity = chatMsgAdapter.chatActivity;
        clTip = itemView.findViewById(R.id.clTip);
        tvTip = itemView.findViewById(R.id.tvTip);
        tvConfirm = itemView.findViewById(R.id.tvConfirm);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        // Kept so the long-press popup and its delete action act on the message last bound to this
        // row.
        currentMsg = msg;
        clTip.setOnLongClickListener(getOnLongClickListener(false));
        ImFriendRequestContent item = (ImFriendRequestContent) msg.getContent();
        // Missing content stops binding here. The long-click listener above is already attached,
        // but the text, button and avatar are left as they were.
        if (null == item) return;

        // An empty text shows the layout's own line 收到好友申请.
        tvTip.setText(TextUtils.isEmpty(item.getText()) ? itemView.getContext().getString(R.string.user_im_recevice_add_friend_apply) : item.getText());

        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setOnClickListener(v->{
            itemView.getContext().startActivity(new Intent(chatMsgAdapter.chatActivity,NewFriendActivity.class));
        });
        chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
    }

    protected View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        return view -> {
            // Both a long-click limit and multi-select mode consume the event by returning true,
            // without opening the popup.
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            } else if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            showMsgPop(view, isRight);
            return true;
        };
    }

    private void showMsgPop(View view, boolean isRight) {
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter,
                view, currentMsg);

        //添加扩展的
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Delete is the only extra item; when canDelete is false the popup gets an empty list.
        if (currentMsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);

        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE: {
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                    break;
                }
            }
        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }
}
