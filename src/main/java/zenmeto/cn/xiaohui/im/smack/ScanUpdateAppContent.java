/*
 * Message content of type print_notice. It holds a text body and a message type, and produces the
 * strings shown in conversation lists and notifications.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class ScanUpdateAppContent extends AbstractIMMessageContent {
    private String content;
    private String status;
    private String createTime;
    private String fileName;
    private MessageType messageType;

    public ScanUpdateAppContent(String content, MessageType messageType, JSONObject data){
        super(data);
        this.content = content;
        this.messageType = messageType;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMsgType() {
        return "print_notice";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String counterNickName, ChatHistory latestChatHistory) {
        // Tip messages show only the stored body. Otherwise the body is prefixed with the nickname
        // and the localized says string, for example nick + says + body. An empty nickname falls
        // back to the body alone.
        if(MessageType.tip.equals(messageType)) {
            return  latestChatHistory.getBody();
        }
        if(TextUtils.isEmpty(counterNickName)){
            return latestChatHistory.getBody();
        }
        return counterNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + latestChatHistory.getBody();
    }


    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // Joins counter and targetUserTrueName with nothing between them, then adds a colon and
        // the content passed to the constructor.
        return counter+targetUserTrueName+": "+content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        // One-to-one previews show the constructor's content, not the history body.
        return content;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String counterNickName) {
        return null;
    }

}
