/*
 * Opens a chat with a consulter service group by starting ConversationActivity with
 * ConsulterChatActivity on top of it. The chat page gets the group's name, ids and user handle,
 * plus the avatar and chat user name of the consulter that IMChatDataDao finds in the wrapped
 * room.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ConsulterServiceGroupInfoAbstractIm extends AbstractGroupInfoAbstractIm implements Serializable {

    /**
     * The room whose members are searched for the consulter each time a chat is opened.
     */
    private final ChatRoomEntity chatRoomEntity;

    public ConsulterServiceGroupInfoAbstractIm(ChatRoomEntity chatRoomEntity) {
        this.chatRoomEntity=chatRoomEntity;
    }

    /**
     * 启动聊天页面
     *
     * @param context 上下文引用
     */
    @Override
    public void startChatActivity(Context context) {
        RoomMember consulter=IMChatDataDao.getInstance().findConsulter(chatRoomEntity);
        String consulterAvatar=null;
        String consulterImUserName=null;
        // When no consulter is found, both values stay null, and the chat page receives null for
        // the avatar and user name extras.
        if (consulter!=null){
            consulterAvatar=consulter.getAvatar();
            consulterImUserName=consulter.getImUserName();
        }
        // The order matters because startActivities shows the last intent on top. Pressing back
        // from the chat therefore lands on ConversationActivity.
        Intent[] intents = new Intent[]{
                new Intent(context, ConversationActivity.class),
                new Intent(context, ConsulterChatActivity.class)
        };
        intents[1].putExtra("conTitle", getGroupName());
        intents[1].putExtra("subjectId", getSubjectId());
        intents[1].putExtra("companyId", getCompanyId());
        intents[1].putExtra("username", getImUserNameAtDomain());
        intents[1].putExtra("isConsulter", false);
        intents[1].putExtra("consulter_avatar", consulterAvatar);
        intents[1].putExtra("consulter_im_user", consulterImUserName);
        context.startActivities(intents);
    }
}
