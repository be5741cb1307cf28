/*
 * Opens a manufacturer-specific settings screen for background management or background launch,
 * chosen by Build.MANUFACTURER, and otherwise falls back to this app's details screen. Each public
 * entry point checks the manufacturer against a fixed set and fetches a list of (package,
 * activity) pairs from the matching SettingIntent class. It then tries each pair in order, and the
 * first pair that resolves to an activity and starts without a SecurityException ends the search.
 * If the list is empty or no pair succeeds, the app details page is opened instead. If that fails
 * too, the general system settings page is opened.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentHUAWEI;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentLenovo;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentLetv;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentMEIZU;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentMIUI;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentOPPO;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentSamSung;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentVIVO;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentYULONG;

/**
 * 应用程序跳转到手机的设置界面
 * <p>
 * 文件名: JumpSettingsUtils
 */
public class JumpSettingsUtils {
    private static final String TAG = "JumpSettingsUtils";

    /**
     * 跳转到后台管理
     */
    public static void jumpToSettingsPowerKeeper(Context context, String packageName, String topName) {
        String mtype = getMobileType();
        // The manufacturer must match exactly, case included; a value such as "xiaomi" in lower
        // case skips the vendor list and goes straight to the app details page.
        if ("LENOVO".equals(mtype) || "ulong".equals(mtype)
                || "Meizu".equals(mtype) || "Xiaomi".equals(mtype) ||
                "HUAWEI".equals(mtype) || "vivo".equals(mtype)
                || "OPPO".equals(mtype) || "Letv".equals(mtype)
                || "samsung".equals(mtype)) {
            jumpToSettings(context, getPowerkeeperListByType(), packageName, topName);
        } else {
            jumpToSettings(context);
        }
    }

    /**
     * 跳转到后台拉起设置
     */
    public static void jumpToSettingsPullFromBackGround(Context context, String packageName, String topName) {
        String mtype = getMobileType();
        if ("LENOVO".equals(mtype) || "ulong".equals(mtype)
                || "Meizu".equals(mtype) || "Xiaomi".equals(mtype) ||
                "HUAWEI".equals(mtype) || "vivo".equals(mtype)
                || "OPPO".equals(mtype) || "Letv".equals(mtype)
                || "samsung".equals(mtype)) {
            // Only Xiaomi, vivo and OPPO have background-start lists. The other six manufacturers
            // accepted above get an empty list and so end up on the app details page.
            jumpToSettings(context, getBackgroundStarterListByType(), packageName, topName);
        } else {
            jumpToSettings(context);
        }
    }

    /**
     * 安卓没有提供后台管理界面的接口，下面是各大厂商的后台管理界面集合
     */

    static private List<Pair<String, String>> getPowerkeeperListByType() {
        String mtype = getMobileType();
        // The default branch returns an immutable empty list, which the caller treats the same as
        // no vendor screen.
        switch (mtype) {
            case "Xiaomi":
                return SettingIntentMIUI.getPowerKeeper();
            case "LENOVO":
                return SettingIntentLenovo.getPowerKeeper();
            case "ulong":
                return SettingIntentYULONG.getPowerKeeper();
            case "Meizu":
                return SettingIntentMEIZU.getPowerKeeper();
            case "HUAWEI":
                return SettingIntentHUAWEI.getPowerKeeper();
            case "vivo":
                return SettingIntentVIVO.getPowerKeeper();
            case "OPPO":
                return SettingIntentOPPO.getPowerKeeper();
            case "Letv":
                return SettingIntentLetv.getPowerKeeper();
            case "samsung":
                return SettingIntentSamSung.getPowerKeeper();
            default:
                return Collections.emptyList();
        }
    }

    /**
     * 安卓没有提供后台管理界面的接口，下面是各大厂商的后台拉起设置界面集合
     */

    static private List<Pair<String, String>> getBackgroundStarterListByType() {
        String type = getMobileType();
        LogUtils.v(TAG,"getMobileType=" + type);
        switch (type) {
            case "Xiaomi":
                return SettingIntentMIUI.getBackgroundStart();
            case "vivo":
                return SettingIntentVIVO.getBackgroundStart();
            case "OPPO":
                return SettingIntentOPPO.getBackgroundStart();
            default:
                return Collections.emptyList();
        }
    }


    /**
     * Returns the raw Build.MANUFACTURER value, so every switch and equals check in this class
     * compares against it case-sensitively.
     */
    private static String getMobileType() {
        return Build.MANUFACTURER;
    }

    private static void jumpToSettings(Context context, List<Pair<String, String>> list, String packageName, String topName) {
        // A null or empty list skips the loop and goes straight to the app details fallback.
        if (null != list && list.size() > 0) {
            for (Pair<String, String> e : list) {
                // The first pair that actually starts an activity ends the search. Later pairs are
                // only tried when earlier ones fail to resolve or throw a SecurityException.
                if (jumpToSettings(context, e.first, e.second, packageName, topName)) {
                    return;
                }
            }
        }
        jumpToSettings(context);
    }

    /**
     * Returns true only when startActivity was reached and did not throw a SecurityException.
     */
    private static boolean jumpToSettings(Context context, String targetPackageName, String taggetActivityName, String packageName, String topName) {
        LogUtils.v(TAG,"targetPackageName = " + targetPackageName + ", taggetActivityName = " + taggetActivityName + ", packageName = " + packageName);
        Intent intent = new Intent(context.getPackageName());
        ComponentName componentName = new ComponentName(targetPackageName, taggetActivityName);
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package name goes under three extra keys and the label under one, and every target
        // in the list receives all four.
        intent.putExtra("package_name", packageName);
        intent.putExtra("packagename", packageName);
        intent.putExtra("package_label", topName);

        intent.putExtra("extra_pkgname", packageName);
        // Resolving first means a component that is not installed or not matchable is skipped with
        // false, instead of startActivity throwing ActivityNotFoundException.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0) {
            try {
                context.startActivity(intent);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
                LogUtils.i(TAG,"SecurityException");
            }
        }
        return false;
    }


    /**
     * 跳转到当前应用的设置界面
     */
    public static void jumpToSettings(Context context) {
        try {
            Intent detailsIntent = new Intent();
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme URI with this app's own package name makes the details screen
            // show this app.
            detailsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(detailsIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only for the four manufacturers listed here, compared case-sensitively.
     */
    public static boolean isConmonMobile() {
        String mtype = getMobileType();
        return "Xiaomi".equals(mtype) || "HUAWEI".equals(mtype) || "vivo".equals(mtype)
                || "OPPO".equals(mtype);
    }
}
