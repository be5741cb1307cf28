/*
 * Represents a group entry that always opens the group chat screen, taking the chat server id from
 * the current user instead of ChatServerService. Its do-not-disturb handling and equality follow
 * the same rules as GroupConversation.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class ServantGroupConversation extends AbstractGroupConversation {
    private boolean noDisturb;

    @Override
    public boolean isNoDisturb() {
        return noDisturb;
    }

    /**
     * A setting string that does not parse leaves the flag unchanged; a missing or non-true value
     * under key "1" gives false.
     */
    public void setNoDisturb(@NonNull ChatRoomEntity chatRoomEntity) {
        Map<String,Object> setting = StringUtils.getMap(chatRoomEntity.getSetting());
        if (setting!=null) {
            Boolean noDisturb = StringUtils.getBoolean(setting,"1");
            this.noDisturb = Boolean.TRUE.equals(noDisturb);
        }
    }

    @Override
    public void startChatActivity(Context context) {
        String roomAtDomain = getTargetAtDomain();
        // The subject id is converted with Long.valueOf before the call, and the two trailing
        // arguments are passed as null.
        ChatGroupActivity.goActivity(context, roomAtDomain, getTitle(),Long.valueOf(getSubjectId()), UserService.getInstance().getCurrentUser().getChatServerId(),null,null);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Only another ServantGroupConversation can be equal. The parent fields, mention flag,
        // last message status, unread count and do-not-disturb flag must then all agree.
        if (!(o instanceof ServantGroupConversation)) {
            return false;
        }
        if (super.equals(o)) {
            ServantGroupConversation conversation = (ServantGroupConversation) o;
            AbstractIMMessage leftMessage = this.getImMessage();
            AbstractIMMessage rightMessage = conversation.getImMessage();
            return isSomeOneAtMeTheSame(this, conversation) &&
                    isStatusTheSame(leftMessage, rightMessage) &&
                    isUnReadCounntTheSame(this, conversation) &&
                   isNoDisturb() == conversation.isNoDisturb();
        } else {
            return false;
        }
    }
}
