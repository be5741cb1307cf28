package zenmeto.cn.xiaohui.im.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared listener; every failure callback goes straight to
 * SearchMsgRecordAdapter.logAvatarLookupFailed with the same code and message.
 */
public final class AvatarLookupFailListener implements BizFailListener {
    public static final AvatarLookupFailListener INSTANCE = new AvatarLookupFailListener();

    private AvatarLookupFailListener() {
    }

    public final void callback(int code, String msg) {
        // Forwards unchanged, so the adapter method handles every failure code.
        SearchMsgRecordAdapter.logAvatarLookupFailed(code, msg);
    }
}
