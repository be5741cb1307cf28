package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of the app's open activities, which register themselves when created and leave when
 * destroyed. It finishes them by instance, by class or all at once (log out, switch account).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** The last registered activity that is still open, or null. */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every registered activity. Those of resultClass first get resultCode and data as
     * their result, which goes back to the activity that started them (LoadingActivity for
     * MainActivity, which opens the login screen on RESULT=LOGOUT).
     */
    public synchronized void finishAllActivity(int resultCode, Intent data, Class<?> resultClass) {
        List<Activity> all = new ArrayList<>(activities);
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (activity.getClass().equals(resultClass)) {
                activity.setResult(resultCode, data);
            }
            finishActivity(activity);
        }
    }
}
