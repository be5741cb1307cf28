package zenmeto.cn.xiaohui.im.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared listener; every failure callback goes straight to
 * SearchMsgRecordAdapter.logSenderLookupFailed with the same code and message.
 */
public final class SenderLookupFailListener implements BizFailListener {
    public static final SenderLookupFailListener INSTANCE = new SenderLookupFailListener();

    private SenderLookupFailListener() {
    }

    public final void callback(int code, String msg) {
        // Forwards unchanged, so the adapter method handles every failure code.
        SearchMsgRecordAdapter.logSenderLookupFailed(code, msg);
    }
}
