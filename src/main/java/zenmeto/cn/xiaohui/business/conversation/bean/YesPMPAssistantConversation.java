/*
 * The constructor fixes the target to ConversationService.YESPMP_ASSISTANT_IDENTITY, so every
 * instance names the same target. startChatActivity opens the notice screen with no extras.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPNoticeActivity;

/**
 * 会话列表里的 YesPMP 项目助手；标题显示最新一条通知，点开进入通知列表
 */
public class YesPMPAssistantConversation extends Conversation {

    public YesPMPAssistantConversation() {
        setTargetAtDomain(ConversationService.YESPMP_ASSISTANT_IDENTITY);
    }

    @Override
    public void startChatActivity(Context context) {
        context.startActivity(new Intent(context, YesPMPNoticeActivity.class));
    }
}
