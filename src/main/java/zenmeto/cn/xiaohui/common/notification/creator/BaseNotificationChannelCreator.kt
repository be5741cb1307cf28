/*
 * Creates Android notification channels for keep-alive, message and call notifications, or reuses
 * one already registered under the same id. Each builder returns null when the manager or context
 * is null, when a required id is empty, or when running below Android 8.0. Otherwise it first
 * looks the id up on the NotificationManager. Only when that lookup finds nothing does it build
 * and register a high-importance channel with public lockscreen visibility, badges, the vibration
 * pattern from AbstractIMMessageReceiver and ringtone-usage audio attributes. The keep-alive id is
 * fixed here, while the protected message and call builders let subclasses choose their ids.
 */
package zenmeto.cn.xiaohui.common.notification.creator

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import zenmeto.cn.xiaohui.im.AbstractIMMessageReceiver
import zenmeto.cn.xiaohui.log.LogUtils

/**
 * @function base channel
 */
abstract class BaseNotificationChannelCreator : INotificationChannelCreator{

    /**
     * Each property has a getter body, so every access constructs a new instance; reading
     * defaultChannelCreator twice gives two separate objects.
     */
    companion object {
        const val TAG = "NotificationChannel>>BaseNotificationChannelCreator"

          val xiaoMiChannelCreator: INotificationChannelCreator
            get() = XiaoMiChannelCreator()
          val huaWeiChannelCreator: INotificationChannelCreator
            get() = HuaWeiChannelCreator()
          val defaultChannelCreator: INotificationChannelCreator
            get() = DefaultChannelCreator()
    }

    /**
     * Only forwards to the private builder, so the result follows that method's null and API-level
     * rules.
     */
    override fun createKeepAliveNotificationChannel(
        notificationManager: NotificationManager,
        context: Context
    ): NotificationChannel? {
        return createKeepAliveChannel(notificationManager, context)
    }

    /**
     * @function create channel at targetNotificationMgr,for android version >=8.0
     * @param notificationManager the system NotificationManager
     * @param context the context
     */
    private fun createKeepAliveChannel(
        notificationManager: NotificationManager?,
        context: Context?
    ): NotificationChannel? {

        if (notificationManager == null || context == null) return null

        // Channels exist only from API 26 (Android 8.0); on older devices the method falls through
        // to return null even with valid arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var keepAliveNfChannel =
                notificationManager.getNotificationChannel("KEEP_ALIVE_MSG_CHANNEL")
            // When the id is already registered, the stored channel is returned as it is, and none
            // of the settings below are applied to it.
            if (keepAliveNfChannel == null) {
                LogUtils.i(
                    TAG,
                    "create keep alive channel"
                )
                val keepAliveChannel = NotificationChannel(
                    "KEEP_ALIVE_MSG_CHANNEL",
                    "保活服务",
                    NotificationManager.IMPORTANCE_HIGH
                )
                keepAliveChannel.description = "普通消息收发、音视频保活等"
                keepAliveChannel.vibrationPattern = AbstractIMMessageReceiver.VIBRATE_PATTERN
                keepAliveChannel.lockscreenVisibility =
                    Notification.VISIBILITY_PUBLIC
                keepAliveChannel.setShowBadge(true)
                // A null sound Uri gives the channel no sound; the audio attributes are still
                // recorded on it.
                keepAliveChannel.setSound(
                    null,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                notificationManager.createNotificationChannel(keepAliveChannel)
                // Pointing the variable at the new channel lets the shared success log and return
                // serve both the existing and the new path.
                keepAliveNfChannel = keepAliveChannel
            }
            LogUtils.i(
                TAG,
                "create keep alive channel success"
            )
            return keepAliveNfChannel
        }
        return null
    }

    /**
     * channelName and channelDesc have defaults, so a caller may pass only the id; the id itself
     * must be non-empty or the method returns null.
     */
    protected fun createMsgChannel(notificationManager: NotificationManager?
                                 , context: Context?
                                 , channelId:String
                                 , channelName:String = "普通消息即时通信"
                                 , channelDesc:String = "语音通话即时通信"
    ): NotificationChannel? {

        if (notificationManager == null || context == null || TextUtils.isEmpty(channelId)) return null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The lookup uses the caller's id, so different ids give independent channels, each
            // created once.
            var msgChannel =
                notificationManager.getNotificationChannel(channelId)
            if (msgChannel == null) {
                LogUtils.i(
                    TAG,
                    "create msg channel--$channelId"
                )
                val msgGoChannel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                msgGoChannel.description = channelDesc
                msgGoChannel.vibrationPattern = AbstractIMMessageReceiver.VIBRATE_PATTERN
                msgGoChannel.lockscreenVisibility =
                    Notification.VISIBILITY_PUBLIC
                msgGoChannel.setShowBadge(true)
                msgGoChannel.setSound(
                    Uri.parse("android.resource://" + context.applicationContext.javaClass.getPackage()!!.getName() + "/raw/push_ring")
                    , AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                notificationManager.createNotificationChannel(msgGoChannel)
                msgChannel = msgGoChannel
            }
            LogUtils.i(
                TAG,
                "create msg channel success--$channelId"
            )
            return msgChannel

        }
        return null

    }

    /**
     * @param notificationManager NotificationManager
     * @param context Context
     * @param channelId: String
     * @return NotificationChannel？
     */
    protected fun createCallMsgChannel(notificationManager: NotificationManager?,context: Context?
                                     ,channelId: String
    ): NotificationChannel? {

        if (notificationManager == null || context == null || TextUtils.isEmpty(channelId)) return null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var avCallChannel =
                notificationManager.getNotificationChannel(channelId)
            if (avCallChannel == null) {
                LogUtils.i(
                    TAG,
                    "create call msg channel--$channelId"
                )
                // Unlike createMsgChannel, the name and description are fixed, so only the id
                // varies between callers.
                val callGoChannel = NotificationChannel(
                    channelId,
                    "语音通话即时通信",
                    NotificationManager.IMPORTANCE_HIGH
                )
                callGoChannel.description = "会议邀请、音视频邀请等"
                callGoChannel.vibrationPattern = AbstractIMMessageReceiver.VIBRATE_PATTERN
                callGoChannel.lockscreenVisibility =
                    Notification.VISIBILITY_PUBLIC
                callGoChannel.setShowBadge(true)
                // Uses the same Uri scheme as the message channel but points at a separate raw
                // resource, push_av_call.
                callGoChannel.setSound(
                    Uri.parse("android.resource://" + context.applicationContext.javaClass.getPackage()!!.getName() + "/raw/push_av_call")
                    , AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                notificationManager.createNotificationChannel(callGoChannel)
                avCallChannel = callGoChannel
            }
            LogUtils.i(
                TAG,
                "create call msg channel success--$channelId"
            )
            return avCallChannel

        }
        // Below API 26 no channel exists, so callers get null here, as with the other builders.
        return null

    }

}
