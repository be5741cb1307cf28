/*
 * Opens a consult-group chat by starting two intents together, so the conversation list sits below
 * the chat in the back stack. The room entity given at construction supplies only the avatar;
 * every other extra comes from the inherited group fields.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

/**
 * A group in which the user consults a service (room type 2): a tap opens the consult chat, on the
 * consulting side, above the conversation list.
 */
public class UserConsultGroupInfoAbstractIm extends AbstractGroupInfoAbstractIm implements Serializable {

    /**
     * Must be non-null, since startChatActivity reads its avatar without a check.
     */
    private final ChatRoomEntity chatRoomEntity;

    public UserConsultGroupInfoAbstractIm(ChatRoomEntity chatRoomEntity) {
        this.chatRoomEntity = chatRoomEntity;
    }

    @Override
    public void startChatActivity(Context context) {
        Intent[] intents = new Intent[]{
                new Intent(context, ConversationActivity.class),
                new Intent(context, ConsulterChatActivity.class)
        };
        // Only the second intent carries extras; the conversation list opens plain beneath it.
        intents[1].putExtra("username", getImUserNameAtDomain());
        intents[1].putExtra("conTitle", getGroupName());
        // subjectId is a boxed Long and can go in as null.
        intents[1].putExtra("subjectId", getSubjectId());
        intents[1].putExtra("companyId", getCompanyId());
        // Always true in this class, which puts the user on the consulting side of the chat.
        intents[1].putExtra("isConsulter", true);
        intents[1].putExtra("roomAvatar", chatRoomEntity.getRoomAvatar());
        context.startActivities(intents);
    }
}
