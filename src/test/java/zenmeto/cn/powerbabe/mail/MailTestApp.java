package zenmeto.cn.powerbabe.mail;

import android.app.Application;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.base.App;
import me.jessyan.art.base.delegate.AppDelegate;
import me.jessyan.art.di.component.AppComponent;

/**
 * What the mail screens take from the app's start (XiaohuiApp and AppInitializer): MVPArt's
 * delegate, which makes the AppComponent and tracks the activities, Cxt and ARouter.
 */
public class MailTestApp extends Application implements App {
    private final AppDelegate mDelegate = new AppDelegate(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Cxt.set(this);
        mDelegate.onCreate(this);
        // ARouter's state outlives a test's app; the app of each test starts it again on itself (only
        // a debuggable ARouter lets go of its tables).
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStarted) {
        }
        ARouter.init(this);
    }

    @Override
    public AppComponent getAppComponent() {
        return mDelegate.getAppComponent();
    }
}
