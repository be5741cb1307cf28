package zenmeto.cn.xiaohui.scan;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

/**
 * Keeps the service and the arguments given at construction. When the request answers, it hands
 * them to SendScanDataService.onLoginResult in the same order, followed by the response.
 */
public final class ScanLoginResultCallback implements ReqCallback {
    private final SendScanDataService service;
    private final boolean getFeedBack;
    private final String key;
    private final BizIgnoreResultListener successListener;
    private final BizFailListener failListener;

    public ScanLoginResultCallback(SendScanDataService service, boolean getFeedBack, String key, BizIgnoreResultListener successListener, BizFailListener failListener) {
        this.service = service;
        this.getFeedBack = getFeedBack;
        this.key = key;
        this.successListener = successListener;
        this.failListener = failListener;
    }

    @Override
    public final void callback(JsonRestResponse response) {
        SendScanDataService.onLoginResult(this.service, this.getFeedBack, this.key, this.successListener, this.failListener, response);
    }
}
