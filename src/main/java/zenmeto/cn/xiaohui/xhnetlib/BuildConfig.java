package zenmeto.cn.xiaohui.xhnetlib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "zenmeto.cn.xiaohui.xhnetlib";
  public static final String BUILD_TYPE = "rc";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String PD_CHATSERVER_URL = "https://pdchat.vendor.example";
  public static final String DOMAIN_URL = "https://portal.vendor.example";
  public static final String APPCC_URL = "https://appcc.vendor.example";
  public static final String ZENMETO_ZONE = "https://space.vendor.example";
  public static String FACE_SCAN = "https://face.vendor.example";
}
