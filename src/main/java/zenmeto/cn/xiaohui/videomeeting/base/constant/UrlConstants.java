/*
 * Holds default server base addresses and the request paths of the meeting web API. The four
 * defaults pair a public and a private deployment, each with an https base for API calls and a wss
 * socket address. Request paths start with a slash and the API bases end without one, so joining
 * them by concatenation gives exactly one separator. As in Constants, each value is a compile-time
 * constant copied into the classes that read it.
 */
package zenmeto.cn.xiaohui.videomeeting.base.constant;

public class UrlConstants {
    /**
     * The API bases carry no path or trailing slash. Constants.KEY_WEB_API_URL and
     * Constants.KEY_WEB_SOCKET_URL name the same two kinds of address.
     */
    public static final String DEFAULT_WEB_API_URL_PUBLIC = "https://meeting-public.example";
    public static final String DEFAULT_WEB_API_URL_PRIVATE = "https://meeting-private.example";
    /**
     * Unlike the API bases, the socket addresses already include a path, /connection.
     */
    public static final String DEFAULT_WEB_SOCKET_URL_PUBLIC = "wss://meeting-public.example/connection";
    public static final String DEFAULT_WEB_SOCKET_URL_PRIVATE = "wss://meeting-private.example/connection";
    /**
     * Most paths sit under /meeting/subject, and the person, desktop, screen, file and whiteboard
     * groups each add a further segment.
     */
    public static final String LOGIN_URL = "/meeting/subject/person/add";
    public static final String MEETING_CREATE_WHITEBOARD = "/meeting/subject/whiteboard/create";
    public static final String MEETING_CLOSE_WHITEBOARD = "/meeting/subject/whiteboard/close";
    public static final String MEETING_GET_WHITEBOARD = "/meeting/subject/whiteboard/get";
    public static final String MEETING_SET_STATE = "/meeting/subject/setstate";
    /**
     * 地址同：MEETING_UPDATE_MEETING_STATUS
     */
    public static final String UPDATE_MEETING_STATUS = "/meeting/subject/person/update_meeting_status";
    public static final String  MEETING_UPDATE_MEETING_STATUS= "/meeting/subject/person/update_meeting_status";
    public static final String MEETING_INFO = "/meeting/subject/get";
    public static final String MEETING_CLOSE = "/meeting/subject/person/close";
    /**
     * The desktop, screen and file groups each have list, addshare, deleteshare and listshare
     * paths plus a separate share path. The screen group also has sharelocal and closelocal.
     */
    public static final String MEETING_DESKTOP_LIST = "/meeting/subject/desktop/list";
    public static final String MEETING_DESKTOP_ADD_SHARE = "/meeting/subject/desktop/addshare";
    public static final String MEETING_DESKTOP_DELETE_SHARE = "/meeting/subject/desktop/deleteshare";
    public static final String MEETING_DESKTOP_SHARE_LIST = "/meeting/subject/desktop/listshare";
    public static final String MEETING_PROJECT_SCREEN_LIST = "/meeting/subject/screen/list";
    public static final String MEETING_PROJECT_SCREEN_SHARE = "/meeting/subject/screen/addshare";
    public static final String MEETING_PROJECT_SCREEN_UNSHARE = "/meeting/subject/screen/deleteshare";
    public static final String MEETING_PROJECT_SCREEN_SHARE_LIST = "/meeting/subject/screen/listshare";
    public static final String MEETING_DESKTOP_SHARE_FIRST = "/meeting/subject/desktop/share";
    public static final String SCREEN_CLOSE_LOCAL = "/meeting/subject/screen/closelocal";
    public static final String MEETING_PS_SHARE_FIRST = "/meeting/subject/screen/share";
    public static final String SCREEN_SHARE_LOCAL = "/meeting/subject/screen/sharelocal";
    public static final String MEETING_FILE_SHARE_FIRST = "/meeting/subject/file/share";
    public static final String MEETING_FILE_LIST = "/meeting/subject/file/list";
    /**
     * MEETING_FILE_LIST_V2 extends MEETING_FILE_LIST with one more /v2 segment, and the two are
     * separate paths.
     */
    public static final String MEETING_FILE_LIST_V2 = "/meeting/subject/file/list/v2";
    public static final String MEETING_FILE_ADD_SHARE = "/meeting/subject/file/addshare";
    public static final String MEETING_FILE_DELETE_SHARE = "/meeting/subject/file/deleteshare";
    public static final String MEETING_FILE_SHARE_LIST = "/meeting/subject/file/listshare";
    /**
     * The ICE servers path sits under /meeting/info rather than /meeting/subject.
     */
    public static final String ICE_SERVERS = "/meeting/info/ice-servers";
    public static final String MEETING_SET_OPEN = "/meeting/subject/setopen";
    /**
     * The constant is named HANG_UP, but its path ends in handup, the same word as
     * Constants.SIGNAL_HAND_UP; go by the path.
     */
    public static final String MEETING_HANG_UP = "/meeting/subject/person/handup";
    public static final String MEETING_QRSCAN_LIST = "/meeting/subject/qrscan/list";
    public static final String MEETING_SET_CAMERA_ENABLE = "/meeting/subject/set_camera";
    public static final String  MEETING_SET_QUICK_SHARE = "/meeting/subject/setquickshare";
    public static final String  MEETING_KICK = "/meeting/subject/person/kick";
    public static final String  MEETING_MUTED = "/meeting/subject/setmuted";
    public static final String  MEETING_UPLOAD_IMAGE = "/meeting/subject/discuss/upload";
    public static final String MEETING_SEND_TEXT = "/meeting/subject/discuss/add";
    public static final String  MEETING_DISCUSS_LIST = "/meeting/subject/discuss/list";
    public static final String MEETING_SHARE_QRCODE = "/meeting/subject/person/shareqr";
    public static final String MEETING_SPEAK_STATUS="/meeting/subject/person/speak";

    public  static final String MEETING_SET_WATER_MARK = "/meeting/subject/setwatermark";
    public static final String MEETING_SET_HOST = "/meeting/subject/person/sethost";
    //会议配置初始值
    public static final String MEETING_CONFIG = "/meeting/webrtc/config/get";
    /**
     * This path sits under /business rather than /meeting.
     */
    public static final String MEETING_CHECK_MEETING_EXIST="/business/user/meeting/accept";
    //更新会议设置
    public static final String MEETING_UPDATE_SETTING="/meeting/subject/person/update_meeting_setting";
    //获取会议设置
    public static final String MEETING_GET_SETTING="/meeting/subject/person/get_meeting_setting";
    /**
     * The two window paths are spelled differently: set_window_inactive uses underscores and
     * setwindowactive has none, so each must be copied exactly.
     */
    public static final String MEETING_SET_WINDOW_INACTIVE= "/meeting/subject/person/set_window_inactive";
    public static final String MEETING_SET_WINDOW_ACTIVE= "/meeting/subject/person/setwindowactive";
    public static final String MEETING_CANCEL_MEETING= "/meeting/subject/cancel";
    public static final String MEETING_UPLOAD_REFRESH_INFO = "/meeting/subject/person/refresh/notify";

    public static final String MEETING_MESSAGE_NOTIFY_JOIN = "/meeting/subject/person/sms/notifyjoin";
    /**
     * Unlike the others, this path is a single top-level segment with no /meeting prefix.
     */
    public static final String MEETING_GET_SHARE_QRCODE = "/getShareQr";
}
