package zenmeto.cn.xiaohui.scan;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

/**
 * Keeps the service and the arguments given at construction. When the request answers, it hands
 * them to SendScanDataService._lambda$loginAction$8 in the same order, followed by the response.
 */
public final class _$$Lambda$SendScanDataService$YyjpOAwHSOpOSdDkEFG9hh6J3tU implements ReqCallback {
    private final SendScanDataService service;
    private final boolean flag;
    private final String text;
    private final BizIgnoreResultListener successListener;
    private final BizFailListener failListener;

    public _$$Lambda$SendScanDataService$YyjpOAwHSOpOSdDkEFG9hh6J3tU(SendScanDataService service, boolean flag, String text, BizIgnoreResultListener successListener, BizFailListener failListener) {
        this.service = service;
        this.flag = flag;
        this.text = text;
        this.successListener = successListener;
        this.failListener = failListener;
    }

    @Override
    public final void callback(JsonRestResponse response) {
        SendScanDataService._lambda$loginAction$8(this.service, this.flag, this.text, this.successListener, this.failListener, response);
    }
}
