/*
 * Logs an event when an outgoing IM message is sent again. addDataAnalystBean always builds the
 * bean with isRetry and retryType both set to 0, passes the message to initBaseAttr, and saves the
 * bean through DataAnalystUtil.saveEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

public class RetrySendMsgBean extends BaseDataAnalystImBean {
    /**
     * Both flags change only through the constructor or the setters; the static factory always
     * passes 0 for each.
     */
    private int isRetry;
    private int retryType;

    public int getIsRetry() {
        return isRetry;
    }

    public int getRetryType() {
        return retryType;
    }

    public RetrySendMsgBean(int isRetry, int retryType) {
        init();
        this.isRetry = isRetry;
        this.retryType = retryType;
    }

    public void setIsRetry(int isRetry) {
        this.isRetry = isRetry;
    }

    public void setRetryType(int retryType) {
        this.retryType = retryType;
    }

    @Override
    public String initEventCode() {
        return "retry_send_msg";
    }

    @Override
    public int getType() {
        return 5;
    }

    /**
     * currentmsg is the only per-message input, since the two flags are fixed at 0 on this path.
     */
    public static void addDataAnalystBean(AbstractIMMessage currentmsg) {
        RetrySendMsgBean bean = new RetrySendMsgBean(0,0);
        bean.initBaseAttr(currentmsg);
        DataAnalystUtil.saveEvent(bean);
    }
    @Override
    public String toString() {
        return "RetrySendMsgBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", isRetry=" + isRetry +
                ", retryType=" + retryType +
                '}';
    }
}
