/*
 * Builds the request parameter maps for the wallet's tiXianPay and order payment calls from the
 * signed-in user and the given values, then hands them to a NdbPayProcessor chosen once at
 * construction. The user is read a single time in the constructor, so every map built later
 * carries that user's token and identity fields even if the signed-in user changes. The isNewPay
 * flag decides which processor receives the map, and in submitOrderPay it also decides which set
 * of keys the map holds.
 */
package zenmeto.cn.xiaohui.wallet.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayInfo;
import zenmeto.cn.xiaohui.wallet.interfaces.NdbPayProcessor;
import zenmeto.cn.xiaohui.wallet.interfaces.NewNdbPayProcessor;
import zenmeto.cn.xiaohui.wallet.interfaces.OldNdbPayProcessor;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class NdbPayHelper {
    private boolean isNewPay = true;
    private NdbPayProcessor processor;
    private User currentUser;

    public NdbPayHelper(boolean isNewPay) {
        this.isNewPay = isNewPay;
        if (isNewPay) {
            processor = new NewNdbPayProcessor();
        } else {
            processor = new OldNdbPayProcessor();
        }
        // Snapshot of the user, taken once; the builders below dereference it without a null
        // check, so construction needs a signed-in user.
        currentUser = UserService.getInstance().getCurrentUser();
    }

    public void uploadPayImg(Map<String, Object> params, ReqCallback reqCallback, ReqCallback failReq) {
        processor.uploadPayImg(params, reqCallback, failReq);
    }

    public void tiXianPay(double amount, int type, String orderPwd, ReqCallback reqCallback, ReqCallback failReq) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", currentUser.getToken());
        params.put("chatserverId", currentUser.getChatServerId());
        params.put("imUserName", currentUser.getImUser());
        params.put("nickName", currentUser.getTrueName());
        params.put("name", currentUser.getXiaohuiHao());
        params.put("money", amount);
        // mobile is sent only when non-empty; checkType is always sent, and password only when
        // type is 1.
        if (!TextUtils.isEmpty(currentUser.getMobile())) {
            params.put("mobile", currentUser.getMobile());
        }
        params.put("checkType", type);
        if (type == 1) {
            params.put("password", orderPwd);
        }
        processor.tiXianPay(params, reqCallback, failReq);
    }

    public void submitOrderPay(NdbPayInfo ndbPayInfo, ReqCallback reqCallback, ReqCallback failReq) {
        Map<String, Object> params = new HashMap<>();
        // Two different parameter layouts. The old processor gets appId, payCheckCode,
        // outerOrderId, orderTime and an integral money value. The new one gets the user's chat
        // server and IM identity, orderId, payModel, goods and the amount unchanged.
        if (!isNewPay) {
            params.put("token", currentUser.getToken());
            params.put("appId", ndbPayInfo.getAppId());
            params.put("payCheckCode", ndbPayInfo.getPayCheckCode());
            params.put("outerOrderId", ndbPayInfo.getOrderId());
            // The amount is truncated toward zero through an int and then parsed to a long, so
            // 12.9 becomes 12 and -3.7 becomes -3.
            params.put("money", Long.parseLong("" + (int)ndbPayInfo.getAmount()));
            params.put("orderTime", ndbPayInfo.getOrderTime());
            params.put("checkType", ndbPayInfo.getType());
            if (ndbPayInfo.getType() == 1) {
                params.put("password", ndbPayInfo.getPassword());
                params.put("checkType", ndbPayInfo.getType());
            }
        } else {
            params.put("token", currentUser.getToken());
            if (!TextUtils.isEmpty(currentUser.getMobile())) {
                params.put("mobile", currentUser.getMobile());
            }
            params.put("chatserverId", currentUser.getChatServerId());
            params.put("imUserName", currentUser.getImUser());
            params.put("nickName", currentUser.getTrueName());
            params.put("name", currentUser.getXiaohuiHao());
            params.put("orderId", ndbPayInfo.getOrderId());
            params.put("payModel", ndbPayInfo.getPayModel());
            params.put("checkType", ndbPayInfo.getType());
            if (ndbPayInfo.getType() == 1) {
                params.put("password", ndbPayInfo.getPassword());
            }
            params.put("goods", ndbPayInfo.getGoods());
            params.put("money", ndbPayInfo.getAmount());
        }
        processor.submitOrderPay(params, reqCallback, failReq);
    }
}
