package zenmeto.cn.xiaohui.im.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared listener; every failure callback goes straight to
 * SearchMsgRecordAdapter._lambda$handleBindData$1 with the same code and message.
 */
public final class _$$Lambda$SearchMsgRecordAdapter$1hZfAced99PjIWmjIsfMpcj_doQ implements BizFailListener {
    public static final _$$Lambda$SearchMsgRecordAdapter$1hZfAced99PjIWmjIsfMpcj_doQ INSTANCE = new _$$Lambda$SearchMsgRecordAdapter$1hZfAced99PjIWmjIsfMpcj_doQ();

    private _$$Lambda$SearchMsgRecordAdapter$1hZfAced99PjIWmjIsfMpcj_doQ() {
    }

    public final void callback(int i, String str) {
        // Forwards unchanged, so the adapter method handles every failure code.
        SearchMsgRecordAdapter._lambda$handleBindData$1(i, str);
    }
}
