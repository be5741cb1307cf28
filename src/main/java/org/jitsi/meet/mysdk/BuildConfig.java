package org.jitsi.meet.mysdk;

public final class BuildConfig {
  public static final String APPLICATION_ID = "org.jitsi.meet.mysdk";
  public static final String BUILD_TYPE = "rc";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String AUDIOVIDEO_CALL_API_HOST = "https://call-api.example";
  public static final String AUDIOVIDEO_CALL_WS_HOST = "wss://call-api.example/connection";
  public static final String CALL_SERVER_URL = "https://call-server.example";
  public static final boolean DEBUG = false;
  public static final boolean LIBRE_BUILD = true;
}
