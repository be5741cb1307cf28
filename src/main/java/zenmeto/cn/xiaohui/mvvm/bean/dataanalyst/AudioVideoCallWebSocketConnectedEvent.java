/*
 * Records a WebSocket connection event: addDataAnalystBean builds the bean with the URL and the
 * current time from SystemTimeService, then passes it to DataAnalystUtil.saveEvent. getActualBean
 * maps type code 21 back to this class.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

/**
 *
 * @Description webSocket 链接 event
 */
public class AudioVideoCallWebSocketConnectedEvent extends BaseDataAnalystImBean {

    String url;
    String time;


    public AudioVideoCallWebSocketConnectedEvent(String url) {
        this.url = url;
        // Concatenating with "" turns the time value into a string, taken at construction.
        this.time = "" + SystemTimeService.getInstance().getAppccSystemTime();
        init();
    }

    @Override
    public String initEventCode() {
        return "ws_connect_event";
    }


    @Override
    public int getType() {
        return TYPE_AV_CALL_WEB_SOCKET_CONNECTED;
    }

    public static void addDataAnalystBean(String url) {
        AudioVideoCallWebSocketConnectedEvent audioVideoCallWebSocketConnectedEvent = new AudioVideoCallWebSocketConnectedEvent(url);
        DataAnalystUtil.saveEvent(audioVideoCallWebSocketConnectedEvent);
    }

}
