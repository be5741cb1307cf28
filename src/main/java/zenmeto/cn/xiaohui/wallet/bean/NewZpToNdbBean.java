package zenmeto.cn.xiaohui.wallet.bean;

/**
 * An order of the new pay mode that the mall page hands to the wallet through the JS bridge,
 * parsed from its JSON by field name. money is a decimal string.
 */
public class NewZpToNdbBean {
    private String orderId;
    private String returnUrl;
    private String goods;
    private String money;

    public String getOrderId() {
        return orderId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getGoods() {
        return goods;
    }

    public String getMoney() {
        return money;
    }
}
