/*
 * Records one request to the chat server for offline messages: the serial-number array and
 * timestamp that were sent, whether the request succeeded, and the server's error text. The caller
 * sets the fields and passes the bean to addDataAnalystBean, which saves it unchanged through
 * DataAnalystUtil.saveEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

public class SerialNumberGetOfflineMsgsBean extends BaseDataAnalystImBean{

    private String paramSerialNums;  //请求聊天服务器离线消息所传数组内容
    private String paramTimestamp;   //请求聊天服务器离线消息所传时间戳
    /**
     * A string rather than a boolean, so its text is whatever the caller supplies.
     */
    private String isSuccess;        //请求离线消息是否成功
    private String errorMsg;         //请求离线消息如果失败，聊天服务器返回的失败原因

    public void setParamSerialNums(String paramSerialNums) {
        this.paramSerialNums = paramSerialNums;
    }

    public void setParamTimestamp(String paramTimestamp) {
        this.paramTimestamp = paramTimestamp;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String initEventCode() {
        return "get_offline_msgs";
    }

    @Override
    public int getType() {
        return 27;
    }

    /**
     * Reads and changes no fields; the bean must be fully filled before this call.
     */
    public static void addDataAnalystBean(SerialNumberGetOfflineMsgsBean bean) {
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "SerialNumberGetOfflineMsgsBean{" +
                "userName='" + userName + '\'' +
                ", paramSerialNums='" + paramSerialNums + '\'' +
                ", paramTimestamp='" + paramTimestamp + '\'' +
                ", isSuccess='" + isSuccess + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
