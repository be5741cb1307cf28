package zenmeto.cn.xiaohui.videomeeting.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * Screen size for the meeting's dialogs, and the folder where the meeting keeps downloaded files.
 */
public class EnvironmentUtils {

    private EnvironmentUtils() {
    }

    public static int getWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The window's attributes sized to the whole screen.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context, Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getWidth(context);
        layoutParams.height = getHeight(context);
        return layoutParams;
    }

    /**
     * The meeting's cache folder, created when missing; the meeting service empties it when it
     * stops.
     */
    public static String getMeetingCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File meetingDir = new File(dir, "meeting");
        if (!meetingDir.exists()) {
            meetingDir.mkdirs();
        }
        return meetingDir.getAbsolutePath() + File.separator;
    }
}
