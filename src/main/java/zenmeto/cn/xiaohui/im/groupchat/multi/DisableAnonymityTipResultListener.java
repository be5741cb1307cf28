/*
 * Turns the IM service's send-result callback into a call to a static method of
 * BaseChatInfoActivity. The service can therefore report a result without holding a reference to
 * any activity.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless shared listener. callback passes the status code and message unchanged to
 * BaseChatInfoActivity.logDisableAnonymityTipResult.
 */
public final class DisableAnonymityTipResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final DisableAnonymityTipResultListener INSTANCE = new DisableAnonymityTipResultListener();

    /**
     * The private constructor makes INSTANCE the only object. Pass it wherever a
     * MessageResultListener is expected.
     */
    private DisableAnonymityTipResultListener() {
    }

    @Override
    public final void callback(int resultCode, AbstractIMMessage abstractIMMessage) {
        BaseChatInfoActivity.logDisableAnonymityTipResult(resultCode, abstractIMMessage);
    }
}
