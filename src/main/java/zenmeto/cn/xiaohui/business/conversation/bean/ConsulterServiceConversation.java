/*
 * A group conversation bound to one chat room entity. Opening it looks up the room's consulter and
 * starts ConsulterChatActivity. The intent carries the target address, title, subject id, current
 * chat server id, and the consulter's avatar and IM user name.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ConsulterServiceConversation extends AbstractGroupConversation {
    /**
     * Fixed at construction; findConsulter reads it again each time the chat is opened, so the
     * consulter is never cached here.
     */
    private final ChatRoomEntity chatRoomEntity;

    public ConsulterServiceConversation(ChatRoomEntity chatRoomEntity) {
        this.chatRoomEntity = chatRoomEntity;
    }

    @Override
    public void startChatActivity(Context context) {
        RoomMember consulter = IMChatDataDao.getInstance().findConsulter(chatRoomEntity);
        String consulterAvatar = null;
        String consulterImUserName = null;
        // When no consulter is found, both consulter extras are sent as null, and the receiving
        // activity has to handle their absence.
        if (consulter != null) {
            consulterAvatar = consulter.getAvatar();
            consulterImUserName = consulter.getImUserName();
        }
        Intent intent = new Intent(context, ConsulterChatActivity.class);
        intent.putExtra("username", getTargetAtDomain());
        intent.putExtra("conTitle", getTitle());
        intent.putExtra("subjectId", getSubjectId());
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        // Always false from this entry point, regardless of the room or user.
        intent.putExtra("isConsulter", false);
        intent.putExtra("consulter_avatar", consulterAvatar);
        intent.putExtra("consulter_im_user", consulterImUserName);
        context.startActivity(intent);
    }
}
