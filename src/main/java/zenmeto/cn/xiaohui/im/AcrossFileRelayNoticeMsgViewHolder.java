/*
 * Binds a cross-domain file relay notice held as an IMTextContent whose fields carry the relay
 * parameters. Only left messages fill the text view. If their status field is not 1, the last
 * marker word in the text becomes a clickable span. Tapping it resends the file through
 * CommonMessageService, and success marks the message as already resent both in memory and in the
 * stored chat history. Long-clicking the left text opens a popup whose only possible entry is
 * delete.
 */
package zenmeto.cn.xiaohui.im;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class AcrossFileRelayNoticeMsgViewHolder extends AbstractMsgViewHolder{

    /**
     * Message from the latest setData; the popup reads it when it opens.
     */
    protected AbstractIMMessage currentmsg;

    protected View leftItem;
    protected View rightItem;

    protected TextView leftMsg;
    protected TextView rightMsg;

    final AbstractChatMsgAdapter chatMsgAdapter;
    protected AcrossFileRelayNoticeMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        this.chatMsgAdapter = adapter;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);

        leftMsg = itemView.findViewById(R.id.left_msg);
        rightMsg = itemView.findViewById(R.id.right_msg);
    }

    @Override
    public void setData(AbstractIMMessage msgData) {
        super.setData(msgData);
        this.currentmsg = msgData;
        IMTextContent im = (IMTextContent) msgData.getContent();
        if (im == null) {
            return;
        }
        // In multi-select mode the checkbox is disabled, so these notices cannot be picked for
        // forwarding or deletion.
        if (chatMsgAdapter.isMultiSelectMode()) {
            cbMultiSelect.setEnabled(false);
        }

        // Only left messages set visibility and text. A right message skips straight to the avatar
        // listener.
        if (msgData.isLeftMsg()) {
            //接收
            rightItem.setVisibility(View.GONE);

            chatMsgAdapter.showTargetAvatar(msgData, itemView, targetAvatar);
            leftItem.setVisibility(View.VISIBLE);
            leftMsg.setOnLongClickListener(getOnLongClickListener(true));
            // Disables auto-linking so the platform adds no link spans of its own next to the
            // retry span.
            leftMsg.setAutoLinkMask(0);
            String text = im.getText();
            // A missing status reads as 0, so the retry span is offered unless status is exactly
            // 1.
            if (im.optInt("status", 0) != 1) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    // True while a resend started from this span is still in progress.
                    private boolean sending;

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Cxt.getColor(R.color.color_4178FF));
                        // 去除下划线
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View v) {
                        // An isSendBefore flag only shows a toast. Otherwise sending blocks
                        // repeated taps until the request fails. Each bind creates a new span, so
                        // a rebind starts with sending false.
                        if (im.optBoolean("isSendBefore", false)) {
                            ToastUtils.showShort(Cxt.getStr(R.string.across_file_already_resend_before));
                        } else if (!sending) {
                            sending = true;
                            String chatServerId = im.optString("chatserverId");
                            String targetDomain = im.optString("targetDomain");
                            String targetDomainName = im.optString("targetDomainName");
                            String fileUrl = im.optString("fileUrl");
                            // A missing fileId becomes -1; missing string fields take optString's
                            // default.
                            int fileId = im.optInt("fileId", -1);
                            String fileName = im.optString("fileName");
                            String fileType = im.optString("fileType");
                            String sender = im.optString("sender");
                            String imUserNames = im.optString("imUserNames");
                            String imRoomNames = im.optString("imRoomNames");
                            CommonMessageService.getInstance().sendAcrossDomainFileMsg(chatServerId, targetDomain, targetDomainName, fileUrl,
                                    fileName, fileType, fileId, sender, imUserNames, imRoomNames)
                                    .map(s -> {
                                        im.put("isSendBefore", true);
                                        ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(msgData.getHistoryId());
                                        JSONObject ext = new JSONObject(chatHistory.getExtendData());
                                        JSONObject data = ext.optJSONObject("data");
                                        if (data != null) {
                                            data.put("isSendBefore", true);
                                            // write the modified json back so the flag is persisted
                                            chatHistory.setExtendData(ext.toString());
                                            IMChatDataDao.getInstance().updateChatHistory(chatHistory);
                                        }
                                        return s;
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(s -> {
                                        ImageTextToast.showSuccess(chatMsgAdapter.chatActivity, Cxt.getStr(R.string.across_file_already_resend));
                                    }, throwable -> {
                                        // Failure clears sending so the user can tap again, and
                                        // the error message is shown.
                                        sending = false;
                                        ToastUtils.showShort(throwable.getMessage());
                                    });
                        }
                    }
                };
                // Only the last occurrence is clickable. For example, with the two-character
                // marker at index 15, length becomes 17 and the span covers 15 up to but not
                // including 17.
                int i = text.lastIndexOf("重试");
                if (i != -1) {
                    int length = i + "重试".length();
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                    // Drops any spans carried by the source text so the retry span is the only
                    // one.
                    spannableString.clearSpans();
                    spannableString.setSpan(clickableSpan, i, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is needed for taps to reach the ClickableSpan.
                    leftMsg.setMovementMethod(LinkMovementMethod.getInstance());
                    leftMsg.setText(spannableString);
                } else {
                    // Resets the movement method left by a previous bind that had a span.
                    leftMsg.setMovementMethod(null);
                    leftMsg.setText(text);
                }
            } else {
                leftMsg.setMovementMethod(null);
                leftMsg.setText(text);
            }
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msgData);
    }

    /**
     * Returns false in multi-select mode so the long click is not consumed; otherwise it always
     * consumes it and opens the popup.
     */
    protected View.OnLongClickListener getOnLongClickListener(boolean isLeftMsg) {
        return v -> {
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            }
            TextView text;

            if (isLeftMsg) {
                text = leftMsg;
            } else {
                text = rightMsg;
            }
            showMsgPop(v, text);
            return true;
        };
    }

    private void showMsgPop(View view, TextView textView) {
        // Replaces the adapter's popup helper. Delete is the only entry and is added only when
        // canDelete is true.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> copyFunction = new ArrayList<>();

        if (currentmsg.canDelete()) {
            copyFunction.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(copyFunction);
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(func -> {
            switch (func) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                default:
                    break;
            }
        });
        // Shown without a side argument, unlike the file message popup.
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view);
    }
}
