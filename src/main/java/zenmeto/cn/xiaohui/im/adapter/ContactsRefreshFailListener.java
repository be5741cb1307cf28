package zenmeto.cn.xiaohui.im.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared listener; every failure callback goes straight to
 * SearchMsgRecordAdapter.logContactsRefreshFailed with the same code and message.
 */
public final class ContactsRefreshFailListener implements BizFailListener {
    public static final ContactsRefreshFailListener INSTANCE = new ContactsRefreshFailListener();

    private ContactsRefreshFailListener() {
    }

    public final void callback(int code, String msg) {
        // Forwards unchanged, so the adapter method handles every failure code.
        SearchMsgRecordAdapter.logContactsRefreshFailed(code, msg);
    }
}
