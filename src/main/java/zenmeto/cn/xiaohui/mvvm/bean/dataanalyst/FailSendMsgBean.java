/*
 * Event bean for a failed message send, carrying the failure reason and timestamp.
 * addDataAnalystBean builds it with the current time, fills the IM fields from the Smack message
 * and saves it through DataAnalystUtil.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

/**
 * 发送信息失败的bean
 */

public class FailSendMsgBean extends BaseDataAnalystImBean {

    //失败的原因
    private String failReason;
    //失败的时间戳
    private long failTime;

    public String getFailReason() {
        return failReason;
    }

    public long getFailTime() {
        return failTime;
    }

    public FailSendMsgBean(String failReason, long failTime) {
        init();
        this.failReason = failReason;
        this.failTime = failTime;
    }

    @Override
    public String initEventCode() {
        return "fail_send_msg";
    }

    @Override
    public int getType() {
        return 3;
    }

    public static void addDataAnalystBean(Message message, String failReason) {
        FailSendMsgBean failSendMsgBean = new FailSendMsgBean(failReason, System.currentTimeMillis());
        // Called after construction, so init() has already set the user name; the message fields
        // must be filled before saving.
        failSendMsgBean.initBaseAttr(message);
        DataAnalystUtil.saveEvent(failSendMsgBean);
    }

    @Override
    public String toString() {
        return "FailSendMsgBean{" +
                "failReason='" + failReason + '\'' +
                ", failTime=" + failTime +
                '}';
    }
}
