/*
 * Callback invoked with the activity that has just resumed.
 */
package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

import android.app.Activity;

public interface IActivityResumeCallback {
    void onActivityResume(Activity activity);
}
