package zenmeto.cn.xiaohui.im.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared listener; every failure callback goes straight to
 * SearchMsgRecordAdapter._lambda$handleBindData$3 with the same code and message.
 */
public final class _$$Lambda$SearchMsgRecordAdapter$5EtBs8FwoilAoPTkG5XZgXwNZ_g implements BizFailListener {
    public static final _$$Lambda$SearchMsgRecordAdapter$5EtBs8FwoilAoPTkG5XZgXwNZ_g INSTANCE = new _$$Lambda$SearchMsgRecordAdapter$5EtBs8FwoilAoPTkG5XZgXwNZ_g();

    private _$$Lambda$SearchMsgRecordAdapter$5EtBs8FwoilAoPTkG5XZgXwNZ_g() {
    }

    public final void callback(int i, String str) {
        // Forwards unchanged, so the adapter method handles every failure code.
        SearchMsgRecordAdapter._lambda$handleBindData$3(i, str);
    }
}
