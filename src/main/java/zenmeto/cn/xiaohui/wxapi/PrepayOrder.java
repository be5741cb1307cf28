/*
 * Holds a created transaction: its id, name, amount, message and status, plus the payment fields
 * (app and merchant ids, nonce, prepay id, package, timestamp and signature). transId, status and
 * every payment field have getters. name, amount and transMessage can only be written, so nothing
 * here reads them back.
 */
package zenmeto.cn.xiaohui.wxapi;

/**
 * A transaction created by /business/user/trans/create, with the fields WeChat Pay signs.
 */
public class PrepayOrder {
    private String transId;
    private String name;
    private double amount;
    private String transMessage;
    private int status;
    private long timeStamp;
    /**
     * The signature is stored exactly as set; this class neither computes nor checks it.
     */
    private String sign;
    private String appId;
    private String mchId;
    private String nonceStr;
    private String prepayId;
    /**
     * The field is named pkg because package is a Java keyword and cannot be used as a field name.
     */
    private String pkg;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTransMessage(String transMessage) {
        this.transMessage = transMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
