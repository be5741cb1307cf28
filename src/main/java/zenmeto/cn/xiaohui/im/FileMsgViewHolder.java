/*
 * Binds one file message in the chat list, showing either the outgoing bubble or the incoming
 * bubble of a shared layout depending on the message side. setData picks the side and shows the
 * cloud-source badge. For cloud files it also starts the activity's file check. It shows the
 * upload overlay while the message is created or sending, then fills in name, size and type icon.
 * A tap goes through previewFile, which waits for ChatFileStatusHelper's callback before
 * toPreviewFile builds the Intent for the right preview screen; a long press builds the menu in
 * showMsgPop. currentmsg holds the last bound message, and the click and long-press lambdas read
 * it, so on this reused holder they act on the latest bind.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.AutoSplitTextView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.helper.ChatFileStatusHelper;
import zenmeto.cn.xiaohui.im.officefile.OfficeFileActivity;
import zenmeto.cn.xiaohui.im.officeimage.OfficeImageActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.ImageFileter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.cn.xiaohui.widget.XhReadViewProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * One holder serves both directions: every send and receive view sits in the same item layout, and
 * each bind shows one set and hides the other.
 */
public class FileMsgViewHolder extends AbstractMsgViewHolder{
    TextView sendFileTime;
    TextView receiveFileTime;
    View sendFileContainer;
    View sendFileItem;
    AutoSplitTextView sendFileName;
    ImageView sendFileIcon;
    TextView sendFileSize;
    View slideSend;
    ProgressBar progressSend;
    View receiveFileItem;
    View receiveFileContainer;
    AutoSplitTextView receiveFileName;
    TextView receiveFileSize;
    ImageView receiveFileIcon;
    View sendOfficalIcon;
    View receiveOfficalIcon;
    View slideReceiver;
    ImageView sendSourceIcon;
    TextView sendSourceTv;
    ImageView receiveSourceIcon;
    TextView receiveSourceTv;
    View sendBg;
    /**
     * findViewById gives null when the inflated layout has no donut view, which is why setData
     * checks this field before every use.
     */
    DonutProgress donutProgress;

    private static final String TAG = "FileMsgViewHolder";

    /**
     * Rewritten on every bind and read later by the long-press lambda, the pop menu callbacks and
     * the multi-select branch of the tap handlers.
     */
    private AbstractIMMessage currentmsg;

    /**
     * Resolves each child view once so later binds only change text, visibility and listeners.
     */
    FileMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter1, View itemView) {
        super(itemView, chatMsgAdapter1);
        sendFileItem=itemView.findViewById(R.id.send_file_item);
        sendFileTime= itemView.findViewById(R.id.send_file_time);
        receiveFileTime= itemView.findViewById(R.id.receive_file_time);
        sendFileContainer=itemView.findViewById(R.id.send_file_container);
        sendFileName= itemView.findViewById(R.id.send_file_name);
        sendFileIcon= itemView.findViewById(R.id.send_file_icon);
        sendFileSize= itemView.findViewById(R.id.send_file_size);
        receiveFileItem=itemView.findViewById(R.id.receive_file_item);
        receiveFileContainer = itemView.findViewById(R.id.receive_file_container);
        receiveFileName= itemView.findViewById(R.id.receive_file_name);
        receiveFileSize= itemView.findViewById(R.id.receive_file_size);
        receiveFileIcon= itemView.findViewById(R.id.receive_file_icon);
        sendOfficalIcon=itemView.findViewById(R.id.rl_sendofficalicon);
        receiveOfficalIcon = itemView.findViewById(R.id.rl_receiveofficalicon);
        slideReceiver=itemView.findViewById(R.id.slide_receiver);
        slideSend=itemView.findViewById(R.id.slide_send);
        progressSend=itemView.findViewById(R.id.progressbar_send);
        sendSourceIcon = itemView.findViewById(R.id.iv_sendofficalcloud);
        sendSourceTv = itemView.findViewById(R.id.tv_sendofficalcloud);
        receiveSourceIcon = itemView.findViewById(R.id.iv_receiveofficalcloud);
        receiveSourceTv = itemView.findViewById(R.id.tv_receiveofficalcloud);
        sendBg = itemView.findViewById(R.id.view_bg);
        donutProgress = itemView.findViewById(R.id.donut_progress);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        // The base class binds first, and currentmsg is stored before the content check so the
        // listeners built below read this message.
        super.setData(msg);
        currentmsg = msg;

        // Without content, the bind stops after the base class work, and none of the file views
        // are updated.
        SIMFileContent content = (SIMFileContent)msg.getContent();
        if(content == null){
            return;
        }

        // The outgoing bubble is used for non-left messages, and also for left messages that the
        // adapter counts as right-side in a mixed chat.
        if (!msg.isLeftMsg() || chatMsgAdapter.isRightMsgInMixChat(msg)) {
            if(content.isFromOfficalCloud()){
                slideSend.setVisibility(View.VISIBLE);
                sendOfficalIcon.setVisibility(View.VISIBLE);
                sendSourceIcon.setImageResource(R.drawable.icon_official_source);
                sendSourceTv.setText(R.string.officalcloud_file);
                //执行公云文件检测任务
                chatMsgAdapter.chatActivity.agentFileCheck(content.getFileUrl(),content,sendFileTime);
            }else {
                slideSend.setVisibility(View.GONE);
                sendOfficalIcon.setVisibility(View.GONE);
                sendFileTime.setVisibility(View.GONE);
            }
            // Reset before the status switch, and neither branch makes it visible again, so the
            // donut view and overlay are what show upload progress.
            progressSend.setVisibility(View.INVISIBLE);
            showSendMessageStatus(msg);
            IMMessageStatus status = msg.getStatus();
            // Only created and send_going show the overlay and donut and subscribe to progress by
            // message id; every other status hides them, clearing any sending state left by a
            // previous message on this row.
            switch (status) {
                case created:
                case send_going:
                    sendStatusTag.setVisibility(View.GONE);
                    progressSend.setVisibility(View.INVISIBLE);
                    sendBg.setVisibility(View.VISIBLE);
                    if (donutProgress != null)
                        donutProgress.setVisibility(View.VISIBLE);
                    subscribeProgress(msg.getMessageId(), progressSend,donutProgress);
                    break;
                default:
                    progressSend.setVisibility(View.INVISIBLE);
                    sendBg.setVisibility(View.GONE);
                    if (donutProgress != null)
                        donutProgress.setVisibility(View.GONE);
                    break;
            }
            setFileSendItem(msg, content);
            // The mine bubble is set on every bind first, so the group multi-chat override below
            // only applies when its conditions hold and never leaks into a later bind.
            sendFileContainer.setBackgroundResource(R.drawable.bg_chat_msg_mine);

            if (msg instanceof GroupChatMessage) {
                if (msg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                    setMultiBackgroundBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, sendFileContainer);
                }
            }
        } else {
            if(content.isFromOfficalCloud()){
                //如果是从公云导入的，去检测该文件状态
                slideReceiver.setVisibility(View.VISIBLE);
                receiveOfficalIcon.setVisibility(View.VISIBLE);
                receiveSourceIcon.setImageResource(R.drawable.icon_official_source);
                receiveSourceTv.setText(R.string.officalcloud_file);
                //执行接收的公云文件检测任务
                chatMsgAdapter.chatActivity.agentFileCheck(content.getFileUrl(),content, receiveFileTime);
            }else {
                slideReceiver.setVisibility(View.GONE);
                receiveOfficalIcon.setVisibility(View.GONE);
                receiveFileTime.setVisibility(View.GONE);
            }
            // Only the incoming side shows the other party's avatar; the self-avatar listener
            // below runs for both sides.
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            setFileReceiveItem(msg, content);
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Every path returns true, so the long press is consumed. When the adapter limits long clicks
     * or is in multi-select mode, nothing is shown.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if(chatMsgAdapter.isMultiSelectMode()){
                return true;
            }
            // Switching to single chat needs all five conditions at once: a group message,
            // single-chat permission, no blacklist status, multi-chat type 1 and a non-null m2o
            // room.
            boolean canForwardToSingleMsg = currentmsg instanceof GroupChatMessage
                    && chatMsgAdapter.hasSingleChatPermission
                    && !chatMsgAdapter.userBlackListStatus
                    && currentmsg.getMultiChatType() == 1
                    && chatMsgAdapter.chatActivity.m2oChatRoom != null;
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg,chatMsgAdapter.chatActivity);
            showMsgPop(view,canForwardToSingleMsg,isRight,isQuoteEnable);

            return true;
        };
    }

    /**
     * Toggles visibility before the null check, so the send views are shown even when there is no
     * content to fill them.
     */
    private void setFileSendItem(AbstractIMMessage msg, SIMFileContent content) {
        toggleSendReceive(true);
        if (content == null ) {
            return;
        }
        sendFileName.setText(content.getFileName());
        // -1 means an unknown size and gives an empty size text; see getPrintFileSizeTwoDigits.
        sendFileSize.setText(FileSizeUnitDisplay.getPrintFileSizeTwoDigits(content.getSize()));
        // The icon resource comes from the adapter's skin and the file name, so two files with the
        // same extension get the same icon.
        Glide.with(chatMsgAdapter.chatActivity)
                .load(FileTypeIconMapping.getFileTypeIconResId(chatMsgAdapter.skinEntity, content.getFileName()))
                .into(sendFileIcon);
        sendFileContainer.setOnClickListener(view -> {
            // Taps do nothing until the message reaches send_success or receive_success, so a file
            // that is still created or uploading cannot be opened. The receive side has no such
            // gate.
            if (msg.getStatus() == IMMessageStatus.send_success || msg.getStatus() == IMMessageStatus.receive_success) {
                // Multi-select wins over preview only when the message can be forwarded; otherwise
                // the tap falls through to the normal preview path.
                if(chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()){
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg,itemView);
                    return;
                }
                if(content.isFromOfficalCloud()){
                    //官云文件
                    User user = UserService.getInstance().getCurrentUser();
                    boolean enableRead = user.isOfficeFileReadEnable();
                    if(enableRead){
                        //可预览
                        previewFile(msg, content,true);
                    }else {
                        //进入公云提示
                        ImageTextToast.showBottomRoundToast(chatMsgAdapter.chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                    }
                }else {
                    //普通文件--预览
                    previewFile(msg, content,false);
                }
            }
        });

        sendFileContainer.setOnLongClickListener(onLongClickListener(true));
    }

    private void setMesureFileName(SIMFileContent content , TextView tvFileName){
        String fileName =content.getFileName() ;

        if(TextUtils.isEmpty(fileName)){
            tvFileName.setText("");
            return ;
        }
        //最大行数
        Paint paint = tvFileName.getPaint();
        int txtWidth =  tvFileName.getMeasuredWidth()*tvFileName.getMaxLines() ;
        int measureWidth =(int) paint.measureText(content.getFileName()) ;
        Lmsg.i(TAG,"txtWidth : "+txtWidth+"  measureWidth:"+measureWidth);
        if(measureWidth>txtWidth){
            int index = fileName.lastIndexOf(".");
            index=index-5;
            int markIndex = index ;
            if(index<0){
                tvFileName.setText(fileName);
                return;
            }

            float lastWidth = paint.measureText(fileName,markIndex,fileName.length());
            float spotWidth = paint.measureText(".",0,1)*3 ;
            float sum = paint.measureText(fileName,0,index)+lastWidth ;
            Lmsg.i(TAG,"sum : "+sum+"   lastWidth : "+lastWidth+"  txtWidth"+txtWidth);
            while (sum>txtWidth){
                index -=1;
                if (index<0){
                    index++;
                    break;
                }
                sum=paint.measureText(fileName,0,index)+lastWidth+spotWidth ;
            }

            if (index>0)index-=1 ;
            StringBuilder sb = new StringBuilder(fileName.substring(0,index));
            sb.append("...");
            sb.append(fileName.substring(markIndex));
            tvFileName.setText(sb.toString());
        }else {
            tvFileName.setText(fileName);
        }
    }

    /**
     * Preview only happens if ChatFileStatusHelper invokes the callback. The lambda returns null
     * only because the callback type needs a return value.
     */
    private void previewFile(AbstractIMMessage msg, SIMFileContent content,boolean isFromOffice) {
        ChatFileStatusHelper.getInstance().chatFileStatus(chatMsgAdapter.chatActivity, content, () -> {
            toPreviewFile(msg, content,isFromOffice);
            return null;
        });
    }



    /**
     * Cloud files go to OfficeImageActivity or OfficeFileActivity, chosen by suffix; ordinary
     * files go to ChatFilePreviewActivity. Every target gets the same extras.
     */
    private void toPreviewFile(AbstractIMMessage msg, SIMFileContent content,boolean isFromOffice) {
        Intent intent ;
        if(isFromOffice){
            //公云文件--跳转公云文件预览页
            //判断文件类型
            //1. 将图片单独抽出，与文档分开展示
            int lastIndexOf = content.getFileName().lastIndexOf(".");
            // The suffix keeps its dot, so "plan.v2.png" gives ".png". A name without a dot gives
            // an empty suffix for the filter to judge.
            String suffix = lastIndexOf >= 0 ? content.getFileName().substring(lastIndexOf) : "";
            ImageFileter imageFileter = new ImageFileter();
            // Suffixes accepted by ImageFileter go to OfficeImageActivity; all others go to
            // OfficeFileActivity.
            if(imageFileter.accept(suffix)){
                intent = new Intent(chatMsgAdapter.chatActivity, OfficeImageActivity.class);
            }else {
                intent = new Intent(chatMsgAdapter.chatActivity, OfficeFileActivity.class);
            }
        }else {
            //普通文件--跳转历史消息文件预览页
            intent = new Intent(chatMsgAdapter.chatActivity, ChatFilePreviewActivity.class);
        }
        intent.putExtra("chatHistoryId", msg.getHistoryId());
        // Filled only when the screen is a ChatGroupActivity or the message is a group message;
        // any other chat sends an empty string.
        intent.putExtra("chattingAtDomain",
                chatMsgAdapter.chatActivity instanceof ChatGroupActivity ||currentmsg instanceof GroupChatMessage
                ? StringUtils.getTargetName(chatMsgAdapter.chatActivity.getChattingTargetAtDomain()) : "");
        intent.putExtra("targetUserName", msg.getTargetUserName());
        intent.putExtra("targetNickName", msg.getTargetUserNickName());
        intent.putExtra("groupRickName", chatMsgAdapter.groupNickname);
        intent.putExtra("tail_num", content.getTailNum());
        // Direction is checked here, not the on-screen side, so a left message counted as right in
        // a mixed chat can still report true.
        intent.putExtra("IS_RECEIVE", msg.getDirect() == IMMessageDirect.receive);

        // For left-side messages in an m2o room, the loop finds the member whose IM name matches
        // the room owner and passes that member's true name. It stops at the first match, and adds
        // no extra when no member matches.
        if (chatMsgAdapter.chatActivity.m2oChatRoom != null && msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            List<RoomMember> members = chatMsgAdapter.chatActivity.m2oChatRoom.getMembers();
            for (RoomMember member : members) {
                if (Objects.equals(member.getImUserName(), chatMsgAdapter.chatActivity.m2oChatRoom.getOwnerIMName())) {
                    intent.putExtra("tip_content_a", member.getTrueName());
                    break;
                }
            }
        }
        intent.putExtra("fileContent",content);

        // The type comes from the file URL, not the file name. Non-video files open at once.
        String fileType = XhReadViewProxy.getFileType(content.getFileUrl());
        boolean isVideo = CommonWebViewUtil.isVideoFileExtension(fileType.toLowerCase());
        if (!isVideo) {
            chatMsgAdapter.chatActivity.startActivity(intent);
        } else {
            // Video is held back while the X5 core is downloading or TBS is installing: a toast is
            // shown and no activity starts.
            if (XhReadViewProxy.Companion.isDownLoadNow() || QbSdk.getTBSInstalling()) {
                ImageTextToast.showBottomRoundToast(chatMsgAdapter.chatActivity,
                        chatMsgAdapter.chatActivity.getResources().getString(R.string.alert_x5_core_plugin_downloading));
                return;
            }
            chatMsgAdapter.chatActivity.startActivity(intent);
        }

    }

    /**
     * Mirrors setFileSendItem for incoming files, except that taps are not gated on message
     * status.
     */
    private void setFileReceiveItem(AbstractIMMessage msg, SIMFileContent content) {
        toggleSendReceive(false);
        if (content == null) {
            return;
        }
        receiveFileName.setText(content.getFileName());
        receiveFileSize.setText(FileSizeUnitDisplay.getPrintFileSizeTwoDigits(content.getSize()));
        Glide.with(chatMsgAdapter.chatActivity)
                .load(FileTypeIconMapping.getFileTypeIconResId(chatMsgAdapter.skinEntity, content.getFileName()))
                .into(receiveFileIcon);
        receiveFileContainer.setOnClickListener(view -> {
            // In multi-select mode a forwardable message is toggled for selection instead of being
            // opened.
            if(chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()){
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg,itemView);
                return;
            }
            if(content.isFromOfficalCloud()){
                User user = UserService.getInstance().getCurrentUser();
                boolean enableRead = user.isOfficeFileReadEnable();
                if(enableRead){
                    //可预览
                    previewFile(msg, content,true);
                }else {
                    //进入公云提示
                    ImageTextToast.showBottomRoundToast(chatMsgAdapter.chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                }
            }else {
                //普通文件--预览
                previewFile(msg, content,false);
            }
        });
        // false tells the pop menu it is anchored to a left-side bubble.
        receiveFileContainer.setOnLongClickListener(onLongClickListener(false));
    }

    /**
     * Send and receive views always get opposite visibility, so only one bubble shows on a row.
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

    private void showMsgPop(View view,boolean canForwardToSingleMsg,boolean isRight,boolean isQuoteEnable) {
        // A new helper is created for every long press and stored on the adapter, replacing the
        // one from any earlier menu.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Withdraw is offered when the message allows it, or whenever this holder's isGroupManager
        // flag is set.
        if(currentmsg.canWithdraw() || isGroupManager)
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        if (isQuoteEnable)
            functions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        if(currentmsg.canForward())
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        if(currentmsg.canForwardToNewSpace())
            functions.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        if(currentmsg.canDelete())
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        if (canForwardToSingleMsg)
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        // Multi-select is gated on canForward, just like forwarding, and the entries appear in the
        // order they are added.
        if(currentmsg.canForward())
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        // Print is offered only when the "/service/user" route resolves to a UserRouteService
        // whose cloud print API is non-empty.
        Object provider = ARouter.getInstance().build("/service/user").navigation();
        if (provider instanceof UserRouteService) {
            String printTicketAPI = ((UserRouteService) provider).getCloudPrintApi();
            if(!TextUtils.isEmpty(printTicketAPI))
                functions.add(MsgPopExtraFunction.FUNCTION_PRINT);
        }
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);
        // Each menu entry maps to one adapter or holder action on currentmsg; any other value is
        // ignored.
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentmsg);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    chatMsgAdapter.tryRelayToSpace(currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentmsg);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentmsg);
                    break;
                case FUNCTION_PRINT:
                    chatMsgAdapter.printFile(view,currentmsg);
                    break;
                default:
                    break;
            }
        });
        // isRight tells the helper which side of the anchor the menu belongs to.
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view, isRight);
    }

}
