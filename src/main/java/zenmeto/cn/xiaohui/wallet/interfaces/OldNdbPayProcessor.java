/*
 * Sends each payment request's parameter map, key by key, to a fixed server path through a
 * ChatServerRequest wrapper, with success callbacks delivered on the main thread. Image upload
 * goes out through postFile with a null argument, order payment through a plain post, and
 * tiXianPay sends nothing.
 */
package zenmeto.cn.xiaohui.wallet.interfaces;

import java.util.Map;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class OldNdbPayProcessor implements NdbPayProcessor {
    public static final String ORDER_PAY_URL = "/outer/business/user/wallet/app/fund";
    @Override
    public void tiXianPay(Map<String, Object> param, ReqCallback callback, ReqCallback errorCallback) {
    }

    @Override
    public void uploadPayImg(Map<String, Object> param, ReqCallback success, ReqCallback fail) {
        JsonRestRequest.RequestWrapper rw = ChatServerRequest.build();
        rw.url("/business/user/wallet/pay/upload");
        for (String key : param.keySet())
            rw.param(key, param.get(key));
        // The null argument to postFile means any file content must already be among the copied
        // parameters.
        rw.successOnMainThread(true).success(success).fail(fail).postFile(null);
    }

    @Override
    public void submitOrderPay(Map<String, Object> param, ReqCallback callback, ReqCallback errorCallback) {
        JsonRestRequest.RequestWrapper rw = ChatServerRequest.build();
        rw.url(ORDER_PAY_URL);
        for (String key : param.keySet())
            rw.param(key, param.get(key));
        rw.successOnMainThread(true).success(callback).fail(errorCallback).post();
    }
}
