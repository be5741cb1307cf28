/*
 * Forwards business-failure callbacks to DefaultInfoAdapter's static onBizFailCallback through a
 * single shared INSTANCE; the private constructor blocks other instances and the listener holds no
 * state.
 */
package zenmeto.cn.xiaohui.home;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class DefaultInfoAdapterBizFail implements BizFailListener {
    public final static DefaultInfoAdapterBizFail INSTANCE = new DefaultInfoAdapterBizFail();

    private DefaultInfoAdapterBizFail() {
    }

    @Override
    public final void callback(int bzCode, String errMsg) {
        DefaultInfoAdapter.onBizFailCallback(bzCode, errMsg);
    }
}
