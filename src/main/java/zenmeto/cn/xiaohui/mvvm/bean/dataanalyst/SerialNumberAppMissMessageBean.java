/*
 * Carries a record of messages the app found missing, identified by serial number. The caller
 * fills the string fields through the setters and then passes the bean to addDataAnalystBean. That
 * method hands the bean unchanged to DataAnalystUtil.saveEvent; nothing here derives or checks any
 * value.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

//记录App查到丢失消息事件
public class SerialNumberAppMissMessageBean extends BaseDataAnalystImBean {
    private String  msgSerialNumber;            //丢失消息的序列号
    private String  foundTime;                  //发现时间
    private String  validMissDuration;          //实际丢失的消息时长
    private String  TotalMissDuration;          //丢失的总时长
    /**
     * Counts and times are held as strings, so the caller decides their format.
     */
    private String  pullCount;                  //拉取次数
    private String  pullTimes;                  //拉取时间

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
        return "app_miss_message";
    }

    @Override
    public int getType() {
        return 25;
    }

    /**
     * Performs no checks: whatever the setters stored goes to saveEvent as it is.
     */
    public static void addDataAnalystBean(SerialNumberAppMissMessageBean bean) {
        DataAnalystUtil.saveEvent(bean);
    }

    /**
     * Of the inherited fields, only userName appears in the output.
     */
    @Override
    public String toString() {
        return "SerialNumberAppMissMessageBean{" +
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
