/*
 * Contract for per-vendor channel creators: each method takes the system NotificationManager and a
 * Context and returns the channel for one kind of notification (message, audio/video call or
 * keep-alive), or null.
 */
package zenmeto.cn.xiaohui.common.notification.creator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * 通知管道创建类
 */
interface INotificationChannelCreator {

    fun createMsgNotificationChannel(notificationManager: NotificationManager, context: Context):NotificationChannel?

    fun createAvCallMsgNotificationChannel(notificationManager: NotificationManager,context: Context):NotificationChannel?

    fun createKeepAliveNotificationChannel(notificationManager: NotificationManager,context: Context):NotificationChannel?
}
