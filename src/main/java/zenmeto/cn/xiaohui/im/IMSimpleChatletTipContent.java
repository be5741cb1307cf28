/*
 * Tip-style chatlet content whose list and info text comes from the tip extra rather than from the
 * message text, with a missing tip read as empty. Only the notification line uses getText().
 * Received conversations mark the tip with the consulter format or with a "name: " prefix, in the
 * same way as the bubble chatlet.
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

public class IMSimpleChatletTipContent extends AbstractIMChatletTipContent {
    public IMSimpleChatletTipContent(String txt, JSONObject baseJson, Map<String, Serializable> reqExtras, String chatletId, String chatletName) {
        super(txt, baseJson, reqExtras, chatletId, chatletName);
    }


    @Override
    public String getMsgType() {
        return "chatlet-tip";
    }

    @NonNull
    public String getConsulterConversationText(Conversation con) {
        // The consulter text is built from the tip extra and wrapped in the consulter format only
        // for received conversations.
        String txt = getStringExtra("tip");
        if (txt == null) txt = "";
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, txt);
        } else {
            return txt;
        }
    }


    @NonNull
    public String getInfoText(String displayNickName, ChatHistory history){
        // Both arguments are ignored; the info line is the tip alone, with no name prefix and no
        // history body.
        String txt = getStringExtra("tip");
        if (txt == null) txt = "";
        return txt;
    }

    @NonNull
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage imMessage){
        // The notification uses the chatlet text, not the tip extra, so it can differ from the
        // list entry.
        String txt = getText();
        return displayNickName  + targetUserTrueName + ": " + txt;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String txt = getStringExtra("tip");
        if (txt == null) txt = "";
        if (con.isReceive()) {
            // The one-to-one list takes the sender name from the conversation; an empty nick name
            // leaves the tip unprefixed.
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
        String txt = getStringExtra("tip");
        if (txt == null) txt = "";
        // The group list uses the name passed in; an empty name or a sent message gives the bare
        // tip.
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
}
