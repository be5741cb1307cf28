package zenmeto.cn.xiaohui.user;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "zenmeto.cn.xiaohui.user";
  public static final String BUILD_TYPE = "rc";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String XMPP_DOMAIN = "chat.example";
  public static final String XMPP_ROOM_DOMAIN = "conference.chat.example";
}
