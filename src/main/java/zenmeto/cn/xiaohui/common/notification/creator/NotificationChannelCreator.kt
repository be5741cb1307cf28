/*
 * Chooses a vendor-specific channel creator from the device's manufacturer and brand and, all
 * during construction, asks it for the message, call and keep-alive channels, keeping them in
 * public fields for later use. Nothing happens below Android O, where the creator and all channels
 * stay null. Any exception during setup is logged and swallowed, so callers must expect some of
 * the channel fields to be null.
 */
package zenmeto.cn.xiaohui.common.notification.creator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.NotificationChannelConstant
import zenmeto.cn.xiaohui.utils.StringUtils
import java.util.Locale

class NotificationChannelCreator constructor(context: Context) {

    /**
     * Null below Android O or when no NotificationManager is available; if an exception occurs
     * after selection it still holds the chosen creator.
     */
    private var channelCreator: INotificationChannelCreator?

    var context : Context = context

    var callMsgNotificationChannel: NotificationChannel? = null

    var imMsgNotificationChannel: NotificationChannel? = null

    var keepAliveNotificationChannel: NotificationChannel? = null

    init {
        channelCreator = initCreator(context)
    }

    private fun initCreator(context: Context):INotificationChannelCreator? {
        var channelCreator : INotificationChannelCreator? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtils.v(TAG,"start register channel function")
                // A missing service returns before any creator is chosen, leaving every channel
                // field null.
                val notificationManager = context.applicationContext.getSystemService(NotificationManager::class.java) ?: return null

                // Xiaomi is checked before Huawei, so a device matching both tests gets the Xiaomi
                // creator.
                if (isXiaomiOs()) {
                    val oldMsgXiaoMiChannel: NotificationChannel? =
                        notificationManager.getNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_MSG_CHANNEL_ID)
                    // An existing Xiaomi message channel is resubmitted with badges switched on
                    // before the creator runs.
                    if (oldMsgXiaoMiChannel != null) {
                        LogUtils.v(TAG, "update xiaomi badge channel")
                        oldMsgXiaoMiChannel.setShowBadge(true)
                        notificationManager.createNotificationChannel(oldMsgXiaoMiChannel)
                    }
                    channelCreator = BaseNotificationChannelCreator.xiaoMiChannelCreator
                } else if (isHuaWeiOs()) {
                    channelCreator = BaseNotificationChannelCreator.huaWeiChannelCreator
                } else {
                    channelCreator = BaseNotificationChannelCreator.defaultChannelCreator
                }
                // Called in this order; if one throws, the later fields stay null while the
                // earlier ones keep their channel.
                imMsgNotificationChannel = channelCreator.createMsgNotificationChannel(notificationManager,context)
                callMsgNotificationChannel = channelCreator.createAvCallMsgNotificationChannel(notificationManager,context)
                keepAliveNotificationChannel = channelCreator.createKeepAliveNotificationChannel(notificationManager,context)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            LogUtils.e("CheckNotification","Init Push Channel Error:" + exception.message)
        }
        return channelCreator
    }

    /**
     * Substring match on lowercased values: a manufacturer of "HUAWEI" becomes "huawei" and
     * matches, and a brand of "HONOR" matches through HONOR_PRODUCT even when the manufacturer
     * differs; blank values never match.
     */
    private fun isHuaWeiOs(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        if (StringUtils.isNotBlank(manufacturer) && manufacturer.lowercase(Locale.getDefault()).contains(HUAWEI_OS)) {
            return true
        } else if (StringUtils.isNotBlank(brand)&& brand.lowercase(Locale.getDefault()).contains(HONOR_PRODUCT)) {
            return true
        }
        return false
    }

    private fun isXiaomiOs(): Boolean {
        val manufacturer = Build.MANUFACTURER
        if (StringUtils.isNotBlank(manufacturer) && manufacturer.lowercase(Locale.getDefault()).contains(
                XIAOMI_OS)) {
            return true
        }
        return false
    }

    companion object {
        const val TAG = "NotificationChannel>>NotificationChannelCreator"
        private const val HUAWEI_OS = "huawei"
        private const val XIAOMI_OS = "xiaomi"
        private const val HONOR_PRODUCT = "honor"
    }


}
