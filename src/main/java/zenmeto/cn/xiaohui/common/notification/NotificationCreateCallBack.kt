package zenmeto.cn.xiaohui.common.notification

import android.app.NotificationChannel

/**
 * Each callback receives one already built channel of its kind: message, call or keep-alive.
 */
interface NotificationCreateCallBack {

    /**
     * create push Ring
     */
    fun createMsgChannel(notificationChannel: NotificationChannel)

    /**
     * create push call ring
     */

    fun createAvCallMsgChannel(notificationChannel: NotificationChannel)
    /**
     * create keep alive nf silent
     */
    fun createKeepAliveChannel(notificationChannel: NotificationChannel)

}
