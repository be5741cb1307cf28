/*
 * Represents a consulter chat room in the conversation list. It keeps the room avatar taken at
 * construction. When tapped, it opens ConsulterChatActivity with the room's address, title,
 * subject id, current chat server id, a consulter marker and that avatar.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class UserConsulterConversation extends AbstractGroupConversation {
    private final String roomAvatar;

    public UserConsulterConversation(ChatRoomEntity room) {
        // Read once here, so later changes to the room's avatar show up only in a newly built
        // instance.
        roomAvatar = room.getRoomAvatar();
    }

    @Override
    public void startChatActivity(Context context) {
        Intent intent = new Intent(context, ConsulterChatActivity.class);
        intent.putExtra("username", getTargetAtDomain());
        intent.putExtra("conTitle", getTitle());
        intent.putExtra("subjectId", getSubjectId());
        intent.putExtra("companyId",ChatServerService.getInstance().getCurrentChatServerId());
        intent.putExtra("isConsulter", true);
        intent.putExtra("roomAvatar", roomAvatar);
        context.startActivity(intent);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof UserConsulterConversation)) {
            return false;
        }
        if (super.equals(o)) {
            UserConsulterConversation conversation = (UserConsulterConversation) o;
            AbstractIMMessage leftMessage = this.getImMessage();
            AbstractIMMessage rightMessage = conversation.getImMessage();
            // Unlike the other group entries, the mention flag is not compared; do-not-disturb
            // uses the inherited isNoDisturb.
            return isStatusTheSame(leftMessage, rightMessage) &&
                    isUnReadCounntTheSame(this, conversation) &&
                    isNoDisturb() == conversation.isNoDisturb();
        } else {
            return false;
        }
    }
}
