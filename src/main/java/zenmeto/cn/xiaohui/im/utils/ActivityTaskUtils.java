/*
 * Brings the app's task that holds a given activity to the foreground, using ActivityManager's
 * AppTask list. Callers go through the eagerly built INSTANCE. moveTaskToFront picks an activity
 * from the context or the tracked top activity, then walks the app's tasks and moves the first
 * matching one to the front.
 */
package zenmeto.cn.xiaohui.im.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;

public class ActivityTaskUtils {
    public static final ActivityTaskUtils INSTANCE;
    public static final String TAG = "ActivityTaskUtils";

    static {
        INSTANCE=new ActivityTaskUtils();
    }

    public void moveTaskToFront(Context context,String className){
        try{
            Activity activity;
            // A non-activity context, such as the application, has no task id, so the top activity
            // from TopActivityUtils is used instead; if neither gives one, the method returns
            // without doing anything.
            if (!(context instanceof Activity)){
                activity=TopActivityUtils.getTopActivity();
            }else {
                activity=(Activity)context;
            }
            if (activity==null)return;
            ActivityManager activityManager=(ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Listing AppTasks needs API 21, so on older devices nothing happens.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                List<ActivityManager.AppTask> appTasks=activityManager.getAppTasks();
                for (ActivityManager.AppTask appTask:appTasks){
                    LogUtils.i(TAG,"move task to front.."+appTask.getTaskInfo().id);
                    // Each task is tried against three rules in order: the legacy id field, then
                    // taskId on API 29+, then on API 23+ a top activity whose component string
                    // contains className. The first hit moves that task and ends the loop.
                    if(activity.getTaskId() == appTask.getTaskInfo().id) {
                        appTask.moveToFront();
                        break;
                    }
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        if(activity.getTaskId() == appTask.getTaskInfo().taskId) {
                            appTask.moveToFront();
                            break;
                        }
                    }
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if (appTask.getTaskInfo().topActivity != null && appTask.getTaskInfo().topActivity.toString().contains(className)){
                            appTask.moveToFront();
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            LogUtils.e(TAG,"move task to front error:"+e.getMessage());
        }
    }

}
