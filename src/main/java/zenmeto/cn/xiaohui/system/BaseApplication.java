package zenmeto.cn.xiaohui.system;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's base Application. It keeps the running instance and its context for code that has no
 * Context at hand, the flag that AppStatusUtil keeps on whether the app is in the background, and
 * answers whether a network is connected.
 */
public class BaseApplication extends Application {
    protected static BaseApplication app;
    public static Context appContext;
    public static volatile boolean isBackground;

    public static BaseApplication getBaseApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        appContext = getApplicationContext();
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
