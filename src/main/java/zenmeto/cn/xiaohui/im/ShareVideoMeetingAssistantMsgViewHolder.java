/*
 * Shows a chat message that shares a video meeting as either a received or a sent bubble, and
 * opens that meeting when tapped. setData reads the topic, ids, times and status from the
 * message's text-content extras, fills the visible layout and sets the click and long-click
 * listeners. A tap runs dealClickReceivedMeeting, which asks VideoMeetingService whether the
 * meeting is already in the user's account and adds it if not. It then loads the meeting and opens
 * its detail screen through ARouter, dismissing the loading dialog on every callback path shown.
 * The fields currentmsg and businessId are overwritten on each bind and read later by the
 * listeners, so a tap always acts on the most recently bound message.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class ShareVideoMeetingAssistantMsgViewHolder extends AbstractMsgViewHolder {
    private String TAG = "ShareVideoMeetingMsgViewHolder";
    private AbstractChatMsgAdapter chatMsgAdapter;
    private Activity activity;
    /**
     * Last message bound by setData; the click listeners, the popup and the delete action all read
     * it at event time.
     */
    private AbstractIMMessage currentmsg;

    private View receiveItem;
    private View receiveContainer;
    private TextView tvReceiveTitle;
    private TextView tvReceiveContent;
    private ImageView ivReceiveIcon;

    private View sendItem;
    private View sendContainer;
    private TextView tvSendTitle;
    private TextView tvSendContent;
    private ImageView ivSendIcon;

    private ImageView multiChatFlagIcon;

    /**
     * Filled from the "fromId" and "id" extras; businessId is the id sent to the service, while
     * fromBusinessId only decides whether the sent bubble gets a click listener.
     */
    private String fromBusinessId;
    private String businessId;

    private String topic;
    /**
     * Times from the "start" and "end" extras; zero means unset and suppresses the time line.
     */
    private Long start;
    private Long end;
    private String status;

    /**
     * Looks up every child view once so that each later bind only changes text, visibility and
     * listeners.
     */
    ShareVideoMeetingAssistantMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        this.activity = chatMsgAdapter.chatActivity;

        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveContainer = itemView.findViewById(R.id.receive_desktop_container);
        tvReceiveTitle = (TextView) itemView.findViewById(R.id.tvReceiveTitle);
        tvReceiveContent = (TextView) itemView.findViewById(R.id.tvReceiveContent);
        ivReceiveIcon = (ImageView) itemView.findViewById(R.id.ivReceiveIcon);

        sendItem = itemView.findViewById(R.id.send_item);
        sendContainer = itemView.findViewById(R.id.send_desktop_container);
        tvSendTitle = (TextView) itemView.findViewById(R.id.tvSendTitle);
        tvSendContent = (TextView) itemView.findViewById(R.id.tvSendContent);
        ivSendIcon = (ImageView) itemView.findViewById(R.id.ivSendIcon);
        multiChatFlagIcon = (ImageView) itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        this.currentmsg = msg;
        // A null content hides both layouts and returns before text or listeners are set.
        IMTextContent content = (IMTextContent) msg.getContent();
        if (content == null) {
            receiveItem.setVisibility(View.GONE);
            sendItem.setVisibility(View.GONE);
            return;
        }
        topic = content.getStringExtra("topic");
        fromBusinessId = content.getStringExtra("fromId");
        businessId = content.getStringExtra("id");
        start = content.getLongExtra("start");
        end = content.getLongExtra("end");
        status = content.getStringExtra("status");
        // Runs before the text is filled, so exactly one of the two layouts is visible for this
        // message.
        toggleSendReceiveItems(msg);
        String meetingTopic = getString(R.string.video_meeting_topic, StringUtils.decodeURLToUTF8(topic));
        StringBuilder contentBuilder = new StringBuilder(meetingTopic);
        // Example: if start and end are both non-zero, the content becomes the topic line plus
        // "\n时间:MM/dd HH:mm~MM/dd HH:mm"; if either is zero, only the topic line stays.
        String startTime = start == 0 ? "" : DateUtils.getTime(start, "MM/dd HH:mm");
        String endTime = end == 0 ? "" : DateUtils.getTime(end, "MM/dd HH:mm");
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            String meetingTime = "时间:" + startTime + "~" + endTime;
            contentBuilder.append("\n").append(meetingTime);
        }

        // Uses the same test as toggleSendReceiveItems, so the branch that is filled is always the
        // layout that is shown.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            String targetUserNickName = msg.getTargetUserNickName();
            // Uses the target's nickname if it has one; otherwise uses the "name" extra after
            // undoing XML-attribute escaping.
            String nickName = TextUtils.isEmpty(targetUserNickName) ? StringUtils.unEscapeForXmlAttr(content.getStringExtra("name")) : targetUserNickName;
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            String invitation = getString(R.string.video_meeting_invite_notice, StringUtils.isNotBlank(nickName) ? nickName : "");
            // A non-empty status replaces the formatted invitation as the title.
            tvReceiveTitle.setText(TextUtils.isEmpty(status) ? invitation : status);
            tvReceiveContent.setText(contentBuilder);
            Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(ivReceiveIcon);
            //分享的视频会议在当前本人账号里，查看。否则添加到自己的账号里
            if (!TextUtils.isEmpty(businessId)) {
                // With no business id the listener is set to null, so a recycled view does not
                // keep a listener from an earlier message; in multi-select mode the tap does
                // nothing.
                receiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) return;
                    dealClickReceivedMeeting(v);
                });
            } else {
                receiveContainer.setOnClickListener(null);
            }
            // Passing false places the popup for the left-hand bubble.
            receiveContainer.setOnLongClickListener(onLongClickListener(false));
        } else {
            String targetUserNickName = msg.getTargetUserNickName();
            String myNickname;
            // Picks the sender's name: in a couple chat, the current user's real name; otherwise
            // the group nickname, then the target's nickname, then the real name.
            if (msg instanceof CoupleChatMessage) {
                myNickname = UserService.getInstance().getCurrentUser().getTrueName();
            } else {
                if (!TextUtils.isEmpty(chatMsgAdapter.groupNickname)) {
                    myNickname = chatMsgAdapter.groupNickname;
                } else {
                    myNickname = !TextUtils.isEmpty(targetUserNickName)
                            ? targetUserNickName : UserService.getInstance().getCurrentUser().getTrueName();
                }
            }
            String invitation = getString(R.string.video_meeting_invite_notice, myNickname);

            tvSendTitle.setText(TextUtils.isEmpty(status) ? invitation : status);
            // The sent bubble shows only the topic line, without the time range built above.
            tvSendContent.setText(meetingTopic);
            Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(ivSendIcon);
            if (!TextUtils.isEmpty(fromBusinessId) || !TextUtils.isEmpty(businessId)) {
                sendContainer.setOnClickListener(v -> {
                    // In multi-select mode, a forwardable message toggles its selection instead of
                    // opening the meeting.
                    if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()) {
                        chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, ShareVideoMeetingAssistantMsgViewHolder.this.itemView);
                        return;
                    }
                    // A bubble that has only fromBusinessId takes part in multi-select, but a
                    // normal tap stops here.
                    if (TextUtils.isEmpty(businessId)) return;
                    dealClickReceivedMeeting(v);
                });
            }

            sendContainer.setOnLongClickListener(onLongClickListener(true));
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
        }
        // Set in both branches, after the bubble is filled.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Example: if the service reports inviteMeetingId "0", the meeting is not yet in the account,
     * so it is added and its new id is opened; "123" opens meeting 123 directly. The context is
     * taken from the tapped view so the toast and alert can use it after the calls return.
     */
    private void dealClickReceivedMeeting(View v) {
        Context context = v.getContext();
        final LoadingDialog loadingDialog = new LoadingDialog(chatMsgAdapter.chatActivity);
        loadingDialog.show();
        VideoMeetingService.getInstance().showVideoMeetingData(businessId, inviteMeetingId -> {
            // The id returned by showVideoMeetingData must parse as a long; a value above zero
            // means the meeting is already in the user's account.
            boolean isAdded = Long.parseLong(inviteMeetingId) > 0;
            if (isAdded) {
                openShowVideoMeetingDetail(inviteMeetingId, context, loadingDialog);
            } else {
                VideoMeetingService.getInstance().addShareVideoMeeting(businessId, meetindId -> {
                    // The add call reports failure either as a blank id, which shows a fixed
                    // failure toast, or through the error callback, which shows the server
                    // message.
                    if (StringUtils.isNotBlank(meetindId)) {
                        Toast.makeText(context, R.string.addsharevideo_metting_suc, Toast.LENGTH_SHORT).show();
                        openShowVideoMeetingDetail(meetindId, context, loadingDialog);
                    } else {
                        CommonUtils.dimissDialog(loadingDialog);
                        chatMsgAdapter.chatActivity.displayToast(R.string.receive_video_meeting_failed);
                    }
                }, (code, msg) -> {
                    Log.e(TAG, "add share desktop live failed:" + code + " " + msg);
                    CommonUtils.dimissDialog(loadingDialog);
                    chatMsgAdapter.chatActivity.displayToast(msg);
                });
            }
        }, (code, mzg) -> {
            CommonUtils.dimissDialog(loadingDialog);
            Log.e(TAG, "add share desktop live failed:" + code + " " + mzg);
            chatMsgAdapter.chatActivity.displayToast(mzg);
        });
    }

    /**
     * The two visibilities are always opposite, so a message never shows both bubbles.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Formats through the application context, so it works without an attached activity.
     */
    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * Fetches the full meeting by id; the dialog is dismissed before opening the screen or showing
     * an error. A positive error code shows an alert with the message, and any other code is only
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
     * Opens the detail screen with the meeting id and whether the current user hosts it.
     */
    public void openShowVideoMeetingActivity(VideoMeetingBean videoMeetingBean) {
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", videoMeetingBean.getId())
                .withBoolean("isMaster", videoMeetingBean.isHost())
                .navigation();
    }

    /**
     * When long clicks are limited, the event is consumed and nothing happens. In multi-select
     * mode it returns false so the event is passed on; otherwise it shows the popup and consumes
     * the event.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) return true;
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            } else {
                showMsgPop(view, isRight);
            }
            return true;
        };
    }

    private void inviteContacts(LoadingDialog loadingDialog, String businessId, String uuid) {
        VideoMeetingService.getInstance().getVideoMeeting(businessId, videoMeetingBean -> {
            CommonUtils.dimissDialog(loadingDialog);
            VideoMeetingDispatcherUtils.inviteContacts(chatMsgAdapter.chatActivity, videoMeetingBean, uuid, true, false);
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
     * Needs the activity cached by the constructor; the popup offers only the delete function.
     */
    private void showMsgPop(View view, boolean isRight) {
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view,
                currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<MsgPopExtraFunction>();
        functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        chatMsgLongClickPopUtil.preInitFunction(functions);
//-------------------------------设置pop监听-----------------------------------------
        chatMsgLongClickPopUtil.setMItemClickListener(popID -> {
            switch (popID) {
                case FUNCTION_DELETE://删除
                    // Deletes the message bound at the moment of the click, not at the moment the
                    // popup was built.
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                default:
                    break;
            }

        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }


}
