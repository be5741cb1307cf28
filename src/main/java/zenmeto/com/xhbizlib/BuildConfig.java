package zenmeto.com.xhbizlib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "zenmeto.com.xhbizlib";
  public static final String BUILD_TYPE = "rc";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.18.0";
  // Fields from the variant
  public static final String XMPP_DOMAIN = "chat.example";
  public static final String XMPP_ROOM_DOMAIN = "conference.chat.example";
}
