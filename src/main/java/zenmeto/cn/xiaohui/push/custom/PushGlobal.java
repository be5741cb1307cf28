/*
 * Caches process-wide app details (package name, application context, icon resource id and label)
 * in static fields so other code can read them without a Context. init is synchronized and guarded
 * by an atomic flag that is set only at the end, so a failed call leaves it false and a later call
 * retries.
 */
package zenmeto.cn.xiaohui.push.custom;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.log.LogUtils;

public class PushGlobal {


    private static final String TAG = "PushGlobal";

    public static Context applicationContext = null;
    public static String packageName;
    public static int appIcon;
    public static String appLabel;


    private static AtomicBoolean inited = new AtomicBoolean(false);

    /**
     * Returns true at once on repeat calls, and returns false only when app info is unavailable,
     * after packageName and applicationContext were already set.
     */
    public static synchronized boolean init(Context context) {
        if (true == inited.get()) {
            return true;
        }

        LogUtils.v(TAG, "action:init - Service");

        packageName = context.getPackageName();
        applicationContext = context.getApplicationContext();

        ApplicationInfo appInfo = getAppInfo(context);
        if (null == appInfo) {
            // 没有办法获取 info 的话，这里直接返回失败。
            Log.w(TAG, "JPush cannot be initialized completely due to NULL appInfo.");
            return false;
        }

        // for notification
        appIcon = appInfo.icon;
        // A zero icon id only logs a warning; init still succeeds.
        if (0 == appIcon) {
            Log.w(TAG,
                    "metadata: Can not get Application icon, you will be not able to show notification due to the application icon is null.");
        }

        // 获得标签
        try {
            appLabel = context.getPackageManager().getApplicationLabel(appInfo).toString();

        } catch (Throwable e1) {
            Log.e(TAG, "get mApplicationName error:" + e1.getMessage());
        }

        inited.set(true);

        return true;
    }



    private static ApplicationInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Throwable e) { // 也许不会出现这种情况，不过这里捕捉一下
            Log.e(TAG, "Unexpected: failed to get current application info", e);
            return null;
        }
    }
}
