/*
 * Binds a centered system-tip row in a chat list. It rewrites the tip text so that a leading
 * reference to the current user reads as the STR_YOU word, and highlights the quoted name in
 * invite and removal tips. For recent invites the current user sent, it appends a clickable cancel
 * label. Clicking the label opens a confirmation dialog; confirming sends a kick request through
 * ChatRoomViewModel. On success the message's invite_cancel_ids is cleared and saved, and a
 * removal tip goes to the room. The holder reads msgList, groupNickname, chatRoom and chatActivity
 * from its adapter and redraws its row with notifyItemChanged at the bound position.
 */
package zenmeto.cn.xiaohui.im;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.mvvm.Utils.TextViewSpanUtil;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;
import zenmeto.cn.xiaohui.mvvm.dialog.NoticeDialog;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ChatRoomViewModel;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhbizlib.utils.RxTimeUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TipMsgViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "TipMsgViewHolder";
    /**
     * These labels are read from resources once per holder at construction; getSpannable uses the
     * BEGIN/END and START/OVER pairs to recognise invite and removal tips.
     */
    private final String STR_CANCEL = Cxt.getStr(R.string.chat_room_invite_cancel);
    private final String STR_BEGIN = Cxt.getStr(R.string.chat_room_invite_begin);
    private final String STR_END = Cxt.getStr(R.string.chat_room_invite_end);
    private final String STR_START = Cxt.getStr(R.string.chat_room_invite_start);
    private final String STR_OVER = Cxt.getStr(R.string.chat_room_invite_over);
    private final String STR_YOU = Cxt.getStr(R.string.chat_room_invite_you);
    private final String COLOR_HIGHT = "#4178FF";

    private AbstractChatMsgAdapter adapter;
    ConstraintLayout timeView;
    private final TextView msgTime;
    private final View chatTipView;
    private final TextView chatTip;
    /**
     * Set in kick before the request starts and read later in the kick callback, so it holds the
     * tip text for the most recent kick started from this holder.
     */
    private String kickContent;

    public TipMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.timeView = itemView.findViewById(R.id.chat_msg_time_view);
        this.msgTime = (TextView) itemView.findViewById(R.id.chat_msg_time);
        this.chatTipView = itemView.findViewById(R.id.chat_tip_view);
        this.chatTip = (TextView) itemView.findViewById(R.id.chat_tip);
    }

    /**
     * Bound for each adapter position. The position is used to compare against the previous
     * message's time and is captured by the cancel-label callbacks for later notifyItemChanged
     * calls.
     */
    public void setData(AbstractIMMessage msg, final int position) {
        IMTextContent textContent = (IMTextContent) msg.getContent();
        if (textContent == null) {
            return;
        }
        String content = textContent.getText();
        User currentUser = UserService.getInstance().getCurrentUser();
        String currentUserName = currentUser.getTrueName();
        String type = textContent.getStringExtra("type");
        // For member-removal tips, the leading name becomes STR_YOU only when delete_ids is
        // non-blank and contains the current user's IM user. For example, content starting with
        // the current true name followed by " left" becomes STR_YOU + " left".
        if (TextUtils.equals(type, "remove_member")) {
            String deleteIds = textContent.getStringExtra("delete_ids");
            if (StringUtils.isNotBlank(deleteIds) && content.startsWith(currentUserName) && deleteIds.contains(currentUser.getImUser())) {
                content = STR_YOU + content.substring(currentUserName.length());
            }
        } else if (StringUtils.isNotBlank(msg.getXiaoHuiId())) {
            if (content.startsWith(currentUserName) && TextUtils.equals(msg.getXiaoHuiId(), currentUser.getMobile())) {
                content = STR_YOU + content.substring(currentUserName.length());
            }
        } else {
            // Call tips are rebuilt rather than rewritten: audio_call uses the voice-call label
            // and video_call the video-call label. The word order flips on direction, so a sent
            // message puts STR_YOU first and the target nickname second.
            if (TextUtils.equals(type, "audio_call") || TextUtils.equals(type, "video_call")) {
                String contentType = "视频通话";
                if (TextUtils.equals(type, "audio_call")) {
                    contentType = "语音通话";
                }
                if (msg.getDirect() == IMMessageDirect.send) {
                    content = STR_YOU + "邀请" + msg.getTargetUserNickName() + contentType;
                } else {
                    content = msg.getTargetUserNickName() + "邀请" + STR_YOU + contentType;
                }
            } else if (!TextUtils.isEmpty(content) && content.startsWith(currentUserName)) {
                // The name prefix is kept when the target nickname itself contains the current
                // name, so a tip about that target is not turned into STR_YOU.
                if (!msg.getTargetUserNickName().contains(currentUserName)) {
                    content = STR_YOU + content.substring(currentUserName.length());
                }
            } else if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(adapter.groupNickname) && content.startsWith(adapter.groupNickname)) {
                content = STR_YOU + content.substring(adapter.groupNickname.length());
            }
        }

        // LinkMovementMethod is needed for the ClickableSpan added by addKickButton to receive
        // taps.
        chatTip.setMovementMethod(LinkMovementMethod.getInstance());
        chatTip.setText(getSpannable(content, msg, position));

        msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), false));
        // The time header shows on the first row or when this message is more than 300000 ms (five
        // minutes) from the previous one in either direction. A 4-minute gap hides it; a 6-minute
        // gap shows it.
        if (position == 0) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            AbstractIMMessage preMsg = adapter.msgList.get(position - 1);
            long distance = Math.abs(msg.getCreateTime() - preMsg.getCreateTime());
            if (distance > 300000L) {
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the displayed text. Only tips containing the BEGIN/END pair count as invites and can
     * get a cancel label, and only when the current user sent them. Both invite and removal tips
     * get the quoted-name highlight.
     */
    private SpannableStringBuilder getSpannable(String content, AbstractIMMessage msg, final int position) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        boolean isInviteMsg, isKickMsg;
        isInviteMsg = content.contains(STR_BEGIN) && content.contains(STR_END);
        isKickMsg = content.contains(STR_START) && content.contains(STR_OVER);
        if (isInviteMsg || isKickMsg) {
            if (isInviteMsg) {
                if (msg.isSentFromSelf()) {
                    addKickButton(msg, spannableStringBuilder, content, position);
                }
            }
            setInviteTextSpan(content, spannableStringBuilder);
        }
        return spannableStringBuilder;
    }

    private void setInviteTextSpan(String content, SpannableStringBuilder spannableStringBuilder) {
        int pos1 = content.indexOf("\"") + 1;
        int pos2 = content.lastIndexOf("\"");
        // pos1 is one past the first quote, so pos1 != 0 means a quote exists, and pos2 > pos1
        // needs at least one character between the first and last quote. For a"bc"d, pos1 = 2 and
        // pos2 = 4, which colors "bc".
        if (pos1 != 0 && pos2 > pos1) {
            // The span paints text in COLOR_HIGHT and turns underlining off, giving a colored but
            // not underlined name.
            UnderlineSpan underLine = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor(COLOR_HIGHT));
                    ds.setUnderlineText(false);//去掉下划线
                }
            };
            spannableStringBuilder.setSpan(underLine, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Appends the cancel label only while the withdraw window is open. A withdrawLifetime of -1
     * means no time limit.
     */
    private void addKickButton(final AbstractIMMessage msg, SpannableStringBuilder spannableStringBuilder, String content, final int position) {
        final long now = SystemTimeService.getInstance().getAppccSystemTime();
        long wastetime = now - msg.getCreateTime();

        String imUserName = UserService.getInstance().getCurrentImUserName();
        long withdrawLifetime = CommonUtils.getWithdrawLifetime(imUserName);
        boolean isNeedAddBtn = withdrawLifetime == -1 || wastetime < withdrawLifetime;
        if (!isNeedAddBtn) {
            return;
        }
        // A non-blank invite_cancel_ids is required; kick clears it after a successful cancel, so
        // a redraw of the row then omits the label. If reading it throws JSONException, no label
        // is added.
        AbstractIMMessageContent messageContent = msg.getContent();
        if (messageContent != null) {
            String ids;
            try {
                ids = messageContent.getString("invite_cancel_ids");
                if (StringUtils.isBlank(ids)) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        spannableStringBuilder.append(STR_CANCEL);
        content += STR_CANCEL;
        // The remaining window is lifetime minus elapsed time. For example, 120000 ms minus 30000
        // ms elapsed gives 90000 ms. When that timer fires, the row is rebound; by then the
        // elapsed time has passed the lifetime, so the label is left out.
        long limittime = withdrawLifetime - wastetime;
        if (withdrawLifetime != -1) {
            RxTimeUtils.timer(limittime, (t) -> adapter.notifyItemChanged(position));
        }

        // Both spans cover the two characters that start one past the first occurrence of the
        // cancel label in the extended content.
        int pos1 = content.indexOf(STR_CANCEL) + 1;
        int pos2 = pos1 + 2;
        if (pos1 != 0 && pos2 > pos1) {
            UnderlineSpan underLine = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor(COLOR_HIGHT));
                    ds.setUnderlineText(false);//去掉下划线
                }
            };
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The dialog opens only when ClickTimeUtil.isFastClick() returns true for this
                    // click.
                    if (ClickTimeUtil.isFastClick()) {
                        showCancelConfirmDialog(msg, position);
                    }
                }
            };
            spannableStringBuilder.setSpan(clickableSpan, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(underLine, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds the confirmation text from invite_cancel_tip. It appends a question mark and drops
     * the first character, then colors the part between the first and last double quote.
     * Confirming runs kick for the same message and position.
     */
    private void showCancelConfirmDialog(AbstractIMMessage msg, final int position) {
        AbstractIMMessageContent messageContent = msg.getContent();
        if (messageContent == null) {
            return;
        }
        String tip = messageContent.getStringExtra("invite_cancel_tip");
        tip += "?";
        tip = tip.substring(1);
        String title = adapter.chatActivity.getString(R.string.dialog_cancel_title);

        int pos1 = tip.indexOf("\"") + 1;
        int pos2 = tip.lastIndexOf("\"");
        String redString = tip.substring(pos1, pos2);

        SpannableStringBuilder spannableStringBuilder = TextViewSpanUtil.transferKeyWordColor(tip, redString, "#4178FF");
        String cancel = adapter.chatActivity.getString(R.string.dialog_cancel_cancel);
        String confirm = adapter.chatActivity.getString(R.string.dialog_cancel_confirm);

        NoticeDialog noticeDialog = new NoticeDialog(adapter.chatActivity, title, spannableStringBuilder, cancel, confirm);
        noticeDialog.setConfirmListener(() -> kick(msg, position));
        noticeDialog.goShow();
    }


    /**
     * Sends the cancel request for the ids stored in the message. A leading STR_YOU in the tip is
     * replaced by the group nickname when one is set, and otherwise by the current true name, so
     * the tip sent to the room names the actor.
     */
    private void kick(AbstractIMMessage msg, final int position) {
        AbstractIMMessageContent messageContent = msg.getContent();
        if (messageContent == null) {
            return;
        }
        String ids = messageContent.getStringExtra("invite_cancel_ids");
        kickContent = messageContent.getStringExtra("invite_cancel_tip");
        String currentUserName = UserService.getInstance().getCurrentUser().getTrueName();
        if (!TextUtils.isEmpty(kickContent) && !TextUtils.isEmpty(adapter.groupNickname) && kickContent.startsWith(STR_YOU)) {
            kickContent = kickContent.replace(STR_YOU, adapter.groupNickname);
        } else if (!TextUtils.isEmpty(kickContent) && kickContent.startsWith(STR_YOU)) {
            kickContent = kickContent.replace(STR_YOU, currentUserName);
        }

        ChatRoomViewModel viewModel = new ChatRoomViewModel();
        // The room name is the part of the target address before the first "@". Targets without
        // "@" end the method before any request is made.
        if (!msg.getTargetAtDomain().contains("@")) {
            return;
        }
        String chatName = msg.getTargetAtDomain().split("@")[0];
        ChatRoomKickInputBean kickInputBean = new ChatRoomKickInputBean(UserService.getInstance().getCurrentUserToken(), chatName, ids);
        viewModel.kick(kickInputBean, b -> {
            // On success the order matters. First invite_cancel_ids is cleared in memory, then the
            // message is saved so the cleared ids survive a reload. After that the group avatar
            // may be removed, and the tip is sent only if the adapter has a chat room.
            if (b.success()) {
                try {
                    msg.getContent().put("invite_cancel_ids", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updataMessage(msg);
                GroupChatService.deleteGroupAvatarForKickIfNessesary(msg.getTargetAtDomain());
                if (adapter.chatRoom != null) {
                    sendKickTip(adapter.chatRoom, kickContent, position);
                }
            } else {
                // On failure, a non-blank toast field from the response is preferred over its
                // message.
                if (StringUtils.isNotBlank(b.toast)) {
                    ToastUtil.getInstance().showToast(b.toast);
                } else {
                    ToastUtil.getInstance().showToast(b.message);
                }
            }
        });
    }

    /**
     * Loads the stored chat history row by history id, replaces the "data" key of its extend-data
     * JSON with the message content, and writes the row back. JSON parse errors are only printed.
     */
    private void updataMessage(AbstractIMMessage msg) {
        ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(msg.getHistoryId());
        String extend_data = chatHistory.getExtendData();
        try {
            JSONObject jsonObject = new JSONObject(extend_data);
            jsonObject.put("data", msg.getContent());
            chatHistory.setExtendData(jsonObject.toString());
            IMChatDataDao.getInstance().updateChatHistory(chatHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the removal tip to the room address formed as room name + "@" + MUC name.
     */
    private void sendKickTip(ChatRoomEntity mChatRoom, String removeMembersTip, final int position) {
        GroupMessageService groupMessageService = new GroupMessageService(mChatRoom.getImRoomName() + "@" + mChatRoom.getMucName(),
                Long.valueOf(mChatRoom.getSubjectId()), mChatRoom.getNaturalName());
        groupMessageService.removeMemberTip(removeMembersTip, (responseCode, imMessage) -> {
            if (responseCode == 0) {
                // The callback is hopped onto the UI thread before notifying the adapter, and the
                // returned message is posted on EventBus.
                adapter.chatActivity.runOnUiThread(() -> {
                    adapter.notifyItemChanged(position);
                });
                EventBus.getDefault().post(imMessage);
            } else {
                ToastUtils.showShort(adapter.chatActivity.getString(R.string.delete_member_failed));
            }
        });
    }

    /**
     * Reports whether type is one of eight group-management type strings covering administrators,
     * silencing and friend adding.
     */
    private boolean isGroupControl(String type) {
        return "add_administarator".equals(type) ||
                "delete_administarator".equals(type) ||
                "add_silence".equals(type) ||
                "delete_silence".equals(type) ||
                "all_silence".equals(type) ||
                "cancel_all_silence".equals(type) ||
                "can_add_friend".equals(type) ||
                "cannot_add_friend".equals(type);
    }
}
