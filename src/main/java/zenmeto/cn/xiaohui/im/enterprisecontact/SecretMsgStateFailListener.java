/*
 * Adapts BizFailListener to a static method on the contact detail activity, so the listener holds
 * no activity instance and can be shared; the private constructor leaves INSTANCE as its only
 * object.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless single instance; passes errorCode and data to
 * EnterpriseContactDetailActivity.ignoreSecretMsgStateFailure.
 */
public final class SecretMsgStateFailListener implements BizFailListener {
    public static final SecretMsgStateFailListener INSTANCE = new SecretMsgStateFailListener();

    private SecretMsgStateFailListener() {
    }

    @Override
    public final void callback(int errorCode, String data) {
        EnterpriseContactDetailActivity.ignoreSecretMsgStateFailure(errorCode, data);
    }
}
