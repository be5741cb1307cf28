/*
 * Shared constants for calling: numeric call result codes, key names for call state values, and
 * the default calling config URL.
 */
package zenmeto.cn.xiaohui.janus.sdk.constant;

public class CallingConstants {
    public static final int BUSY = 1000+486;
    public static final int CANCEL = 1000+487;

    public static final int SIGNAL_BIZ_ERROR = 510;
    public static final int OFFLINE = 1400+9;

    public static final int TIME_OUT = 1400+8;
    // 默认的CALLING接口
    public static final String CALLING_CONFIG="/meeting/webrtc/config/get";
    public static final String CALLING_TYPE = "calling_type";
    public static final String AUDIO_STATE = "audio_state";
    public static final String VIDEO_STATE = "video_state";
    /**
     * Built by concatenation, so changing CALLING_CONFIG also changes this default URL.
     */
    public static final String DEFAUL_CALLINGAPI="https://meeting.callservice.example"+CALLING_CONFIG;
    public static final String ANSWER_TYPE="answerType";
    /**
     * Values stored under the ANSWER_TYPE key: 0 means an audio answer and 1 means a video answer.
     */
    public static final int ANSWER_TYPE_AUDIO=0;
    public static final int ANSWER_TYPE_VIDEO=1;

}
