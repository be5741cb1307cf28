/*
 * Welfare message content holding a text and a MessageType. The info line comes from the history
 * body, prefixed with the speaker's name and the "says" string unless it is a tip or no name is
 * given. The notification and one-to-one list text use the stored text, and the consulter and
 * group list texts return null.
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

public class IMWelfareContent extends AbstractIMMessageContent {
    private String text;
    private MessageType messageType;

    public IMWelfareContent(String txt, MessageType messageType, JSONObject extJson) {
        super(extJson);
        this.text = txt;
        this.messageType = messageType;
    }

    @Override
    public String getMsgType() {
        // Fixed type tag for this content.
        return "welfare";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String displayNickName, ChatHistory history) {
        // Tip messages and nameless speakers get the bare history body.
        if (MessageType.tip.equals(messageType)) {
            return history.getBody();
        } else {
            if (TextUtils.isEmpty(displayNickName)) {
                return history.getBody();
            } else {
                return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + history.getBody();
            }
        }
    }

    @NonNull
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage msg) {
        // Names and text are joined directly; text is not null-checked here.
        return displayNickName + targetUserTrueName + ": " + text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        // A null text is written back as "", which later notification calls then see too.
        if (text == null) text = "";
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserTrueName) {
        return null;
    }
}
