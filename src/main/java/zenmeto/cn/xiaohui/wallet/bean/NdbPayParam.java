/*
 * Serializable, mutable holder for one wallet payment request. It carries where the payment comes
 * from, the amount, the balances after paying, order and app identifiers, a check code, pay and
 * return URLs, a timeout, a pay type, a wallet version and the callback that receives
 * NdbPayBackInfo. It only stores values given through its setters and does no validation or
 * computation. Unset numeric fields read as 0 and unset references as null.
 */
package zenmeto.cn.xiaohui.wallet.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import zenmeto.cn.xiaohui.callback.CommonCallBack;

public class NdbPayParam implements Serializable {
    /**
     * from defaults to 0, so an instance whose setFrom is never called reads as FROM_NDB.
     */
    public static final int FROM_NDB=0;//从钱包支付
    public static final int FROM_ZP=1;//从竞价支付
    public static final int FROM_TX=2;//从购买体现
    public static final int FROM_CHECK_USER_PAY=3;//只是检验用户输入密码有误
    private int from;
    String payUrl;//支付阿狸为第三方支付项目支付链接
    String payImgUrl;//支付宝扫码支付是第三方支付项目的支付二维码

    /**
     * Held as a double, so amounts like 0.1 are binary approximations; nothing in this class
     * rounds to cents.
     */
    double amount;//支付金额,精确到分
    long jiFenBalance;//支付完后积分值
    double balance;//支付完后的余额，精确到分
    private String orderId;//订单号
    private String appId;
    private String payCheckCode;//用于确认真的是该用户在操作
    private String orderTime;
    /**
     * Reads 0 when it is not set.
     */
    private int userCheckPasswordType ;//用于支付前检验用户密码，分为微信密码或者第三方密码ndb
    //我的其它参数
    private int timeOut;
    private String returnUrl;
    private int payType;//钱包后台接口需要的参数
    /**
     * Stored by reference, and toString prints it through its own toString.
     */
    private CommonCallBack<NdbPayBackInfo> callBack;

    public int getNdbVersion() {
        return ndbVersion;
    }

    public void setNdbVersion(int ndbVersion) {
        this.ndbVersion = ndbVersion;
    }

    /**
     * Declared after its accessors, which Java allows; it reads 0 until setNdbVersion is called.
     */
    private int ndbVersion;//钱包统一版本
    public NdbPayParam() {
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public CommonCallBack<NdbPayBackInfo> getCallBack() {
        return callBack;
    }

    public void setCallBack(CommonCallBack<NdbPayBackInfo> callBack) {
        this.callBack = callBack;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    private String goods;

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayImgUrl() {
        return payImgUrl;
    }

    public void setPayImgUrl(String payImgUrl) {
        this.payImgUrl = payImgUrl;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getJiFenBalance() {
        return jiFenBalance;
    }

    public void setJiFenBalance(long jiFenBalance) {
        this.jiFenBalance = jiFenBalance;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayCheckCode() {
        return payCheckCode;
    }

    public void setPayCheckCode(String payCheckCode) {
        this.payCheckCode = payCheckCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getUserCheckPasswordType() {
        return userCheckPasswordType;
    }

    public void setUserCheckPasswordType(int userCheckPasswordType) {
        this.userCheckPasswordType = userCheckPasswordType;
    }

    /**
     * Lists most fields but leaves out jiFenBalance, userCheckPasswordType, goods and ndbVersion.
     */
    @Override
    public String toString() {
        return "NdbPayParam{" +
                "from=" + from +
                ", payUrl='" + payUrl + '\'' +
                ", payImgUrl='" + payImgUrl + '\'' +
                ", amount=" + amount +
                ", balance=" + balance +
                ", orderId='" + orderId + '\'' +
                ", appId='" + appId + '\'' +
                ", payCheckCode='" + payCheckCode + '\'' +
                ", timeOut=" + timeOut +
                ", orderTime='" + orderTime + '\'' +
                ", returnUrl='" + returnUrl + '\'' +
                ", payType=" + payType +
                ", callBack=" + callBack +
                '}';
    }

    /**
     * Source-only retention means the annotation is dropped at compile time, and it declares no
     * members or allowed values, so it checks nothing on its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FROM {

    }
}
