/*
 * A shared, stateless failure callback that passes each failure's code and message on to
 * ImContactInfoActivity.ignoreNoDisturbStateFailure.
 */
package zenmeto.cn.xiaohui.im.contacts;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class NoDisturbStateFailListener implements BizFailListener {
    public static final NoDisturbStateFailListener INSTANCE = new NoDisturbStateFailListener();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private NoDisturbStateFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        ImContactInfoActivity.ignoreNoDisturbStateFailure(code, msg);
    }
}
