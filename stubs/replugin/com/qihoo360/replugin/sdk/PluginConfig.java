// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk), which no registry
// here serves: its settings.
package com.qihoo360.replugin.sdk;

public final class PluginConfig {
    private static String sAppKey;

    private PluginConfig() {
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /** Whether test releases of plug-ins are wanted. */
    public static boolean isDev() {
        return false;
    }

    /** The range of the random number that picks among staged releases. */
    public static int getRandomRange() {
        return 100;
    }

    public static int getSDKVersion() {
        return 1;
    }
}
