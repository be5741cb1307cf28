/*
 * Carries one report that, after a serial-number gap was found, the missing messages had already
 * been deleted on the remote side. Fields are set one by one, and the bean is handed to
 * DataAnalystUtil.saveEvent through addDataAnalystBean. initEventCode and getType give the report
 * its fixed code and type number. Unlike the slow-receive report, it has no receive-time field.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * 序列号丢失之后远端已删除消息的上报事件
 */
public class SerialNumberServerDeleteMessageBean extends BaseDataAnalystImBean {
    private String msgSerialNumber; //消息序列号
    private String foundTime; //检测断层时间
    private String validMissDuration; //有效丢失时长
    /**
     * The capitalised name is the label toString prints, so log lines show "TotalMissDuration"
     * here but "pullTimes" below.
     */
    private String TotalMissDuration; //总共丢失时长
    private String pullCount; //单次拉取最大的数量
    private String pullTimes; // 断层发现之后累计拉取消息次数
    public SerialNumberServerDeleteMessageBean() {
    }

    public void setMsgSerialNumber(String msgSerialNumber) {
        this.msgSerialNumber = msgSerialNumber;
    }

    public void setFoundTime(String foundTime) {
        this.foundTime = foundTime;
    }

    public void setValidMissDuration(String validMissDuration) {
        this.validMissDuration = validMissDuration;
    }

    public void setTotalMissDuration(String totalMissDuration) {
        TotalMissDuration = totalMissDuration;
    }

    public void setPullCount(String pullCount) {
        this.pullCount = pullCount;
    }

    public void setPullTimes(String pullTimes) {
        this.pullTimes = pullTimes;
    }

    @Override
    public String initEventCode() {
        return "server_delete_message";
    }

    @Override
    public int getType() {
        return 26;
    }

    /**
     * Saves the bean as it stands; any field whose setter was never called is still null.
     */
    public static void addDataAnalystBean(SerialNumberServerDeleteMessageBean bean) {
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "SerialNumberServerDeleteMessageBean{" +
                "userName='" + userName + '\'' +
                ", msgSerialNumber='" + msgSerialNumber + '\'' +
                ", foundTime='" + foundTime + '\'' +
                ", validMissDuration='" + validMissDuration + '\'' +
                ", TotalMissDuration='" + TotalMissDuration + '\'' +
                ", pullCount='" + pullCount + '\'' +
                ", pullTimes='" + pullTimes + '\'' +
                '}';
    }
}
