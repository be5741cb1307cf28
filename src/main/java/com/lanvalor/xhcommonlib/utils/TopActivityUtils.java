/*
 * Static access to the Application and the current top activity. init must be called from the
 * Application, and getTopActivity delegates to UtilsActivityLifecycleImpl and may return null.
 */
package com.lanvalor.xhcommonlib.utils;

import android.app.Activity;
import android.app.Application;

import org.jetbrains.annotations.Nullable;

public class TopActivityUtils {
    private static Application sApp;

    /**
     * Init utils.
     * <p>Init it in the class of Application.</p>
     *
     * @param app application
     */
    public static void init(final Application app) {
        // Later calls are ignored, so the first Application passed in is kept and the lifecycle
        // helper is initialized only once.
        if (sApp != null) return;
        TopActivityUtils.sApp = app;
        UtilsActivityLifecycleImpl.INSTANCE.init();
    }

    public static Application getApp() {
        return sApp;
    }

    @Nullable
    public static Activity getTopActivity() {
        return UtilsActivityLifecycleImpl.INSTANCE.getTopActivity();
    }
}
