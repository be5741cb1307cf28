/*
 * Holds a cloud password expiry message with only its text and the message type it arrived with.
 * It reports the same "cloud/pwd_expire" type string as IMCloudPasswordExpireContent, but without
 * the name and expire fields. Info text comes from the latest history's body, prefixed by the
 * nickname only for non-tip messages that have a non-empty nickname.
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

public class IMCloudPwdExpireContent extends AbstractIMMessageContent {
    private String text;
    private MessageType messageType;

    public IMCloudPwdExpireContent(String msg, MessageType safeMsgType, JSONObject json) {
        super(json);
        this.text = msg;
        this.messageType = safeMsgType;
    }

    @Override
    public String getMsgType() {
        return "cloud/pwd_expire";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @Override
    public @NonNull
    String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // MessageType.tip.equals is false when messageType is null, so such a message is treated
        // as non-tip.
        if (MessageType.tip.equals(messageType)){
            return latestChatHistory.getBody();
        }
        if (TextUtils.isEmpty(nickName)) {
            return latestChatHistory.getBody();
        }
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + latestChatHistory.getBody();
    }

    @NonNull
    @Override
    public String getNotificationContent(String startPre, String targetIMName, AbstractIMMessage chatMessage) {
        return startPre + targetIMName + ": " + text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        // The field is defaulted rather than a local copy, so getNotificationContent then also
        // uses the empty string.
        if (text == null) {
            text = "";
        }
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        return null;
    }
}
