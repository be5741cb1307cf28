/*
 * Base RecyclerView holder for chat message rows. It finds the shared header views (time, avatars,
 * nicknames, read status, send status, multi-select box), and setData binds them from one message
 * through the adapter's helpers. Send state, read state, group grade, bubble colour and transfer
 * progress are each drawn here. Taps are passed back to the adapter's chat activity for resend,
 * reader lists, quoting and multi-select. The bound message is kept in msg, so setData must run
 * before onClick, onReadStatusClick or the no-argument updateGroupGrade. Each holder keeps one
 * progress subscription at a time and also hands it to the activity.
 */
package zenmeto.cn.xiaohui.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.fileprogress.ProcessSubject;
import zenmeto.cn.xiaohui.im.fileprogress.SubjectManager;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.ButtonUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public abstract class AbstractMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final int ZERO = 0, ONE = 1, TWO = 2, THREE = 3, FOUR = 4, FIVE = 5, SIX = 6, SEVEN = 7;
    /**
     * 超过三个月的已读不能点击查看详情
     */
    private static final long MAX_NO_SHOW_READ_STATES_TIME = 7776000000L;//三个月前的不能点击查看详情
    /**
     * Message last bound by setData; onClick, onReadStatusClick and the no-argument
     * updateGroupGrade read it.
     */
    protected AbstractIMMessage msg;
    protected AbstractChatMsgAdapter chatMsgAdapter;
    protected TextView msgTime;
    protected ConstraintLayout timeView;
    protected ImageView userAvatar;
    protected ImageView mixChatIcon;
    protected ImageView targetAvatar;
    protected ImageView sendStatusTag;
    protected TextView targetUserNickName;
    //自己的昵称
    @Nullable
    protected TextView rightNickName;
    //消息的已读状态
    @Nullable
    protected TextView readStatusTv;
    /**
     * Null when the row layout has no checkbox; the multi-select code checks for that.
     */
    protected CheckBox cbMultiSelect;
    /**
     * Copied once in the constructor from the activity's withdraw flag, so later changes to that
     * flag do not reach an existing holder.
     */
    protected boolean isGroupManager = false;
    /**
     * Holds only the most recent progress subscription; each subscribeProgress disposes the
     * previous one before replacing it.
     */
    protected Disposable disposable;


    /**
     * Looks up every shared view by id. Any id missing from this row's layout leaves its field
     * null, which is why later code guards userAvatar, rightNickName, readStatusTv, mixChatIcon
     * and cbMultiSelect.
     */
    public AbstractMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView);
        this.chatMsgAdapter = chatMsgAdapter;

        msgTime = itemView.findViewById(R.id.chat_msg_time);
        timeView = itemView.findViewById(R.id.chat_msg_time_view);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        mixChatIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        targetAvatar = itemView.findViewById(R.id.target_avatar);
        sendStatusTag = itemView.findViewById(R.id.send_status_tag);
        targetUserNickName = itemView.findViewById(R.id.user_nickname);
        rightNickName = itemView.findViewById(R.id.right_nickname);
        readStatusTv = itemView.findViewById(R.id.read_states_tv);
        try {
            cbMultiSelect = itemView.findViewById(R.id.cb_isSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only in a group chat activity whose manager-withdraw flag is set.
        isGroupManager = chatMsgAdapter.chatActivity instanceof ChatGroupActivity && ((ChatGroupActivity) chatMsgAdapter.chatActivity).isGroupManagerWithDrawEnable;
    }

    /**
     * Same as the two-argument form with resend taps enabled.
     */
    protected void showSendMessageStatus(final AbstractIMMessage msg) {
        showSendMessageStatus(msg, true);
    }

    /**
     * Picks the status icon from the message state: a loading animation while created or sending,
     * a warning that can resend on failure, a censorship icon that opens the reason dialog, and
     * nothing for any other state.
     */
    protected void showSendMessageStatus(final AbstractIMMessage msg, boolean isEnableResend) {
        IMMessageStatus status = msg.getStatus();
        switch (status) {
            case created:
            case send_going: {
                sendStatusTag.setVisibility(View.VISIBLE);
                Glide.with(sendStatusTag.getContext()).load(R.drawable.loading_gif).into(sendStatusTag);
                // Image rows hide the spinner right after it is loaded, so they never show it
                // here.
                if (this instanceof ImageMsgViewHolder) {
                    sendStatusTag.setVisibility(View.GONE);
                }
                break;
            }
            case send_fail:
                sendStatusTag.setImageResource(R.drawable.warn);
                sendStatusTag.setVisibility(View.VISIBLE);
                if (isEnableResend) {
                    // The listener runs later than binding, so it re-reads the status and resends
                    // only if the message is still failed.
                    sendStatusTag.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View view) {
                            IMMessageStatus msgStatus = msg.getStatus();
                            if (IMMessageStatus.send_fail.equals(msgStatus)) {
                                // Without a connection a toast is shown, but the resend below
                                // still runs.
                                if (!XiaohuiApp.getApp().isConnected())
                                    chatMsgAdapter.chatActivity.displayToast(R.string.sys_network_not_connected);
                                // The failed message leaves the list before the resend.
                                // newMessageAndReSend returns a new message, and only a non-null
                                // result is added back as sending, so a null result leaves the row
                                // removed.
                                chatMsgAdapter.chatActivity.msgList.remove(msg);
                                AbstractIMMessage imMessage = CommonMessageService.getInstance().newMessageAndReSend(msg);
                                if (imMessage != null) {
                                    ImageTextToast.showSuccess(chatMsgAdapter.chatActivity, Cxt.getStr(R.string.string_allready_resend));
                                    chatMsgAdapter.chatActivity.addSendingMessage(imMessage);
                                }
                            }
                        }
                    });
                }
                break;
            case text_censor_unqualified:
                sendStatusTag.setImageResource(R.drawable.ic_unqualified);
                sendStatusTag.setVisibility(View.VISIBLE);
                // Opens the unqualified-content dialog keyed by this message's id.
                sendStatusTag.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View view) {
                        chatMsgAdapter.chatActivity.showUnqualifiedDialog(msg.getMessageId());
                    }
                });
                break;
            // Sent, received and any other states hide the tag.
            default:
                sendStatusTag.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores msg, then sets the multi-select box, nicknames, avatar and read state. Holders are
     * reused, so each branch resets anything a previous message may have left visible.
     */
    public void setData(final AbstractIMMessage msg) {
        this.msg = msg;
        //确定是否在多选模式
        if (cbMultiSelect != null) {
            // In multi-select mode the box is shown, and it is checked when the activity already
            // holds this message id as selected.
            if (chatMsgAdapter.isMultiSelectMode()) {
                cbMultiSelect.setEnabled(true);
                cbMultiSelect.setVisibility(View.VISIBLE);
                cbMultiSelect.setChecked(chatMsgAdapter.chatActivity.containSelectedItem(msg.getMessageId()));
            } else {
                cbMultiSelect.setVisibility(View.GONE);
            }
        }
        //群聊对方昵称优先显示备注，然后显示群昵称，再显示真实昵称
        chatMsgAdapter.showTargetUserNickName(msg, targetUserNickName);
        if (userAvatar != null)
            chatMsgAdapter.showSelfAvatar(msg, itemView.getContext(), userAvatar);
        if (rightNickName != null)
            chatMsgAdapter.showSelfNickName(msg, itemView.getContext(), rightNickName);
        // Hidden by default; setMultiBackgroundBubble shows it again for coloured group bubbles.
        if (mixChatIcon != null)
            mixChatIcon.setVisibility(View.GONE);
        //三个月内且不是小助手的消息才处理已读状态
        if (System.currentTimeMillis() - msg.getCreateTime() <= MAX_NO_SHOW_READ_STATES_TIME && !AssistantUtils.isXiaohuiAssistant(msg.getUserAtDomain(), msg.getTargetAtDomain())) {
            if (null != readStatusTv)
                readStatusTv.setOnClickListener(this);
            // Called even when readStatusTv is null; the adapter then receives a null view.
            chatMsgAdapter.updateReadStates(readStatusTv, msg);
            // 更新金字塔UI
            updateGroupGrade();
        } else if (null != readStatusTv) {
            readStatusTv.setOnClickListener(null);
            readStatusTv.setClickable(false);
            readStatusTv.setVisibility(View.GONE);
        }
    }


    /**
     * @description: 更新金字塔UI，只在群聊 且 金字塔群 情况下显示
     */
    public void updateGroupGrade() {
        // Draws the grade UI for the bound message only inside a group chat activity, using that
        // activity's chat room.
        if (msg instanceof GroupChatMessage && null != chatMsgAdapter && chatMsgAdapter.chatActivity instanceof ChatGroupActivity) {
            ChatGroupActivity chatGroupActivity = (ChatGroupActivity) chatMsgAdapter.chatActivity;
            GroupGradeManager.getInstance().initGroupGradeData(itemView, (GroupChatMessage) msg, chatGroupActivity.chatRoom);
        }
    }

    /**
     * @description: 更新金字塔UI，只在群聊 且 金字塔群 情况下显示
     */
    public void updateGroupGrade(AbstractIMMessage message) {
        // Same as the no-argument form, but for the given message rather than the bound one.
        if (message instanceof GroupChatMessage && null != chatMsgAdapter && chatMsgAdapter.chatActivity instanceof ChatGroupActivity) {
            ChatGroupActivity chatGroupActivity = (ChatGroupActivity) chatMsgAdapter.chatActivity;
            GroupGradeManager.getInstance().initGroupGradeData(itemView, (GroupChatMessage) message, chatGroupActivity.chatRoom);
        }
    }

    @Override
    public void onClick(View v) {
        // ButtonUtils throttles taps; a blocked tap does nothing.
        boolean canClick = ButtonUtils.isCanClick();
        if (!canClick) return;
        switch (v.getId()) {
            case R.id.read_states_tv:
                //群聊已读状态点击
                onReadStatusClick();
                break;
        }
    }


    protected void initGroupGrade() {

    }

    private boolean isGroupChat() {
        return null != chatMsgAdapter && chatMsgAdapter.chatActivity instanceof ChatGroupActivity;
    }

    /**
     * Opens the reader-list popup only for a group message marked as read; any other message
     * ignores the tap.
     */
    protected void onReadStatusClick() {
        if (msg.isRead() && msg instanceof GroupChatMessage) {
            if (chatMsgAdapter.chatActivity instanceof AbstractChatActivity)
                chatMsgAdapter.chatActivity.showReaderListPop(msg.getMessageId(),
                        chatMsgAdapter.chatActivity.getChattingTargetAtDomain());
            return;
        }
    }


    /**
     * @param item       : the item of popup menu
     * @param currentMsg ：the message that user clicked long
     * @return : true means this inner function handles item click
     * <p>
     * 尝试多选模式，如果点击了多选模式
     */
    protected boolean tryChangeToMultiSelectMode(View item, AbstractIMMessage currentMsg) {
        // Returns true only for the multi-select menu item, and in that case the switch always
        // happens.
        if (item.getId() == R.id.multi_select) {
            return tryChangeToMultiSelectMode(currentMsg);
        }
        return false;
    }

    protected void tryCopy(String data) {
        // Puts the text on the system clipboard under the label "chat"; if the service is
        // unavailable, nothing happens.
        ClipboardManager cmb = (ClipboardManager) Cxt.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) return;
        ClipData textCd = ClipData.newPlainText("chat", data);
        cmb.setPrimaryClip(textCd);
    }

    /**
     * 尝试多选模式
     */
    protected boolean tryChangeToMultiSelectMode(AbstractIMMessage currentMsg) {
        // Mode is switched on even when this row has no checkbox, and the method still reports
        // true.
        chatMsgAdapter.setMultiSelectMode(true);
        if (cbMultiSelect != null) {
            cbMultiSelect.setVisibility(View.VISIBLE);
            // Marks the long-pressed message as the first selection. notifyDataSetChanged then
            // rebinds every row, so setData shows their boxes.
            chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView);
            chatMsgAdapter.notifyDataSetChanged();
        }
        return true;
    }


    /**
     * @param chatRoom :
     * @param view
     * @description: 按成员序号设置气泡背景
     */
    protected void setMultiBackgroundBubble(AbstractIMMessage msg, ChatRoomEntity chatRoom, View view) {
        List<RoomMember> members = chatRoom.getMembers();
        if (members != null) {
            int drawId = R.drawable.im_chat_bubble_one;
            for (int i = 0; i < members.size(); i++) {
                RoomMember roomMember = members.get(i);
                // Sent messages match on the local part of the user address ("u1@d" gives "u1");
                // received ones match on the target user name. The first matching member decides.
                if (roomMember.getImUserName().equals(msg.getDirect() == IMMessageDirect.send ? msg.getUserAtDomain().split("@")[0] : msg.getTargetUserName())) {
                    // Example: serial 10 gives 10 % 7 = 3, the fourth bubble. A negative serial
                    // gives a negative remainder, falls to default and keeps bubble one, as does
                    // finding no match.
                    int num = roomMember.getSerial() % 7;
                    switch (num) {
                        case 0:
                            drawId = R.drawable.im_chat_bubble_one;
                            break;
                        case 1:
                            drawId = R.drawable.im_chat_bubble_two;
                            break;
                        case 2:
                            drawId = R.drawable.im_chat_bubble_three;
                            break;
                        case 3:
                            drawId = R.drawable.im_chat_bubble_four;
                            break;
                        case 4:
                            drawId = R.drawable.im_chat_bubble_five;
                            break;
                        case 5:
                            drawId = R.drawable.im_chat_bubble_six;
                            break;
                        case 6:
                            drawId = R.drawable.im_chat_bubble_seven;
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
            // The icon appears whenever the members list exists, whether or not a member matched.
            if (mixChatIcon != null) {
                mixChatIcon.setVisibility(View.VISIBLE);
            }
            view.setBackgroundResource(drawId);
        }
    }

    /**
     * @param msg
     * @param chatRoom
     * @param view
     * @description: 判断是否需要显示 “多彩云朵”icon
     */
    protected void setOtherMsgBubble(AbstractIMMessage msg, ChatRoomEntity chatRoom, View view) {
        // Hidden unless the message is a group message of multi-chat type 1 with a known chat
        // room.
        view.setVisibility(View.GONE);
        if (msg instanceof GroupChatMessage) {
            if (msg.getMultiChatType() == 1 && chatRoom != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * @param msgId ：订阅 IM发送文件 以及 下载文件 消息进度
     */
    protected void subscribeProgress(String msgId, TextView sendStatusImageTv, DonutProgress progress) {
        // Drops the earlier subscription so a reused holder does not keep drawing another
        // message's progress.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        // One subject per message id is shared between the transfer and this row.
        ProcessSubject subject = SubjectManager.getInstance().getOrCreateProgressSubject(msgId);
        if (subject != null) {
            // Each subscription overwrites this field, while every subscription is also handed to
            // the activity. The holder's previous subscription is disposed first; the activity
            // disposes the rest.
            disposable = subject.observer().observeOn(AndroidSchedulers.mainThread()).subscribe(n -> {
                HandlerThreadUtils.runOnUIThread(() -> {
                    // The text shows any value (42 becomes "42%"); the donut only takes 0 to 100.
                    sendStatusImageTv.setText(n + "%");
                    if (progress != null && n >= 0 && n <= 100)
                        progress.setProgress(n);
                });
            });
            chatMsgAdapter.chatActivity.addDisposable(disposable);
        }
    }


    /**
     * @param msgId ：订阅 IM发送文件 以及 下载文件 消息进度
     */
    protected void subscribeProgress(String msgId, DonutProgress progress) {
        // Donut-only variant; values outside 0 to 100 are ignored.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        ProcessSubject subject = SubjectManager.getInstance().getOrCreateProgressSubject(msgId);
        if (subject != null) {
            disposable = subject.observer().observeOn(AndroidSchedulers.mainThread()).subscribe(n -> {
                HandlerThreadUtils.runOnUIThread(() -> {
                    if (progress != null && n >= 0 && n <= 100)
                        progress.setProgress(n);
                });
            });
            chatMsgAdapter.chatActivity.addDisposable(disposable);
        }
    }

    /**
     * @param msgId ：订阅 IM发送文件 以及 下载文件 消息进度
     */
    protected void subscribeProgress(String msgId, ProgressBar progressBarSend, DonutProgress progress) {
        // Drives a linear bar and a donut from the same progress stream.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        ProcessSubject subject = SubjectManager.getInstance().getOrCreateProgressSubject(msgId);
        if (subject != null) {
            disposable = subject.observer().observeOn(AndroidSchedulers.mainThread()).subscribe(n -> {
                HandlerThreadUtils.runOnUIThread(() -> {
                    // The bar receives every value as it comes; only the donut is limited to 0 to
                    // 100.
                    progressBarSend.setProgress(n);
                    if (progress != null && n >= 0 && n <= 100)
                        progress.setProgress(n);

                });
            });
            chatMsgAdapter.chatActivity.addDisposable(disposable);
        }
    }

    /**
     * Passes the message to the activity's quote handling only when both adapter and activity
     * exist.
     */
    protected void quoteMessage(AbstractIMMessage message) {
        if (null != chatMsgAdapter && null != chatMsgAdapter.chatActivity) {
            chatMsgAdapter.chatActivity.onMessageQuote(message);
        }
    }

}
