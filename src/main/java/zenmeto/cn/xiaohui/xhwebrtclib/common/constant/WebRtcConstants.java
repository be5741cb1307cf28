/*
 * Shared constants for the WebRTC call code: signalling version strings, keys for signalling
 * messages, a default ICE server configuration, transaction kinds, stream and track tags, and
 * camera capture defaults.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.constant;

public class WebRtcConstants {
    public static final String SIGNAL_TO_MEETING_SERVER = "janus";

    /**
     * Key for the signal version. Its defined values are 1.0 and 2.1, while UNSUPPORTED_VERSION
     * lists 1.0 and 2.0 comma-separated.
     */
    public static final String SIGNAL_VERSION = "ver";
    public static final String SIGNAL_VERSION_10 = "1.0";
    public static final String SIGNAL_VERSION_21 = "2.1";
    public static final int SOCKET_API_VERSION = 1;
    /**
     * A JSON object whose iceServers array holds one STUN entry and one TURN entry with a username
     * and credential. Its top-level key is the same string as KEY_SIGNAL_ICE_SERVERS.
     */
    public static final String DEFAULT_ICE_SERVERS = "{\n" +
            "  \"iceServers\": [\n" +
            "    {\n" +
            "      \"urls\": \"stun:203.0.113.10:3478\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"urls\": \"turn:203.0.113.10:3478\",\n" +
            "      \"credential\": \"TURN_CREDENTIAL_PLACEHOLDER\",\n" +
            "      \"username\": \"turnuser\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    // Transaction值相关
    public static final int ANSWER = 1;
    /**
     * ANSWER and OFFER are the two transaction kinds, 1 and 2.
     */
    public static final int OFFER = 2;
    // 本地流
    public static final String LOCAL_MEDIA_STREAM_TAG = "localMediaStream";
    // 本地视频流
    public static final String LOCAL_VIDEO_TRACK_TAG = "localVideoTrack";
    // 本地音频流
    public static final String LOCAL_AUDIO_TRACK_TAG = "localAudioTrack";

    /**
     * Each of these ends in an underscore, unlike the plain local tags above, so they read as
     * prefixes to be followed by more text.
     */
    public static final String PEER_CONNECTION_LOCAL_MEDIA_STREAM_TAG = "peerConnectionLocalMediaStream_";
    public static final String PEER_CONNECTION_LOCAL_VIDEO_TRACK_TAG = "peerConnectionLocalVideoTrack_";
    public static final String PEER_CONNECTION_LOCAL_AUDIO_TRACK_TAG = "peerConnectionLocalAudioTrack_";


    /**
     * Default capture size is 640 by 480.
     */
    public static final int DEFAULT_CAMERA_CAPTURE_WIDTH = 640;
    public static final int DEFAULT_CAMERA_CAPTURE_HEIGHT = 480;
    /**
     * Holds 16, the same number that RenderUtils passes as a literal to setFpsReduction.
     * RenderUtils does not refer to this constant.
     */
    public static final int DEFAULT_FRAMES_PER_MINUTE = 16;

    // 不支持的版本
    public static final String UNSUPPORTED_VERSION = "1.0,2.0";

    /**
     * Changing any of these key values changes the key string that every user of the constant
     * reads or writes.
     */
    public static final String KEY_SIGNAL_ERROR = "error";
    public static final String KEY_SIGNAL_CODE = "code";
    public static final String KEY_SIGNAL_TRANSACTION = "transaction";
    public static final String KEY_SIGNAL_SDP = "sdp";
    public static final String KEY_SIGNAL_SDP_MID = "sdpMid";
    public static final String KEY_SIGNAL_SDP_MLINE_INDEX = "sdpMLineIndex";
    public static final String KEY_SIGNAL_USERNAME = "userName";
    public static final String KEY_SIGNAL_VIDEO_INPUT_OPEN = "videoInputOpen";
    public static final String KEY_SIGNAL_AUDIO_INPUT_OPEN = "audioInputOpen";
    public static final String KEY_SIGNAL_VIDEO_TRACK_FLAG = "videoTrackFlag";
    public static final String KEY_SIGNAL_AUDIO_TRACK_FLAG = "audioTrackFlag";
    public static final String KEY_SIGNAL_PERSON = "person";
    public static final String KEY_SIGNAL_PEOPLE = "people";
    public static final String KEY_SIGNAL_DATA = "data";
    public static final String KEY_SIGNAL_ICE_SERVERS = "iceServers";
    public static final String KEY_SIGNAL_SUBJECT = "subject";
    public static final String KEY_SIGNAL_TYPE = "type";
    public static final String KEY_SIGNAL_SERVER_URL = "serverUrl";
    public static final String KEY_SIGNAL_FROM = "from";
    public static final String KEY_SIGNAL_TO = "to";
    public static final String KEY_SIGNAL_OFFERNAME = "offerName";
    public static final String KEY_SIGNAL_BIZCODE = "bizCode";
    public static final String KEY_SIGNAL_FLIP = "flip";
    public static final String KEY_SIGNAL_MYSELF = "myself";
    /**
     * These two hold the mode names MESH and SFU rather than message keys.
     */
    public static final String KEY_WEB_RTC_MODE_MESH = "MESH";
    public static final String KEY_WEB_RTC_MODE_SFU = "SFU";
    public static final String KEY_SIGNAL_RTCMEOFFER = "rtcMeOffer";
    public static final String KEY_BIZ_TYPE = "bizType";

    public static final String CONNECTION_CLOSE = "connection_close";
}
