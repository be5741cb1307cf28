package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * Stateless listener singleton that forwards every callback unchanged to
 * CommonMessageService._lambda$null$12.
 */
public final class _$$Lambda$CommonMessageService$RGIh2DqukUbatzoY_a_QbYBd1hA implements AbstractIMMessageService.MessageResultListener {
    public static final _$$Lambda$CommonMessageService$RGIh2DqukUbatzoY_a_QbYBd1hA INSTANCE = new _$$Lambda$CommonMessageService$RGIh2DqukUbatzoY_a_QbYBd1hA();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private _$$Lambda$CommonMessageService$RGIh2DqukUbatzoY_a_QbYBd1hA() {
    }

    @Override
    public final void callback(int resultCode, AbstractIMMessage abstractIMMessage) {
        CommonMessageService._lambda$null$12(resultCode, abstractIMMessage);
    }
}
