/*
 * Renders a chat message that shares a video meeting, either as a received card or as a sent card
 * inside one item view, and fills in the topic, invitation text, time range and icon from the
 * message's string extras. setData copies those extras into fields, and the click and long-press
 * listeners read those fields later, so they act on whichever message was bound last. Tapping a
 * card looks the meeting up through VideoMeetingService: showVideoMeetingData checks whether it is
 * already added, addShareVideoMeeting adds it if not, and getVideoMeeting loads it before ARouter
 * opens the detail screen. Long press shows a popup whose forward action runs the same lookup
 * chain but ends in inviteContacts. Each chain shows a LoadingDialog, and every success and
 * failure callback shown dismisses it.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class ShareVideoMeetingMsgViewHolder extends AbstractMsgViewHolder {
    private String TAG = "ShareVideoMeetingMsgViewHolder";
    private AbstractChatMsgAdapter chatMsgAdapter;
    private Activity activity;
    private final View receiveItem;
    private View receiveContainer;
    private TextView receiveSourceType;
    private TextView receiveInviteTip;
    private TextView receiveDesktopTopic;
    private final TextView receiveDesktopTime;
    private ImageView receiveIcon;

    private final View sendItem;
    private View sendContainer;
    private TextView sendSourceType;
    private TextView sendInviteTip;
    private TextView sendDesktopTopic;
    private final TextView sendDesktopTime;
    private ImageView sendIcon;
    ImageView multiChatFlagIcon;

    /**
     * Per-message values taken from the content extras in setData. The listeners built there read
     * these fields when they fire rather than capturing locals.
     */
    private String topic;
    private String fromBusinessId;
    private String businessId;
    private Long start;
    private Long end;
    private String status;
    /**
     * The message last passed to setData. The multi-select tap, the long-press popup, delete and
     * switch-to-single-chat all act on it.
     */
    private AbstractIMMessage currentmsg;

    /**
     * The adapter's chatActivity is cached as activity. showMsgPop does nothing when it is null.
     */
    ShareVideoMeetingMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        this.activity = chatMsgAdapter.chatActivity;

        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveContainer = itemView.findViewById(R.id.receive_desktop_container);
        receiveSourceType = (TextView) itemView.findViewById(R.id.receive_source_type);
        receiveInviteTip =  (TextView)itemView.findViewById(R.id.receive_desktop_invite);
        receiveDesktopTopic = (TextView)itemView.findViewById(R.id.receive_desktop_topic);
        receiveDesktopTime = itemView.findViewById(R.id.receive_desktop_time);
        receiveIcon = itemView.findViewById(R.id.receive_desktop_icon);

        sendItem =  itemView.findViewById(R.id.send_item);
        sendContainer = itemView.findViewById(R.id.send_desktop_container);
        sendSourceType = (TextView) itemView.findViewById(R.id.send_source_type);
        sendInviteTip = (TextView) itemView.findViewById(R.id.send_desktop_invite);
        sendDesktopTopic = itemView.findViewById(R.id.send_desktop_topic);
        sendDesktopTime = itemView.findViewById(R.id.send_desktop_time);
        sendIcon = itemView.findViewById(R.id.send_desktop_icon);
        multiChatFlagIcon = (ImageView) itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg =msg;
        // A null content hides both cards and returns before the visibility toggle.
        IMTextContent content = (IMTextContent) msg.getContent();
        if (content == null) {
            receiveItem.setVisibility(View.GONE);
            sendItem.setVisibility(View.GONE);
            return;
        }
        // The topic extra is URL-decoded once here, and the decoded value feeds both the topic
        // line and the invitation sentence.
        this.topic = StringUtils.decodeURLToUTF8(content.getStringExtra("topic"));
        String meetingTopic = getString(R.string.video_meeting_topic, topic);
        fromBusinessId = content.getStringExtra("fromId");
        businessId = content.getStringExtra("id");
        // Times are epoch values formatted below as "MM/dd HH:mm". A value of 0 counts as unset
        // and becomes an empty string.
        start = content.getLongExtra("start");
        end = content.getLongExtra("end");
        status = content.getStringExtra("status");
        // Visibility is settled before the texts are filled, so only the card for this side shows,
        // even when the holder is reused.
        toggleSendReceiveItems(msg);
        String startTime = start == 0?"":DateUtils.getTime(start, "MM/dd HH:mm");
        String endTime = end == 0?"":DateUtils.getTime(end, "MM/dd HH:mm");
        // Example: start = 0 with a set end gives "时间 ~" followed by the end time. The received
        // card hides its time row in that case, while the sent card sets the text as is.
        String meetingTime = "时间 "+ startTime+ "~" +endTime;
        // This is the same test as in toggleSendReceiveItems, so the branch taken always matches
        // the visible card.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            String targetUserNickName = msg.getTargetUserNickName();
            // Prefers the message's target nickname. Otherwise it falls back to the "name" extra
            // with XML-attribute escapes undone.
            String nickName = TextUtils.isEmpty(targetUserNickName)? StringUtils.unEscapeForXmlAttr(content.getStringExtra("name")):targetUserNickName;
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // A blank nickname is replaced with an empty string so the format still gets its
            // argument.
            String invitation = getString(R.string.video_meeting_invite_msg, StringUtils.isNotBlank(nickName)?nickName:"", topic);
            // A non-empty status extra replaces the generated invitation text entirely.
            receiveInviteTip.setText(TextUtils.isEmpty(status)?invitation:status);
            receiveDesktopTopic.setText(meetingTopic);
            if (TextUtils.isEmpty(startTime)
                    || TextUtils.isEmpty(endTime)){
                receiveDesktopTime.setVisibility(View.GONE);
            }else {
                receiveDesktopTime.setVisibility(View.VISIBLE);
                receiveDesktopTime.setText(meetingTime);
            }
            // Both cards load the same conference icon from the adapter's current skin theme.
            Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(receiveIcon);
            // Without an id no meeting can be looked up, so no click listener is kept here.
            if (!TextUtils.isEmpty(businessId)) {
                // Taps on a received card are ignored while the list is in multi-select mode.
                receiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        return;
                    }
                    dealClickReceivedMeeting(v);
                });
            } else {
                receiveContainer.setOnClickListener(null);
            }
            // false places the long-press popup for the left, received side.
            receiveContainer.setOnLongClickListener(onLongClickListener(false));
            receiveSourceType.setText(getString(R.string.msg_meeting_source_type));
        } else {
            showSendMessageStatus(msg, false);
            String targetUserNickName = msg.getTargetUserNickName();
            // In a one-to-one chat the sender name is the current user's true name. Otherwise it
            // is the group nickname, then the target nickname, and finally the true name.
            String myNickname = msg instanceof CoupleChatMessage ? UserService.getInstance().getCurrentUser().getTrueName()
                    :!TextUtils.isEmpty(chatMsgAdapter.groupNickname) ? chatMsgAdapter.groupNickname  :
                    (!TextUtils.isEmpty(targetUserNickName)) ?
                            targetUserNickName : UserService.getInstance().getCurrentUser().getTrueName();
            String invitation = getString(R.string.video_meeting_invite_msg, myNickname, topic);
            sendInviteTip.setText(TextUtils.isEmpty(status)?invitation:status);
            sendDesktopTopic.setText(meetingTopic);
            sendDesktopTime.setText(meetingTime);
            Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(sendIcon);
            // The listener is attached when either id is present. In multi-select mode a
            // forwardable message is toggled for selection. Otherwise opening the meeting still
            // needs businessId.
            if (!TextUtils.isEmpty(fromBusinessId) || !TextUtils.isEmpty(businessId)) {
                sendContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()){
                        chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg,itemView);
                        return;

                    }
                    if (TextUtils.isEmpty(businessId)) return;
                    dealClickReceivedMeeting(v);
                });
            }
            sendContainer.setOnLongClickListener(onLongClickListener(true));
            sendSourceType.setText(getString(R.string.msg_meeting_source_type));
            // Applies the other-message bubble styling using the activity's m2oChatRoom and the
            // multi-chat flag icon.
            setOtherMsgBubble(msg,chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar,msg);

    }

    /**
     * Opens the shared meeting behind businessId. If it is not yet added, it is added first, and
     * then the details are opened. The loading dialog is passed down the chain and closed by
     * whichever callback finishes it.
     */
    private void dealClickReceivedMeeting(View v) {
        Context context = v.getContext();
        LoadingDialog loadingDialog = new LoadingDialog(chatMsgAdapter.chatActivity);
        loadingDialog.show();
        VideoMeetingService.getInstance().showVideoMeetingData(businessId, inviteMeetingId -> {
            // The returned id is parsed as a number. For example, "42" is positive and goes
            // straight to the details, while "0" leads to addShareVideoMeeting.
            boolean isAdded = Long.parseLong(inviteMeetingId) > 0;
            if (isAdded) {
                openShowVideoMeetingDetail(String.valueOf(inviteMeetingId), context, loadingDialog);
            } else {
                // On success the add call returns the new meeting id. A blank id is treated as
                // failure and shows the receive-failed toast.
                VideoMeetingService.getInstance().addShareVideoMeeting(businessId,meetindId->{
                    if (StringUtils.isNotBlank(meetindId)) {
                        ToastUtils.showShort(R.string.addsharevideo_metting_suc);
                        openShowVideoMeetingDetail(meetindId,  context, loadingDialog);
                    }else{
                        CommonUtils.dimissDialog(loadingDialog);
                        chatMsgAdapter.chatActivity.displayToast(R.string.receive_video_meeting_failed);
                    }
                }, (code, msg) -> {
                    // A failed add logs the code and message, closes the dialog and shows the
                    // server message.
                    Log.e(TAG, "add share desktop live failed:" + code + " " + msg);
                    CommonUtils.dimissDialog(loadingDialog);
                    chatMsgAdapter.chatActivity.displayToast(msg);
                });
            }
        }, (code, mzg) ->{
            // A failed lookup closes the dialog and shows the returned message to the user.
            CommonUtils.dimissDialog(loadingDialog);
            Log.e(TAG, "add share desktop live failed:" + code + " " + mzg);
            chatMsgAdapter.chatActivity.displayToast(mzg);
        });
    }

    /**
     * The two cards always get opposite visibilities: the received card shows only for a left
     * message that the adapter does not treat as right-side in a mixed chat.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Formats string resources through the application context, so it does not depend on the chat
     * activity.
     */
    public String getString(int resId, Object... formatArgs ) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * The first argument is the meeting id to load. On success it closes the dialog and navigates.
     * On failure a positive code shows an alert with the message, and any other code is only
     * logged.
     */
    private void openShowVideoMeetingDetail(String fromBusinessId, Context context, LoadingDialog loadingDialog) {
        VideoMeetingService.getInstance().getVideoMeeting(fromBusinessId, videoMeetingBean -> {
            CommonUtils.dimissDialog(loadingDialog);
            openShowVideoMeetingActivity(videoMeetingBean);
        }, (code, msg) -> {
            CommonUtils.dimissDialog(loadingDialog);
            if (code > 0) {
                DialogAlertUtil.alert(context, R.string.app_tip, msg, R.string.alert_got_it, (dialog, which) -> dialog.dismiss());
            } else {
                Log.e(TAG, "get on live desktop failed:" + code + " " + msg);
            }
        });
    }

    /**
     * The route carries the meeting id and whether the current user is the host, which the bean
     * reports through isHost.
     */
    public void openShowVideoMeetingActivity(VideoMeetingBean videoMeetingBean) {
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", videoMeetingBean.getId())
                .withBoolean("isMaster", videoMeetingBean.isHost())
                .navigation();
    }

    /**
     * Returning true consumes the long press. When long clicks are limited, it is consumed
     * silently with no popup. In multi-select mode it returns false so the press is not handled
     * here.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()){
                return false;
            }
            boolean canForwardToSingleMsg = false;
            // Switching to a single chat is offered only for a group message with multi-chat type
            // 1, when the adapter grants single-chat permission and the activity has an
            // m2oChatRoom.
            if (currentmsg instanceof GroupChatMessage && chatMsgAdapter.hasSingleChatPermission) {
                if (currentmsg.getMultiChatType() == 1
                        && chatMsgAdapter.chatActivity.m2oChatRoom!=null) {
                    canForwardToSingleMsg = true;
                }
            }

            // isRight tells the popup which side the bubble sits on.
            showMsgPop(view,canForwardToSingleMsg,isRight);
            return true;
        };
    }

    /**
     * Loads the meeting by meetingId and hands it to the invite dispatcher. uuid is always
     * businessId at the call sites shown. The failure handling matches openShowVideoMeetingDetail.
     */
    private void inviteContacts(LoadingDialog loadingDialog, String meetingId, String uuid) {
        VideoMeetingService.getInstance().getVideoMeeting(meetingId, videoMeetingBean -> {
            CommonUtils.dimissDialog(loadingDialog);
            VideoMeetingDispatcherUtils.inviteContacts(chatMsgAdapter.chatActivity, videoMeetingBean, uuid, true, true);
        }, (code, msg) -> {
            CommonUtils.dimissDialog(loadingDialog);
            if (code > 0) {
                DialogAlertUtil.alert(chatMsgAdapter.chatActivity, R.string.app_tip, msg, R.string.alert_got_it, (dialog, which) -> dialog.dismiss());
            } else {
                Log.e(TAG, "get on live desktop failed:" + code + " " + msg);
            }
        });
    }

    /**
     * The popup always lists forward first. It adds delete when the message allows it, and
     * switch-to-single-chat when the long-press check allowed it.
     */
    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isRight) {
        if (activity == null){
            return;
        }

        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity,chatMsgAdapter,view,currentmsg);

        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        if (currentmsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (canForwardToSingleMsg){
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);

        // Each choice acts on currentmsg, so it applies to the message bound at the time the popup
        // item is clicked.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop){
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    fordWardMessage(view);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentmsg);
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view,isRight);
    }

    /**
     * The container that was long-pressed decides the path: the sent card may forward directly,
     * and the received card always goes through the lookup chain.
     */
    private void fordWardMessage(View view){
        if (view == null){
            return;
        }
        if (view.getId() == R.id.send_desktop_container){
            try {
                // A numeric, positive fromBusinessId forwards that meeting directly. A zero or
                // negative value, or a null or non-numeric one (which throws and is caught), falls
                // back to forwardReceived.
                if (Long.parseLong(fromBusinessId) > 0) {
                    forwardSent();
                } else {
                    forwardReceived();
                }
            }catch (Exception e){
                forwardReceived();
                e.printStackTrace();
            }
        }else if (view.getId() == R.id.receive_desktop_container){
            forwardReceived();
        }
    }

    /**
     * Invites contacts to the meeting named by fromBusinessId, with businessId passed as the uuid.
     */
    private void forwardSent() {
        LoadingDialog loadingDialog = new LoadingDialog(chatMsgAdapter.chatActivity);
        loadingDialog.show();
        inviteContacts(loadingDialog, fromBusinessId, businessId);
    }

    /**
     * Same lookup-or-add chain as dealClickReceivedMeeting, but each success ends in
     * inviteContacts instead of opening the detail screen.
     */
    private void forwardReceived() {
        LoadingDialog loadingDialog = new LoadingDialog(chatMsgAdapter.chatActivity);
        loadingDialog.show();
        VideoMeetingService.getInstance().showVideoMeetingData(businessId, inviteMeetingId -> {
            boolean isAdded = Long.parseLong(inviteMeetingId) > 0;
            if (isAdded) {
                inviteContacts(loadingDialog, inviteMeetingId, businessId);
            } else {
                VideoMeetingService.getInstance().addShareVideoMeeting(businessId,meetindId->{
                    if (StringUtils.isNotBlank(meetindId)) {
                        inviteContacts(loadingDialog, meetindId, businessId);
                    }else{
                        CommonUtils.dimissDialog(loadingDialog);
                        chatMsgAdapter.chatActivity.displayToast(R.string.receive_video_meeting_failed);
                    }
                }, (code, msg) -> {
                    Log.e(TAG, "add share desktop live failed:" + code + " " + msg);
                    CommonUtils.dimissDialog(loadingDialog);
                    chatMsgAdapter.chatActivity.displayToast(msg);
                });
            }

        }, (code, msg) ->{
            CommonUtils.dimissDialog(loadingDialog);
            // A failed lookup here shows its message through ToastUtil rather than the activity's
            // displayToast.
            ToastUtil.getInstance().showToast(msg);
        });
    }

}
