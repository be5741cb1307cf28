/*
 * Message content for the "pwd_cloud" type: it keeps a text and a MessageType and turns them into
 * the strings shown in conversation previews, notifications and info lines. Previews and the
 * notification use the stored text, with null replaced by an empty string on first use. The info
 * line uses the body of the latest ChatHistory and prefixes it with the sender's nickname unless
 * the message is a tip or the nickname is empty.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMPWDCloudContent extends AbstractIMMessageContent {
    private String text;

    private MessageType messageType;

    public IMPWDCloudContent(String text, MessageType messageType, JSONObject extJson) {
        super(extJson);
        this.text = text;
        this.messageType = messageType;
    }

    @Override
    public String getMsgType() {
        return "pwd_cloud";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        // A null text is written back as "", so later calls and the other getters see the empty
        // string.
        if (null == text) {
            text = "";
        }
        return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {

        // Tip messages show the body unchanged, with no speaker prefix.
        if (MessageType.tip.equals(messageType)) {
            return latestChatHistory.getBody();
        }
        if (TextUtils.isEmpty(nickName)) {
            return latestChatHistory.getBody();
        }
        // Example: nickname "A" and body "hi" give "A", then the user_im_says string, then "hi".
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) +
                latestChatHistory.getBody();
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        if (null == text) {
            text = "";
        }
        // Example: counter "(2)", name "B" and text "ok" give "(2)B: ok"; no separator is added
        // after the counter.
        return counter + targetUserTrueName + ": " + text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        if (null == text) {
            text = "";
        }
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        if (null == text) {
            text = "";
        }
        return text;
    }
}
