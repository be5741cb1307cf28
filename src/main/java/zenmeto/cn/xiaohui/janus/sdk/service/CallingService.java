/*
 * Keeps a call running in the background. Each start intent marks a call active in the static
 * isCalling flag, wakes the screen if it is off, and forces the Wi-Fi sleep policy to never while
 * saving the previous value. A start intent with stopSelf set to true ends the service instead.
 * showNotification builds an ongoing notification that opens the audio or video call screen
 * depending on joinType, and makes the given service foreground only when a channel was obtained.
 * onDestroy removes the notification, and close() restores the Wi-Fi policy and releases the wake
 * lock.
 */
package zenmeto.cn.xiaohui.janus.sdk.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallAudioCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallVideoCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhbizlib.route.INotificationChannelManagerProvider;

import org.jitsi.meet.mysdk.R;

public class CallingService extends Service {
	private final static String TAG = "VideoCall>>CallingService";

	/**
	 * Used by both startForeground and cancelNotification, so the cancel removes the same
	 * notification.
	 */
	private final static int CALLING_SERVICE_ID = 1001;

	private static final String CHANNEL_ID = "calling_Service_Channel_Id";//channelId
	private PowerManager.WakeLock wakeLock = null;
    /**
     * Static so other code can read it without a service reference; set on every non-null start
     * intent and cleared by a stop intent or close().
     */
    public static boolean isCalling = false;

    /**
     * From the "calling_type" extra; 0 selects the audio call activity, and any other value
     * selects the video one.
     */
    private int joinType;
	/**
	 * -1 means no policy has been saved yet; only the first start stores the original value, so
	 * later starts do not overwrite it with NEVER.
	 */
	private int wifiSleep = -1;

	public CallingService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		init(intent);
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent, which init ignores.
		return START_STICKY;
	}

	private void init(Intent intent) {
		if (intent == null) {
			return;
		}
        // Set before the stop check; the stop branch resets it right away.
        isCalling = true;
        joinType = intent.getIntExtra("calling_type", 0);
		if (intent.hasExtra("stopSelf") && intent.getBooleanExtra("stopSelf", false)) {
			isCalling = false;
			this.stopSelf();
		} else {
			// Acquired at most once per service instance, and only if the screen is off at that
			// moment; acquire() has no timeout, so the lock is held until close().
			if(wakeLock == null){
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				boolean screenOn;
				// isInteractive exists from API 20; older versions use isScreenOn.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					screenOn = pm.isInteractive();
				} else {
					screenOn = pm.isScreenOn();
				}
				if (!screenOn) {
					wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getPackageName() + ":"+TAG);
					wakeLock.acquire();
				}
			}
			if (wifiSleep < 0) {
				wifiSleep = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			}
			// Written on every start, even when the saved value already came from an earlier
			// start.
			Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}

	public void showNotification(Context context,Service service) {
        // The provider is looked up through ARouter by path; the channel it returns may be null,
        // which decides whether startForeground runs below.
        INotificationChannelManagerProvider iNotificationChannelManagerProvider = (INotificationChannelManagerProvider) ARouter.getInstance().build("/function/notification_channel_manager").navigation();

        //兼容8.0
        final NotificationChannel notificationChannel = iNotificationChannelManagerProvider.getCallMsgNotificationChannel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                createNotificationChannel(context,notificationChannel);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(TAG,e);
            }
         }

		Notification.Builder builder = new Notification.Builder(context);
		builder.setOngoing(true)
						.setSmallIcon(R.drawable.ic_luancher)
						.setPriority(Notification.PRIORITY_MAX)//优先级别
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(context.getString(R.string.calling_is_running))
						.setAutoCancel(false)
				.setCategory(Notification.CATEGORY_SERVICE)
				;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel != null){
                builder.setChannelId(notificationChannel.getId());
            }
        }
        Intent notificationIntent;
        // joinType comes from the last start intent, so a notification built before any start uses
        // the default 0 and opens the audio screen.
        if(joinType == 0){
            notificationIntent = new Intent(context, AVCallAudioCallActivity.class);
        }else {
            notificationIntent = new Intent(context, AVCallVideoCallActivity.class);
        }
		notificationIntent.putExtra("login_request",true);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the new
		// extras take effect.
		PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification = builder.build();
		Activity topActivity = TopActivityUtils.getTopActivity();

        // 悬浮窗显示或通话界面在前台时不设置点击跳转
        if(!AudioVideoCallContext.Companion.isFloatWindowShowing() && !(topActivity instanceof AbstractAVCallActivity)){
            notification.contentIntent = pIntent;
        }
		// Both the service and a channel are required; otherwise the notification is built but
		// never posted by this method.
		if(service != null){
            if (notificationChannel != null){
                service.startForeground(CALLING_SERVICE_ID, notification);
            }
		}
	}

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context,NotificationChannel notificationChannel) {
        NotificationManager notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null && notificationChannel != null){
            try {
                NotificationChannel channel = notificationManager.getNotificationChannel(notificationChannel.getId());
                if (channel == null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(TAG,e);
            }
        }
    }

    public void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(CALLING_SERVICE_ID);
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
        // Removes the foreground notification before cleanup; cancelNotification then cancels the
        // same ID.
        this.stopForeground(true);
		super.onDestroy();
		cancelNotification(this);
		close();

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
	/**
	 * 关闭,释放资源
	 */
	private void close() {

        isCalling = false;
        // Restores the policy only if one was saved, so a service that never got a start intent
        // leaves the setting untouched.
        if (wifiSleep >= 0) {
            Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, wifiSleep);
        }
		if (null != wakeLock) {
			// Released once and nulled so a second close() does not release it again.
			wakeLock.release();
			wakeLock = null;
		}
		this.stopSelf();
	}
}
