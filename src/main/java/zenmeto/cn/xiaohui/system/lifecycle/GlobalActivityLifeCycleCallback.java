/*
 * Hooks activity lifecycle events to track live activities and app visibility. Each created
 * activity is pushed into ActivityHelper and popped when destroyed. Start and stop events drive
 * AppStatusUtil's foreground and background checks. ReportHelper's startPage and finishPage
 * bracket each visible period of every activity.
 */
package zenmeto.cn.xiaohui.system.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhbase.helper.ActivityHelper;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.selectenterprises.SelectEnterprisesActivity;
import zenmeto.cn.xiaohui.report.ReportHelper;
import zenmeto.cn.xiaohui.system.AppStatusUtil;

public class GlobalActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "GlobalActivityCallback";

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "onActivityCreated: " + activity);
        ActivityHelper.pushActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // SelectEnterprisesActivity is left out of the foreground and background checks, so
        // starting or stopping it does not count as the app changing state. Page reporting still
        // runs for it.
        if (!(activity instanceof SelectEnterprisesActivity)) {
            AppStatusUtil.checkGoFront(activity);
        }
        ReportHelper.getInstance().startPage(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (!(activity instanceof SelectEnterprisesActivity)) {
            AppStatusUtil.checkGoBack(activity);
        }
        ReportHelper.getInstance().finishPage(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (BuildConfig.DEBUG) {
            // Only debug builds read the "onSwipeBack" extra, which defaults to false when absent.
            // It is used for the log line alone.
            boolean onSwipeBack = activity.getIntent().getBooleanExtra("onSwipeBack", false);
            Log.i(TAG, "onActivityDestroyed: " + activity + ",onSwipeBack=" + onSwipeBack);
        }
        ActivityHelper.popActivity(activity);
    }
}
