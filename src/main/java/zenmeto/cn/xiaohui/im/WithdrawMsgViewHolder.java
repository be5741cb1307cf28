/*
 * Renders the tip row shown in place of a recalled chat message. A received message shows its own
 * withdraw tip text, and a sent message whose content is not text shows a fixed tip string. A sent
 * text message compares the time from SystemTimeService with its withdraw time. Within 300000 ms
 * the row shows a tip with a tappable part that puts the original text back into the chat input;
 * after that it shows the plain tip. The time is checked again on tap, because the row can stay on
 * screen after the window has passed.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

/**
 * <p><pre>
 * 消息撤回提示
 * </pre>
 */
public class WithdrawMsgViewHolder extends RecyclerView.ViewHolder {
    private static String TAG = "WithdrawedMsgViewHolder";

    private final View chatTipView;
    private final TextView tvChatTip;
    TextView msgTime;
    ConstraintLayout timeView;

    /**
     * Source of the chat activity, which supplies the strings, the toast and the input field used
     * here.
     */
    private final AbstractChatMsgAdapter chatMsgAdapter;

    public WithdrawMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView);
        chatTipView = itemView.findViewById(R.id.chat_tip_view);
        tvChatTip = itemView.findViewById(R.id.chat_tip);
        msgTime = itemView.findViewById(R.id.chat_msg_time);
        timeView = itemView.findViewById(R.id.chat_msg_time_view);
        this.chatMsgAdapter = chatMsgAdapter;
    }

    public void setData(AbstractIMMessage msg) {
        // The holder is recycled, and a previous bind may have hidden the row when a withdraw time
        // was missing, so every bind makes it visible again first.
        chatTipView.setVisibility(View.VISIBLE);
        AbstractChatActivity chatActivity = chatMsgAdapter.chatActivity;
        String withdrawTip = msg.getWithdrawTip();
        // Only sent messages can be edited again. Messages in any other direction show the tip
        // text carried by the message.
        if (IMMessageDirect.send.equals(msg.getDirect())) {
            AbstractIMMessageContent content = msg.getContent();

            if (content instanceof IMTextContent) {
                Date withdrawTime = msg.getWithdrawTime();
                if (withdrawTime != null) {
                    long now = SystemTimeService.getInstance().getAppccSystemTime();
                    // 撤回超过 5 分钟后不可重新编辑
                    boolean moreThan5Min = now - withdrawTime.getTime() > 300000L;
                    // The comparison is strict, so a message recalled exactly 300000 ms ago still
                    // gets the editable tip, while one recalled 300001 ms ago does not.
                    if (moreThan5Min){
                        tvChatTip.setText(R.string.user_im_withdraw_msg_tip);
                    }else {
                        String editTip = chatActivity.getString(R.string.user_im_withdraw_msg_edit_tip);
                        String editAgain = chatActivity.getString(R.string.user_im_withdraw_msg_edit_again);
                        Spannable span = Spannable.Factory.getInstance().newSpannable(editTip);

                        // The span covers the last occurrence of editAgain inside editTip. For
                        // example, if editAgain starts at index 10 and has 4 characters, the
                        // clickable range is 10 to 14.
                        span.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Log.d(TAG, "link clicked");

                                // The time is read again here because the tip may have been bound
                                // minutes before the tap.
                                long now = SystemTimeService.getInstance().getAppccSystemTime();
                                boolean moreThan5Min = now - withdrawTime.getTime() > 300000L;
                                if (moreThan5Min) {
                                    chatActivity.displayToast("已超过重新编辑时间");
                                    // Replacing the text with the plain tip removes the link, so
                                    // later taps do nothing.
                                    tvChatTip.setText(R.string.user_im_withdraw_msg_tip);
                                } else {
                                    IMTextContent textContent = (IMTextContent) content;
                                    chatActivity.seInputText(textContent.getText());
                                }
                            }
                        },editTip.lastIndexOf(editAgain),editTip.lastIndexOf(editAgain) + editAgain.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvChatTip.setText(span);
                        // A ClickableSpan only receives taps when the TextView has
                        // LinkMovementMethod set.
                        tvChatTip.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                } else {
                        // Without a withdraw time there is no way to judge the edit window, so the
                        // whole tip row is hidden.
                        chatTipView.setVisibility(View.GONE);
                        Log.e(TAG, "withdrawed message without withdraw time");
                }
            } else {
                tvChatTip.setText(R.string.user_im_withdraw_msg_tip);
            }
        } else {
            tvChatTip.setText(withdrawTip);
        }
    }
}
