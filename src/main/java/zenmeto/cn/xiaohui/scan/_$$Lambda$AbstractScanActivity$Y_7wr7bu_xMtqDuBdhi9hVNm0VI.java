package zenmeto.cn.xiaohui.scan;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so the single INSTANCE is shared. It passes code and message unchanged to
 * AbstractScanActivity._lambda$sendScanned$1.
 */
public final class _$$Lambda$AbstractScanActivity$Y_7wr7bu_xMtqDuBdhi9hVNm0VI implements BizFailListener {
    public static final _$$Lambda$AbstractScanActivity$Y_7wr7bu_xMtqDuBdhi9hVNm0VI INSTANCE = new _$$Lambda$AbstractScanActivity$Y_7wr7bu_xMtqDuBdhi9hVNm0VI();

    private _$$Lambda$AbstractScanActivity$Y_7wr7bu_xMtqDuBdhi9hVNm0VI() {
    }

    @Override
    public final void callback(int code, String message) {
        AbstractScanActivity._lambda$sendScanned$1(code, message);
    }
}
