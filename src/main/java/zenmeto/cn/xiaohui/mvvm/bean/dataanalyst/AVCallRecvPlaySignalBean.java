/*
 * Describes the received particle-animation signal event for video calls, with type code 15 so
 * getActualBean can rebuild it from JSON. Unlike the leave-signal bean, addDataAnalystBean does
 * not build this bean; it forwards type and key to ImEventReporter.addRecvPlaySigalEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.report.biz.ImEventReporter;

/**
 * @Description 接收视频通话粒子动画事件
 */
public class AVCallRecvPlaySignalBean extends BaseDataAnalystBean {

    private final String type;
    private final String key;
    private final String time;

    /**
     * The time is stamped at construction. init() is the empty base method, since this class
     * extends BaseDataAnalystBean directly without overriding it.
     */
    private AVCallRecvPlaySignalBean(String type, String key) {
        this.type = type;
        this.key = key;
        this.time = initEventTime();
        init();
    }

    @Override
    public String initEventCode() {
        return "recv_play_signal";
    }

    @Override
    protected String initEventClass() {
        return "AVCall";
    }

    @Override
    public int getType() {
        return TYPE_AV_RECEIVED_PLAY_EVENT;
    }

    public static void addDataAnalystBean(String type, String key) {
        ImEventReporter.addRecvPlaySigalEvent(type, key);
    }

    @Override
    public String toString() {
        return "AVCallRecvPlaySignalBean{" +
                "type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
