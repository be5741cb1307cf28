/*
 * Shared ids and codes for the payment flow: the VIP product id, the pay type, order status values
 * and the cancel-shopping broadcast action.
 */
package zenmeto.cn.xiaohui.wxapi;

public class PaymentConstants {
    public static final Long PRODUCT_ID_VIP = 1L;
    public static final int PAY_TYPE_WX = 1;
    public static final int STATUS_TRADING = 1;
    public static final int STATUS_TRADE_SUCCESSFUL = 2;
    public static final int STATUS_TRADE_END = 3;
    public static final String ACTION_CANCEL_SHOPPING = "zenmeto.xiaohui.cancelshopping";
}
