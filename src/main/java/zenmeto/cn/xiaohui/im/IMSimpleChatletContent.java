/*
 * Bubble-style chatlet message built on AbstractIMChatletContent, which supplies the text, request
 * extras, chatlet id and chatlet name. Each list method takes getText(), treats null as empty, and
 * marks received messages: with the consulter format, or with a "name: " prefix when a name is
 * known. getOuterExtendData hands the extras, id and name to the ChatLetExtendDataParser
 * singleton. Forwarding and withdrawal are refused for chatlets whose name contains 请假; otherwise
 * the superclass decides.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMSimpleChatletContent extends AbstractIMChatletContent {
    public IMSimpleChatletContent(String txt, JSONObject baseJson, Map<String, Serializable> reqExtras, String chatletId, String chatletName) {
        super(txt, baseJson, reqExtras, chatletId, chatletName);
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String txt = getText();
        if (txt == null) txt = "";
        // Received bubbles go through the consulter format string with the text as argument; sent
        // ones show the text alone.
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, txt);
        } else {
            return txt;
        }
    }

    @Override
    public String getMsgType() {
        return "chatlet-bubble";
    }

    @Override
    public String getCoupleConversationText(Conversation con) {
        String txt = getText();
        if (txt == null) txt = "";
        // The one-to-one list takes the sender name from the conversation's target nick name,
        // while the group list below uses the name passed in.
        if (con.isReceive()) {
            if (!TextUtils.isEmpty(con.getTargetNickName())) {
                return con.getTargetNickName() + ": " + txt;
            } else {
                return txt;
            }
        } else {
            return txt;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetNickName) {
        String txt = getText();
        if (txt == null) txt = "";
        if (con.isReceive()) {
            if (!TextUtils.isEmpty(targetNickName)) {
                return targetNickName + ": " + txt;
            } else {
                return txt;
            }
        } else {
            return txt;
        }
    }


    @NonNull
    @Override
    public String getInfoText(String displayNickName, ChatHistory history){
        // Unlike the plain text content there is no tip branch: the history body is always shown,
        // prefixed only when a display name exists.
        if(TextUtils.isEmpty(displayNickName)){
            return history.getBody();
        }else{
            return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + history.getBody();
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage imMessage){
        String txt = getText();
        // getText is not null-checked here, unlike the list methods.
        return displayNickName  + targetUserTrueName + ": " + txt;
    }

    public String getOuterExtendData(Long baseTime) {
        // baseTime is passed through unchanged to the parser together with this content and its
        // request extras.
        Map<String, Serializable> extras = getReqExtras();
        return ChatLetExtendDataParser.getInstance().getSimpleChatLetExtras(baseTime, this, extras, getChatletId(), getChatletName());
    }

    @Override
    public boolean isFrowardable() {
        // A null chatlet name skips the name check and leaves the decision to the superclass.
        if("请假".equals(getChatletName()) || (getChatletName() != null && getChatletName().contains("请假"))){
            return false;
        }
        return super.isFrowardable();
    }

    @Override
    public boolean isWithdrawable() {
        // Same name rule as forwarding: a name containing 请假 blocks withdrawal.
        if("请假".equals(getChatletName()) || (getChatletName() != null && getChatletName().contains("请假"))){
            return false;
        }
        return super.isWithdrawable();
    }

}
