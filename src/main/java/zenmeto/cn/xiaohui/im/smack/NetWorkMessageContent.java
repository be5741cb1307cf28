/*
 * Message content for entries of type "network_error". It keeps the display text, the id of the
 * matching local chat history row, a network read status and the message type. It supplies text
 * for conversation lists, info lines and notifications, and updateIntoDb writes a new read status
 * back to the stored row.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class NetWorkMessageContent extends AbstractIMMessageContent {
    private String content;

    public Long getChatHistoryId() {
        return chatHistoryId;
    }

    public void setChatHistoryId(Long chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    /**
     * A null or 0 id means no stored row, and updateIntoDb then does nothing.
     */
    private Long chatHistoryId;
    private int netWorkReadStatus;

    private MessageType messageType;

    public String getContent() {
        return content;
    }

    public int getNetWorkReadStatus() {
        return netWorkReadStatus;
    }

    /**
     * Only dataJson goes to the superclass; the other fields are stored as given and are not
     * parsed from the JSON.
     */
    public NetWorkMessageContent(String content, Long chatHistoryId, int netWorkReadStatus, MessageType messageType, JSONObject dataJson) {
        super(dataJson);

        this.content = content;
        this.chatHistoryId = chatHistoryId;
        this.messageType = messageType;
        this.netWorkReadStatus = netWorkReadStatus;
    }


    @Override
    public String getMsgType() {
        return "network_error";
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
            // and then the body.
            return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + history.getBody();
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage abstractIMMessage) {
        // counter and name are joined with no separator, so the caller supplies any spacing; for
        // example, "[2] " and "Team" give "[2] Team: " followed by the content.
        return counter + targetUserTrueName + ": " + content;
    }


    @Override
    @NonNull
    public String getCoupleConversationText(Conversation con) {
        return content;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation con, String userName) {
        return null;
    }

    /**
     * Loads the row by id, sets the status and saves it. The in-memory netWorkReadStatus field is
     * left unchanged.
     */
    public void updateIntoDb(int netWorkReadStatus) {
        if (chatHistoryId != null && !chatHistoryId.equals(0L)) {
            IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
            // If the row no longer exists, nothing is written.
            if (chatHistory != null) {
                chatHistory.setNetWorkReadStatus(netWorkReadStatus);
                imChatDataDao.updateChatHistory(chatHistory);
            }
        }


    }

}
