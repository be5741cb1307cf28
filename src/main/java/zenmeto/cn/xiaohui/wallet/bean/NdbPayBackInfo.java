package zenmeto.cn.xiaohui.wallet.bean;

/**
 * What an order payment hands back to the page that asked for it: the state, the server's message,
 * the order and amount, and the page's return URL.
 */
public class NdbPayBackInfo {
    private int payState;
    private String msg;
    private String orderId;
    private int amount;
    public String returnUrl;

    public int getPayState() { return payState; }
    public void setPayState(int payState) { this.payState = payState; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public String toString() {
        return "NdbPayBackInfo{payState=" + payState + ", msg='" + msg + "', orderId='" + orderId + "', amount=" + amount + ", returnUrl='" + returnUrl + "'}";
    }
}
