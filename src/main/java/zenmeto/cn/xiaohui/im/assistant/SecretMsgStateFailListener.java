/*
 * A shared, stateless BizFailListener that passes each failure's code and message unchanged to
 * AssistantDetailActivity.ignoreSecretMsgStateFailure. The private constructor leaves INSTANCE as
 * the only instance.
 */
package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class SecretMsgStateFailListener implements BizFailListener {
    public static final SecretMsgStateFailListener INSTANCE = new SecretMsgStateFailListener();

    private SecretMsgStateFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        AssistantDetailActivity.ignoreSecretMsgStateFailure(code, msg);
    }
}
