/*
 * Collects the meeting client's shared constants: signalling message names and field keys, meeting
 * and material type codes, timing and capture defaults, media stream and track tag names,
 * preference keys and a default ICE server configuration. Every field is static and final and is
 * set from a constant expression. Java therefore copies each value into any class that reads it,
 * so a changed value only takes effect in classes that are compiled again against it.
 */
package zenmeto.cn.xiaohui.videomeeting.base.constant;

public final class Constants {
    /**
     * One declaration with shared modifiers; each comma-separated name becomes its own public
     * static final String.
     */
    public static final String
            SIGNAL_SET_HOST = "sethost",
            SIGNAL_SET_MUTED = "setmuted",
            SIGNAL_SET_OPEN = "setopen";
    public static final String
            KEY_SIGNAL_AUDIO_INPUT_OPEN = "audioInputOpen",
            KEY_SIGNAL_VIDEO_INPUT_OPEN = "videoInputOpen";
    /**
     * Meeting state codes run from 1 to 4 and leave 0 unused, so a zero read from an unset int
     * field matches none of them.
     */
    public static final int MEETING_STATE_NOT_STARTED = 1;
    public static final int MEETING_STATE_STARTED = 2;
    public static final int MEETING_STATE_END = 3;
    public static final int MEETING_STATE_CANCELED = 4;

    /**
     * Fields declared in an interface are implicitly public, static and final, so this interface
     * only groups two int codes: 0 for disabled and 1 for open.
     */
    public interface MircophoneStatusType {
        int DISABLE = 0;
        int OPEN = 1;
    }

    /**
     * Uses the same 0 and 1 values as the microphone codes, so a camera status and a microphone
     * status cannot be told apart by value alone.
     */
    public interface CameraStatusType {
        int DISABLE = 0;
        int OPEN = 1;
    }

    /**
     * INVITE adds a third level, 2, after the private and public codes commented inline.
     */
    public interface PermissionType {
        int PRIVATE = 0;                    //私有权限
        int PUBLIC = 1;                     //公开权限
        int INVITE = 2;
    }

    public static final boolean SAVE_LOG_TO_FILE = true;
    public static final String MEETING_TAG = "xhmeeting";
    /**
     * These are bit flags: NONE is 0, RTCINIT is bit 0 (value 1) and SCREENSHARELOCAL is bit 1 (1
     * << 1 = 2). Both can be held in one int, for example 1 | 2 = 3, and tested with a bitwise
     * AND.
     */
    public static final int BIND_SEND_SIGNAL_NONE = 0;
    public static final int BIND_SEND_SIGNAL_RTCINIT = 1;
    public static final int BIND_SEND_SIGNAL_SCREENSHARELOCAL = 1 << 1;
    public static final int MEETING_MAX_PEOPLE_COUNT = 25;
    public static final int DEFAULT_FRAMES_PER_MINUTE = 20;
    public static final int VOLUME_AMPLITUDE_VALUE = 1000;
    public static final int VOLUME_CHECKING_INTERVAL = 1000;
    /**
     * The default capture size is 640 by 480, a 4:3 frame.
     */
    public static final int DEFAULT_CAMERA_CAPTURE_WIDTH = 640;
    public static final int DEFAULT_CAMERA_CAPTURE_HEIGHT = 480;
    public static final int SOCKET_API_VERSION = 1;
    public static final String LOGIN_REQUEST = "login_request";
    public static final String KEY_WEB_API_URL = "webApiUrl";
    public static final String KEY_WEB_SOCKET_URL = "webSocketUrl";
    /**
     * These lower-case mode names are separate from the upper-case topology values MESH and SFU
     * further down.
     */
    public static final String MODE_STREAMING = "streaming";
    public static final String MODE_WEBRTC = "webrtc";
    /**
     * Names beginning KEY_SIGNAL_ hold field-name strings. KEY_SIGNAL_ICE_SERVERS, for instance,
     * equals the top-level key of DEFAULT_ICE_SERVERS. String comparison is case-sensitive, so
     * userName and nickName must keep their capitals.
     */
    public static final String KEY_SIGNAL_SUCCESS = "success";
    public static final String KEY_SIGNAL_CODE = "code";
    public static final String KEY_SIGNAL_ERROR = "error";
    public static final String KEY_SIGNAL_DATA = "data";
    public static final String KEY_SIGNAL_REASON = "reason";
    public static final String KEY_SIGNAL_PERSON = "person";
    public static final String KEY_SIGNAL_USERNAME = "userName";
    public static final String KEY_SIGNAL_NICKNAME = "nickName";
    public static final String KEY_SIGNAL_SUBJECT = "subject";
    public static final String KEY_SIGNAL_KEY = "key";
    public static final String KEY_SIGNAL_MYSELF = "myself";
    public static final String KEY_SIGNAL_PEOPLE = "people";
    public static final String KEY_SIGNAL_AUDIENCE = "audience";
    public static final String KEY_SIGNAL_OPENER = "opener";
    public static final String KEY_SIGNAL_SHARE = "share";
    public static final String KEY_SIGNAL_ACTION = "action";
    public static final String KEY_SIGNAL_FROM = "from";
    public static final String KEY_SIGNAL_TO = "to";
    public static final String KEY_SIGNAL_OFFERNAME = "offerName";
    public static final String KEY_SIGNAL_SDP = "sdp";
    public static final String KEY_SIGNAL_SDP_MID = "sdpMid";
    public static final String KEY_SIGNAL_SDP_MLINE_INDEX = "sdpMLineIndex";
    public static final String KEY_SIGNAL_RTCMEOFFER = "rtcMeOffer";
    public static final String KEY_SIGNAL_TITLE = "title";
    public static final String KEY_SIGNAL_TYPE = "type";
    public static final String KEY_SIGNAL_USER_ID = "userId";
    public static final String KEY_SIGNAL_STATE = "state";
    public static final String KEY_SIGNAL_COUNT = "count";
    public static final String KEY_SIGNAL_TRANSACTION = "transaction";
    public static final String KEY_SIGNAL_ICE_SERVERS = "iceServers";
    public static final String KEY_SIGNAL_HOST = "host";
    public static final String KEY_SIGNAL_PLAY_STATE = "playState";
    public static final String KEY_PLAYBACK_RATE = "playbackRate";
    public static final String KEY_SIGNAL_CURRENT_TIME = "currentTime";
    public static final String KEY_SIGNAL_MESSAGE_ID = "messageId";
    public static final String KEY_NOW = "now";
    public static final String KEY_SIGNAL_WINDOW_ID = "windowId";
    public static final String KEY_SIGNAL_CHAT_SERVER_ID = "chatserverId";
    public static final String KEY_SIGNAL_ACTIVE = "active";
    public static final String KEY_SIGNAL_MUTED = "muted";
    public static final String KEY_SIGNAL_DISABLE = "disable";
    public static final String KEY_SIGNAL_DISABLECAMERA = "disableCamera";
    public static final String KEY_SIGNAL_FLIP = "flip";
    public static final String KEY_SIGNAL_STOP = "stop";
    public static final String KEY_SIGNAL_SERVER_URL = "serverUrl";
    public static final String SIGNAL_TO_MEETING_SERVER = "janus";
    public static final String KEY_SIGNAL_OUTER_ID = "outerId";
    public static final String KEY_SIGNAL_AVATAR = "avatar";
    public static final String KEY_SIGNAL_MODE = "mode";
    public static final String KEY_SIGNAL_AUDIO_TRACK_FLAG = "audioTrackFlag";
    public static final String KEY_SIGNAL_VIDEO_TRACK_FLAG = "videoTrackFlag";
    public static final String KEY_SIGNAL_MIC_STATUS = "micStatus";
    public static final String KEY_SIGNAL_CAMERA_STATUS = "cameraStatus";
    public static final String KEY_SIGNAL_MIC_OPEN_TIME = "micOpenTime";
    public static final String KEY_SIGNAL_KICK_USER_NAME = "kickUserName";
    public static final String KEY_SIGNAL_WHO_USER_NAME = "whoUserName";
    public static final String KEY_SIGNAL_QUICK_SHARE = "quickShare";
    public static final String KEY_SIGNAL_KICKED = "kicked";
    public static final String KEY_SIGNAL_ID = "id";
    public static final String KEY_SIGNAL_LIMIT = "limit";
    public static final String KEY_SIGNAL_MEETING_CODE = "meetingCode";
    public static final String KEY_SIGNAL_SIZE = "size";
    public static final String KEY_SIGNAL_AUDIO_ALLOW_MIC = "allowMic";
    public static final String KEY_SIGNAL_VIDEO_ALLOW_CAMERA = "allowCamera";
    /**
     * The constant name mentions a watermark, but the key string is the generic enable. The
     * content key beside it is the same string as KEY_TEMPORARY_CHAT_CONTENT below, so these keys
     * cannot be told apart by their text.
     */
    public static final String KEY_SIGNAL_WATER_MARK = "enable";
    public static final String KEY_SIGNAL_WATER_MARK_CONTENT = "content";
    public static final String KEY_SIGNAL_PRE_START_AT = "preStartAt";
    public static final String KEY_SIGNAL_PRE_END_AT = "preEndAt";
    public static final String KEY_SIGNAL_WS_PING_INTERVAL = "wsPingInterval";
    /**
     * rtcInit and rtcInit2 are separate names, and a check against one does not match the other.
     */
    public static final String SIGNAL_RTCINIT = "rtcInit";
    public static final String SIGNAL_RTCINIT2 = "rtcInit2";

    /**
     * Signal names are matched as exact strings and their casing varies: handup is all lower case,
     * while setCamera is camelCase.
     */
    public static final String SIGNAL_JOIN = "join";
    public static final String SIGNAL_LEAVE = "leave";
    public static final String SIGNAL_CONNECT = "connect";
    public static final String SIGNAL_RECONNECT = "reconnect";
    public static final String SIGNAL_DROP = "drop";
    public static final String SIGNAL_CLOSE = "close";
    public static final String SIGNAL_INIT = "init";
    public static final String SIGNAL_SPEAK = "speak";
    public static final String SIGNAL_OPEN = "open";
    public static final String SIGNAL_HAND_UP = "handup";
    public static final String SIGNAL_KICK = "kick";
    public static final String SIGNAL_SET_CAMERA = "setCamera";
    public static final String SIGNAL_OFFER = "offer";
    public static final String SIGNAL_CANDIDATE = "candidate";
    public static final String SIGNAL_ANSWER = "answer";
    public static final String SIGNAL_CONTROL = "control";
    public static final String SIGNAL_RECONTROL = "recontrol";
    public static final String SIGNAL_WATER_MARK = "watermark";
    public static final String SIGNAL_MEETING_BEGIN = "meetingBegin";
    public static final String SIGNAL_MEETING_DELAY = "meetingDelay";
    public static final String SIGNAL_DISCUSS = "discuss";
    public static final String SIGNAL_VIDEO_EVENT = "videoEvent";
    public static final String SIGNAL_WINDOW_ACTIVE = "windowActive";
    public static final String SIGNAL_WINDOW_INACTIVE = "windowInactive";
    /**
     * ping2 is a different name from ping, which is declared further down near the whiteboard
     * names.
     */
    public static final String SIGNAL_PING2 = "ping2";
    public static final String SIGNAL_DESKTOP_SHARE_ERROR = "desktopShareError";
    public static final String SIGNAL_CLOUD_DESKTOP_SHARE = "desktopShare";
    public static final String SIGNAL_CLOUD_DESKTOP_QUIT = "desktopQuit";
    public static final String SIGNAL_MULTIPLE_CLOUD_SCREENS_SHARE = "screenShare";
    public static final String SIGNAL_MULTIPLE_CLOUD_SCREENS_QUIT = "screenQuit";
    public static final String SIGNAL_APP_SCREEN_SHARE_LOCAL = "screenShareLocal";
    public static final String SIGNAL_APP_SCREEN_LOCAL_QUIT = "screenLocalQuit";
    public static final String SIGNAL_FILE_SHARE = "fileShare";
    public static final String SIGNAL_FILE_QUIT = "fileQuit";
    public static final String SIGNAL_DESKTOP_LOCAL_SHARE = "desktopLocalShare";
    public static final String SIGNAL_DESKTOP_LOCAL_QUIT = "desktopLocalQuit";
    /**
     * The desktopLocal offer, answer and candidate names mirror the plain offer, answer and
     * candidate signals. This gives the local desktop share negotiation message names separate
     * from the main ones.
     */
    public static final String SIGNAL_DESKTOP_LOCAL_OFFER = "desktopLocalOffer";
    public static final String SIGNAL_DESKTOP_LOCAL_ANSWER = "desktopLocalAnswer";
    public static final String SIGNAL_DESKTOP_LOCAL_CANDIDATE = "desktopLocalCandidate";
    public static final String SIGNAL_DESKTOP_LOCAL_LOST = "desktopLocalLost";
    public static final String SIGNAL_DESKTOP_GRANT_PRIVILEGE = "desktopGrantPrivilege";
    public static final String SIGNAL_DESKTOP_GRANT_PRIVILEGE_RESULT = "desktopGrantPrivilegeResult";
    public static final String SIGNAL_QRSHARE = "qrShare";
    public static final String SIGNAL_QRQUIT = "qrQuit";

    /**
     * Default ICE configuration as JSON text. It is one object whose iceServers array holds a STUN
     * entry with only urls and a TURN entry with urls, username and credential. The escaped quotes
     * and \n line breaks keep it valid multi-line JSON.
     */
    public static final String DEFAULT_ICE_SERVERS = "{\n" +
            "  \"iceServers\": [\n" +
            "    {\n" +
            "      \"urls\": \"stun:203.0.113.10:3478\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"urls\": \"turn:203.0.113.10:3478\",\n" +
            "      \"credential\": \"<TURN_CREDENTIAL>\",\n" +
            "      \"username\": \"turn-user\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    public static final int MEETING_BEGIN_IN_A_MINUTE = 5;
    /**
     * These are the string forms of true, false and null, for comparing with text values rather
     * than with Java booleans or null references.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String NULL = "null";
    /**
     * The format pattern holds a single %s, so String.format(TITLE_FORMAT, name) inserts one
     * argument in front of the fixed escaped text.
     */
    public static final String TITLE_FORMAT = "%s\u7684\u624b\u673a\u5c4f\u5e55";

    public static final String KEY_WEB_RTC_MODE = "webRtcMode";
    public static final String KEY_WEB_RTC_MODE_MESH = "MESH";
    public static final String KEY_WEB_RTC_MODE_SFU = "SFU";
    public static final String MATERIAL_KEY = "keyword";
    /**
     * Caps reconnect attempts after errors at 4.
     */
    public static final int ERROR_RECONNECT_MAX_TIMES = 4;
    /**
     * Material type codes run from 0 to 6 without gaps, then jump to 98 and 99 for the Android and
     * web local desktop types. A range check such as type <= 6 therefore excludes those two.
     */
    public static final int MATERIAL_TYPE_NONE = 0;
    public static final int MATERIAL_TYPE_VIDEO = 1;
    public static final int MATERIAL_TYPE_CLOUD_DESKTOP = 2;
    public static final int MATERIAL_TYPE_FILE = 3;
    public static final int MATERIAL_TYPE_MULTIPLE_CLOUD_SCREENS = 4;
    public static final int MATERIAL_TYPE_CODE_DIGGER = 5;
    public static final int MATERIAL_TYPE_APP_LOCAL_DESKTOP = 6;
    public static final int MATERIAL_TYPE_ANDROID_LOCAL_DESKTOP = 98;
    public static final int MATERIAL_TYPE_WEB_LOCAL_DESKTOP = 99;
    /**
     * These values do not follow their names in size: NORMAL is 0.1, BAD is 0.2 and GOOD is 0.5.
     * Comparisons must use the named constants rather than assume an order such as BAD < NORMAL.
     */
    public static final double CHANNEL_NET_STATUS_BAD = 0.2;
    public static final double CHANNEL_NET_STATUS_GOOD = 0.5;
    public static final double CHANNEL_NET_STATUS_NORMAL = 0.1;
    /**
     * 2 * 1000 folds to 2000, and the timeout below folds to 8000, so the reconnect timeout spans
     * four monitor intervals.
     */
    public static final int PEER_CONNECTION_STATUS_MONITOR_INTERVAL = 2 * 1000;
    public static final int PEER_CONNECTION_RECONNECT_TIMEOUT = 8 * 1000;
    public static final String AUDIO_INPUT_LEVEL = "audioInputLevel";
    public final static String LOCAL_MEDIA_STREAM_TAG = "localMediaStream";
    public final static String LOCAL_VIDEO_TRACK_TAG = "localVideoTrack";
    public final static String LOCAL_AUDIO_TRACK_TAG = "localAudioTrack";
    public final static String MEDIA_STREAM_TAG = "mediaStream";
    public final static String VIDEO_TRACK_TAG = "videoTrack";
    public final static String AUDIO_TRACK_TAG = "audioTrack";
    /**
     * The peerConnection tags end in an underscore, so they serve as prefixes: appending a suffix
     * such as 7 gives peerConnectionLocalMediaStream_7.
     */
    public final static String PEER_CONNECTION_LOCAL_MEDIA_STREAM_TAG = "peerConnectionLocalMediaStream_";

    public final static String PEER_CONNECTION_LOCAL_VIDEO_TRACK_TAG = "peerConnectionLocalVideoTrack_";
    public final static String PEER_CONNECTION_LOCAL_AUDIO_TRACK_TAG = "peerConnectionLocalAudioTrack_";
    public final static String PEER_CONNECTION_SCREEN_VIDEO_TRACK_TAG = "peerConnectionScreenVideoTrack_";
    //用户默认是否开启音频
    public static final String KEY_USER_DEFAULT_MIC_ENABLE = "key_user_default_mic_enable";
    //用户默认是否开启视频
    public static final String KEY_USER_DEFAULT_VIDEO_ENABLE = "key_user_default_video_enable";
    //最后一次语音播放器状态
    public static final String KEY_USER_LAST_OUTPUT_TYPE_CONTENT = "key_user_last_output_type_content";
    //媒体播放器文件状态
    public static final String KEY_USER_SPACE_MEDIA_PLAYER_FILE_STATUS = "key_user_space_media_player_file_status";
    //临时会议发送的聊天内容
    public static final String KEY_TEMPORARY_CHAT_CONTENT = "content";
    public static final String SIGNAL_PING = "ping";
    /** 打开白板编辑器 */
    public static final String WHITEBOARD_SET = "whiteboardSet";
    /**
     * WHITEBOARD_QUITE holds whiteboardQuit, so the constant name and its string are spelled
     * differently; use the string as it stands.
     */
    public static final String WHITEBOARD_SHARE = "whiteboardShare";
    public static final String WHITEBOARD_QUITE = "whiteboardQuit";
    public static final String WHITEBOARD_CLEAR = "whiteboardClear";
    public static final String WHITEBOARD_TEAMWORK = "whiteboardTeamWork";
    public static final String WHITEBOARD_DRAWING = "whiteboardDrawing";
    /**
     * -99 is the only negative int constant in this class, so it cannot equal any of the other
     * codes here.
     */
    public static final int CALLBACK_CODE_MEDIA_PROJECTION_STOP = -99;
}
