/*
 * Holds an embedded HTML message: a plain text, the HTML markup and its display size, plus the
 * extra JSON handed to the base class. The summary methods build the strings shown for it in
 * conversation lists, info lines and notifications. Every list and info text uses the same
 * embedment label resource instead of the message data; only the notification text uses the stored
 * text. Received messages get a sender prefix or a wrapping format, while sent ones show the bare
 * label.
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

public class ImEmbedmentContent extends AbstractIMMessageContent {
    private String text;
    private final String content;//html 内容
    private final double msgHeight;//显示高度
    private final double msgWidth;//宽度

    /**
     * Stores the values as given with no checks, so any of the strings may be null.
     */
    public ImEmbedmentContent(String text, JSONObject extraJSON, String content, double msgHeight,double msgWidth) {
        super(extraJSON);
        this.text = text;
        this.msgHeight = msgHeight;
        this.msgWidth = msgWidth;
        this.content = content;
    }

    public MessageType getMessageType() {
        return MessageType.normal;
    }


    public double getMsgHeight() {
        return msgHeight;
    }

    public double getMsgWidth() {
        return msgWidth;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getMsgType() {
        // Wire type tag for this content, separate from getMessageType, which reports the ordinary
        // message kind.
        return "html";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String msgText = CommonUtils.getString(R.string.embedment_msg);
        // Only received messages are wrapped in the consulter format resource, with the label as
        // its argument; sent ones return the label alone.
        if (con.isReceive()) {
             msgText = XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, msgText);
            return msgText;
        }else  {
            return msgText;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        String text;
        if (TextUtils.isEmpty(nickName)) {
            text = XiaohuiApp.getApp().getString(R.string.embedment_msg);
        } else {
            text = nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.embedment_msg);
        }
        return text;
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        String text = getText();
        // Counter, name, a colon with a space, and text are joined directly with no other spacing;
        // a null part appears as the word null through string concatenation.
        text = counter + targetUserTrueName + ": " + text;
        return text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String temp = CommonUtils.getString(R.string.embedment_msg);
        if (con.isReceive()) {
            if (TextUtils.isEmpty(con.getTargetNickName())) {
                return temp;
            } else {
                return con.getTargetNickName() + ": " + temp;
            }
        } else {
            return temp;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String temp = XiaohuiApp.getApp().getString(R.string.embedment_msg);
        if (con.isReceive()) {
            if (TextUtils.isEmpty(targetUserNickName)) {
                return temp;
            } else {
                return targetUserNickName + ": " + temp;
            }
        } else {
            return temp;
        }
    }
}
