/*
 * Draws a cloud password message as plain text in a chat list, using the left bubble for received
 * messages and the right bubble for sent ones, and offers a long-press menu for deleting it.
 * setData hides the unused side, shows the target avatar or the send status, and remembers the
 * message for the long-press handlers. Those handlers are built once per holder in the constructor
 * and read the remembered message at press time, so they act on whatever message was bound last.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * Shows a cloud password message ("pwd_cloud") as its text, on the left for received messages and
 * on the right for sent ones.
 */
public class PWDCloudViewHolder extends AbstractMsgViewHolder {

    private final View leftItem;
    private final View rightItem;
    private final TextView leftMsg;
    private final TextView rightMsg;
    /**
     * Null until setData binds a message with content; long presses do nothing while it is null.
     */
    private AbstractIMMessage currentMsg;

    PWDCloudViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = itemView.findViewById(R.id.left_msg);
        rightMsg = itemView.findViewById(R.id.right_msg);
        leftMsg.setOnLongClickListener(getOnLongClickListener(false));
        rightMsg.setOnLongClickListener(getOnLongClickListener(true));
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        IMPWDCloudContent content = (IMPWDCloudContent) msg.getContent();
        if (content == null) {
            return;
        }
        currentMsg = msg;
        String text = content.getCoupleConversationText(null);
        // A received message still goes on the right when the adapter says it belongs there in a
        // mixed chat.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            rightItem.setVisibility(View.GONE);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            leftMsg.setText(text);
            leftItem.setVisibility(View.VISIBLE);
        } else {
            leftItem.setVisibility(View.GONE);
            // Sent messages show their send status in place of the target's avatar.
            showSendMessageStatus(msg);
            rightMsg.setText(text);
            rightItem.setVisibility(View.VISIBLE);
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * A long press offers to delete the message, unless long presses are off or several messages
     * are being selected.
     */
    private View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        return view -> {
            // Returning true consumes the press even when no menu opens.
            if (chatMsgAdapter.isLimitLongClick() || chatMsgAdapter.isMultiSelectMode() || currentMsg == null) {
                return true;
            }
            ChatMsgLongClickPopHelper popHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentMsg);
            ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
            // Only a deletable message gets the delete entry.
            if (currentMsg.canDelete()) {
                functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            popHelper.preInitFunction(functions);
            popHelper.setMItemClickListener(function -> {
                if (function == MsgPopExtraFunction.FUNCTION_DELETE) {
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                }
            });
            // isRight tells the popup which side the pressed bubble is on.
            popHelper.show(view, isRight);
            return true;
        };
    }
}
