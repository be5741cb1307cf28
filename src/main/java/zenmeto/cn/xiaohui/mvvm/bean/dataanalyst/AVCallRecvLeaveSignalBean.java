/*
 * Records a received audio/video call hang-up as an analytics event: addDataAnalystBean builds a
 * bean from type, key and code, stamps it with the current formatted time and passes it to
 * DataAnalystUtil.saveEvent. getActualBean in BaseDataAnalystBean can rebuild it from JSON by its
 * type code 14.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * @Description 接收音视频通话挂断事件
 */
public class AVCallRecvLeaveSignalBean extends BaseDataAnalystBean {

    private final String type;
    private final String key;
    private final String code;
    private final String time;

    /**
     * Private, so code outside this class creates instances through addDataAnalystBean. The time
     * is taken here, when the bean is built. init() is the empty base method, because this class
     * extends BaseDataAnalystBean directly and does not override it.
     */
    private AVCallRecvLeaveSignalBean(String type, String key, String code) {
        this.type = type;
        this.key = key;
        this.code = code;
        this.time = initEventTime();
        init();
    }

    @Override
    public String initEventCode() {
        return "recv_leave_signal";
    }

    @Override
    protected String initEventClass() {
        return "AVCall";
    }

    @Override
    public int getType() {
        return TYPE_AV_RECEIVED_LEAVE_EVENT;
    }

    public static void addDataAnalystBean(String type, String key, String code) {
        AVCallRecvLeaveSignalBean bean = new AVCallRecvLeaveSignalBean(type, key, code);
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "AVCallRecvLeaveSignalBean{" +
                "type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", code='" + code + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
