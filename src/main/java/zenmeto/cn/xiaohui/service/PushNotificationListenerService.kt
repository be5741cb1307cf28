/*
 * Watches notifications posted on the device and switches an app notification channel by call
 * state. While AudioVideoCallContext reports a call in progress, it disables the channel through
 * NotificationNewChannelManager; otherwise it registers the channel again. The removal callbacks
 * only log.
 */
package zenmeto.cn.xiaohui.service

import android.app.NotificationManager
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import androidx.annotation.RequiresApi

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager
import zenmeto.cn.xiaohui.log.LogUtils

class PushNotificationListenerService : NotificationListenerService() {

    companion object {
        const val TAG = "PushNotificationListenerService"
    }
    @RequiresApi(Build.VERSION_CODES.M)
    private val notificationManager = Cxt.get().applicationContext.getSystemService(
        NotificationManager::class.java
    )

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        LogUtils.i(TAG, "onNotificationPosted:${sbn?.id}")

        // Runs for every posted notification, not only this app's, so the channel state is
        // re-applied on any notification activity.
        if(AudioVideoCallContext.isCallingNow){
            NotificationNewChannelManager.disableChannel()
        }else {
            NotificationNewChannelManager.registerNotificationChannel(Cxt.get())
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        // The base implementation of this overload forwards to the single-argument one. With both
        // overridden, one post logs and switches the channel twice, so the switch must stay
        // repeatable.
        super.onNotificationPosted(sbn, rankingMap)
        LogUtils.i(TAG, "onNotificationPosted:${sbn?.id}---${rankingMap}")
        if(AudioVideoCallContext.isCallingNow){
            NotificationNewChannelManager.disableChannel()
        }else {
            NotificationNewChannelManager.registerNotificationChannel(Cxt.get())
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        LogUtils.i(TAG, "onNotificationRemoved:${sbn?.id}")

    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        super.onNotificationRemoved(sbn, rankingMap)
        LogUtils.i(TAG, "onNotificationRemoved:${sbn?.id}---${rankingMap}")
    }

    override fun onNotificationRemoved(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?,
        reason: Int
    ) {
        // The base call chains down to the shorter overloads, so one removal can log up to three
        // times.
        super.onNotificationRemoved(sbn, rankingMap, reason)
        LogUtils.i(TAG, "onNotificationRemoved:${sbn?.id}---${rankingMap}---${reason}")
    }
}
