package zenmeto.cn.xiaohui.im.groupchat.multi;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless shared listener. callback passes the status code and message unchanged to
 * BaseChatInfoActivity._lambda$null$21.
 */
public final class _$$Lambda$BaseChatInfoActivity$BdSlCkki1RRyZif1ZsI8_zfIlhc implements AbstractIMMessageService.MessageResultListener {
    public static final _$$Lambda$BaseChatInfoActivity$BdSlCkki1RRyZif1ZsI8_zfIlhc INSTANCE = new _$$Lambda$BaseChatInfoActivity$BdSlCkki1RRyZif1ZsI8_zfIlhc();

    private _$$Lambda$BaseChatInfoActivity$BdSlCkki1RRyZif1ZsI8_zfIlhc() {
    }

    @Override
    public final void callback(int i, AbstractIMMessage abstractIMMessage) {
        BaseChatInfoActivity._lambda$null$21(i, abstractIMMessage);
    }
}
