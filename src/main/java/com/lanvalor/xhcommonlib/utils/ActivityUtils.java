package com.lanvalor.xhcommonlib.utils;

import android.app.Activity;

/**
 * Questions about the app's open activities (as UtilsActivityLifecycleImpl tracks them).
 */
public class ActivityUtils {

    /**
     * Whether an activity of this class is open and not finishing.
     */
    public static boolean isActivityInStack(Class<? extends Activity> clazz) {
        for (Activity activity : UtilsActivityLifecycleImpl.INSTANCE.getActivityList()) {
            if (activity.getClass().equals(clazz) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
