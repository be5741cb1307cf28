package zenmeto.cn.xiaohui.wallet.interfaces;

import java.util.Map;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

/**
 * Sends the pay requests of one pay mode (old or new): the pay screenshot, an order payment and a
 * withdrawal.
 */
public interface NdbPayProcessor {
    void uploadPayImg(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq);

    void submitOrderPay(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq);

    void tiXianPay(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq);
}
