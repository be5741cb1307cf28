/*
 * Pending-task message: an IMTextContent fixed to the "pending-task" tag whose list and
 * notification methods read the inherited text field directly, without swapping null for an empty
 * string. The consulter text decides direction with con.getDirect() instead of isReceive(). The
 * info line, mention check and forwarding rule are inherited unchanged.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMUpcomingTaskContent extends IMTextContent {

    public IMUpcomingTaskContent(String txt, MessageType messageType, JSONObject extJson) {
        // The tag is also passed as msgType, so the inherited getMsgType would return the same
        // value.
        super(txt, messageType, extJson, "pending-task");
    }

    @Override
    public String getMsgType() {
        return "pending-task";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        // Direction is compared against the receive enum value; any other direction shows the bare
        // text.
        if (IMMessageDirect.receive.equals(con.getDirect())) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage msg) {
        return displayNickName + targetUserTrueName + ": " + text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserTrueName) {
        if (con.isReceive()) {
            // Received tasks are always prefixed, even when the target name is empty or null.
            return targetUserTrueName + ": " + text;
        } else {
            return text;
        }
    }
}
