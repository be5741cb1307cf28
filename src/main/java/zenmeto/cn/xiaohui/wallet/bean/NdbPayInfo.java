/*
 * A plain mutable holder in which each field has a getter and setter and none of them checks its
 * value. Its appId, orderId, returnUrl, orderTime and payCheckCode match fields of ZpToNdbJsBean.
 */
package zenmeto.cn.xiaohui.wallet.bean;

/**
 * What an order payment sends: the order, the amount, how the user confirmed (type 1 password,
 * 2 fingerprint) and the pay mode.
 */
public class NdbPayInfo {
    /**
     * Held as a double, whereas the JS beans hand amounts over as strings, so those must be parsed
     * before setAmount.
     */
    private double amount;
    private String appId;
    private String orderId;
    private String returnUrl;
    private String password;
    private String orderTime;
    private String payCheckCode;
    /**
     * Matches the goods field that NewZpToNdbBean carries.
     */
    private String goods;
    private int payModel;
    private int type;

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getReturnUrl() { return returnUrl; }
    public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public String getPayCheckCode() { return payCheckCode; }
    public void setPayCheckCode(String payCheckCode) { this.payCheckCode = payCheckCode; }
    public String getGoods() { return goods; }
    public void setGoods(String goods) { this.goods = goods; }
    public int getPayModel() { return payModel; }
    public void setPayModel(int payModel) { this.payModel = payModel; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
