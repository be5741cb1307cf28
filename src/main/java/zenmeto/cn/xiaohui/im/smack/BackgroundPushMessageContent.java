/*
 * Holds the text of a "background_push" message and turns it into the strings shown in
 * conversation lists, info lines and notifications. The constructor passes the raw JSON to
 * AbstractIMMessageContent and keeps content, chatHistoryId and messageType. messageType affects
 * only getInfoText, while content feeds the notification and the one-to-one conversation text.
 * chatHistoryId is the one field that can change after construction.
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

public class BackgroundPushMessageContent extends AbstractIMMessageContent {
    private String content;
    private Long chatHistoryId;
    private MessageType messageType;

    public BackgroundPushMessageContent(String content, Long chatHistoryId, MessageType messageType,JSONObject data) {
        super(data);
        this.content = content;
        this.chatHistoryId = chatHistoryId;
        this.messageType = messageType;
    }

    @Override
    public String getMsgType() {
        return "background_push";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // Tip messages and senders without a nickname show the stored body alone. Otherwise, with
        // nickName "Team", the result is "Team", then the localized says string, then the body.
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
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // counter is put in front as given, with no separator: "[3]" and "Team" yield "[3]Team: "
        // followed by content.
        return counter + targetUserTrueName+": "+content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return content;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        return null;
    }

    public String getContent() {
        return content;
    }

    public Long getChatHistoryId() {
        return chatHistoryId;
    }

    public void setChatHistoryId(Long chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }
}
