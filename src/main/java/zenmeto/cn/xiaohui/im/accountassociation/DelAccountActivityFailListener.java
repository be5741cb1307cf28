/*
 * Stateless singleton failure callback: it passes a failed request's code and message to
 * DelAccountActivity.ignoreAccountsNotLoaded, and the private constructor keeps INSTANCE as the
 * one object.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class DelAccountActivityFailListener implements BizFailListener {
    public static final DelAccountActivityFailListener INSTANCE = new DelAccountActivityFailListener();

    private DelAccountActivityFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        DelAccountActivity.ignoreAccountsNotLoaded(code, msg);
    }
}
