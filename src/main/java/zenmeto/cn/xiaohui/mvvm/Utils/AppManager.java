package zenmeto.cn.xiaohui.mvvm.Utils;

import android.app.Activity;

/**
 * The MVVM screens' view of the app's activity stack, which zenmeto.cn.xiaohui.system.AppManager
 * keeps.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        zenmeto.cn.xiaohui.system.AppManager.getInstance().addActivity(activity);
    }

    public void finishActivity(Activity activity) {
        zenmeto.cn.xiaohui.system.AppManager.getInstance().finishActivity(activity);
    }
}
