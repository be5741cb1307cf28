/*
 * Singleton that wraps WeChat Pay for this app. wxPay turns a server-issued prepay order into a
 * WeChat PayReq and sends it. Before the argument check, it also saves the order's app id in a
 * "payment" key-value store, which WXPayEntryActivity later reads through getAppId. getPayResult
 * posts the user token and transaction id to the server, turns a code-0 response into an Order,
 * and hands it to the caller's listener. Any other code, and any transport failure, goes to the
 * fail listener.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.content.Context;

import com.lanvalor.xhcommonlib.utils.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

public class WxPaymentService {
    /**
     * Created lazily in getInstance with a check, then a lock on the class, then a second check.
     */
    private static WxPaymentService instance;
    private static String TAG = WxPaymentService.class.getName();
    private static final String KEY_APP_ID = "WX_APP_ID";
    /**
     * Key-value store named "payment". It holds only the app id under KEY_APP_ID.
     */
    private final KeyValueDao dao = KeyValueDao.getDao("payment");

    private WxPaymentService() {
    }

    public static WxPaymentService getInstance() {
        if (instance == null) {
            synchronized (WxPaymentService.class) {
                if (instance == null) {
                    instance = new WxPaymentService();
                }
            }
        }
        return instance;
    }

    public synchronized boolean wxPay(Context context, PrepayOrder prepayOrder) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, prepayOrder.getAppId());
        // The app id is registered before sending, and the same id is put on the request below.
        msgApi.registerApp(prepayOrder.getAppId());
        PayReq request = new PayReq();
        request.appId = prepayOrder.getAppId();
        request.partnerId = prepayOrder.getMchId();
        request.prepayId = prepayOrder.getPrepayId();
        request.packageValue = prepayOrder.getPkg();
        request.nonceStr = prepayOrder.getNonceStr();
        request.timeStamp = String.valueOf(prepayOrder.getTimeStamp());
        request.sign = prepayOrder.getSign();
        // extData carries the transaction id so WXPayEntryActivity can look up the order when
        // WeChat returns.
        request.extData = prepayOrder.getTransId();
        // Saved before checkArgs, so the app id is stored even when the request is rejected and
        // never sent.
        dao.save(KEY_APP_ID, prepayOrder.getAppId());
        if (request.checkArgs()) {
            // Returns the send result; false means the request was not handed to WeChat.
            return msgApi.sendReq(request);
        } else {
            Log.e(TAG, "check PayReq param error");
            return false;
        }
    }

    public String getAppId() {
        return dao.get(KEY_APP_ID);
    }


    /**
     * Posts the current user's token and the transaction id. Only response code 0 counts as
     * success; a non-zero code and a network failure both reach failListener with the code and
     * message.
     */
    public void getPayResult(long transId, OrderListener orderListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/trans/get")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("trans_id", transId)
                .success((response) -> {
                    if (response.code() == 0) {
                        // getOrder returns null when the response has no "data" object, and that
                        // null is passed to the listener as is.
                        Order order = getOrder(response);
                        orderListener.callback(order);
                    } else {
                        failListener.callback(response.code(), response.message());
                    }
                }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    private Order getOrder(JsonRestResponse response) {
        // Fields read with opt* fall back to org.json defaults when missing: 0 for int and long,
        // NaN for double, and an empty string for strings.
        JSONObject jsonOrder = response.optJSONObject("data");
        if (jsonOrder != null) {
            Order order = new Order();
            order.setId(jsonOrder.optInt("id"));
            order.setName(jsonOrder.optString("name"));
            order.setAmount(jsonOrder.optDouble("amount"));
            order.setStatus(jsonOrder.optInt("status"));
            order.setItemId(jsonOrder.optLong("item_id"));
            order.setItemName(jsonOrder.optString("item_name"));
            order.setItemType(jsonOrder.optInt("item_type"));
            order.setItemTypeName(jsonOrder.optString("item_type_name"));
            order.setOrderId(jsonOrder.optInt("order_id"));
            order.setOuterId(jsonOrder.optString("outer_id"));
            order.setCreatedAt(jsonOrder.optLong("created_at"));
            order.setUpdatedAt(jsonOrder.optLong("updated_at"));
            return order;
        }
        return null;
    }

    public interface OrderListener {
        void callback(Order order);
    }


}
