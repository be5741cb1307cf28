/*
 * Shows an image message as an official-file row, on the receive side or the send side: a skin
 * image as the icon, the file size, and a status line filled by the chat activity. setData binds
 * the row and attaches a debounced tap handler and a long-press handler to the visible container.
 * In multi-select mode a tap toggles selection. Otherwise, for users allowed to read official
 * files, it checks the URL suffix with ImageFileter and lets scanImage start OfficeImageActivity
 * with the chat context; other users get a toast. The long press builds a popup whose entries
 * follow the message's permissions.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.officeimage.OfficeImageActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ImageFileter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ImageMsgOfficialViewHolder extends AbstractMsgViewHolder {


    /**
     * The message bound by the last setData; the click, long-press and popup handlers read it when
     * they fire.
     */
    protected AbstractIMMessage currentMsg;
    /**
     * Instance initializers run right after the super constructor returns, so this reads
     * chatMsgAdapter as the base constructor left it. The constructor then replaces the value with
     * the one from SkinService.
     */
    private String img = chatMsgAdapter.getSkinEntity().getChatTheme().getChat_Image();
    private View receiveImageItem;
    private View receiveImageContent;
    private ImageView ivReceiveIcon;
    private TextView tvReceiveDesc;
    private TextView tvReceiveDescStatus;

    private View sendImageItem;
    private View sendImageContent;
    private ImageView ivSendIcon;
    private TextView tvSendDesc;
    private TextView tvSendDescStatus;

    private ImageView multiChatFlagIcon;


    public ImageMsgOfficialViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        img = SkinService.getSkinEntity().getChatTheme().getChat_Image();
        receiveImageItem = itemView.findViewById(R.id.receive_item);
        receiveImageContent = itemView.findViewById(R.id.clReceiveContainer);
        ivReceiveIcon = itemView.findViewById(R.id.ivReceiveIcon);
        tvReceiveDesc = itemView.findViewById(R.id.tvReceiveDesc);
        tvReceiveDescStatus = itemView.findViewById(R.id.tvReceiveDescStatus);

        sendImageItem = itemView.findViewById(R.id.send_item);
        sendImageContent = itemView.findViewById(R.id.clSendContainer);
        ivSendIcon = itemView.findViewById(R.id.ivSendIcon);
        tvSendDesc = itemView.findViewById(R.id.tvSendDesc);
        tvSendDescStatus = itemView.findViewById(R.id.tvSendDescStatus);
        multiChatFlagIcon = (ImageView) itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage imMessage) {
        super.setData(imMessage);
        currentMsg = imMessage;
        IMImageContent content = ((IMImageContent) imMessage.getContent());

        // Missing content yields size 0 and an empty URL, and agentFileCheck still receives the
        // null content along with the status view.
        long fileSize = content == null ? 0 : content.getImageSize();
        String url = content == null ? "" : content.getImageURL();
        // Incoming messages take the receive side unless the adapter shows them on the right in a
        // mixed chat.
        if (imMessage.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(imMessage)) {
            chatMsgAdapter.showTargetAvatar(imMessage, itemView, targetAvatar);
            tvReceiveDesc.setText(FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(fileSize));
            tvReceiveDescStatus.setVisibility(View.VISIBLE);
            chatMsgAdapter.chatActivity.agentFileCheck(url, content,tvReceiveDescStatus);

            receiveImageItem.setVisibility(View.VISIBLE);
            sendImageItem.setVisibility(View.GONE);
            receiveImageContent.setOnClickListener(onClickListener());
            receiveImageContent.setOnLongClickListener(onLongClickListener(false));
            // Both sides load the same skin image, not the message's own picture.
            Glide.with(ivReceiveIcon).load(img).into(ivReceiveIcon);
        } else {
            // Outgoing and right-placed messages get the send side; setOtherMsgBubble is given the
            // chat room and the multi-chat flag icon.
            setOtherMsgBubble(imMessage,chatMsgAdapter.chatActivity.m2oChatRoom,multiChatFlagIcon);
            tvSendDesc.setText(FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(fileSize));
            tvSendDescStatus.setVisibility(View.VISIBLE);
            chatMsgAdapter.chatActivity.agentFileCheck(url, content,tvSendDescStatus);

            receiveImageItem.setVisibility(View.GONE);
            sendImageItem.setVisibility(View.VISIBLE);
            sendImageContent.setOnClickListener(onClickListener());
            sendImageContent.setOnLongClickListener(onLongClickListener(true));
            Glide.with(ivSendIcon).load(img).into(ivSendIcon);
        }
    }

    private View.OnClickListener onClickListener() {
        return new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // In multi-select mode only forwardable messages are toggled; a message that
                // cannot be forwarded falls through to the normal open path.
                if (chatMsgAdapter.isMultiSelectMode()&&currentMsg.canForward()){
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView);
                    return;
                }
                User currentUser = UserService.getInstance().getCurrentUser();
                boolean officeFileReadEnable = currentUser.isOfficeFileReadEnable();
                if (officeFileReadEnable) {
                    IMImageContent content = (IMImageContent) currentMsg.getContent();
                    if (content == null || content.getImageURL() == null) return;
                    // The suffix keeps the dot: ".../photo.png" gives ".png". A missing suffix, or
                    // one that ImageFileter rejects, makes the click do nothing.
                    int lastpotint = content.getImageURL().lastIndexOf(".");
                    if (lastpotint < 0) return;
                    String suffix = content.getImageURL().substring(lastpotint);
                    ImageFileter imageFileter = new ImageFileter();
                    if (imageFileter.accept(suffix)) {
                        Intent intent = new Intent(chatMsgAdapter.chatActivity, OfficeImageActivity.class);
                        scanImage(currentMsg, content, intent);
                    }
                } else {
                    // Users without official-file reading get a bottom toast instead of the
                    // viewer.
                    ImageTextToast.showBottomRoundToast(chatMsgAdapter.chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                }
            }
        };
    }

    /**
     * Fills the viewer intent with the history id, the chat context and the sender names, plus the
     * content itself, and starts it from the chat activity.
     */
    private void scanImage(AbstractIMMessage msg, IMImageContent content, Intent intent) {
        intent.putExtra("chatHistoryId", msg.getHistoryId());

        // Stays empty for a one-to-one chat. A group chat activity or a group message sets it from
        // the activity's chatting target, passed through StringUtils.getTargetName.
        String chattingAtDomain = "";
        if (chatMsgAdapter.chatActivity instanceof ChatGroupActivity) {
            chattingAtDomain = StringUtils.getTargetName(chatMsgAdapter.chatActivity.getChattingTargetAtDomain());
        } else if (currentMsg instanceof GroupChatMessage) {
            chattingAtDomain = StringUtils.getTargetName(chatMsgAdapter.chatActivity.getChattingTargetAtDomain());
        }

        intent.putExtra("chattingAtDomain", chattingAtDomain);
        intent.putExtra("targetUserName", msg.getTargetUserName());
        intent.putExtra("targetNickName", msg.getTargetUserNickName());
        intent.putExtra("groupRickName", chatMsgAdapter.groupNickname);
        // True only for messages whose direction is receive, independent of the left/right
        // placement used above.
        intent.putExtra("IS_RECEIVE", msg.getDirect() == IMMessageDirect.receive);

        //当聊天属于多对一聊天室，并且是对方发来的消息
        if (chatMsgAdapter.chatActivity.m2oChatRoom != null && msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            List<RoomMember> members = chatMsgAdapter.chatActivity.m2oChatRoom.getMembers();
            // The first member whose IM name equals the room owner's supplies tip_content_a; with
            // no match the extra is left out.
            for (RoomMember member : members) {
                if (Objects.equals(member.getImUserName(), chatMsgAdapter.chatActivity.m2oChatRoom.getOwnerIMName())) {
                    intent.putExtra("tip_content_a", member.getTrueName());
                    break;
                }
            }
        }
        // The content object itself is put as the fileContent extra for the viewer.
        intent.putExtra("fileContent", content);

        chatMsgAdapter.chatActivity.startActivity(intent);
    }



    /**
     * Returns a long-press handler; isRight is passed through to the popup so it opens on the
     * bubble's side.
     */
    protected View.OnLongClickListener onLongClickListener(boolean isRight) {
        return view -> {
            //禁止重复长按
            if (chatMsgAdapter.isLimitLongClick()) return true;
            // Returning false leaves the long press unconsumed in multi-select mode.
            if (chatMsgAdapter.isMultiSelectMode()){
                return false;
            }
            boolean isMultiMsg = false;
            // Switch-to-single-chat is offered only when all five conditions hold: a group
            // message, single-chat permission, the user not blacklisted, multiChatType 1, and
            // m2oChatRoom present.
            if (currentMsg instanceof GroupChatMessage && chatMsgAdapter.hasSingleChatPermission && !chatMsgAdapter.userBlackListStatus
                    && currentMsg.getMultiChatType() == 1 &&  chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                isMultiMsg = true;
            }
            //消息长按弹窗
            boolean canQuote = IMMsgQuoteHelper.isQuoteFunctionEnable(currentMsg, chatMsgAdapter.chatActivity);
            showMsgPop(view, isMultiMsg, isRight,canQuote);
            return true;
        };
    }

    /**
     * Stores the helper on the adapter, replacing any earlier one, so the adapter holds the popup
     * built by the latest long press.
     */
    private void showMsgPop(View view, boolean isMultiMsg, boolean isRight, boolean canQuote) {
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Entries are added in the order quote, add to emoji, forward, delete, switch to single
        // chat, multi-select. Every entry except multi-select depends on a condition, so the list
        // is never empty.
        if (canQuote){
            functions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        if (currentMsg.canAddToEmoji()){
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (currentMsg.canForward()){
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentMsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (isMultiMsg){
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(function -> {
            // Each choice hands currentMsg to the adapter or to this holder's
            // tryChangeToMultiSelectMode and quoteMessage.
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    chatMsgAdapter.addImageToEmoji(currentMsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentMsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentMsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentMsg);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentMsg);
                break;
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view, isRight);
    }

}
