/*
 * Builds a ChatHistory database row from an outgoing audio/video call message. The current user
 * supplies the owner, domain, avatar and Xiaohui number. The message supplies its times, status,
 * ids and target. For a GroupChatMessage the group name, subject id and extension data are added
 * and the chat type is set to group. Only text content is converted; any other content type yields
 * null.
 */
package zenmeto.cn.xiaohui.im.smack.transform;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

/**
 * @Description 音视频消息转换
 */
public class AVCallMessageTransFormer {

    /**
     * fromJid and toJid are passed to the ChatHistory constructor in the order toJid, fromJid.
     */
    public static ChatHistory toChatHistory(AbstractIMMessage msg, String fromJid, String toJid) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String userName = currentUser.getImUser();
        String fromAvatar = currentUser.getAvatarURL();
        String fromXhId = currentUser.getXiaohuiHao();
        String myDomain = currentUser.getImDomain();
        AbstractIMMessageContent imContent = msg.getContent();
        long createTime = msg.getCreateTime();
        long localTime = msg.getLocalTime();
        long destoryTime = msg.getDestoryTime();
        IMMessageStatus status = msg.getStatus();
        String xmppMessageId = msg.getMessageId();

        // Only couple-chat messages have a success callback URL; for all others it stays null.
        String sucCallbackUrl = null;
        if(msg instanceof CoupleChatMessage){
            sucCallbackUrl = ((CoupleChatMessage) msg).getSucCallbackUrl();
        }
        String groupName = null;
        Long subjectId = null;

        Long historyId = msg.getHistoryId();

        // Defaults to a one-to-one chat, and is changed to group below when the message is a
        // GroupChatMessage.
        ChatType chatType = ChatType.user;
        if (msg instanceof GroupChatMessage) {
            groupName = ((GroupChatMessage) msg).getGroupName();
            subjectId = ((GroupChatMessage) msg).getSubjectId();
            chatType = ChatType.group;
        }

        ChatHistory chatHistory;
        if (imContent instanceof IMTextContent) {
            String body = ((IMTextContent) imContent).getText();
            MessageType type = ((IMTextContent) imContent).getMessageType();

            //外发扩展
            String extendDataAttr = null;
            // Base extension data is merged only for group messages; couple messages pass null.
            Map<String, Serializable> baseExtendAttr = null;
            if (msg instanceof GroupChatMessage) {
                GroupChatMessage groupMessage = (GroupChatMessage) msg;
                //扩展字段
                baseExtendAttr = groupMessage.getBaseData();
            }
            // The outer extension data is built with the creation time and stored on the row. It
            // is also scanned for quoted message ids.
            extendDataAttr = (((IMTextContent) imContent).getOuterExtendData(createTime, baseExtendAttr));
            // Elements 0, 1 and 2 of this array fill the last three constructor arguments.
            String[] relateAttrs = IMMsgQuoteHelper.getQuoteMsgIdList(extendDataAttr);
            // The constructor arguments are positional, so the order must match ChatHistory's
            // signature exactly. The fixed true and 0 occupy their own slots in it.
            chatHistory = new ChatHistory(historyId, userName, myDomain, msg.getUserAtDomain(), msg.getTargetAtDomain(), msg.getTargetUserNickName(),
                    toJid, fromJid, body, new Date(createTime), new Date(destoryTime), new Date(localTime), extendDataAttr, chatType, status, xmppMessageId,
                    null, null, null, null, fromAvatar,
                    msg.getCompanyId(), fromXhId, groupName, subjectId, type,
                    null, null, null, null, null,
                    true, sucCallbackUrl, ((IMTextContent) imContent).getMsgType(), null, String.valueOf(msg.getMultiChatType()), msg.getReadStatus(),0,
                    relateAttrs[0], relateAttrs[1], relateAttrs[2]
            );
        } else {
            // Non-text content is not converted, and callers receive null.
            chatHistory = null;
        }
        return chatHistory;
    }


}
