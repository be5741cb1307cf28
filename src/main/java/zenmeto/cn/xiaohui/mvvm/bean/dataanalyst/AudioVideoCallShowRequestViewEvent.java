/*
 * Describes showing the calling screen for an audio or video call, with type code 20. The
 * constructor captures the time from SystemTimeService's app system time as a string.
 * addDataAnalystBean does not build the bean; it reports only the call type and room key to
 * ImEventReporter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.report.biz.ImEventReporter;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

/**
 *
 * @Description 展示请求音视频通话 view event
 */
public class AudioVideoCallShowRequestViewEvent extends BaseDataAnalystImBean {

    String userId;
    String isCaller;
    String chatServerId;
    String key;
    String time;

    public AudioVideoCallShowRequestViewEvent(String userId, boolean isCaller, boolean isAudioCall,String chatServerId,String roomKey) {
        this.userId = userId;
        this.isCaller = isCaller ? "1" : "0";
        // type is the inherited field: an audio call gives audio_call, and any other call gives
        // video_call.
        this.type = isAudioCall ? "audio_call" : "video_call";
        this.chatServerId = chatServerId;
        this.key = roomKey;
        this.time = "" + SystemTimeService.getInstance().getAppccSystemTime();
        init();
    }

    @Override
    public String initEventCode() {
        return "show_calling_view";
    }


    @Override
    public int getType() {
        return TYPE_AV_CALL_REQUEST_VIEW_SHOW;
    }

    public static void addDataAnalystBean(String userId, boolean isCaller, boolean isAudioCall,String chatServerId,String roomKey) {
        String type = isAudioCall ? "audio_call" : "video_call";
        ImEventReporter.addShowCallingViewEvent(type,roomKey);
    }
}
