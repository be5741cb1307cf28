/*
 * Shared BizFailListener that forwards every failure code and message to
 * ShowDesktopActivity.ignoreSecondConfirmFailure; the private constructor leaves INSTANCE as the
 * only instance.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class ShowDesktopBizFailListener implements BizFailListener {
    public static final ShowDesktopBizFailListener INSTANCE = new ShowDesktopBizFailListener();

    private ShowDesktopBizFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        ShowDesktopActivity.ignoreSecondConfirmFailure(code, msg);
    }
}
