/*
 * Message content for notice-board mention messages of type "chat_cof_at". It keeps the text and
 * message type, and reads the board id, title and comment id from the extra data JSON. Its display
 * methods choose between the stored text and the history body the same way as the network-error
 * content.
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

public class NoticeBoardMessageContent extends AbstractIMMessageContent {
    private String content;
    public String getNoticeBoardId() {
        return noticeBoardId;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    private String noticeBoardId;
    private String noticeContent;
    private MessageType messageType;
    private String commentId;

    public String getContent() {
        return content;
    }

    public NoticeBoardMessageContent(String content, MessageType messageType, JSONObject dataJson) {
        super(dataJson);
        this.content = content;
       this.messageType = messageType;
        // A null dataJson leaves all three fields null. A present object with a missing key gives
        // "" instead, because optString returns "".
        if (dataJson != null) {
            this.noticeBoardId = dataJson.optString("cof_id");
            this.noticeContent = dataJson.optString("cof_title");
            this.commentId = dataJson.optString("comment_id");
        }

    }

    public String getCommentId() {
        return commentId;
    }

    @Override
    public String getMsgType() {
        return "chat_cof_at";
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @Override
    @NonNull
    public String getInfoText(String userName, ChatHistory history) {

        // Tip messages show only the body, whatever user name is passed.
        if(MessageType.tip.equals(messageType)){
            return history.getBody();
        }

        if (TextUtils.isEmpty(userName)) {
            return history.getBody();
        } else {
            // For a non-tip message with a name, the result is the name, the localized "says" text
            // and then the history body.
            return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + history.getBody();
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage abstractIMMessage) {
        // Uses the stored content rather than the history body; counter and name are joined with
        // no separator.
        return counter + targetUserTrueName + ": " + content;
    }


    @Override
    @NonNull
    public String getCoupleConversationText(Conversation con) {
        // Shows the stored content that was passed to the constructor.
        return content;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation con, String userName) {
        return null;
    }
}
