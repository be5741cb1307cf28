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
 * BaseChatInfoActivity.logEnableAnonymityTipResult.
 */
public final class EnableAnonymityTipResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final EnableAnonymityTipResultListener INSTANCE = new EnableAnonymityTipResultListener();

    /**
     * The private constructor makes INSTANCE the only object. Pass it wherever a
     * MessageResultListener is expected.
     */
    private EnableAnonymityTipResultListener() {
    }

    @Override
    public final void callback(int resultCode, AbstractIMMessage abstractIMMessage) {
        BaseChatInfoActivity.logEnableAnonymityTipResult(resultCode, abstractIMMessage);
    }
}
