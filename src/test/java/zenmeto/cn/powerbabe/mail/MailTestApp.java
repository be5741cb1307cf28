package zenmeto.cn.powerbabe.mail;

import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * The app as it starts before the user protocol is confirmed (XiaohuiApp: MVPArt's delegate, Cxt),
 * with ARouter started as AppInitializer starts it once the protocol is confirmed.
 */
public class MailTestApp extends XiaohuiApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Routes.restart(this);
    }
}
