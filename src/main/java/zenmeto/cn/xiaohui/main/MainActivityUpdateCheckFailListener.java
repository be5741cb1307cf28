/*
 * A stateless, shared failure callback for the update check that passes the error code and message
 * to MainActivity.ignoreUpdateCheckFailure; use INSTANCE, as the constructor is private.
 */
package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class MainActivityUpdateCheckFailListener implements BizFailListener {
    public static final MainActivityUpdateCheckFailListener INSTANCE = new MainActivityUpdateCheckFailListener();

    private MainActivityUpdateCheckFailListener() {
    }


    @Override
    public final void callback(int errCode, String errMsg) {
        MainActivity.ignoreUpdateCheckFailure(errCode, errMsg);
    }
}
