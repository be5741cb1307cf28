/*
 * Holds the text and MessageType of a rich-text chat message and turns them into the strings shown
 * in conversation lists, info lines and notifications. Most display methods start from the stored
 * text, swapping a null text for an empty string, and then choose the output by message kind (tip
 * or not), by the conversation's direction, or by whether the current user is mentioned. The
 * mention state is not a field: it is read on demand from the extra JSON given to the superclass,
 * under the at_all and at_list keys.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMRichTextContent extends AbstractIMMessageContent {
    private String text;
    private MessageType messageType;

    public String getText() { return text; }

    public void setText(String text) {
        this.text = text;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public IMRichTextContent(String txt, MessageType messageType, JSONObject extJson) {
        super(extJson);
        this.text = txt;
        this.messageType = messageType;
    }

    /**
     * True when the extras carry at_all set to true, or when XMPPMessageParser finds the current
     * user in the at_list string; the null test keeps a missing at_all from failing on unboxing,
     * so it counts as false.
     */
    public boolean isSomeOneAtMe(){
        Boolean atAll = getBooleanExtra("at_all");
        return (atAll != null && atAll) || XMPPMessageParser.isSomeOneAtMe(getStringExtra("at_list"));
    }

    @Override
    public String getMsgType() {
        // Fixed type tag for every rich-text instance, whatever its MessageType.
        return "richText";
    }

    @Override
    public String getConsulterConversationText(Conversation con) {
        String txt = getText();
        if (txt == null) txt = "";
        // Tip messages show their raw text in both directions; only a received non-tip message is
        // passed into the consulter format string as its argument.
        if (MessageType.tip.equals(messageType)) {
            return txt;
        } else {
            if (con.isReceive()) {
                return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, txt);
            } else {
                return txt;
            }
        }
    }

    @Override
    public String getInfoText(String displayNickName, ChatHistory history){
        // The info line is built from the stored history body, not from this object's text, so the
        // two can differ.
        if(MessageType.tip.equals(messageType)){
            return history.getBody();
        } else {
            if(TextUtils.isEmpty(displayNickName)){
                return history.getBody();
            }else{
                return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + history.getBody();
            }
        }
    }

    @Override
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage msg){
        // Only a group message that mentions the current user gets the mention wording, which
        // leaves the message text out. Anything else joins display name and target name with no
        // separator, e.g. "A", "B" and "hi" give "AB: hi".
        if(msg instanceof GroupChatMessage && isSomeOneAtMe()) {
            return  displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_some_one_at_me_notify, targetUserTrueName);
        }else {
            return displayNickName + targetUserTrueName + ": " + getText();
        }
    }

    @Override
    public String getCoupleConversationText(Conversation con) {
        String txt = getText();
        if (txt == null) txt = "";
        return txt;
    }

    @Override
    public String getGroupConversationText(Conversation con, String targetUserTrueName) {
        String txt = getText();
        if (txt == null) txt = "";
        // Only received messages with a non-empty sender name get a "name: " prefix; sent messages
        // never do.
        if (con.isReceive()) {
            if (!TextUtils.isEmpty(targetUserTrueName)) {
                return targetUserTrueName + ": " + txt;
            } else {
                return txt;
            }
        } else {
            return txt;
        }
    }

}
