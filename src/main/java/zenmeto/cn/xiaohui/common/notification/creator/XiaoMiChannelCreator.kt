/*
 * Provides the message and call channels on Xiaomi devices, preferring channels already registered
 * under the standard Xiaomi push ids. Each override first asks resetXiaoMiChannel for an existing
 * standard channel, and that lookup also removes the virtual fallback channels once any standard
 * one exists. If none is found, the override creates the standard channel, and if that creation
 * throws, it creates the virtual fallback id instead. Both overrides return null below Android O.
 */
package zenmeto.cn.xiaohui.common.notification.creator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.NotificationChannelConstant

class XiaoMiChannelCreator: BaseNotificationChannelCreator() {

    override fun createMsgNotificationChannel(notificationManager: NotificationManager,context: Context): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var oldMsgXiaoMiChannel : NotificationChannel? = resetXiaoMiChannel(notificationManager, context)
            if (oldMsgXiaoMiChannel == null) {
                // Only an exception triggers the virtual fallback; a null returned by the standard
                // creation is passed back unchanged.
                try {
                    oldMsgXiaoMiChannel = createXiaoMiMsgChannel(notificationManager,context)
                } catch (exception:Exception) {
                    LogUtils.e("NotificationChannel>>BaseNotificationChannelCreator","create xiaomi msg channel error:$exception")
                    oldMsgXiaoMiChannel = createXiaoMiVirtualMsgChannel(notificationManager,context)
                }
            }
            return oldMsgXiaoMiChannel
        }
        return null
    }

    override fun createAvCallMsgNotificationChannel(notificationManager: NotificationManager,context:Context): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // false makes resetXiaoMiChannel look for the call channel id rather than the message
            // id.
            var callChannel = resetXiaoMiChannel(notificationManager,context,false)
            if (callChannel == null) {
                try {
                    callChannel = createXiaoMiCallMsgChannel(notificationManager,context)
                } catch (exception:Exception) {
                    LogUtils.e("NotificationChannel>>BaseNotificationChannelCreator","create xiaomi call channel error:$exception")
                    callChannel = createXiaoMiCallVirtualMsgChannel(notificationManager,context)
                }
            }
            return callChannel
        }
        return null
    }

    /**
     * Returns the already registered standard channel of the requested kind, or null. Example: if
     * only the standard call channel exists and a message channel is asked for, the virtual
     * channels are still deleted, no item matches the message id, and null comes back, so the
     * caller then creates the standard message channel.
     */
    private fun resetXiaoMiChannel(notificationManager: NotificationManager, context: Context, isNormalMsgChannel: Boolean = true): NotificationChannel? {
        var notificationChannel : NotificationChannel? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Computed once before the loop; when neither standard channel exists the loop body
            // does nothing and null is returned, leaving any virtual channels in place.
            var isContainsOriginChannel = notificationManager.getNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_MSG_CHANNEL_ID) != null
                    || notificationManager.getNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_CHANNEL_ID) != null
            // Iterates over the list fetched before any deletion, so deleted virtual channels may
            // still appear as items, but they never match the standard ids.
            OUTER@for (item in notificationManager.notificationChannels) {
                if (isContainsOriginChannel) {
                    //删除虚拟的通道
                    val channels = notificationManager.notificationChannels
                    // Rechecked on every pass; after the first pass deletes both virtual ids it is
                    // false, so the cleanup effectively runs once.
                    var isVirtualChannelExist = notificationManager.getNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_MSG_VIRTUAL_CHANNEL_ID) != null
                            || notificationManager.getNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_VIRTUAL_CHANNEL_ID) != null
                    if (isVirtualChannelExist) {
                        for (c in channels) {
                            LogUtils.i("NotificationChannel>>BaseNotificationChannelCreator", "clear custom channel:${c.id}---name:${c.name}")
                            if (c.id == NotificationChannelConstant.XIAO_MI_PUSH_MSG_VIRTUAL_CHANNEL_ID) {
                                notificationManager.deleteNotificationChannel(c.id)
                            } else if (c.id == NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_VIRTUAL_CHANNEL_ID) {
                                notificationManager.deleteNotificationChannel(c.id)
                            }
                        }
                    }
                    // The message lookup stops at the first item with the standard message id; the
                    // call lookup below does the same for the call id.
                    if (isNormalMsgChannel) {
                        if (item.id == NotificationChannelConstant.XIAO_MI_PUSH_MSG_CHANNEL_ID) {
                            LogUtils.i("NotificationChannel>>BaseNotificationChannelCreator", "find available xiaomi msg channel, use it ")
                            notificationChannel = item
                            break@OUTER
                        }
                    }
                    if (!isNormalMsgChannel && item.id == NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_CHANNEL_ID) {
                        LogUtils.i("NotificationChannel>>BaseNotificationChannelCreator", "find available xiaomi call msg channel, use it ")
                        notificationChannel = item
                        break@OUTER
                    }
                }
            }
        }
        return notificationChannel
    }

    private fun createXiaoMiMsgChannel(notificationManager: NotificationManager,context:Context):NotificationChannel? {
        return createMsgChannel(notificationManager,context, NotificationChannelConstant.XIAO_MI_PUSH_MSG_CHANNEL_ID)
    }

    private fun createXiaoMiCallMsgChannel(notificationManager: NotificationManager,context:Context):NotificationChannel? {
        return createCallMsgChannel(notificationManager,context, NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_CHANNEL_ID)
    }

    /**
     * Same creation as the standard message channel but under the virtual id, which
     * resetXiaoMiChannel deletes once a standard channel is registered.
     */
    private fun createXiaoMiVirtualMsgChannel(notificationManager: NotificationManager,context: Context):NotificationChannel? {
        LogUtils.i("NotificationChannel>>BaseNotificationChannelCreator", "try create virtual msg channel")
        return createMsgChannel(notificationManager,context, NotificationChannelConstant.XIAO_MI_PUSH_MSG_VIRTUAL_CHANNEL_ID)
    }

    /**
     * Call counterpart of the virtual message channel, created only after the standard call
     * channel creation throws.
     */
    private fun createXiaoMiCallVirtualMsgChannel(notificationManager: NotificationManager,context:Context):NotificationChannel? {
        LogUtils.i("NotificationChannel>>BaseNotificationChannelCreator", "try create virtual call msg channel")
        return createCallMsgChannel(notificationManager,context, NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_VIRTUAL_CHANNEL_ID)
    }



}
