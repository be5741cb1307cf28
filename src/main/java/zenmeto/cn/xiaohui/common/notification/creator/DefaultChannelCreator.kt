/*
 * Maps the message and call entry points onto the base class builders with the fixed ids
 * IM_MSG_CHANNEL and IM_AV_CALL_MSG_CHANNEL. The class and both helpers are open, so a subclass
 * can change the ids or texts while keeping this dispatch.
 */
package zenmeto.cn.xiaohui.common.notification.creator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

open class DefaultChannelCreator : BaseNotificationChannelCreator() {

    override fun createMsgNotificationChannel(
        notificationManager: NotificationManager,
        context: Context
    ): NotificationChannel? {
        return createDefaultMsgChannel(notificationManager, context)
    }

    override fun createAvCallMsgNotificationChannel(
        notificationManager: NotificationManager,
        context: Context
    ): NotificationChannel? {
        return createDefaultCallMsgChannel(notificationManager, context)
    }

    open fun createDefaultMsgChannel(notificationManager: NotificationManager, context: Context): NotificationChannel? {
        // Supplies an explicit name and description instead of relying on the base defaults.
        return createMsgChannel(notificationManager, context,"IM_MSG_CHANNEL"
            ,"普通消息即时通信"
            ,"普通消息、文本消息的提醒");
    }

    open fun createDefaultCallMsgChannel(notificationManager: NotificationManager, context: Context): NotificationChannel? {
        return createCallMsgChannel(notificationManager, context,"IM_AV_CALL_MSG_CHANNEL");
    }

}
