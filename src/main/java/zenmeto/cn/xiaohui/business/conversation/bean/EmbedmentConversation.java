package zenmeto.cn.xiaohui.business.conversation.bean;

import zenmeto.cn.xiaohui.im.EmbedmentOwnership;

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
}
