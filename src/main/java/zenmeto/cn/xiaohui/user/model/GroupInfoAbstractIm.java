package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;

/**
 * An ordinary or department group: a tap opens its group chat above the conversation list.
 */
public class GroupInfoAbstractIm extends AbstractGroupInfoAbstractIm implements Serializable {

    @Override
    public void startChatActivity(Context context) {
        // Null when the group was left and may not be entered; the chat screen has told the user.
        Intent chat = ChatGroupActivity.getChatGroupIntent(context, getImUserNameAtDomain(), getGroupName(),
                getSubjectId(), getCompanyId(), null, null, false);
        if (chat == null) {
            return;
        }
        context.startActivities(new Intent[]{new Intent(context, ConversationActivity.class), chat});
    }
}
