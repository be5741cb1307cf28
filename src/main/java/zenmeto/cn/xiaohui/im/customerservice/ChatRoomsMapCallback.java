/*
 * Adapts the group chat service's chat-room map callback to the consultant service. The
 * constructor captures the service, IM user, conversation and both listeners, and callback later
 * hands them, with the map it receives, to ConsultantServiceConversationService.onChatRoomFetched.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import java.util.HashMap;

import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;

public final class ChatRoomsMapCallback implements GroupChatService.ChatRoomsMapListener {
    private final ConsultantServiceConversationService service;
    private final String imUser;
    private final ChatConversation conversation;
    private final ConversationService.ConversationListener listener;
    private final BizFailListener failListener;

    public ChatRoomsMapCallback(ConsultantServiceConversationService consultantServiceConversationService, String imUser, ChatConversation chatConversation, ConversationService.ConversationListener conversationListener, BizFailListener bizFailListener) {
        this.service = consultantServiceConversationService;
        this.imUser = imUser;
        this.conversation = chatConversation;
        this.listener = conversationListener;
        this.failListener = bizFailListener;
    }

    @Override
    public final void callback(HashMap hashMap) {
        ConsultantServiceConversationService.onChatRoomFetched(this.service, this.imUser, this.conversation, this.listener, this.failListener, hashMap);
    }
}
