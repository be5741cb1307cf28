package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

import android.app.Activity;

/**
 * Activity life cycle callback of {@link android.app.Application.ActivityLifecycleCallbacks}
 */
public interface IActivityDestroyedCallback {
    /**
     * Receives both the destroyed activity and the one reported as top.
     */
    void onActivityDestroyed(Activity destroyed, Activity top);
}
