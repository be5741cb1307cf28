/*
 * Serves the IM message, call and keep-alive notification channels through ARouter; each getter's
 * type allows null.
 */
package zenmeto.com.xhbizlib.route

import android.app.NotificationChannel
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The app's notification channels ("/function/notification_channel_manager").
 */
interface INotificationChannelManagerProvider : IProvider {
    fun getImMsgNotificationChannel(): NotificationChannel?
    fun getCallMsgNotificationChannel(): NotificationChannel?
    fun getKeepAliveNotificationChannel(): NotificationChannel?
}
