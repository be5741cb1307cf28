package zenmeto.cn.xiaohui.wallet.bean;

/**
 * An order the mall page hands to the wallet through the JS bridge (sendOrderInfoToNDB), parsed
 * from its JSON by field name. All values come as strings; amount is in yuan.
 */
public class ZpToNdbJsBean {
    private String amount;
    private String orderId;
    private String appId;
    private String payCheckCode;
    private String returnUrl;
    private String timeOut;
    private String orderTime;

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPayCheckCode() {
        return payCheckCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
