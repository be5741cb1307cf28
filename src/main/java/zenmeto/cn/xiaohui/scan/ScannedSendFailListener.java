package zenmeto.cn.xiaohui.scan;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so the single INSTANCE is shared. It passes code and message unchanged to
 * AbstractScanActivity.ignoreSendFailure.
 */
public final class ScannedSendFailListener implements BizFailListener {
    public static final ScannedSendFailListener INSTANCE = new ScannedSendFailListener();

    private ScannedSendFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        AbstractScanActivity.ignoreSendFailure(code, message);
    }
}
