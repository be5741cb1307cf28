// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): an installed
// package's version code, 0 when it is not installed.
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    @SuppressWarnings("deprecation")
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
