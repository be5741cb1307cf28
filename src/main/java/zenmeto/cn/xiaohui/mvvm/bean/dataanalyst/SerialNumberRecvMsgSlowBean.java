/*
 * Carries one report about messages arriving slowly after a gap in message serial numbers,
 * alongside the inherited user, stanza and message-time fields. Callers fill the fields through
 * the setters and then pass the bean to addDataAnalystBean, which hands it to
 * DataAnalystUtil.saveEvent. The fixed event code and type number identify this kind of report.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

public class SerialNumberRecvMsgSlowBean extends BaseDataAnalystImBean {
    private String msgSerialNumber; //消息序列号
    private String foundTime; //检测断层时间
    private String recvMsgTime; // 收到断层之后消息时间
    private String validMissDuration;// 有效丢失时长
    private String totalMissDuration;//  总共丢失时长
    private String pullCount;//单次拉取最大数量
    /**
     * The name starts with a capital letter, and setPullTimes assigns it without this. The
     * parameter pullTimes differs in case, so it does not shadow the field.
     */
    private String PullTimes;// 断层发现之后累计拉取消息次数

    /**
     * The constructor sets nothing, so each field stays null until its setter is called, and
     * toString then prints "null" for it.
     */
    public SerialNumberRecvMsgSlowBean() {

    }

    public void setMsgSerialNumber(String msgSerialNumber) {
        this.msgSerialNumber = msgSerialNumber;
    }

    public void setFoundTime(String foundTime) {
        this.foundTime = foundTime;
    }

    public void setRecvMsgTime(String recvMsgTime) {
        this.recvMsgTime = recvMsgTime;
    }

    public void setValidMissDuration(String validMissDuration) {
        this.validMissDuration = validMissDuration;
    }

    public void setTotalMissDuration(String totalMissDuration) {
        this.totalMissDuration = totalMissDuration;
    }

    public void setPullCount(String pullCount) {
        this.pullCount = pullCount;
    }

    public void setPullTimes(String pullTimes) {
        PullTimes = pullTimes;
    }

    @Override
    public String initEventCode() {
        return "recv_msg_slow";
    }

    @Override
    public int getType() {
        return 24;
    }

    /**
     * Saves the bean exactly as it stands, so every field must be set before this call.
     */
    public static void addDataAnalystBean(SerialNumberRecvMsgSlowBean bean) {
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "SerialNumberRecvMsgSlowBean{" +
                "userName='" + userName + '\'' +
                ", msgSerialNumber='" + msgSerialNumber + '\'' +
                ", stanzaId='" + stanzaId + '\'' +
                ", foundTime='" + foundTime + '\'' +
                ", msgTime='" + msgTime + '\'' +
                ", recvMsgTime='" + recvMsgTime + '\'' +
                ", validMissDuration='" + validMissDuration + '\'' +
                ", totalMissDuration='" + totalMissDuration + '\'' +
                ", pullCount='" + pullCount + '\'' +
                ", PullTimes='" + PullTimes + '\'' +
                '}';
    }
}
