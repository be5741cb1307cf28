package zenmeto.cn.powerbabe.mail;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The app as it starts before the user protocol is confirmed (XiaohuiApp: MVPArt's delegate, Cxt),
 * with ARouter started as AppInitializer starts it once the protocol is confirmed.
 */
public class MailTestApp extends XiaohuiApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter's state outlives a test's app; the app of each test starts it again on itself (only
        // a debuggable ARouter lets go of its tables).
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStarted) {
        }
        ARouter.init(this);
    }
}
