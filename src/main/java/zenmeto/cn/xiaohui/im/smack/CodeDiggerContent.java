/*
 * Wraps a "code_digger" message. The constructor pulls description, status, time and extra out of
 * the JSON payload and keeps the display text and message type. The text methods then decide how
 * the message reads in conversation lists, info lines and notifications. The payload is read at
 * once, so it must not be null.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class CodeDiggerContent extends AbstractIMMessageContent {
    private String content;
    private MessageType messageType;
    private int status;
    private String description;
    private String time;
    private String extra;

    public CodeDiggerContent(String content, MessageType messageType, JSONObject data) {
        super(data);
        this.content = content;
        this.messageType= messageType;
        this.description = data.optString("description");
        // status is read with optInt, which gives 0 when the key is missing, so a status of 0
        // cannot be told apart from an absent one. The string fields fall back to "".
        this.status = data.optInt("status");
        this.time = data.optString("time");
        this.extra = data.optString("extra");
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String getMsgType() {
        return "code_digger";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName,ChatHistory latestChatHistory) {
        // Tip messages and senders with no nickname show only the stored body. Otherwise the
        // nickname and the localized says string come before it.
        if (MessageType.tip.equals(messageType)) {
            return latestChatHistory.getBody();
        }
        if (TextUtils.isEmpty(nickName)) {
            return latestChatHistory.getBody();
        }
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + latestChatHistory.getBody();
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter,String targetUserTrueName, AbstractIMMessage imMessage) {
        // "[3]" and "Team" give "[3]Team: " followed by the content; the counter gets no
        // separator.
        return counter+targetUserTrueName+": "+content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return content;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        // Group conversations always show the fixed code digger tip resource, whatever the
        // arguments.
        return CommonUtils.getString(R.string.code_digger_mst_tip);
    }
}
