/*
 * Wraps a "print_notice" message with the same fields as CloudPrintMessageContent. The constructor
 * pulls createTime, status, fileName, updateTime and printerActivityId out of the JSON payload,
 * alongside the display text and message type. The getters return those values, and the overridden
 * text methods choose what this message shows in each place. The payload is read at once in the
 * constructor, so it must not be null.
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

public class CloudPrintNoticeContent extends AbstractIMMessageContent {
    private String content;
    private MessageType messageType;
    private String status;
    private String createTime;
    private String updateTime;
    private String fileName;
    private String printerActivityId;

    public CloudPrintNoticeContent(String content, MessageType messageType, JSONObject data) {
        super(data);
        this.content = content;
        this.messageType= messageType;
        // optString returns an empty string for a missing key, so no field here is left null by an
        // absent entry.
        this.createTime = data.optString("createTime");
        this.status = data.optString("status");
        this.fileName = data.optString("fileName");
        this.updateTime=data.optString("updateTime");
        this.printerActivityId = data.optString("printerActivityId");
    }

    public String getPrinterActivityId() {
        return printerActivityId;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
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
    public String getInfoText(String nickName,ChatHistory latestChatHistory) {
        // Returns the body with no prefix when the message is a tip or no nickname is given. With
        // nickname "Team", the result is "Team", the localized says string, then the body.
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
        // The counter goes directly before the sender's name with no space, then ": " and the
        // content, so "[3]" and "Team" give "[3]Team: " followed by the content.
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
        // Group conversations always show the fixed print tip resource, ignoring both arguments.
        return CommonUtils.getString(R.string.print_mst_tip);
    }
}
