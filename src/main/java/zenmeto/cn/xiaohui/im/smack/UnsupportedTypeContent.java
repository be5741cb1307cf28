/*
 * Supplies display text for an IM message of a type the app does not otherwise handle, keeping the
 * raw text and its MessageType. Notifications and one-to-one conversation lists show that raw
 * text, group lists show a fixed localized "unknown message type" string, and the info line is
 * built from the latest stored chat history body.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class UnsupportedTypeContent extends AbstractIMMessageContent {
    private String content;
    private MessageType messageType;

    public UnsupportedTypeContent(String content, MessageType messageType, JSONObject data) {
        super(data);
        this.content = content;
        this.messageType = messageType;
    }

    @Override
    public String getMsgType() {
        // Fixed type tag; it does not depend on the wrapped MessageType.
        return "unsupported_type";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // Tip messages show the body with no speaker prefix. Other types add the nickname and the
        // localized "says" string unless the nickname is null or empty, so nickName "Ann" with
        // body "hi" gives "Ann" + says-string + "hi". latestChatHistory must be non-null on every
        // branch.
        if(MessageType.tip.equals(messageType)) {
            return latestChatHistory.getBody();
        }else {
            if(TextUtils.isEmpty(nickName)) {
                return latestChatHistory.getBody();
            }else {
                return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says)+ latestChatHistory.getBody();
            }
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        return content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return content;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        // Ignores both arguments and content, unlike the one-to-one text above.
        return Cxt.getStr(R.string.user_im_unknown_message_type);
    }
}
