/*
 * Callers reuse INSTANCE wherever a MessageResultListener is required and the result only has to
 * reach logSendFinished. No other work happens here.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * Stateless listener singleton that forwards every callback unchanged to
 * CommonMessageService.logSendFinished.
 */
public final class SendFinishedLogListener implements AbstractIMMessageService.MessageResultListener {
    public static final SendFinishedLogListener INSTANCE = new SendFinishedLogListener();

    /**
     * Private, so the static INSTANCE is the only object of this class.
     */
    private SendFinishedLogListener() {
    }

    @Override
    public final void callback(int resultCode, AbstractIMMessage abstractIMMessage) {
        CommonMessageService.logSendFinished(resultCode, abstractIMMessage);
    }
}
