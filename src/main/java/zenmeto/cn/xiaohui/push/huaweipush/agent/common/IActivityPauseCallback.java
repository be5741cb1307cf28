/*
 * Callback invoked with the activity that has just paused.
 */
package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

import android.app.Activity;

public interface IActivityPauseCallback {
    void onActivityPause(Activity activity);
}
