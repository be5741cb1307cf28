/*
 * Static startup routines for the application. preInit pre-registers Umeng with the app key and
 * channel read from manifest meta-data, and init runs the full startup in a fixed order: a
 * one-time SharedPreferences migration, crash reporting, plugin and routing setup, an optional IM
 * login, network and SDK configuration, then background tasks for caches, files, images and
 * logging, and finally a connectivity receiver registered from the IO pool. Many steps read
 * singletons such as UserService and ChatServerService, so those must be usable when init runs.
 * unInit revokes the collection consent that init grants.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.jiguang.api.utils.JCollectionAuth;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.lzf.easyfloat.EasyFloat;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.qihoo360.replugin.RePlugin;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zzhoujay.richtext.RichText;

import io.flutter.view.FlutterMain;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.logging.Level;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.AppUtil;
import zenmeto.cn.xiaohui.cof.util.ColorUtil;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.cof.util.ImagePipelineConfigUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.crashreport.BuglyManager;
import zenmeto.cn.xiaohui.crashreport.CrashReport;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.helper.RemoteDeleteHelper;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.receiver.NetworkReceiver;
import zenmeto.cn.xiaohui.service.SecretRegisterCloudService;
import zenmeto.cn.xiaohui.system.log.LocalFormatStrategy;
import zenmeto.cn.xiaohui.system.replugin.proxy.HostModuleServiceProxy;
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonFooterHeader;
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.AndroidLoggingHandler;
import zenmeto.cn.xiaohui.utils.FolderMigrationHelper;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.wallet.tool.OCRManager;
import zenmeto.cn.xiaohui.xhnetlib.route.IChatServerApi;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;
import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp;
import zenmeto.com.xhbizlib.utils.log.XiaohuiPrinter;

public class AppInitializer {
    private static final String TAG = "AppInitializer";

    /**
     * If the meta-data lookup throws NameNotFoundException, the stack trace is printed and
     * UMConfigure.preInit is skipped.
     */
    public static void preInit() {
        try {
            String appkey = AppUtil.getMetaData(XiaohuiApp.appContext, "UMENG_APPKEY");
            String channel = AppUtil.getMetaData(XiaohuiApp.appContext, "UMENG_CHANNEL");
            UMConfigure.preInit(XiaohuiApp.appContext, appkey, channel);
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        BaseApplication xiaohuiApp = XiaohuiApp.getApp();
        // Runs first in init and does nothing once its flag has been stored.
        transferSharedPreferencesDataToSQLite();
        CrashReport.init(xiaohuiApp);
        HostModuleService.setProxy(new HostModuleServiceProxy(xiaohuiApp));
        SecretRegisterCloudService.Companion.registerSecretCloud(xiaohuiApp);
        RePlugin.App.onCreate();
        setRxJavaErrorHandler();
        initRoute();
        // The IM login needs both a connection and a stored token, and runs on the IO pool so
        // startup does not wait on the network.
        if (NetworkUtils.isConnected() && !TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            ThreadPoolUtils.executeOnIo(() -> {
                CommonMessageService.getInstance().tryLogin();
            });
        }
        ImNotificationHandler.init(xiaohuiApp);
        // Each callback asks ChatServerService at call time, so a later server switch is seen by
        // the network layer without calling init again.
        NetReqInitHelp.getInstance().init(xiaohuiApp, "4.8.82309141032", "3.0.0", new IChatServerApi() {
            @Override
            public String getCurrentChatServerApi() {
                return ChatServerService.getInstance().getCurrentChatServerApi();
            }

            @Override
            public String getCurrentCacheServerApi() {
                return ChatServerService.getInstance().getCurrentCacheServerApi();
            }

            @Override
            public String getSpaceServerApi() {
                return ChatServerService.getInstance().getCurrentChatServer().getSpaceApi();
            }
        });
        UpdateService.getInstance().clearDataAfterFirstRunOfTheNewVersion();
        ImageService.getInstance().initImagePicker();
        Utils.init(xiaohuiApp);
        TopActivityUtils.init(xiaohuiApp);
        // Consent is set to true here and back to false in unInit.
        JCollectionAuth.setAuth(XiaohuiApp.appContext, true);
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(xiaohuiApp, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(xiaohuiApp, MobclickAgent.EScenarioType.E_UM_NORMAL);
        OCRManager.initBaiduOCR();
        FlutterMain.startInitialization(xiaohuiApp);
        NetworkManager.getInstance().init();
        EasyFloat.init(xiaohuiApp, false);
        RichText.initCacheDir(xiaohuiApp.getExternalCacheDir());
        FolderMigrationHelper.getInstance().migrateExternalOuterFolder2Inner(xiaohuiApp);
        // These five steps run one after another in a single background task, so the logging and
        // Bugly setup in initCrash happens only after the user cache and COF setup.
        ThreadPoolUtils.executeOnIo(() -> {
            UserApiService.getInstance().initCache();
            RemoteDeleteHelper.getInstance().startDeleteSchedule();
            initCOF();
            initCrash();
            AndroidThreeTen.init(xiaohuiApp);
        });
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Applies to every SmartRefreshLayout created after this point.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new XiaoHuiCommonRefreshHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, refreshLayout) -> new XiaoHuiCommonFooterHeader(context));
        // Runs on the calling thread and returns at once when no user token is stored.
        initDeviceManageThread();
        DataAnalystService.init();
        SDKInitializer.initialize(xiaohuiApp);
        ThreadPoolUtils.executeOnIo(() -> {
            // The receiver listens for the connectivity-change broadcast and is registered against
            // the application from the IO pool rather than the main thread.
            NetworkReceiver networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            XiaohuiApp.getApp().registerReceiver(networkReceiver, filter);
        }, 8000L);
    }

    /**
     * A one-time migration guarded by the "transfered" flag. Each file named
     * "zenmeto.xiaohui.<name>.xml" is opened as a DAO by name. For example,
     * "zenmeto.xiaohui.user.xml" gives substring(17, 21), which is "user".
     */
    private static void transferSharedPreferencesDataToSQLite() {
        XiaohuiApp app = XiaohuiApp.getApp();
        SharedPreferences transferSP = app.getSharedPreferences("transferSharedPreferences", Context.MODE_PRIVATE);
        boolean transfered = transferSP.getBoolean("transfered", false);
        if (!transfered) {
            // The app's shared_prefs directory is only listed by file name; nothing inside the
            // files is read here.
            File shared_prefs = new File(XiaohuiApp.getApp().getApplicationInfo().dataDir, "shared_prefs");
            String[] sharedFiles = null;
            if (shared_prefs.isDirectory()) {
                sharedFiles = shared_prefs.list();
            }
            // list() returns null when the directory is missing or unreadable; the loop is then
            // skipped but the flag is still set, so the migration is never retried.
            if (sharedFiles != null) {
                for (String sharedFile : sharedFiles) {
                    try {
                        if (sharedFile.startsWith("zenmeto.xiaohui.") && sharedFile.endsWith(".xml")) {
                            String name = sharedFile.substring("zenmeto.xiaohui.".length(), sharedFile.length() - 4);
                            // Only the derived name and true are passed to KeyValueDao.getDao.
                            KeyValueDao.getDao(name, true);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }

                }
            }
            SharedPreferences.Editor editor = transferSP.edit();
            editor.putBoolean("transfered", true);
            boolean result = editor.commit();
            // commit() returns false when the synchronous write fails; apply() then queues an
            // asynchronous write of the same change.
            if (!result) {
                editor.apply();
            }
        }
    }

    private static void setRxJavaErrorHandler(){
        // Without a global handler, RxJava forwards undeliverable errors to the thread's
        // uncaught-exception handler; this one only logs, and errors whose message is null or
        // empty are dropped silently.
        RxJavaPlugins.setErrorHandler(throwable -> {
            String message = throwable.getMessage();
            if(!TextUtils.isEmpty(message)) {
                LogUtils.e("RxJava", message, throwable);
            }
        });
    }

    //初始化cof
    private static void initCOF() {
        Context context = XiaohuiApp.getApp();
        ToastUtil.getInstance().init(context);
        ColorUtil.getInstance().init(context);
        FileUtil.init(context);
        FileUtil.cretFile();
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfigUtils.getDefaultImagePipelineConfig(context);
        // Fresco is initialized from the background task started in init, with the pipeline config
        // built on the line above.
        Fresco.initialize(context,imagePipelineConfig);
    }
    //初始化路由app
    private static void initRoute() {
        // Router logging is turned on before ARouter.init, and only in debug builds.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();              // 打印日志
        }
        ARouter.init(XiaohuiApp.getApp());
        RouterInterfaceHelp.getInstance().setiUpcomingPops(UpcomingPops.getInstance());
    }
    //未上报过当前用户的设备登录时进行上报
    private static void initDeviceManageThread() {
        if (StringUtils.isBlank(UserService.getInstance().getCurrentUserToken())) {
            return;
        }
        // The flag key joins "key_device_add" with the current IM user, e.g. user "u1" gives
        // "key_device_addu1"; it defaults to false, so a user with no stored flag triggers a
        // report.
        boolean isHasLoginAdd = KeyValueDao.getDao("transfer_data").getBoolean("key_device_add" + UserService.getInstance().getCurrentUser().getImUser(), false);
        if (!isHasLoginAdd) {
            deviceLoginAdd();
        }

    }
    //添加设备
    private static void deviceLoginAdd() {
        LoginAddInputBean loginAddInputBean = LoginAddInputBean.getNewBean(XiaohuiApp.getApp());
        new DevicesViewModel().postLoginAdd(loginAddInputBean, bean -> {
            // The flag is saved only for a non-null successful response, so a failed report is
            // tried again on the next startup.
            if(bean!=null && bean.success()){
                KeyValueDao.getDao("transfer_data").save("key_device_add"+loginAddInputBean.getIm_user_name(),true);
            }
        });
    }
    //初始化日志与崩溃上报
    private static void initCrash() {
        LocalFormatStrategy build = LocalFormatStrategy.newBuilder().build(XiaohuiApp.getApp());
        //add print log
        Logger.printer(new XiaohuiPrinter());
        // Logger.printer is swapped before this adapter is added, since adapters are attached to
        // whichever printer is current.
        Logger.addLogAdapter(new DiskLogAdapter(build) {
            //这里重写了DiskLogAdapter的isloggable方法,全部输出
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // Returning true for every priority and tag makes the disk adapter record every
                // level, debug included.
                return true;
            }
        });

        // In debug builds java.util.logging output is routed through AndroidLoggingHandler, and
        // the two Smack connection loggers are set to FINEST so their most detailed messages are
        // logged.
        if (BuildConfig.DEBUG) {
            AndroidLoggingHandler.reset(new AndroidLoggingHandler());
            java.util.logging.Logger.getLogger("org.jivesoftware.smack.tcp.XMPPTCPConnection").setLevel(Level.FINEST);
            java.util.logging.Logger.getLogger("org.jivesoftware.smack.AbstractXMPPConnection").setLevel(Level.FINEST);
       }
        BuglyManager.getInstance().init();
        // Bugly gets the user's true name as its user id only when the name is non-empty;
        // otherwise no id is set.
        String trueName = UserService.getInstance().getCurrentUser().getTrueName();
        if(!TextUtils.isEmpty(trueName)) {
            BuglyManager.getInstance().setBuglyUserId(trueName);
        }
    }

    /**
     * Only withdraws the JCollectionAuth consent; no other SDK set up in init is shut down.
     */
    public static void unInit() {
        JCollectionAuth.setAuth(XiaohuiApp.appContext, false);
    }
}
