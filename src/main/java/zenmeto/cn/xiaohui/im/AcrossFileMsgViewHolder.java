/*
 * Binds one chat row for a cross-domain file message and picks a sent or a received layout on each
 * setData call. setData stores the message in currentMsg and casts its content to
 * AcrossFileContent. It then fills either the receive views or the send views; the send side also
 * shows an upload progress overlay while the message is still being created or sent. Clicking the
 * file bubble either passes the row to multi-select handling or opens a preview activity.
 * Long-clicking builds a popup whose entries depend on the message's permissions, and those
 * callbacks read currentMsg when they fire.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.widget.AutoSplitTextView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.file.across_file.AcrossFilePreviewActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.cn.xiaohui.widget.XhReadViewProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

public class AcrossFileMsgViewHolder extends AbstractMsgViewHolder{

    private static final String TAG = "FileMsgViewHolder";

    /**
     * Message from the latest setData. The multi-select clicks, long-click and popup callbacks
     * read it when they fire, not when they are created.
     */
    private AbstractIMMessage currentMsg;

    private View sendFileItem;
    private View receiveFileItem;

    private View sendFileContainer;
    private View receiveFileContainer;

    private AutoSplitTextView sendFileName;
    private AutoSplitTextView receiveFileName;

    private ImageView sendFileIcon;
    private ImageView receiveFileIcon;

    private TextView sendFileSize;
    private TextView receiveFileSize;

    /**
     * The official icons are hidden on every bind of their side and are not shown anywhere in this
     * holder.
     */
    private View sendOfficialIcon;
    private View receiveOfficialIcon;

    private View slideSend;
    private View slideReceiver;
    /**
     * Overlay behind the send bubble. It is visible only while the message is created or
     * send_going.
     */
    private View sendBg;


    private ProgressBar progressSend;
    /**
     * Ring progress for an upload. setData null-checks it before changing its visibility.
     */
    private DonutProgress donutProgress;

    /**
     * Looks up both the send and the receive variants once. toggleSendReceive later shows one set
     * and hides the other.
     */
    AcrossFileMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        receiveFileItem = itemView.findViewById(R.id.receive_file_item);
        receiveFileIcon = itemView.findViewById(R.id.receive_file_icon);
        receiveFileContainer = itemView.findViewById(R.id.receive_file_container);
        receiveFileName = itemView.findViewById(R.id.receive_file_name);
        receiveFileSize = itemView.findViewById(R.id.receive_file_size);
        receiveOfficialIcon = itemView.findViewById(R.id.rl_receiveofficalicon);
        slideReceiver = itemView.findViewById(R.id.slide_receiver);

        sendFileItem = itemView.findViewById(R.id.send_file_item);
        sendFileContainer = itemView.findViewById(R.id.send_file_container);
        sendFileName = itemView.findViewById(R.id.send_file_name);
        sendFileIcon = itemView.findViewById(R.id.send_file_icon);
        sendFileSize = itemView.findViewById(R.id.send_file_size);
        sendOfficialIcon = itemView.findViewById(R.id.rl_sendofficalicon);
        slideSend = itemView.findViewById(R.id.slide_send);
        sendBg = itemView.findViewById(R.id.view_bg);
        progressSend = (ProgressBar) itemView.findViewById(R.id.progressbar_send);
        donutProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
    }

    @Override
    public void setData(AbstractIMMessage msgData) {
        super.setData(msgData);
        this.currentMsg = msgData;
        AcrossFileContent imContent = (AcrossFileContent) msgData.getContent();
        // A null content returns after only currentMsg is updated. The recycled row keeps the
        // views from its previous bind.
        if (imContent == null) {
            return;
        }
        // A left message counts as received unless the adapter places it on the right in a mixed
        // chat; such messages take the send branch.
        if (msgData.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msgData)) {
            //接收
            receiveOfficialIcon.setVisibility(View.GONE);
            slideReceiver.setVisibility(View.GONE);

            chatMsgAdapter.showTargetAvatar(msgData, itemView, targetAvatar);
            setFileReceiveItem(msgData, imContent);
        } else {
            //发送
            sendOfficialIcon.setVisibility(View.GONE);
            slideSend.setVisibility(View.GONE);
            progressSend.setVisibility(View.GONE);
            // 设置文件消息发送状态在这里
            showSendMessageStatus(msgData);

            IMMessageStatus status = msgData.getStatus();
            // For created and send_going, the overlay and donut ring are shown and
            // subscribeProgress receives the message id and both progress views. Every other
            // status hides them explicitly, so a recycled row never keeps a stale overlay.
            switch (status) {
                case created:
                case send_going:
                    sendStatusTag.setVisibility(View.GONE);
                    progressSend.setVisibility(View.GONE);
                    sendBg.setVisibility(View.VISIBLE);
                    if (donutProgress!=null){
                        donutProgress.setVisibility(View.VISIBLE);
                    }
                    subscribeProgress(msgData.getMessageId(), progressSend, donutProgress);
                    break;
                default:
                    progressSend.setVisibility(View.GONE);
                    sendBg.setVisibility(View.GONE);
                    if (donutProgress!=null){
                        donutProgress.setVisibility(View.GONE);
                    }
                    break;
            }
            setFileSendItem(msgData, imContent);
            // The default bubble is set on every bind before the multi-chat override, so a
            // recycled row loses any earlier custom background.
            sendFileContainer.setBackgroundResource(R.drawable.bg_chat_msg_mine);
            // Only a group message with multi-chat type 1 and a non-null m2oChatRoom gets the
            // multi-chat bubble background.
            if (msgData instanceof GroupChatMessage) {
                if (msgData.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                    setMultiBackgroundBubble(msgData, chatMsgAdapter.chatActivity.m2oChatRoom, sendFileContainer);
                }
            }
            chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msgData);
        }
    }

    /**
     * Long-click listener shared by both bubbles; isRight only tells the popup which side to
     * anchor to. It always consumes the event. While long clicks are limited or multi-select mode
     * is on, it opens nothing.
     */
    private View.OnLongClickListener onLongClickListener (boolean isRight){
        return v -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (!chatMsgAdapter.isMultiSelectMode()) {
                // Switching to a single chat is offered only when all of these hold: a group
                // message, single-chat permission, no blacklist status, multi-chat type 1 and an
                // existing m2oChatRoom.
                boolean isCanSwitchSingle = false;
                if (currentMsg instanceof GroupChatMessage) {
                    if (chatMsgAdapter.hasSingleChatPermission && !chatMsgAdapter.userBlackListStatus) {
                        if (currentMsg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                            isCanSwitchSingle = true;
                        }
                    }
                }

                boolean enable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentMsg, chatMsgAdapter.chatActivity);
                showMsgPop(v, isCanSwitchSingle,isRight, enable);
            }
            return true;
        };
    }

    private void toPreviewFile(AbstractIMMessage msg, AcrossFileContent imContent) {
        // Passes the history id and the target names to the preview. The domain-derived target
        // name is filled only in a group activity or for a group message, otherwise an empty
        // string.
        Intent intent = new Intent(chatMsgAdapter.chatActivity, AcrossFilePreviewActivity.class);
        intent.putExtra("chatHistoryId", msg.getHistoryId());
        intent.putExtra("chattingAtDomain", (chatMsgAdapter.chatActivity instanceof ChatGroupActivity || currentMsg instanceof GroupChatMessage) ? StringUtils.getTargetName(chatMsgAdapter.chatActivity.getChattingTargetAtDomain()) : "");
        intent.putExtra("targetUserName", msg.getTargetUserName());
        intent.putExtra("targetNickName", msg.getTargetUserNickName());
        // The file type is mapped to an extension and lowercased before the video check. Only
        // video files are held back, and only while a download or TBS install is in progress.
        String extension = XhReadViewProxy.getFileType(imContent.getFileType());
        boolean isVideo = CommonWebViewUtil.isVideoFileExtension(extension.toLowerCase());
        //视频等需要加载TBS插件，如果正在加载中，就不让点击，如果已经安装完毕，直接去
        if (isVideo && (XhReadViewProxy.Companion.isDownLoadNow() || QbSdk.getTBSInstalling())) {
            ImageTextToast.showBottomRoundToast(chatMsgAdapter.chatActivity, chatMsgAdapter.chatActivity.getResources().getString(R.string.alert_x5_core_plugin_downloading));
        } else {
            chatMsgAdapter.chatActivity.startActivity(intent);
        }
    }

    /**
     * Fills the received bubble: the name, the size text from FileSizeUnitDisplay, and an icon
     * chosen from the file name and the adapter's skin, loaded through Glide.
     */
    private void setFileReceiveItem(final AbstractIMMessage msg, final AcrossFileContent imContent) {
        if (imContent == null) {
            return;
        }
        toggleSendReceive(false);
        receiveOfficialIcon.setVisibility(View.GONE);
        String fileName = imContent.getFileName();
        String printSize = FileSizeUnitDisplay.getPrintFileSizeTwoDigits(imContent.getFileSize());
        receiveFileName.setText(fileName);
        receiveFileSize.setText(printSize);
        Glide.with(chatMsgAdapter.chatActivity).load(FileTypeIconMapping.getFileTypeIconResId(chatMsgAdapter.skinEntity, imContent.getFileName())).into(receiveFileIcon);
        // Listeners are reassigned on each bind. In multi-select mode a forwardable message
        // toggles selection; a non-forwardable one, or any tap outside that mode, opens the
        // preview.
        receiveFileContainer.setOnClickListener(v -> {
            if (chatMsgAdapter.isMultiSelectMode() && currentMsg.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView);
            } else {
                toPreviewFile(msg, imContent);
            }
        });
        // Passes false so the popup anchors for a left-side bubble.
        receiveFileContainer.setOnLongClickListener(onLongClickListener(false));
    }

    private void setFileSendItem(final AbstractIMMessage msb, final AcrossFileContent imContent) {
        // Runs before the null check, so even a null content switches the row to the send layout.
        toggleSendReceive(true);
        if (imContent == null) {
            return;
        }
        sendFileName.setText(imContent.getFileName());
        String printSize = FileSizeUnitDisplay.getPrintFileSizeTwoDigits(imContent.getFileSize());
        sendFileSize.setText(printSize);
        Glide.with(chatMsgAdapter.chatActivity).load(FileTypeIconMapping.getFileTypeIconResId(chatMsgAdapter.skinEntity, imContent.getFileName())).into(sendFileIcon);
        // Same click rule as the receive side. The preview uses the msb and imContent captured at
        // this bind.
        sendFileContainer.setOnClickListener(v -> {
            if (chatMsgAdapter.isMultiSelectMode() && currentMsg.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView);
            } else {
                toPreviewFile(msb, imContent);
            }
        });
        sendFileContainer.setOnLongClickListener(onLongClickListener(true));
    }

    /**
     * Shows the item, name, icon and size of one side and hides the same four views on the other.
     * Containers are not toggled directly.
     */
    private void toggleSendReceive(boolean isSend) {
        sendFileItem.setVisibility(isSend ? View.VISIBLE : View.GONE);
        sendFileName.setVisibility(isSend ? View.VISIBLE : View.GONE);
        sendFileIcon.setVisibility(isSend ? View.VISIBLE : View.GONE);
        sendFileSize.setVisibility(isSend ? View.VISIBLE : View.GONE);

        receiveFileItem.setVisibility(isSend ? View.GONE : View.VISIBLE);
        receiveFileIcon.setVisibility(isSend ? View.GONE : View.VISIBLE);
        receiveFileName.setVisibility(isSend ? View.GONE : View.VISIBLE);
        receiveFileSize.setVisibility(isSend ? View.GONE : View.VISIBLE);
    }

    private void showMsgPop(View view, boolean isCanSwitchSingle, boolean isRight, boolean isQuoteEnable) {
        // A new helper replaces any earlier one stored on the adapter, so only the latest popup
        // receives item clicks.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentMsg);
        // Entries are added in display order. Withdraw appears when the message allows it or the
        // viewer is a group manager. Forward and multi-select both depend on canForward.
        ArrayList<MsgPopExtraFunction> copyFunction = new ArrayList<>();
        if (currentMsg.canWithdraw() || isGroupManager) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (isQuoteEnable) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        if (currentMsg.canForward()) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentMsg.canForwardToNewSpace()) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        }
        if (currentMsg.canDelete()) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (isCanSwitchSingle) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        if (currentMsg.canForward()) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }
        // Print is added only when ARouter resolves the user route to a UserRouteService that
        // reports a non-empty cloud print API.
        Object userRouteService = ARouter.getInstance().build("/service/user").navigation();
        if (userRouteService instanceof UserRouteService) {
            String cloudPrintApi = ((UserRouteService) userRouteService).getCloudPrintApi();
            if (!TextUtils.isEmpty(cloudPrintApi)) {
                copyFunction.add(MsgPopExtraFunction.FUNCTION_PRINT);
            }
        }
        // The functions must be set before the listener and show. Each chosen entry is dispatched
        // with currentMsg as it is when the item is tapped.
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(copyFunction);
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(func -> {
            switch (func) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                    break;
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentMsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentMsg);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    chatMsgAdapter.tryRelayToSpace(currentMsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentMsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentMsg);
                    break;
                case FUNCTION_PRINT:
                    chatMsgAdapter.printFile(view, currentMsg);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentMsg);
                    break;
                default:
                    break;
            }
        });
        // isRight decides which side the popup aligns to.
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view, isRight);
    }
}
