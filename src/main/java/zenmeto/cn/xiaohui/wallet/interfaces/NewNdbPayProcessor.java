/*
 * Sends the parameter maps built by NdbPayHelper to the boss host as POST requests, with one URL
 * per operation and callbacks delivered on the main thread. uploadPayImg is empty here, so neither
 * of its callbacks runs.
 */
package zenmeto.cn.xiaohui.wallet.interfaces;

import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class NewNdbPayProcessor implements NdbPayProcessor {

    public static final String ORDER_PAY_URL = "/ndb/zp/app/fund";
    public static final String TI_XIAN_PAY_URL = "/ndb/user/wallet/cashout";

    @Override
    public void uploadPayImg(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq) {
    }

    @Override
    public void submitOrderPay(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        build.url(ORDER_PAY_URL);
        // Every map entry becomes a request parameter unchanged, so the map's keys must already be
        // the names ORDER_PAY_URL expects; an empty map posts no parameters.
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            build.param(next, params.get(next));
        }
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }

    @Override
    public void tiXianPay(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        build.url(TI_XIAN_PAY_URL);
        // Same copy as submitOrderPay, sent to TI_XIAN_PAY_URL instead.
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            build.param(next, params.get(next));
        }
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }
}
