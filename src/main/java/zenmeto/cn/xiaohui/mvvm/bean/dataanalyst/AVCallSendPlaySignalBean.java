/*
 * Records a sent particle-animation signal for video calls: addDataAnalystBean builds a bean from
 * type and key, stamps the construction time and hands it to DataAnalystUtil.saveEvent.
 * getActualBean rebuilds it by type code 23.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * @Description 发送视频通话粒子动画事件
 */
public class AVCallSendPlaySignalBean extends BaseDataAnalystBean {
    private final String type;
    private final String key;
    private final String time;

    /**
     * Private, so instances come from addDataAnalystBean. The time is set here, before init(),
     * which stays the empty base method in this class.
     */
    private AVCallSendPlaySignalBean(String type, String key) {
        this.type = type;
        this.key = key;
        this.time = initEventTime();
        init();
    }

    @Override
    public String initEventCode() {
        return "send_play_signal";
    }

    @Override
    protected String initEventClass() {
        return "AVCall";
    }

    @Override
    public int getType() {
        return TYPE_AV_CALL_SEND_PLAY_SIGNAL;
    }

    public static void addDataAnalystBean(String type, String key) {
        AVCallSendPlaySignalBean bean = new AVCallSendPlaySignalBean(type, key);
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "AudioVideoCallPlayMsgBean{" + ", type='" + type + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
