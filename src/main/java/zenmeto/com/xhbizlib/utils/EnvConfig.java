/*
 * Global build and environment values held in mutable static fields; APPCC_URL stays null until
 * assigned.
 */
package zenmeto.com.xhbizlib.utils;

public class EnvConfig {

    public static boolean DEBUG = true;
    public static String VERSION_NAME = "";
    public static String APPCC_URL ;
    public static int VERSION_CODE = 0;
    public static String CHAT_SERVER_MIM_VERSION = "";
}
