/*
 * Shows a burn-after-reading text message row. A received message shows a fixed tip string instead
 * of its content, and a sent message shows its own text; both are dimmed. A long press opens a
 * popup whose only possible action is delete. In multi-select mode the long press is not consumed
 * and the selection checkbox is disabled.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * 文本消息渲染器
 */
public class DestoryTextMsgViewHolder extends AbstractMsgViewHolder {

    protected View leftItem, rightItem;
    protected TextView leftMsg, rightMsg;


    /**
     * The message last bound to this holder; the long-press popup acts on it, so it changes when
     * the holder is reused.
     */
    protected AbstractIMMessage currentmsg;
    private final AbstractChatMsgAdapter chatMsgAdapter;

    protected DestoryTextMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = (TextView) itemView.findViewById(R.id.left_msg);
        rightMsg = (TextView) itemView.findViewById(R.id.right_msg);
    }


    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg=msg;
        // The content is cast to IMTextContent; when it is null, binding stops after the base
        // class setup.
        IMTextContent content = (IMTextContent) msg.getContent();
        if(content==null){
            return;
        }

        if(chatMsgAdapter.isMultiSelectMode()){
            // Disabling the checkbox keeps this message from being selected in multi-select mode.
            cbMultiSelect.setEnabled(false);
        }

        String text = Cxt.getStr(R.string.user_im_destory_msg_conversion_tip);
        // Left rows are received messages: they show the tip text and the target avatar rather
        // than the message content.
        if (msg.isLeftMsg()) {
            rightItem.setVisibility(View.GONE);
            chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);
            leftMsg.setText(text);
            leftMsg.setTextColor(Cxt.getColor(R.color.alpha_15_000000));
            leftItem.setVisibility(View.VISIBLE);
            leftItem.setOnLongClickListener(getOnLongClickListener(true));
        } else {
            leftItem.setVisibility(View.GONE);
            rightMsg.setText(content.getText());
            rightMsg.setTextColor(Cxt.getColor(R.color.alpha_15_000000));
            rightItem.setVisibility(View.VISIBLE);
            rightItem.setOnLongClickListener(getOnLongClickListener(false));
        }
        // The self-avatar handling is applied for both left and right rows.
        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);

    }
    protected View.OnLongClickListener getOnLongClickListener(boolean isLeftMsg) {
        return view -> {
            // Returning false leaves the long press unconsumed while multi-select is active.
            if(chatMsgAdapter.isMultiSelectMode()){//开启，转发
                return false;//选择
            }
            showMsgPop(view,isLeftMsg?leftMsg:rightMsg);
            return true;
        };
    }

    private void showMsgPop(View view,TextView text) {
        //弹出框
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();

        // Delete is the only function offered; when canDelete is false, the popup is shown with an
        // empty function list.
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(extraFunction -> {
            switch (extraFunction) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;

                default:break;
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view);
    }
}
