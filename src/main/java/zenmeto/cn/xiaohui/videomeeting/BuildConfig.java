package zenmeto.cn.xiaohui.videomeeting;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "zenmeto.cn.xiaohui.videomeeting";
    public static final String BUILD_TYPE = "rc";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final String MEETING_HTTP_HOST = "https://meeting.example";
    public static final String MEETING_WS_HOST = "wss://meeting.example/connection";

    public static final String MEETING_UNBIND_CHAT_URL = "https://meeting.example/meeting-web/index.html/#/discuss?key=%s&userName=%s";
    public static final String MEETING_BIND_CHAT_URL = "https://chath5.example/#/chatmeeting?token=%s&roomId=%s&companyName=%s&audience=%s";
}
