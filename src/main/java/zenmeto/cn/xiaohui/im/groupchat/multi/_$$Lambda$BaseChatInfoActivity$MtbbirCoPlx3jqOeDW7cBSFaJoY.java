package zenmeto.cn.xiaohui.im.groupchat.multi;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless shared listener. callback passes the status code and message unchanged to
 * BaseChatInfoActivity._lambda$null$22.
 */
public final class _$$Lambda$BaseChatInfoActivity$MtbbirCoPlx3jqOeDW7cBSFaJoY implements AbstractIMMessageService.MessageResultListener {
    public static final _$$Lambda$BaseChatInfoActivity$MtbbirCoPlx3jqOeDW7cBSFaJoY INSTANCE = new _$$Lambda$BaseChatInfoActivity$MtbbirCoPlx3jqOeDW7cBSFaJoY();

    private _$$Lambda$BaseChatInfoActivity$MtbbirCoPlx3jqOeDW7cBSFaJoY() {
    }

    @Override
    public final void callback(int i, AbstractIMMessage abstractIMMessage) {
        BaseChatInfoActivity._lambda$null$22(i, abstractIMMessage);
    }
}
