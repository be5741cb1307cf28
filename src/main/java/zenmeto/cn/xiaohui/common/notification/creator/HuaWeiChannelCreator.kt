/*
 * Supplies one shared channel on Huawei devices for both message and audio/video call
 * notifications, built once and then kept in notificationChannel. Both overrides go through
 * createChannel, which on its first call uses isHarmonyOs to pick a path. The HarmonyOS path
 * reuses an existing channel whose id extends the push agent id and drops the bare one. The other
 * path removes any existing push agent channel and creates it again under the same id. Below
 * Android O both paths return null, so nothing is cached and each later call tries again.
 */
package zenmeto.cn.xiaohui.common.notification.creator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import zenmeto.cn.xiaohui.log.LogUtils

class HuaWeiChannelCreator: BaseNotificationChannelCreator() {

    companion object {
        const val TAG = "NotificationChannel>>HuaWeiChannelCreator"
        const val HARMONY_OS = "harmony"
    }

    /**
     * Filled by createChannel and stays null while creation yields null, so the message and call
     * requests share a channel only once one was actually made.
     */
    private var notificationChannel: NotificationChannel? = null

    override fun createMsgNotificationChannel(
        notificationManager: NotificationManager,
        context: Context
    ): NotificationChannel? {
        return createChannel(notificationManager,context)
    }

    override fun createAvCallMsgNotificationChannel(
        notificationManager: NotificationManager,
        context: Context
    ): NotificationChannel? {
        return createChannel(notificationManager, context)
    }

    private fun createChannel(notificationManager: NotificationManager, context: Context):NotificationChannel? {
        var channel = notificationChannel
        if (channel == null) {
            notificationChannel = if (isHarmonyOs()) {
                createHarmonyChannel(notificationManager, context)
            } else {
                createHuaWeiChannel(notificationManager, context)
            }
            channel = notificationChannel
        }
        return channel
    }

    private fun createHuaWeiChannel(notificationManager: NotificationManager, context: Context):NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //1.首先从现有管道删除此管道，这仅与Android O的删除有关，但无法在Android 8.0之前运行
            val originChannel: NotificationChannel? =
                notificationManager.getNotificationChannel("com.huawei.android.pushagent")
            // A failed delete is only logged, and the channel is still created under the same id
            // afterwards.
            if (originChannel != null) {
                try {
                    notificationManager.deleteNotificationChannel("com.huawei.android.pushagent")
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    LogUtils.e(TAG, "HUAWEI DEFAULT CHANNEL IS EXIST,DELETE FAIL:" + exception.message)
                }
            }
            LogUtils.i(TAG, "update huawei origin channel---com.huawei.android.pushagent")

            //2.创建同名管道
            val md = createMsgChannel(notificationManager, context, "com.huawei.android.pushagent", "营销通知", "营销通知，推送")
            LogUtils.i(TAG, "update huawei origin channel success")
            return md
        }
        return null
    }

    private fun createHarmonyChannel(notificationManager: NotificationManager, context: Context):NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var channel : NotificationChannel? = null
            for (c in notificationManager.notificationChannels) {
                LogUtils.i(TAG, "get harmony channel : " + c.id)
                // Matches ids that contain the push agent id and are strictly longer, so the bare
                // push agent id itself is skipped; only the first match in the list is recreated
                // and used.
                if (c.id != null &&
                    c.id.contains("com.huawei.android.pushagent") &&
                    c.id.length > "com.huawei.android.pushagent".length
                ) {
                    channel = createMsgChannel(
                        notificationManager, context, c.id, "普通通知", "普通消息、文本消息的提醒"
                    )
                    LogUtils.i(TAG, "get real harmony channel, reuse it")
                    // Runs only after a longer id was found, so the bare push agent channel is
                    // removed in favour of that one.
                    notificationManager.deleteNotificationChannel("com.huawei.android.pushagent")
                    break
                }
            }

            if (channel == null) {
                channel = createMsgChannel(
                    notificationManager, context, "com.huawei.android.pushagent", "普通通知", "普通消息、文本消息的提醒"
                )
            }
            return channel
        }
        return null
    }

    /**
     * Reads the OS brand by reflection on a Huawei system class and is true only when it equals
     * HARMONY_OS exactly; any exception, such as the class not existing, is logged and yields
     * false, which sends createChannel down the Huawei path.
     */
    private fun isHarmonyOs(): Boolean{
        return try {
            val clz = Class.forName("com.huawei.system.BuildEx")
            val method = clz.getMethod("getOsBrand")
            method != null && HARMONY_OS == method.invoke(clz)
        } catch (exception: Exception) {
            exception.printStackTrace()
            LogUtils.e(TAG,"isHarmonyOs Error:" + exception.message)
            false
        }
    }

}
