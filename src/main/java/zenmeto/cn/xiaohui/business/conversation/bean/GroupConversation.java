/*
 * Represents a group chat entry in the conversation list. It reads its do-not-disturb flag from a
 * room's settings. When tapped, it opens a one-to-one style chat screen if a referenced IM user is
 * set, and the group chat screen otherwise. Equality covers the parent's fields plus the mention
 * flag, last message status, unread count and do-not-disturb flag, so a refreshed entry compares
 * unequal whenever any of these changed.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class GroupConversation extends AbstractGroupConversation {
    private boolean noDisturb;

    @Override
    public boolean isNoDisturb() {
        return noDisturb;
    }

    /**
     * The flag is only updated when the room's setting string parses to a map; otherwise the
     * previous value stays. The value under key "1" counts as true only when it is Boolean.TRUE,
     * so a missing, null or false entry gives false.
     */
    public void setNoDisturb(@NonNull ChatRoomEntity chatRoomEntity) {
        Map<String,Object> setting = StringUtils.getMap(chatRoomEntity.getSetting());
        if (setting != null) {
            Boolean noDisturb = StringUtils.getBoolean(setting,"1");
            this.noDisturb = Boolean.TRUE.equals(noDisturb);
        }
    }

    @Override
    public void startChatActivity(Context context) {
        // A non-null referenced IM user routes to CoupleChatActivity with the extras below.
        // Otherwise the group screen is opened, with the subject id converted by Long.valueOf and
        // the last two arguments passed as null.
        if(getRefImUserName() != null) {
            Intent intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("refImUserName", getRefImUserName());
            intent.putExtra("username", getTargetAtDomain());
            intent.putExtra("conTitle", getTitle());
            intent.putExtra("subjectId", getSubjectId());
            intent.putExtra("conIcon", getIconUrl());
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(intent);
        }else {
            ChatGroupActivity.goActivity(context, getTargetAtDomain(), getTitle(),Long.valueOf(getSubjectId()), ChatServerService.getInstance().getCurrentChatServerId(),null,null);
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Only another GroupConversation can be equal; the parent comparison must then succeed
        // before the extra fields are checked.
        if (!(o instanceof GroupConversation)) {
            return false;
        }
        if (super.equals(o)) {
            GroupConversation conversation = (GroupConversation) o;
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
