/*
 * Android Service that hosts one static MeetingServiceImpl, keeps a foreground notification and a
 * screen wake lock, and hands out the impl's binder. Each start shows the notification, then init
 * either stops the service when the intent asks for it or creates the impl and wake lock once
 * each. The web API and WebSocket URLs from the intent are then passed to the impl. Notification
 * status is saved in SharedPreferences so other code can read it. onDestroy releases the lock,
 * clears the notification and deletes the meeting cache folder, while close drops the impl and
 * stops the service after 500 ms.
 */
package zenmeto.cn.xiaohui.videomeeting.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity;
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.com.xhbizlib.route.INotificationChannelManagerProvider;

public class MeetingService extends Service {

    public static final int MEETING_SERVICE_ID = 98;
    private static final String TAG = "xhmeeting";
    public static final String MEETING_SP_NAME = "meeting_sp_name";
    public static final String MEETING_SP_KEY_NOTIFICATION = "notificationStatus";
    public static final String CHANNEL_ID = "Meeting_Service_Channel_Id";
    /**
     * Static, so the impl outlives any single MeetingService instance and is reused on later
     * starts until close sets it to null.
     */
    private static MeetingServiceImpl meetingService = null;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A bind that arrives before the first start gets a null binder, because the impl is only
        // created in onStartCommand.
        return meetingService != null ? meetingService.getIBinder() : null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The notification is shown on every start, including a start whose intent only asks the
        // service to stop.
        showNotification(this, this);
        init(intent);
        // The URLs are set on each start with a non-null intent; a missing extra passes null to
        // the impl.
        if (meetingService != null && intent != null) {
            String webApiUrl = intent.getStringExtra("webApiUrl");
            meetingService.setWebApiUrl(webApiUrl);
            String webSocketUrl = intent.getStringExtra("webSocketUrl");
            meetingService.setWebSocketUrl(webSocketUrl);
        }
        MeetingLog.d("xhmeeting", "meeting service is started.");
        // START_STICKY lets the system restart the service with a null intent. init then still
        // creates the impl and lock, but no URLs are set.
        return START_STICKY;
    }

    private void init(Intent intent) {
        // The service stops only when the stopSelf extra is present and true; any other intent
        // goes on to set up the impl and wake lock.
        if (intent != null && intent.hasExtra("stopSelf") && intent.getBooleanExtra("stopSelf", false)) {
            stopSelf();
        } else {
            // 如果发现service对象是已创建的，则忽略，防止重复创建
            if (meetingService == null) {
                meetingService = new MeetingServiceImpl(this, this);
            }
            //增加防止息屏的唤醒机制
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // SCREEN_BRIGHT keeps the screen on at full brightness, and ACQUIRE_CAUSES_WAKEUP
                // turns the screen on at acquire time. The lock is taken with no timeout and held
                // until close or onDestroy releases it.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getPackageName() + ":" + TAG);
                wakeLock.acquire();
            }

        }
    }


    /**
     * 设置常驻通知
     */
    public void showNotification(Context context, Service service) {
        // The call channel comes from a provider found by ARouter path and may be null; later
        // steps check it before use.
        INotificationChannelManagerProvider provider = (INotificationChannelManagerProvider) ARouter.getInstance().build("/function/notification_channel_manager").navigation();
        NotificationChannel callChannel = provider.getCallMsgNotificationChannel();
        // Channels exist only on Android O and above, and a failure here is logged so that the
        // notification is still built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                createNotificationChannel(context, callChannel);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e);
            }
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_meeting)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(context.getString(R.string.meeting_name))
                .setContentText(context.getString(R.string.meeting_is_running))
                .setAutoCancel(false)
                .setCategory(Notification.CATEGORY_SERVICE);
        // Without a channel no id is set, and the notification is still built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && callChannel != null) {
            builder.setChannelId(callChannel.getId());
        }
        Intent intent = new Intent(context, XhMeetingActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this one, so tapping the
        // notification opens XhMeetingActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = builder.build();
        notification.contentIntent = pIntent;
        // Foreground starts only when a service and a channel are present. The status flag below
        // is recorded as true either way.
        if (service != null && callChannel != null) {
            service.startForeground(MEETING_SERVICE_ID, notification);
        }
        setNotificationStatus(context, true);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, NotificationChannel channel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null || channel == null) {
            return;
        }
        try {
            // The channel is registered only if no channel with its id exists yet.
            if (notificationManager.getNotificationChannel(channel.getId()) == null) {
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Written with apply(), so the change is saved asynchronously; getNotificationStatus reads the
     * same file and key, defaulting to false.
     */
    public void setNotificationStatus(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(MEETING_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(MEETING_SP_KEY_NOTIFICATION, flag).apply();

    }

    public static boolean getNotificationStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(MEETING_SP_NAME, Context.MODE_PRIVATE);
        boolean flag = sp.getBoolean(MEETING_SP_KEY_NOTIFICATION, false);
        return flag;
    }

    /**
     * 关闭常驻通知
     */
    public void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as startForeground, so this removes the meeting notification.
        manager.cancel(MEETING_SERVICE_ID);
        setNotificationStatus(context, false);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        // The foreground notification is removed first, then cancelNotification clears any copy
        // left and stores the status as false.
        stopForeground(true);
        super.onDestroy();
        cancelNotification(this);
        // isHeld guards release, which throws if the lock is not held. After close has already
        // released it, this step is skipped.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        //清除会议缓存文件
        File cacheFold = new File(EnvironmentUtils.getMeetingCachePath(this));
        // The cache folder is deleted only when it exists as a directory.
        if (cacheFold.exists() && cacheFold.isDirectory()) {
            FileUtil.deleteFiles(cacheFold);
        }
        MeetingLog.d("xhmeeting", "meeting service is stopped.");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Clearing the static impl means the next start creates a fresh one. The lock is released
     * here, and stopSelf is posted 500 ms later on the main looper, after which onDestroy runs the
     * rest of the cleanup.
     */
    public void close() {
        if (meetingService != null) {
            meetingService = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        MeetingService service = this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            service.stopSelf();
        }, 500);
    }
}
