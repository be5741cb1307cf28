/*
 * Holds a cloud password expiry message: its text, the message type it arrived with, and the name
 * and expire fields read from the JSON, each defaulting to an empty string. The info text is built
 * from the latest history's body, not from the stored text. It drops the nickname prefix for tip
 * messages or when no nickname is given.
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

public class IMCloudPasswordExpireContent extends AbstractIMMessageContent {
    private String text;
    private String name;
    private String expire;//到期日期
    private MessageType messageType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
    /**
     * json must not be null, because name and expire are read from it directly.
     */
    public IMCloudPasswordExpireContent(String msg, MessageType safeMsgType, JSONObject json) {
        super(json);
        this.text = msg;
        this.name = json.optString("name","");
        this.expire = json.optString("expire","");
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
        // Tip messages show only the body, with no speaker prefix; a null messageType makes this
        // test false.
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
        // The null default is written into the field itself, so a later getNotificationContent
        // call also sees an empty string instead of null.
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
