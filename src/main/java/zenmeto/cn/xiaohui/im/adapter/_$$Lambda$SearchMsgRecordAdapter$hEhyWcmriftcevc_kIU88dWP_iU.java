package zenmeto.cn.xiaohui.im.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared listener; every failure callback goes straight to
 * SearchMsgRecordAdapter._lambda$handleBindData$5 with the same code and message.
 */
public final class _$$Lambda$SearchMsgRecordAdapter$hEhyWcmriftcevc_kIU88dWP_iU implements BizFailListener {
    public static final _$$Lambda$SearchMsgRecordAdapter$hEhyWcmriftcevc_kIU88dWP_iU INSTANCE = new _$$Lambda$SearchMsgRecordAdapter$hEhyWcmriftcevc_kIU88dWP_iU();

    private _$$Lambda$SearchMsgRecordAdapter$hEhyWcmriftcevc_kIU88dWP_iU() {
    }

    public final void callback(int i, String str) {
        // Forwards unchanged, so the adapter method handles every failure code.
        SearchMsgRecordAdapter._lambda$handleBindData$5(i, str);
    }
}
