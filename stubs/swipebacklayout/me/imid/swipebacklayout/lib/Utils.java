// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), which no registry here serves: makes an
// activity's window translucent, so that the one below shows while it is swiped away.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public final class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> callback = null;
            for (Class<?> type : Activity.class.getDeclaredClasses()) {
                if (type.getSimpleName().contains("TranslucentConversionListener")) {
                    callback = type;
                }
            }
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", callback, ActivityOptions.class);
            convert.setAccessible(true);
            convert.invoke(activity, null, null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The window stays opaque; the swipe still finishes the activity.
        }
    }
}
