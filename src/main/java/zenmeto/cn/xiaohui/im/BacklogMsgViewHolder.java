/*
 * Renders a to-do chat message as a received or sent card titled with the unescaped title extra.
 * Tapping a received card fetches the item by its id through showFrom. Tapping a sent card fetches
 * it by the current chat server id, the fromId extra and the current IM user through
 * getOneUpcoming. Either success shows a detail popup over the chat content view, and either
 * failure toasts the returned message. A long press can offer delete, which asks for confirmation
 * before removing the message from history and from the list.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class BacklogMsgViewHolder extends AbstractMsgViewHolder {
    TextView chatMsgTime;

    TextView userNickname;

    ImageView targetAvatar;

    ImageView receiveBacklogIcon;

    TextView receiveBacklogName;

    TextView receiveBacklogContent;

    LinearLayout receiveItem;

    ImageView sendStatusTag;

    ImageView sendBacklogIcon;

    TextView sendBacklogName;

    TextView sendBacklogContent;

    ImageView userAvatar;

    LinearLayout sendItem;

    /**
     * Last bound message, read by showMsgPop when the long-press popup opens.
     */
    private AbstractIMMessage currentMsg;
    /**
     * Taken from the adapter at construction; showMsgPop does nothing when it is null.
     */
    private Activity activity;
    ImageView multiChatFlagIcon;

    /**
     * Unlike the other holder, the view comes first and the adapter second.
     */
    BacklogMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        this.activity = chatMsgAdapter.chatActivity;
        chatMsgTime = itemView.findViewById(R.id.chat_msg_time);
        userNickname = itemView.findViewById(R.id.user_nickname);
        targetAvatar = itemView.findViewById(R.id.target_avatar);
        receiveBacklogIcon = itemView.findViewById(R.id.receive_backlog_icon);
        receiveBacklogName = itemView.findViewById(R.id.receive_backlog_name);
        receiveBacklogContent = itemView.findViewById(R.id.receive_backlog_content);
        receiveItem = itemView.findViewById(R.id.receive_item);
        sendStatusTag = itemView.findViewById(R.id.send_status_tag);
        sendBacklogIcon = itemView.findViewById(R.id.send_backlog_icon);
        sendBacklogName = itemView.findViewById(R.id.send_backlog_name);
        sendBacklogContent = itemView.findViewById(R.id.send_backlog_content);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        sendItem = itemView.findViewById(R.id.send_item);
        multiChatFlagIcon=itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentMsg = msg;
        AbstractIMMessageContent content = currentMsg.getContent();
        // Casting null is allowed, so a message without content reaches the null check and
        // returns; content of another type throws ClassCastException here.
        IMBacklogContent imBacklogContent = (IMBacklogContent) content;
        if (imBacklogContent == null) {
            return;
        }
        // Uses the same condition as the branch below, so the layout made visible is the one that
        // gets filled.
        toggleSendReceiveItems(currentMsg);
        // The title is stored escaped for an XML attribute and is unescaped before display.
        String title = StringUtils.unEscapeForXmlAttr(imBacklogContent.getStringExtra("title"));
        String fromBusinessId = imBacklogContent.getStringExtra("fromId");
        String uuid = imBacklogContent.getStringExtra("id");
        imBacklogContent.getStringExtra("imgUrl");
        if(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)){
            chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);
            // The icon comes from the skin's home theme, not from the message.
            Glide.with(itemView.getContext()).load(SkinService.getSkinEntity().getHomeTheme().getHome_todo()).into(receiveBacklogIcon);
            receiveBacklogContent.setText(title);
            receiveBacklogName.setText(R.string.chat_uncoming1);
            // In multi-select mode a tap selects messages, so opening the detail is skipped.
            itemView.findViewById(R.id.receive_backlog_container).setOnClickListener(v -> {
                //多选模式下 不可点击
                if (chatMsgAdapter.isMultiSelectMode()) {
                    return;
                }
                // The success callback receives the fetched item and shows it in a popup anchored
                // to the chat content view; the failure callback toasts the server's message.
                UpcomingService.getInstance().showFrom(uuid, (bean) -> UpcomingPops.getInstance().showDetailPop(bean, itemView.getContext(),chatMsgAdapter.chatActivity.chatContentView), (code, msg1) -> {
                    chatMsgAdapter.chatActivity.displayToast(msg1);
                });
            });
            receiveItem.setOnLongClickListener(getOnLongClickListener(false));
        }else{
            Glide.with(itemView.getContext()).load(SkinService.getSkinEntity().getHomeTheme().getHome_todo()).into(sendBacklogIcon);
            sendBacklogContent.setText(title);
            sendBacklogName.setText(R.string.chat_uncoming1);
            itemView.findViewById(R.id.send_backlog_container).setOnClickListener(v -> {
                //多选模式下 不可点击
                if (chatMsgAdapter.isMultiSelectMode()) {
                    return;
                }
                // The sent side looks the item up by fromId rather than uuid, scoped by chat
                // server and current IM user; the server id becomes a string through the
                // empty-string concatenation.
                String imUser = UserService.getInstance().getCurrentUser().getImUser();
                long chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
                UpcomingService.getInstance().getOneUpcoming("" + chatServerId, fromBusinessId, imUser, (bean) -> {
                    UpcomingPops.getInstance().showDetailPop(bean, itemView.getContext(),chatMsgAdapter.chatActivity.chatContentView);
                }, (code, msg12) -> {
                    chatMsgAdapter.chatActivity.displayToast(msg12);
                });
            });
            sendItem.setOnLongClickListener(getOnLongClickListener(true));
            // The multi-chat bubble flag applies only to the send layout.
            setOtherMsgBubble(currentMsg,chatMsgAdapter.chatActivity.m2oChatRoom,multiChatFlagIcon);
        }
    }

    /**
     * Always consumes the long press; the popup is skipped while long clicks are limited or
     * multi-select is on.
     */
    View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        return (view) -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            showMsgPop(view, isRight);
            return true;
        };
    }

    /**
     * Every step runs only in the dialog's confirm callback. The stored history entry is deleted
     * by history id and target domain, then the message leaves the adapter list, the whole list
     * redraws, and the adapter removes the web message associated with it.
     */
    private void deleteOneMsg(View view, final AbstractIMMessage currentMsg) {
        DialogAlertUtil.confirm(view.getContext(), R.string.deleteonemsg_title, view.getContext().getString(R.string.dialog_isdeleteupcoming_msg), (dialogInterface, i) -> {
            CommonMessageService.getInstance().deleteOneMsgHistory(currentMsg.getHistoryId(), currentMsg.getTargetAtDomain());
            chatMsgAdapter.msgList.remove(currentMsg);
            chatMsgAdapter.notifyDataSetChanged();
            chatMsgAdapter.deleteAssosiationWebMsg(currentMsg);
        });
    }

    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        // The two visibilities are complementary, so exactly one of the two items shows.
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    private void showMsgPop(final View view, boolean isRight) {
        if (activity == null) {
            return;
        }
        // Unlike the other holder, this helper is not stored on the adapter.
        final ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity,chatMsgAdapter, view, currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (currentMsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        // Captures the message now, so a rebind of this holder before the user picks delete cannot
        // change which message is deleted.
        final AbstractIMMessage popMsg = currentMsg;
        chatMsgLongClickPopUtil.setMItemClickListener((functionMsgPop) -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE:
                    deleteOneMsg(view, popMsg);
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }
}
