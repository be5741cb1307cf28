/*
 * Holds a chatlet message and supplies its display strings and its delete, withdraw and forward
 * permissions. Conversation texts fall back to an empty string for null text. On the receiving
 * side they prefix the sender's nickname when there is one. Delete and withdraw rights come from
 * the AccessDescriptor registered for this chatletId, with the base class answering when none is
 * found. Forwarding is governed by the "display" extra.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMComplexChatletContent extends AbstractIMChatletContent {

    public IMComplexChatletContent(String text, JSONObject extJsonObject, Map<String, Serializable> reqExtMap, String chatletId, String chatletName) {
        super(text, extJsonObject, reqExtMap, chatletId, chatletName);
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        // Received messages use the consulter format string; sent ones show the bare text.
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        }
        return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        if (TextUtils.isEmpty(nickName)) {
            return latestChatHistory.getBody();
        }
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + latestChatHistory.getBody();
    }

    @NonNull
    @Override
    public String getNotificationContent(String afterWhoTabName, String targetUserTrueName, AbstractIMMessage chatMessage) {
        String text = getText();
        return afterWhoTabName + targetUserTrueName + ": " + text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        // Example: a received message with target nickname "Ann" and text "Hi" gives "Ann: Hi";
        // with an empty nickname it gives just "Hi".
        if (con.isReceive()) {
            if (TextUtils.isEmpty(con.getTargetNickName())) {
                return text;
            }
            return con.getTargetNickName() + ": " + text;
        }
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        // Same prefix rule as the couple text, but the nickname comes from the argument rather
        // than from the conversation.
        if (con.isReceive()) {
            if (TextUtils.isEmpty(targetUserNickName)) {
                return text;
            }
            return targetUserNickName + ": " + text;
        }
        return text;
    }

    /**
     * A descriptor found by chatletId overrides the base-class answer completely, in either
     * direction.
     */
    @Override
    public boolean isDeletable() {
        AccessDescriptorService service = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = service.findById(chatletId);
        if (accessDescriptor != null) {
            return accessDescriptor.isMsgDeletable();
        }
        return super.isDeletable();
    }

    /**
     * Same lookup as isDeletable, reading the withdraw flag; the service is asked again on each
     * call.
     */
    @Override
    public boolean isWithdrawable() {
        AccessDescriptorService service = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = service.findById(chatletId);
        if (accessDescriptor != null) {
            return accessDescriptor.isMsgWithdrawable();
        }
        return super.isWithdrawable();
    }

    @Override
    public String getMsgType() {
        return "Chatlet_message";
    }

    /**
     * Forwarding is blocked only when display.forward equals "disable", ignoring case. A missing
     * key gives String.valueOf(null), which is "null", so the message stays forwardable.
     */
    @Override
    public boolean isFrowardable() {
        Map<String, Serializable> mapExtra = getMapExtra("display");
        Serializable forward = mapExtra.get("forward");
        return !"disable".equalsIgnoreCase(String.valueOf(forward));
    }
}
