/*
 * Application entry point that splits startup by process. The main process sets up logging, the
 * global context, EnvConfig, the AppDelegate and app initialization, while any other process only
 * hands off to RePlugin. attachBaseContext runs before onCreate; it configures RePlugin and
 * creates the AppDelegate that onCreate and getAppComponent depend on. An InnerHandler runs the
 * delayed start and stop of KeepliveService, and the static keepAliveServiceStatus flag keeps
 * repeated start requests from queuing more than one start.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.qihoo360.loader.utils.SysUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.art.base.App;
import me.jessyan.art.base.delegate.AppDelegate;
import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.Preconditions;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.common.notification.CheckNotificationOn;
import zenmeto.cn.xiaohui.im.helper.RemoteDeleteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.huaweipush.agent.HMSAgent;
import zenmeto.cn.xiaohui.service.KeepliveService;
import zenmeto.cn.xiaohui.system.lifecycle.GlobalActivityLifeCycleCallback;
import zenmeto.cn.xiaohui.system.replugin.RepluginCallback;
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.NotificationUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhbizlib.utils.EnvConfig;

public class XiaohuiApp extends BaseApplication implements App {
    private AppLifecycles mAppDelegate;
    private static final String TAG = "XiaohuiApp";
    /**
     * The no-arg Handler constructor binds to the looper of the thread that builds the
     * application, which is the main thread. postMain, postMainDelay and the keep-alive messages
     * all run there.
     */
    private final Handler innerHandler = new InnerHandler();

    private static final int START_KEEP_ALIVE_SERVICE = 1;
    private static final int STOP_KEEP_ALIVE_SERVICE = 2;
    private final boolean rebootFlag;
    private static int pushType = -1;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Set true when a start is scheduled, and reset to false when notifications are off or the
     * start throws, so a later call can try again.
     */
    public static AtomicBoolean keepAliveServiceStatus = new AtomicBoolean(false);

    public XiaohuiApp() {
        rebootFlag = false;
        lifecycleCallbacks = new GlobalActivityLifeCycleCallback();
    }

    public static XiaohuiApp getApp() {
        return (XiaohuiApp) app;
    }

    /**
     * The result is truncated, not rounded: 3 dp at density 2.75 gives 8.25, which becomes 8.
     */
    public int dp2pixel(int dp) {
        final float scale = getBaseContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    public DisplayMetrics getScreenResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm;
    }

    @Override
    public void onCreate() {
        Log.i("TimeAnalyze", "application init");
        super.onCreate();
        // Must be set before the calls below, which read the static app field rather than this.
        XiaohuiApp.app = this;
        // True only when the current process name equals the package name; RePlugin and other
        // secondary processes have different names.
        boolean mainProcess = this.isMainProcess();
        if (mainProcess) {
            this.addAppBootEventAnalyst();
            String logPath = FileUtil.getInfoLogPath(app);
            String errorLogPath = FileUtil.getErrorLogPath(app);
            LogUtils.init(this, logPath, errorLogPath);

            Cxt.set(app);

            EnvConfig.DEBUG = BuildConfig.DEBUG;
            EnvConfig.VERSION_CODE = 4088;
            EnvConfig.VERSION_NAME = "4.8.82309141032";
            EnvConfig.CHAT_SERVER_MIM_VERSION = "3.0.0";
            // Normally non-null because attachBaseContext creates the delegate before onCreate
            // runs.
            if (this.mAppDelegate != null) {
                this.mAppDelegate.onCreate(app);
                this.mAppDelegate.bindGlobalActivityLifeCycle(lifecycleCallbacks);
            }

            // Full initialization waits until the user protocol is confirmed; until then only
            // preInit runs.
            if (UpdateService.getInstance().hasConfirmUserProtocol()) {
                AppInitializer.init();
            } else {
                AppInitializer.preInit();
            }
            LogUtils.i("TimeAnalyze", "application init finish");
        } else {
            RePlugin.App.onCreate();
        }
        // Runs in every process. elapsedRealtime is unaffected by wall-clock changes.
        SystemTimeService.getInstance().setAppStartRealTime(SystemClock.elapsedRealtime());
    }

    private boolean isMainProcess(){
        //判断是否为主进程
        String packageName = getApplicationContext().getPackageName();
        String processName = SysUtils.getCurrentProcessName();
        return packageName.equals(processName);
    }

    private void addAppBootEventAnalyst() {
        KeyValueDao.getDao("data_analyst").save("last_boot_start_time_cold", System.currentTimeMillis());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        HMSAgent.destroy();
        RemoteDeleteHelper.getInstance().release();
    }

    public void postMain(Runnable runnable) {
        innerHandler.post(runnable);
    }

    public void postMainDelay(Runnable runnable, long delayMillis) {
        innerHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Defaults to showing the company home loading indicator.
     */
    public void reloadAllTabsSkin(String situation) {
        reloadAllTabsSkin(situation, true);
    }

    public void reloadAllTabsSkin(String situation, boolean isShowCompanyHomeLoading) {
        Context context = this.getApplicationContext();
        Intent intent = new Intent("zenmeto.xiaohui.main.reloadtabskin");
        // Both extras are attached only for a non-blank situation, so a blank one sends the bare
        // action and drops isShowCompanyHomeLoading.
        if(StringUtils.isNotBlank(situation)) {
            intent.putExtra("zenmeto.xiaohui.main.targetsituation", situation);
            intent.putExtra("zenmeto.xiaohui.main.reloadtabskin.show_loading",isShowCompanyHomeLoading);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Runs before onCreate. RePlugin must be attached here with its config, and the delegate
     * created here is the one onCreate and getAppComponent use.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RepluginCallback callback = new RepluginCallback(this);
        RePluginConfig config = callback.createConfig();
        RePlugin.App.attachBaseContext(this, config);
        if (this.mAppDelegate == null) {
            this.mAppDelegate = new AppDelegate(base);
        }
        this.mAppDelegate.attachBaseContext(base);

        RePlugin.enableDebugger(base, BuildConfig.DEBUG);
    }


    @NonNull
    @Override
    public AppComponent getAppComponent() {
        // Throws if the delegate was never created or does not implement App.
        Preconditions.checkNotNull(this.mAppDelegate, "%s cannot be null", AppDelegate.class.getName());
        Preconditions.checkState(this.mAppDelegate instanceof App, "%s must be implements %s", this.mAppDelegate.getClass().getName(), App.class.getName());
        return ((App) this.mAppDelegate).getAppComponent();
    }


    /**
     * For a start, compareAndSet lets only the first call while the flag is false schedule a start
     * 1 s later, and later calls are ignored until the flag is cleared. A stop is scheduled 200 ms
     * later, and only if the service is currently running.
     */
    public void startOrStopKeepAliveService(boolean flag) {
        if (flag) {
            if (keepAliveServiceStatus.compareAndSet(false, true)) {
                innerHandler.sendEmptyMessageDelayed(START_KEEP_ALIVE_SERVICE, 1000);
            }
        } else {
            boolean serviceRunning = CommonUtils.isServiceRunning(app, KeepliveService.class.getName());
            if (serviceRunning) {
                innerHandler.sendEmptyMessageDelayed(STOP_KEEP_ALIVE_SERVICE, 200);
            }
        }
    }

    /**
     * On Android 8.0 and later, the service is started in the foreground only when the
     * notification check passes; otherwise the flag is cleared. Older versions use a plain
     * startService. Any exception also clears the flag.
     */
    private void startKeepAliveService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //华为手机根据保活通知的状态判断
                boolean isNotifyEnd = false;
                if (AutoRunPermissionUtil.isHuawei()) {
                    isNotifyEnd = CheckNotificationOn.checkKeepLiveNotificationState(app);
                } else {
                    //一般的手机根据通知栏的通知消息判断
                    isNotifyEnd = NotificationUtil.isNotifyEnabled(app);
                }

                if (isNotifyEnd) {
                    LogUtils.d("KeepliveService", "startForegroundService is call.");
                    startForegroundService(new Intent(this, KeepliveService.class));
                } else {
                    keepAliveServiceStatus.set(false);
                }
            } else {
                LogUtils.d("KeepliveService", "startService is call.");
                this.startService(new Intent(this, KeepliveService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
            keepAliveServiceStatus.set(false);
        }

    }


    private void stopKeepAliveService() {

        // If the flag is false it is set to true and the service is stopped. If it is true, the
        // stop message is re-sent every 200 ms until the flag reads false.
        if (keepAliveServiceStatus.compareAndSet(false, true)) {
            LogUtils.d("KeepliveService", "stopService is call.");
            stopService(new Intent(app, KeepliveService.class));
        } else {
            innerHandler.sendEmptyMessageDelayed(STOP_KEEP_ALIVE_SERVICE, 200);
        }
    }


    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Unknown message codes fall through without action.
            switch (msg.what) {

                case START_KEEP_ALIVE_SERVICE:
                    startKeepAliveService();
                    break;
                case STOP_KEEP_ALIVE_SERVICE:
                    stopKeepAliveService();
                    break;
            }
        }
    }


    /**
     * Each call builds a new header on the context held by Cxt.
     */
    public RefreshHeader getRefreshHeader() {
        return new XiaoHuiCommonRefreshHeader(Cxt.get());
    }
}
