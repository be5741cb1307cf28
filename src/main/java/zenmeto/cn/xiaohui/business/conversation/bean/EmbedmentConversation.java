package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.im.EmbedAppChatActivity;
import zenmeto.cn.xiaohui.im.EmbedmentOwnership;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * A conversation with an embedded application's chat target, with the embedment it belongs to.
 */
public class EmbedmentConversation extends Conversation {

    private EmbedmentOwnership embedmentOwnership;

    public EmbedmentOwnership getEmbedmentOwnership() {
        return embedmentOwnership;
    }

    public void setEmbedmentOwnership(EmbedmentOwnership embedmentOwnership) {
        this.embedmentOwnership = embedmentOwnership;
    }

    /**
     * Opens the app's chat, with the extras InjectAppHandleFragment gives it.
     */
    @Override
    public void startChatActivity(Context context) {
        Intent intent = new Intent(context, EmbedAppChatActivity.class);
        intent.putExtra("username", getTargetAtDomain());
        intent.putExtra("conTitle", getTitle());
        intent.putExtra("conIcon", getIconUrl());
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        context.startActivity(intent);
    }
}
