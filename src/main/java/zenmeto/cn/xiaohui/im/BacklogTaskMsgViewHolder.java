/*
 * Binds one chat row that shows a to-do task card, filling either the received (left) or the sent
 * (right) bubble from the message's task content and making a tap open the task detail screen. The
 * constructor looks up the views of both sides once. setData runs on every bind: it stores the
 * message in currentMsg, shows one side through toggleSendReceiveItems, builds the assignee text
 * with getAssignees and sets the click and long-click listeners. A long click opens a popup built
 * in showMsgPop, whose delete item goes through deleteOneMsg to a confirm dialog that removes the
 * stored history and the adapter row.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskDetailActivity;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.json.JSONArray;
import org.json.JSONException;

public class BacklogTaskMsgViewHolder extends AbstractMsgViewHolder {
    private Activity activity;
    /**
     * The row layout holds both a received and a sent card, so the views of both are found here
     * once and setData only changes which container is visible.
     */
    BacklogTaskMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        // Taken from the adapter's chat activity; showMsgPop does nothing while this is null.
        this.activity = chatMsgAdapter.chatActivity;
        chatMsgTime = (TextView)itemView.findViewById(R.id.chat_msg_time);
        userNickname = (TextView)itemView.findViewById(R.id.user_nickname);
        targetAvatar = (ImageView)itemView.findViewById(R.id.target_avatar);

        receiveTitle = (TextView)itemView.findViewById(R.id.tv_title_receiver) ;
        receiveContent = (TextView)itemView.findViewById(R.id.tv_content_receiver) ;
        receiveAllocate = (TextView)itemView.findViewById(R.id.tv_allocate_people_receiver) ;
        receiveStoptime = (TextView)itemView.findViewById(R.id.tv_stoptime_receiver) ;
        receiveFinishPeople = (TextView)itemView.findViewById(R.id.tv_finishpeople_receiver) ;
        receiveItem = (LinearLayout)itemView.findViewById(R.id.receive_backlog_container) ;
        leftItem = itemView.findViewById(R.id.receive_item);
        rlAllocateReceiver = (RelativeLayout)itemView.findViewById(R.id.rl_allocate_receiver) ;
        rlStoptimeReceiver = (RelativeLayout)itemView.findViewById(R.id.rl_stoptime_receiver) ;
        ivTaskIconReceiver = (ImageView)itemView.findViewById(R.id.iv_taskicon_receiver) ;
        tvNotifyReceiver = (TextView)itemView.findViewById(R.id.tv_notify_receiver) ;
        vReceiver = itemView.findViewById(R.id.v1_receiver) ;
        // Looked up by the tv4_send id, but both branches of setData show or hide it, depending on
        // the side and the deadline.
        tvExpireTimeTitle = itemView.findViewById(R.id.tv4_send);

        sendStatusTag = (ImageView)itemView.findViewById(R.id.send_status_tag);
        sendTitle = (TextView)itemView.findViewById(R.id.tv_title_send) ;
        sendContent = (TextView)itemView.findViewById(R.id.tv_content_send) ;
        sendAllocate = (TextView)itemView.findViewById(R.id.tv_allocate_people_send) ;
        sendStoptime = (TextView)itemView.findViewById(R.id.tv_stoptime_send) ;
        sendFinishPeople = (TextView)itemView.findViewById(R.id.tv_finishpeople_send) ;
        userAvatar = (ImageView)itemView.findViewById(R.id.user_avatar);
        sendItem = (LinearLayout) itemView.findViewById(R.id.send_backlog_container) ;
        rightItem = itemView.findViewById(R.id.send_item);
        rlStoptimeSend = (RelativeLayout)itemView.findViewById(R.id.rl_stoptime_send) ;
        rlAllocateSend = (RelativeLayout)itemView.findViewById(R.id.rl_allocate_send) ;
        ivTaskIconSend = (ImageView)itemView.findViewById(R.id.iv_taskicon_send) ;
        tvNotifySend = (TextView)itemView.findViewById(R.id.tv_notify_send) ;
        vSend = itemView.findViewById(R.id.v1_send) ;
        multiChatFlagIcon = (ImageView)itemView.findViewById(R.id.multi_chat_flag_icon);
    }
    TextView chatMsgTime;
    TextView userNickname;
    ImageView targetAvatar;
    TextView receiveTitle;
    TextView receiveContent;
    TextView receiveAllocate;
    TextView receiveStoptime;
    TextView receiveFinishPeople;
    LinearLayout receiveItem;
    private View leftItem;
    RelativeLayout rlAllocateReceiver;
    RelativeLayout rlStoptimeReceiver;
    ImageView ivTaskIconReceiver;
    TextView tvNotifyReceiver;
    View vReceiver;
    View tvExpireTimeTitle;

    ImageView sendStatusTag;
    TextView sendTitle;
    TextView sendContent;
    TextView sendAllocate;
    TextView sendStoptime;
    TextView sendFinishPeople;
    ImageView userAvatar;
    LinearLayout sendItem;
    private View rightItem;
    RelativeLayout rlStoptimeSend;
    RelativeLayout rlAllocateSend;
    ImageView ivTaskIconSend;
    TextView tvNotifySend;
    View vSend;
    /**
     * Set by setData from whether the assignee list is empty. The receive-side click handler reads
     * this field when tapped, so it reflects the latest bind, not the bind that created the
     * listener.
     */
    private boolean isForward;
    ImageView multiChatFlagIcon;
    /**
     * Message of the latest bind; showMsgPop builds its popup and its delete option from this
     * message.
     */
    private AbstractIMMessage currentMsg;

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentMsg = msg;
        IMUpcomingTaskContent content = (IMUpcomingTaskContent) msg.getContent();
        // With null content the method returns after storing currentMsg but before any view is
        // touched, so the row keeps what the previous bind set.
        if(content == null){
            return ;
        }

        toggleSendReceiveItems(msg);

        final String title = StringUtils.unEscapeForXmlAttr(content.getStringExtra("title"));
        JSONArray assignees = null ;
        long deadline = 0;
        final String uuid = content.getStringExtra("id") ;
        // The sent card opens the task by this number, while the received card uses uuid.
        final long fromBusinessId = content.optLong("fromId");

        // If the assignees lookup throws, the deadline read is skipped and deadline stays 0, which
        // later shows the unknown-deadline text. Assignees also stays null, so the card is treated
        // as forwarded.
        try {
            assignees = content.getJSONArray("assignees");

            final Object deadObj = content.get("deadline");
            if (deadObj != null) {
                deadline = content.getLong("deadline");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //会话记录为转发，assignees 为空
        if(assignees == null || assignees.length() == 0) {
            // Hides the assignee and deadline rows and the separators on both sides, so a
            // forwarded card shows only the task title.
            rlAllocateReceiver.setVisibility(View.GONE);
            rlStoptimeReceiver.setVisibility(View.GONE);
            rlAllocateSend.setVisibility(View.GONE);
            rlStoptimeSend.setVisibility(View.GONE);
            vSend.setVisibility(View.GONE);
            vReceiver.setVisibility(View.GONE);
            isForward = true;
        }else{
            rlAllocateReceiver.setVisibility(View.VISIBLE);
            rlStoptimeReceiver.setVisibility(View.VISIBLE);
            rlAllocateSend.setVisibility(View.VISIBLE);
            rlStoptimeSend.setVisibility(View.VISIBLE);
            vSend.setVisibility(View.VISIBLE);
            vReceiver.setVisibility(View.VISIBLE);
            isForward = false;
        }
        String showAssigneesStr = getAssignees(assignees);

        // A null Boolean counts as false in the checks below. Both badges also require a
        // CoupleChatMessage, so they stay hidden for other message types.
        Boolean isFinished = content.getBooleanExtra("isFinished");
        Boolean hasten = content.getBooleanExtra("hasten");

        // This is the same test as toggleSendReceiveItems, so the branch filled here is always the
        // visible bubble.
        if(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            showTargetAvatar(msg, itemView, targetAvatar);
            receiveContent.setText(title);
            receiveAllocate.setText(showAssigneesStr);
            // A deadline of 0 means none was given or it could not be read: the unknown text is
            // shown and the expire-time label is hidden.
            if (deadline == 0) {
                receiveStoptime.setText(R.string.task_stoptime_notkwon);
                tvExpireTimeTitle.setVisibility(View.GONE);
            }else {
                // The pattern prints month, day, hour and minute, with no year.
                receiveStoptime.setText(DateFormatUtils.long2Str(deadline, "MM月dd号 HH:mm"));
                tvExpireTimeTitle.setVisibility(View.VISIBLE);
            }
            if (isFinished != null && isFinished && msg instanceof CoupleChatMessage) {
                receiveFinishPeople.setVisibility(View.VISIBLE);
            } else {
                receiveFinishPeople.setVisibility(View.GONE);
            }
            if (hasten != null && hasten && msg instanceof CoupleChatMessage) {
                tvNotifyReceiver.setVisibility(View.VISIBLE);
            } else {
                tvNotifyReceiver.setVisibility(View.GONE);
            }

            // Taps in multi-select mode are ignored. Otherwise the handler picks its lookup from
            // isForward as it stands at tap time.
            receiveItem.setOnClickListener((view) -> {
                if(chatMsgAdapter.isMultiSelectMode())
                    return;
                if (isForward) {
                    // Forwarded cards are fetched by uuid through getForwardShowFrom, and other
                    // cards through getOneUpcomingTask. Both paths open UpcomingTaskDetailActivity
                    // with the result under "upcomingTaskBean", and a failure shows the error text
                    // as a toast.
                    UpcomingTaskService.getInstance().getForwardShowFrom(uuid, bean -> {
                        Intent intent = new Intent(chatMsgAdapter.chatActivity, UpcomingTaskDetailActivity.class);
                        LogUtils.v("upcoming", ":upcomingTaskBean: 1" + bean);
                        intent.putExtra("upcomingTaskBean", bean);
                        chatMsgAdapter.chatActivity.startActivity(intent);
                    }, (code, errorMsg) -> {
                        chatMsgAdapter.chatActivity.displayToast(errorMsg);
                    });

                } else {
                    UpcomingTaskService.getInstance().getOneUpcomingTask(uuid, null, null, (upcomingTaskBean) -> {
                        Intent intent = new Intent(chatMsgAdapter.chatActivity, UpcomingTaskDetailActivity.class);
                        intent.putExtra("upcomingTaskBean", upcomingTaskBean);
                        LogUtils.v("upcoming", ":upcomingTaskBean: 2" + upcomingTaskBean);
                        chatMsgAdapter.chatActivity.startActivity(intent);
                    }, (code, errorMsg) -> {
                        chatMsgAdapter.chatActivity.displayToast(errorMsg);
                    });
                }
            });
            // false tells the popup it belongs to the left bubble.
            receiveItem.setOnLongClickListener(getOnLongClickListener(false));
        }else{
            showSendMessageStatus(msg);
            this.setOtherMsgBubble(msg,this.chatMsgAdapter.chatActivity.m2oChatRoom,multiChatFlagIcon);
            // The sent bubble's background is a nine-patch drawable supplied by the adapter, set
            // again on each bind.
            Drawable sendItemBack = chatMsgAdapter.getNinePatchDrawable(this.chatMsgAdapter.chatActivity.getResources());
            sendItem.setBackground(sendItemBack);
            sendContent.setText(title);
            sendAllocate.setText(showAssigneesStr);
            // Unlike the receive branch, the sent branch shows the expire-time label even when the
            // deadline is 0.
            tvExpireTimeTitle.setVisibility(View.VISIBLE);
            if (deadline == 0) {
                sendStoptime.setText(R.string.task_stoptime_notkwon);
            }else{
                sendStoptime.setText(DateFormatUtils.long2Str(deadline, "MM月dd号 HH:mm"));
            }

            if (isFinished != null && isFinished && msg instanceof CoupleChatMessage) {
                sendFinishPeople.setVisibility(View.VISIBLE);
            } else {
                sendFinishPeople.setVisibility(View.GONE);
            }
            if (hasten != null && hasten && msg instanceof CoupleChatMessage) {
                tvNotifySend.setVisibility(View.VISIBLE);
            } else {
                tvNotifySend.setVisibility(View.GONE);
            }

            sendItem.setOnClickListener((view) -> {
                if(chatMsgAdapter.isMultiSelectMode())
                    return;
                // The task is fetched by fromBusinessId as a decimal string, so 1024 becomes
                // "1024". This side neither uses uuid nor checks isForward.
                UpcomingTaskService.getInstance().getOneUpcomingTask(""+fromBusinessId, null, null, (upcomingTaskBean) -> {
                    Intent intent = new Intent(chatMsgAdapter.chatActivity, UpcomingTaskDetailActivity.class);
                    intent.putExtra("upcomingTaskBean", upcomingTaskBean);
                    chatMsgAdapter.chatActivity.startActivity(intent);
                }, (code, errorMsg) -> {
                    chatMsgAdapter.chatActivity.displayToast(errorMsg);
                });
            });
            sendItem.setOnLongClickListener(getOnLongClickListener(true));
        }

    }

    /**
     * Builds a short assignee label: up to the first three names joined by a separator, trimmed to
     * stay short, plus a head-count suffix when there are more than three.
     */
    private String getAssignees(final JSONArray assignees) {
        String showAssigneesStr = "";
        // A null or empty array gives an empty label.
        if (assignees == null || (assignees != null && assignees.length() == 0)) {
            return showAssigneesStr;
        }
        String forEach = "";
        final int length = assignees.length();
        for (int i = 0; i < length; i++) {
            String nickName = (String)assignees.opt(i);
            // A name is added only while i is below 3 and the text is under 7 chars. Each name
            // brings its own leading separator, and forEach remembers the last one added.
            if(i < 3 && showAssigneesStr.length() < 7 ) {
                forEach = nickName;
                showAssigneesStr += "、" + nickName;
            }
        }
        // If the last added name pushed the text past 9 chars, it is taken out again, unless it
        // is the only name.
        if(showAssigneesStr.length() > 9 && !showAssigneesStr.equals("、" + forEach)) {
            showAssigneesStr = showAssigneesStr.replace("、" + forEach, "");
        }
        LogUtils.v("upcoming", ":getAssignees: " + showAssigneesStr);

        // Example with Alice, Bob, Carol, Dave: the text becomes "、Alice" (6 chars), then
        // "、Alice、Bob" (10). Carol is skipped because 10 is not under 7, and Dave because i is 3.
        // Since 10 > 9, "、Bob" is taken out. Four names add the count, giving "Alice等4人" after the
        // final step.
        if(length > 3) {
            showAssigneesStr = showAssigneesStr + "等" + length + "人";
        }
        // Drops the separator in front of the first name.
        return showAssigneesStr.replaceFirst("、", "");
    }

    /**
     * Returning true consumes the long press. When long clicks are limited it is consumed with no
     * popup; in multi-select mode it returns false, leaving the event unconsumed, and shows no
     * popup.
     */
    View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        return (view) -> {
            if(chatMsgAdapter.isLimitLongClick())
                return true;
            if (chatMsgAdapter.isMultiSelectMode())
                return false;
            showMsgPop(view,isRight);
            return true;
        };
    }

    /**
     * Nothing changes until the user confirms. Then the stored history is deleted by history id
     * and target, the message leaves the adapter list, the list redraws and the linked web message
     * is removed.
     */
    private void deleteOneMsg(View view,AbstractIMMessage msg){
        DialogAlertUtil.confirm(view.getContext(), R.string.deleteonemsg_title, view.getContext().getString(R.string.dialog_isdeleteupcoming_msg), (dialog,which) -> {
            CommonMessageService.getInstance().deleteOneMsgHistory(msg.getHistoryId(),msg.getTargetAtDomain());
            // The message is removed from the list before notifyDataSetChanged, so the redraw no
            // longer includes this row.
            this.chatMsgAdapter.msgList.remove(msg);
            this.chatMsgAdapter.notifyDataSetChanged();
            this.chatMsgAdapter.deleteAssosiationWebMsg(msg); //同步删除推送的h5消息
        });
    }

    /**
     * Exactly one of the two bubbles ends up visible, chosen by the same test setData uses to pick
     * its branch.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg){
        leftItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        rightItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }
    /**
     * Delegates to the adapter, which draws the other party's avatar for this row.
     */
    public void showTargetAvatar(AbstractIMMessage msg, View itemView, ImageView targetAvatar){
        this.chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);
    }
    /**
     * Delete is offered only when currentMsg.canDelete(). The popup acts on currentMsg as bound
     * when the popup opens, not on a message passed in.
     */
    private void showMsgPop(View view , boolean isRight){
        if (this.activity == null)
            return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity,this.chatMsgAdapter,view,currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // When the message cannot be deleted, the extra function list passed on is empty.
        if(currentMsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        // The snapshot matters because the delete callback runs after the user picks an item; if
        // the holder is rebound to another row meanwhile, currentMsg changes but popMsg does not.
        final AbstractIMMessage popMsg = currentMsg;
        chatMsgLongClickPopUtil.setMItemClickListener((functionMsgPop)->{
            // Only the delete item has an action here; every other item does nothing.
            switch (functionMsgPop){
                case FUNCTION_DELETE:
                    deleteOneMsg(view,popMsg);
                    break;
                default:
                    break;
            }
        });
        // isRight tells the helper which side the bubble is on.
        chatMsgLongClickPopUtil.show(view,isRight);
    }
}
