/*
 * Logs an event when the app sends a delivery acknowledgement. addDataAnalystBean pairs the given
 * stanza ID string with the current time in milliseconds and saves the bean through
 * DataAnalystUtil.saveEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * 发送到达确认
 */
public class SendRecvAckBean extends BaseDataAnalystImBean {
    /**
     * Held as one string even when several IDs are acknowledged; its format is whatever the caller
     * passes.
     */
    private String sendAckStanzaIds;
    private long sendAckTime;

    public String getSendAckStanzaIds() {
        return sendAckStanzaIds;
    }

    public long getSendAckTime() {
        return sendAckTime;
    }

    public SendRecvAckBean(String sendAckStanzaIds, long sendAckTime) {
        init();
        this.sendAckStanzaIds = sendAckStanzaIds;
        this.sendAckTime = sendAckTime;
    }

    /**
     * Despite the singular name, this setter replaces the whole ID string.
     */
    public void setSendAckStanzaId(String sendAckStanzaIds) {
        this.sendAckStanzaIds = sendAckStanzaIds;
    }

    public void setSendAckTime(long sendAckTime) {
        this.sendAckTime = sendAckTime;
    }

    @Override
    public String initEventCode() {
        return "send_recv_ack";
    }


    @Override
    public int getType() {
        return 4;
    }

    /**
     * Only the ID string and the send time are set here; the inherited message fields keep
     * whatever init left in them.
     */
    public static void addDataAnalystBean(String sendAckStanzaIds) {
        SendRecvAckBean bean = new SendRecvAckBean(sendAckStanzaIds, System.currentTimeMillis());
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "SendRecvAckBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", sendAckStanzaIds='" + sendAckStanzaIds + '\'' +
                ", sendAckTime=" + sendAckTime +
                '}';
    }
}
