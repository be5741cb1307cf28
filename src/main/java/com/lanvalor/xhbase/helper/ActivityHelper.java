package com.lanvalor.xhbase.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created; the app's lifecycle callback
 * pushes and pops them.
 */
public class ActivityHelper {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void pushActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void popActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /**
     * The most recent live activity of the class, or null.
     */
    public static synchronized Activity getActivity(Class<? extends Activity> cls) {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i);
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every live activity of the class.
     */
    public static synchronized void finishAnActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
