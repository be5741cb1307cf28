/*
 * Stateless singleton failure callback: it hands the error code and message of a failed request to
 * AssociateAccountActivity.logAccountsNotLoaded, and the private constructor keeps INSTANCE as the
 * one object.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class AssociateAccountActivityFailListener implements BizFailListener {
    public static final AssociateAccountActivityFailListener INSTANCE = new AssociateAccountActivityFailListener();

    private AssociateAccountActivityFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        AssociateAccountActivity.logAccountsNotLoaded(code, msg);
    }
}
