/*
 * Builds conversation, info and notification text for a tip chatlet from the "content" entry of
 * its "display" map extra. Unlike the other chatlets there is no generic label to fall back on, so
 * a missing display map gives an empty string. Notifications use getText() instead of the display
 * content. Received messages get the consulter wrapper, or a "nickname: " prefix in two-person and
 * group lists.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMComplexChatletTipContent extends AbstractIMChatletTipContent {

    public IMComplexChatletTipContent(String text, JSONObject jsonData, Map<String, Serializable> reqExtras,
                                      String chatletId, String chatletName) {
        super(text, jsonData, reqExtras, chatletId, chatletName);
    }

    @Override
    public String getMsgType() {
        return "Chatlet_tip";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String text = "";
        Map<String, Serializable> display = getMapExtra("display");
        if (display != null) {
            // A null content becomes "" rather than the string "null"; any other value is
            // converted with String.valueOf.
            text = display.get("content") == null ? "" : String.valueOf(display.get("content"));

        }
        // Only received tips are wrapped in the consulter format string; sent ones show the raw
        // content.
        if(con.isReceive())
        return XiaohuiApp.getApp().getString(
                R.string.user_im_consulter_conversation_content,
                text);
        else return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        Map<String, Serializable> display = getMapExtra("display");
        if(display != null){
            return StringUtils.valueOf(display.get("content"));
        }
        // With no display map the info line is empty.
        return "";
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // Uses the message text rather than the display content, so the notification can differ
        // from the list summary.
        String txt = getText();
        return counter + targetUserTrueName + ": " + txt;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String description = "";
        Map<String, Serializable> display = getMapExtra("display");
        if (display != null) {
            description = display.get("content") == null ? "" : String.valueOf(display.get("content"));
        }
        // The "nickname: " prefix is added only for received tips whose target nickname is
        // non-empty.
        if (con.isReceive() ) {
            if(TextUtils.isEmpty(con.getTargetNickName())){
                return description;
            }
            //单聊
            return con.getTargetNickName() + ": " + description;
        }
        return description;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String description = "";
        Map<String, Serializable> display = getMapExtra("display");
        if (display != null) {
            description = display.get("content") == null ? "" : String.valueOf(display.get("content"));
        }
        // The group version takes the nickname as a parameter instead of reading it from the
        // conversation.
        if (con.isReceive()) {
            if(TextUtils.isEmpty(targetUserNickName)){
                return description;
            }
            return targetUserNickName + ": " + description;
        }
        return description;
    }

}
