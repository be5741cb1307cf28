// Stand-in for the app's build of utilcode's AppUtils, which has members the served utilcodex lacks
// (isAppBackground, restartApp, isAliPayInstalled, getShopWebviewReferer). It takes the served
// class's place, so it also holds the members that the app and the library's UtilsBridge call.
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AppUtils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /** The store's own origin, sent as the Referer of the pages the shop web view opens. */
    private static final String SHOP_REFERER = "https://store.example/";

    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAppForeground() {
        return UtilsBridge.isAppForeground();
    }

    public static boolean isAppBackground() {
        return !isAppForeground();
    }

    public static boolean isAppRunning(String packageName) {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String name : process.pkgList) {
                        if (name.equals(packageName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void launchAppDetailsSettings() {
        Application app = Utils.getApp();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Starts the app anew from its launcher activity. */
    public static void relaunchApp() {
        relaunchApp(false);
    }

    public static void relaunchApp(boolean isKillProcess) {
        Application app = Utils.getApp();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            return;
        }
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (isKillProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Restarts the app after it crashed: a new launch, and this process is killed (the VM itself
     * is not ended: under a host that keeps one process, such as Robolectric, the kill is a no-op).
     */
    public static void restartApp() {
        relaunchApp(false);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The extra headers of the shop web view's page loads. */
    public static Map<String, String> getShopWebviewReferer() {
        return Collections.singletonMap("Referer", SHOP_REFERER);
    }
}
