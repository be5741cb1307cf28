package zenmeto.cn.xiaohui.route;

import android.app.Application;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Starts ARouter again on the test's app, as the app's start does (AppInitializer): ARouter keeps the
 * first app it was given and its route tables, and each test has an app of its own, so an earlier
 * one is let go first (only a debuggable ARouter lets go of its tables).
 */
public final class Routes {
    private Routes() {
    }

    public static void restart(Application app) {
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStarted) {
            // the first start in this JVM
        }
        ARouter.init(app);
    }
}
