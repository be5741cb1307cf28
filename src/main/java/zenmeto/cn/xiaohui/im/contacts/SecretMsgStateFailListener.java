/*
 * A shared, stateless failure callback that passes each failure's code and message on to
 * ImContactInfoActivity.ignoreSecretMsgStateFailure.
 */
package zenmeto.cn.xiaohui.im.contacts;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class SecretMsgStateFailListener implements BizFailListener {
    public static final SecretMsgStateFailListener INSTANCE = new SecretMsgStateFailListener();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private SecretMsgStateFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        ImContactInfoActivity.ignoreSecretMsgStateFailure(code, msg);
    }
}
