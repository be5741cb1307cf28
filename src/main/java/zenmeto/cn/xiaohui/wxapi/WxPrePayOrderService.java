/*
 * Calls two chat-server endpoints, one to create a prepaid payment order and one to fetch a
 * product, and turns their JSON into PrepayOrder and Product objects passed to listener callbacks.
 * One lazily created instance holds a KeyValueDao for the "payment" store. getProduct saves the
 * raw product array there under a key built from product id and pay type. getCachedProduct later
 * rebuilds a Product from that saved text without a network call, so it returns a value only once
 * data has been stored for that pair.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class WxPrePayOrderService {
    private static String TAG = WxPrePayOrderService.class.getName();
    private static WxPrePayOrderService instance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static WxPrePayOrderService getInstance() {
        if (instance == null) {
            synchronized (WxPrePayOrderService.class) {
                if (instance == null) {
                    instance = new WxPrePayOrderService();
                }
            }
        }
        return instance;
    }

    private KeyValueDao dao;

    private WxPrePayOrderService() {
        // All cache reads and writes in this class go through this one "payment" store.
        this.dao = KeyValueDao.getDao("payment");
    }

    /**
     * Copies the top-level fields of a successful trans/create response. The signing fields come
     * from the nested "data" object; when "data" is absent they keep PrepayOrder's defaults.
     * Missing keys read through JSONObject's opt getters give "" for strings, 0 for numbers and
     * NaN for doubles.
     */
    private PrepayOrder getPrepayInfo(JsonRestResponse response) {
        PrepayOrder prepayInfo = new PrepayOrder();
        prepayInfo.setTransId(response.optString("trans_id"));
        prepayInfo.setName(response.optString("name"));
        prepayInfo.setAmount(response.optDouble("amount"));
        prepayInfo.setTransMessage(response.optString("trans_message"));
        prepayInfo.setStatus(response.optInt("status"));
        JSONObject jsonObject = response.optJSONObject("data");
        if (jsonObject != null) {
            prepayInfo.setTimeStamp(jsonObject.optLong("timestamp"));
            prepayInfo.setSign(jsonObject.optString("sign"));
            prepayInfo.setAppId(jsonObject.optString("appid"));
            prepayInfo.setMchId(jsonObject.optString("mch_id"));
            prepayInfo.setNonceStr(jsonObject.optString("nonce_str"));
            prepayInfo.setPrepayId(jsonObject.optString("prepay_id"));
            prepayInfo.setPkg(jsonObject.optString("package"));
        }
        return prepayInfo;
    }

    /**
     * A null or empty array yields an empty Product rather than null, so callers always receive an
     * object.
     */
    private Product getProduct(JSONArray data) {
        Product product = new Product();
        if (data != null) {
            // only the first entry of the list is used
            if (data.length() > 0) {
                JSONObject jsonObject = data.optJSONObject(0);
                product.setId(jsonObject.optInt("id"));
                product.setName(jsonObject.optString("name"));
                product.setSlogan(jsonObject.optString("slogan"));
                product.setDescription(jsonObject.optString("description"));
                product.setSellPrice(jsonObject.optDouble("sell_price"));
                product.setSellPriceDesc(jsonObject.optString("sell_price_desc"));
                product.setShowPrice(jsonObject.optDouble("show_price"));
                product.setShowPriceDesc(jsonObject.optString("show_price_desc"));
                product.setHtmlDesc(jsonObject.optString("html_desc"));
            }
        }
        return product;
    }

    public interface PrepayInfoListener {
        void callback(PrepayOrder prepayInfo);
    }

    public interface ProductListener {
        void callback(Product product);
    }

    /**
     * Code 0 gives a parsed PrepayOrder. Any other code goes to failListener with the server's
     * trans_message, or the general message when that is empty; for example, code 1002 with an
     * empty trans_message reports (1002, response.message()). A transport failure reports the
     * failed response's code and message.
     */
    public void createPrePayOrder(long productId, int payType, String remark, PrepayInfoListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/trans/create")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("product_id", productId)
                .param("pay_type", payType)
                .param("remark", remark)
                .success(response -> {
                    if (response.code() == 0) {
                        final PrepayOrder prepayInfo = getPrepayInfo(response);
                        successListener.callback(prepayInfo);
                    } else {
                        String transMessage = response.optString("trans_message");
                        failListener.callback(response.code(), TextUtils.isEmpty(transMessage) ? response.message() : transMessage);
                    }
                }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * Result codes are handled as in createPrePayOrder, but only the "data" array is parsed. It is
     * cached only when present.
     */
    public void getProduct(long productId, int payType, String remark, ProductListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/sys/product/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("product_id", productId)
                .param("pay_type", payType)
                .param("remark", remark)
                .success(response -> {
                    if (response.code() == 0) {
                        JSONArray data = response.optJSONArray("data");
                        if (data != null) {
                            Product product = getProduct(data);
                            // Saves the whole array text, not just the first entry, so
                            // getCachedProduct can re-parse it through the same getProduct.
                            dao.save(getCachedKey(productId, payType), data.toString());
                            successListener.callback(product);
                        } else {
                            // Here data is null, so the listener gets an empty Product. Nothing is
                            // written, and any earlier cache entry for this key stays as it was.
                            successListener.callback(getProduct(data));
                        }
                    } else {
                        String transMessage = response.optString("trans_message");
                        failListener.callback(response.code(), TextUtils.isEmpty(transMessage) ? response.message() : transMessage);
                    }
                }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    private String getCachedKey(long productId, int payType) {
        // For example, productId 12 and payType 2 give "product_12_2".
        return "product_" + productId + "_" + payType;
    }

    /**
     * Returns null when no entry exists or when the stored text fails to parse as a JSON array;
     * the exception is logged. Otherwise it returns the Product built from the first element.
     */
    public Product getCachedProduct(final long productId, int payType) {
        Product product = null;
        if (dao.has(getCachedKey(productId, payType))) {
            try {
                String str = dao.get(getCachedKey(productId, payType));
                JSONArray data = new JSONArray(str);
                product = getProduct(data);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return product;
    }
}
