/*
 * Records a sent audio/video call hang-up as an analytics event: addDataAnalystBean builds a bean
 * with type, key and code, stamps it with the current formatted time and passes it to
 * DataAnalystUtil.saveEvent. getActualBean maps type code 22 back to this class.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * @Description 发送音视频通话挂断事件
 */
public class AVCallSendLeaveSignalBean extends BaseDataAnalystBean {

    private final String type;
    private final String key;
    private final String code;
    private final String time;

    /**
     * Private, so callers go through addDataAnalystBean. init() is the empty base method, because
     * this class extends BaseDataAnalystBean directly and does not override it.
     */
    private AVCallSendLeaveSignalBean(String type, String key, String code) {
        this.type = type;
        this.key = key;
        this.code = code;
        this.time = initEventTime();
        init();
    }

    @Override
    public String initEventCode() {
        return "send_leave_signal";
    }

    @Override
    protected String initEventClass() {
        return "AVCall";
    }

    @Override
    public int getType() {
        return TYPE_AV_CALL_SEND_LEAVE_SIGNAL;
    }

    public static void addDataAnalystBean(String type, String key, String code) {
        AVCallSendLeaveSignalBean bean = new AVCallSendLeaveSignalBean(type, key, code);
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "AVCallSendLeaveSignalBean{" +
                "type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", code='" + code + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
