/*
 * Picks one push channel per device and drives its lifecycle. getPushType decides once, from
 * Build.MANUFACTURER and then the OppopushManagerService and VivoPushManagerService support
 * checks, and caches the result in a static field. initPushServer, getPushToken, refreshPushToken
 * and closePush all switch on that value. Tokens for types 1 to 4 are read from the "pushTokenDao"
 * store, which this class never writes under those keys. The default JPush path uses its
 * registration ID and records the last uploaded one under "jpush_token_key".
 */
package zenmeto.cn.xiaohui.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lanvalor.xhcommonlib.Lmsg;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.huaweipush.HuaweiPushService;
import zenmeto.cn.xiaohui.push.huaweipush.agent.HMSAgent;
import zenmeto.cn.xiaohui.push.oppopush.OppopushManagerService;
import zenmeto.cn.xiaohui.push.vivopush.VivoPushManagerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * -1 means not yet decided; the first getPushType call replaces it with a value from 0 to 4,
     * and that choice holds for the rest of the process.
     */
    private static int pushType = -1;//0:默认    1：小米  2：华为  3：OPPO 4：VIVO

    private KeyValueDao pushTokenDao = KeyValueDao.getDao("pushTokenDao");

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static PushManager instance = null;

    /**
     * 获取单例对象
     *
     * @return instance
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    private PushManager() {

    }

    /**
     * 初始化推送服务器
     */
    public void initPushServer() {
        NotificationNewChannelManager.init(XiaohuiApp.getApp());

        // Only type 2 and the default path need setup here; types 1, 3 and 4 register later in
        // refreshPushToken.
        int pushType = getPushType();
        switch (pushType) {
            case 1:
                //小米推送 无特殊要求
                break;
            case 2:
                //华为推送
                HMSAgent.init(XiaohuiApp.getApp());
                break;
            case 3:
                //OPPO推送 无特殊要求
                break;
            case 4:
                //VIVO 推送 无特殊要求
                break;
            default:
                //极光推送
                JPushInterface.setDebugMode(BuildConfig.DEBUG);
                JPushInterface.init(XiaohuiApp.getApp());
                setStyleBasic(XiaohuiApp.getApp());
                break;
        }
    }

    /**
     * 设置极光推送的基础通知样式
     */
    private static void setStyleBasic(Context context) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.notification_icon_small;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; //设置为点击后自动消失
        // The builder is registered under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * 获取当前是使用的什么推送
     *
     * @return 0:默认极光推送    1：小米  2：华为  3：OPPO 4：VIVO
     */
    public int getPushType() {
        if (pushType != -1) {
            return pushType;
        }
        String manufacturer = Build.MANUFACTURER;
        // Check order settles overlaps: a device matching the manufacturer names never reaches the
        // support checks, and a device passing both support checks gets 3. E.g. manufacturer
        // "HONOR" matches case-insensitively and yields 2.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            pushType = 1;
        } else if ("huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer)) {
            pushType = 2;
        } else if (OppopushManagerService.getInstance().isSupportPush()) {
            pushType = 3;
        }else if(VivoPushManagerService.getInstance().isSupportPush()){
            pushType = 4;
        } else {
            pushType = 0;
        }

        LogUtils.i(TAG, "get pushType:" + pushType
                + "\ndeviceBrandName = " + DeviceUtils.getDeviceBrandName()
                + "\ndeviceModel = " + DeviceUtils.getSystemDevice()
                + "\nosVersion = " + DeviceUtils.getSystemVersion()
                + "\nmanufacturer = " + manufacturer);

        return pushType;
    }

    /**
     * 获取当前推送类型对应的PushToken
     *
     * @return pushToken
     */
    public String getPushToken() {
        String pushToken;
        // Types 1 to 4 return whatever is stored under their key, which exists only after
        // something saves it; type 0 asks JPush at call time.
        switch (getPushType()) {
            case 1:
                pushToken = pushTokenDao.get("xiaomipushtoken");
                break;
            case 2:
                pushToken = pushTokenDao.get("huaweipushtoken");
                break;
            case 3:
                pushToken = pushTokenDao.get("oppopushtoken");
                break;
            case 4:
                pushToken = pushTokenDao.get("vivopushtoken");
                break;
            default:
                pushToken = getJPushRegistrationID();
                break;
        }
        LogUtils.i(TAG, "getPushToken:" + pushToken);

        return pushToken;
    }

    /**
     * 获取极光推送标识
     */
    public String getJPushRegistrationID() {
        return JPushInterface.getRegistrationID(XiaohuiApp.getApp());
    }

    public KeyValueDao getPushTokenDao() {
        return pushTokenDao;
    }

    /**
     * 刷新PushToken
     */
    public void refreshPushToken() {
        int pushType = getPushType();
        LogUtils.i(TAG, "refreshPushToken:" + pushType);
        LogUtils.i(TAG, "refreshPushToken:" + getPushToken());
        switch (pushType) {
            case 1:
                initXiaomiPush();
                break;
            case 2:
                initHuaweiPush();
                break;
            case 3:
                initOppoPush();
                break;
            case 4:
                initVivoPush();
                break;
            default:
                // JPush may have been stopped by closePush, so it is resumed before its ID is
                // used.
                if (JPushInterface.isPushStopped(XiaohuiApp.appContext)) {
                    JPushInterface.resumePush(XiaohuiApp.appContext);
                }
                String prevPushToken = PushManager.getInstance().getPushTokenDao().get("jpush_token_key");
                // The upload is skipped only when an earlier successful upload stored this same
                // ID. removeToken clears jpush_token_key, so the next refresh uploads again. The
                // key is saved only in the success callback, so a failed upload is retried on the
                // next refresh.
                if (!TextUtils.isEmpty(prevPushToken) && getJPushRegistrationID().equals(prevPushToken)) {
                    return;
                }
                UserApiService.getInstance().updatePushToken(getJPushRegistrationID(), () -> {
                    Log.i(TAG, "refreshPushToken: updatePushToken JPUSH_TOKEN_KEY succeed!");
                    PushManager.getInstance().getPushTokenDao().save("jpush_token_key", getJPushRegistrationID());
                });
                break;
        }
    }

    /**
     * 关闭推送服务
     */
    public void closePush() {
        Log.i(TAG, "closePush: ");
        int pushType = getPushType();
        switch (pushType) {
            case 1:
                MiPushClient.unregisterPush(XiaohuiApp.appContext);
                break;
            case 2:
                // The stored token is read here because deleteToken needs it and removeToken below
                // erases it.
                String pushToken = pushTokenDao.get("huaweipushtoken");
                HMSAgent.Push.deleteToken(pushToken, rst -> Log.i(TAG, "closePush: HMSAgent.Push.deleteToken=" + rst));
                break;
            case 3:
                OppopushManagerService.getInstance().unRegister();
                break;
            case 4:
                VivoPushManagerService.getInstance().closeVivoPush();
                break;
            default:
                JPushInterface.stopPush(XiaohuiApp.appContext);
                break;
        }
        // Runs after the channel-specific step so case 2 still finds its token; it clears every
        // channel's key, not only the active one.
        removeToken();
    }
    /**
     * 移除缓存的老的token，解决重新登陆显示上次登陆老token问题
     */
    public void removeToken(){
        if (null == pushTokenDao) {
            return;
        }
        pushTokenDao.remove("xiaomipushtoken");
        pushTokenDao.remove("huaweipushtoken");
        pushTokenDao.remove("oppopushtoken");
        pushTokenDao.remove("vivopushtoken");
        pushTokenDao.remove("jpush_token_key");
    }


    private void initVivoPush(){
        VivoPushManagerService.getInstance().initPush();
    }

    private void initOppoPush() {
        OppopushManagerService.getInstance().register();
    }

    /**
     * 刷新华为Token
     */
    public void initHuaweiPush() {
        HuaweiPushService.getInstance().getToken();
    }

    /**
     * 刷新小米Token
     */
    public void initXiaomiPush() {
        // Registration happens only in the app's main process; exceptions from registerPush are
        // logged and swallowed.
        if (shouldInit()) {
            try {
                MiPushClient.registerPush(XiaohuiApp.appContext, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            } catch (Exception e) {
                Lmsg.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 仅在主进程中注册小米推送
     */
    private boolean shouldInit() {
        // Finds this pid among the running processes and requires that process's name to equal the
        // package name, the default main-process name; a secondary process such as "pkg:push"
        // returns false, and so does a list without this pid.
        ActivityManager am = ((ActivityManager) XiaohuiApp.appContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = XiaohuiApp.appContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


}
