/*
 * KeepLiveManager has one shared instance, and its methods are synchronized so that calls from
 * different threads never race on the single receiver field. setServiceForeground posts the
 * ongoing notification first. On Android 9 and later it then listens for block-state changes of
 * notification channels. unRegisterReceiver releases that listener, and the next
 * setServiceForeground call registers a new one.
 */
package zenmeto.cn.xiaohui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.NotificationChannelConstant;

/**
 * Puts KeepliveService in the foreground, with its notification on the keep-alive channel, and
 * stops it when the user blocks that channel (the app starts the service only while keep-alive
 * notifications may show).
 */
public class KeepLiveManager {
    private static final String TAG = "KeepLiveManager";
    private static final int NOTIFICATION_ID = 0x4B4C;
    private static final KeepLiveManager INSTANCE = new KeepLiveManager();

    /**
     * The only listener. When it is non-null, it is registered on the service passed to the first
     * setServiceForeground call since the last unRegisterReceiver.
     */
    private BroadcastReceiver channelReceiver;

    public static KeepLiveManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setServiceForeground(Service service) {
        Notification notification = new NotificationCompat.Builder(service, NotificationChannelConstant.KEEP_ALIVE_MSG_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(NotificationChannelConstant.KEEP_ALIVE_MSG_CHANNEL_DESCRIPTION)
                .setOngoing(true)
                .build();
        // The id is fixed, so a repeated call replaces the same notification instead of adding
        // another.
        service.startForeground(NOTIFICATION_ID, notification);
        // The channel block broadcast exists only from API 28. The null check keeps a second call
        // from registering the receiver twice.
        if (channelReceiver == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            channelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String channel = intent.getStringExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID);
                    // Only a block of the keep-alive channel stops the service. An unblock (the
                    // extra read as false) and changes to other channels are ignored.
                    if (NotificationChannelConstant.KEEP_ALIVE_MSG_CHANNEL_ID.equals(channel)
                            && intent.getBooleanExtra(NotificationManager.EXTRA_BLOCKED_STATE, false)) {
                        LogUtils.i(TAG, "keep-alive channel blocked, stop the service");
                        service.stopSelf();
                    }
                }
            };
            service.registerReceiver(channelReceiver, new IntentFilter(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED));
        }
    }

    /**
     * Pass the same service that registered the receiver. Clearing the field lets a later
     * setServiceForeground register again, and a second call here does nothing.
     */
    public synchronized void unRegisterReceiver(Service service) {
        if (channelReceiver != null) {
            service.unregisterReceiver(channelReceiver);
            channelReceiver = null;
        }
    }
}
