/*
 * Image message row for group chats, built on ImageMsgViewHolder and reaching the group screen
 * through GroupMsgAdapter. A message whose id is in the activity's ansListItemMap is treated as on
 * the board and gets a board bubble background; otherwise the parent style applies. A long press
 * builds a menu of actions from the message state, the viewer's role, board membership and whether
 * a QR code is found in the image, then routes the chosen action to the adapter or to holder
 * methods.
 */
package zenmeto.cn.xiaohui.im;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

public class GroupImageMsgViewHolder extends ImageMsgViewHolder {


    private ChatGroupActivity groupActivity;
    private GroupMsgAdapter adapter;

    /**
     * The adapter is cast to GroupMsgAdapter, so this holder works only with that adapter; a
     * different one throws ClassCastException.
     */
    GroupImageMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = (GroupMsgAdapter) adapter;
        this.groupActivity = this.adapter.getGroupActivity();
    }

    @Override
    protected void setReceiveImgStyle(AbstractIMMessage msg, ImageView receiveImageIcon) {
        // Board membership is a lookup of the message id in the activity's map; off-board messages
        // keep the parent's receive style.
        boolean isAddedToBoard = groupActivity.ansListItemMap.containsKey(msg.getMessageId());
        if (!isAddedToBoard) {
            super.setReceiveImgStyle(msg, receiveImageIcon);
            return;
        }
        // On the board path only the container background changes, to the receive board drawable.
        Drawable drawable = groupActivity.getResources().getDrawable(R.drawable.receive_board_n1);
        receiveImageIconContainer.setBackground(drawable);
    }

    @Override
    protected void setSendImgStyle(AbstractIMMessage msg, ImageView sendImageIcon) {
        // Same rule as the receive side, using the send board drawable.
        boolean isAddedToBoard = groupActivity.ansListItemMap.containsKey(msg.getMessageId());
        if (!isAddedToBoard) {
            super.setSendImgStyle(msg, sendImageIcon);
            return;
        }
        Drawable drawable = groupActivity.getResources().getDrawable(R.drawable.send_board_n1);
        sendImageIconContainer.setBackground(drawable);
    }

    @Override
    protected View.OnLongClickListener onLongClickListener(boolean isRight) {
        // Every branch returns true, consuming the long press. No menu opens while speaking is
        // limited, during multi-select, or for a message still created or being sent.
        return view -> {
            if (adapter.isLimitSpeak()) return true;
            if (adapter.isMultiSelectMode()) return true;
            if (currentmsg.imMessageStatus == IMMessageStatus.created || currentmsg.imMessageStatus == IMMessageStatus.send_going) {
                return true;
            }
            boolean isAddedToBoard = groupActivity.ansListItemMap.containsKey(currentmsg.getMessageId());
            boolean normal = groupActivity.isNormal();
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg, adapter.chatActivity);
            showMsgPop(view, currentmsg, isAddedToBoard, normal, isQuoteEnable, isRight);
            return true;
        };
    }

    private void showMsgPop(View view, AbstractIMMessage currentMsg, boolean isAddedToBoard, boolean normal, boolean isQuoteEnable, boolean isRight) {
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(adapter.chatActivity, adapter, view, currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<MsgPopExtraFunction>();
        // The image is checked for a QR code before the menu is built; the scan item appears only
        // when a code is found, and the decoded result is reused by the click handler.
        Result result = getQrCodeResult(view);
        if (currentmsg.canAddToEmoji()) {
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (isQuoteEnable) {
            functions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        // Withdraw is offered when the message allows it or the viewer is a group manager.
        if (currentMsg.canWithdraw() || isGroupManager) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        // The first manager name, or an empty string when the list is empty, is what canAddToBoard
        // is given.
        String managerImName;
        if (groupActivity.managerImNames.size() > 0) {
            managerImName = groupActivity.managerImNames.get(0);
        } else {
            managerImName = "";
        }
        // Adding to the board needs a normal group, a message not yet on the board, a
        // GroupChatMessage, and canAddToBoard agreeing.
        if (normal && !isAddedToBoard && currentmsg instanceof GroupChatMessage
                && ((GroupChatMessage) currentmsg).canAddToBoard(managerImName)) {
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_ESSENCE);
        }
        // Removal is offered only for messages already on the board, so at most one of add and
        // remove appears.
        if (normal && isAddedToBoard) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE_ESSENCE);
        }
        if (currentMsg.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentMsg.canAddTodo()) {
            functions.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
        }
        if (result != null) {
            functions.add(MsgPopExtraFunction.FUNCTION_SCAN_QR_CODE);
        }
        if (currentmsg.canForwardToNewSpace()) {
            functions.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        }
        if (currentMsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        // Multi-select is added unconditionally, after every conditional item.
        functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        chatMsgLongClickPopUtil.preInitFunction(functions);
        chatMsgLongClickPopUtil.setMItemClickListener(popFunction -> {
            switch (popFunction) {
                case FUNCTION_WITHDRAW:
                    adapter.tryWithdraw(currentMsg);
                    break;
                case FUNCTION_FORWARD:
                    adapter.forwardMsg(currentMsg);
                    break;
                case FUNCTION_RE_SEND:
                    adapter.resendMsg(currentMsg);
                    break;
                case FUNCTION_DELETE:
                    adapter.deleteOneMsg(currentMsg);
                    break;
                case FUNCTION_BACKLOG:
                    popAddTodo(view, currentMsg);
                    break;
                case FUNCTION_ADD_ESSENCE:
                    adapter.tryAddAnswerToBoard(currentMsg);
                    break;
                case FUNCTION_DELETE_ESSENCE:
                    adapter.tryRemoveFromBoard(currentMsg);
                    break;
                case FUNCTION_SCAN_QR_CODE:
                    parseQrCode(result);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentMsg);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    adapter.tryRelayToSpace(currentmsg);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    adapter.addImageToEmoji(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentMsg);
                default:
                    break;
            }
        });
        // The prepared menu opens anchored on the pressed view, on the side given by isRight.
        chatMsgLongClickPopUtil.show(view, isRight);
    }
}
