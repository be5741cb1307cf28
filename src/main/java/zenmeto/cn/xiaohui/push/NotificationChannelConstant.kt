/*
 * Holds notification channel ids, names, descriptions and importance levels for vendor push,
 * instant messages, audio/video calls and the keep-alive service, plus Xiaomi channel ids built
 * from the app's package name.
 */
package zenmeto.cn.xiaohui.push

import android.app.NotificationManager

import com.lanvalor.xhcommonlib.utils.Cxt

import kotlin.jvm.JvmField

object NotificationChannelConstant {
    const val HUAWEI_DEFAULT_MSG_CHANNEL_ID = "com.huawei.android.pushagent"
    const val HUAWEI_DEFAULT_MSG_CHANNEL_NAME = "营销通知"
    const val HUAWEI_DEFAULT_MSG_CHANNEL_DESCRIPTION = "营销通知，推送"


    const val PUSH_IM_MSG_CHANNEL_ID = "IM_MSG_CHANNEL"
    const val PUSH_IM_MSG_CHANNEL_NAME = "普通消息即时通信"
    const val PUSH_IM_MSG_CHANNEL_DESCRIPTION = "普通消息、文本消息的提醒"
    /**
     * The IM, call and keep-alive channels all use IMPORTANCE_HIGH.
     */
    const val PUSH_IM_MSG_IMPORTANT = NotificationManager.IMPORTANCE_HIGH

    const val PUSH_AV_CALL_MSG_CHANNEL_ID = "IM_AV_CALL_MSG_CHANNEL"
    const val PUSH_AV_CALL_MSG_CHANNEL_NAME = "语音通话即时通信"
    const val PUSH_AV_CALL_MSG_CHANNEL_DESCRIPTION = "会议邀请、音视频邀请等"
    const val PUSH_AV_CALL_MSG_IMPORTANT = NotificationManager.IMPORTANCE_HIGH

    const val KEEP_ALIVE_MSG_CHANNEL_ID = "KEEP_ALIVE_MSG_CHANNEL"
    const val KEEP_ALIVE_MSG_CHANNEL_NAME = "保活服务"
    const val KEEP_ALIVE_MSG_CHANNEL_DESCRIPTION = "普通消息收发、音视频保活等"
    const val KEEP_ALIVE_MSG_IMPORTANT = NotificationManager.IMPORTANCE_HIGH

    // 鸿蒙push 默认消息通道
    const val HUAWEI_HARMONY_DEFAULT_MSG_CHANNEL_NAME = "普通通知"
    const val HUAWEI_HARMONY_DEFAULT_MSG_CHANNEL_DESCRIPTION = "普通消息、文本消息的提醒"

    //小米推送消息通道id
    @JvmField
    var XIAO_MI_PUSH_MSG_CHANNEL_ID = "mipush|" + Cxt.get().getPackageName() + "|high_custom_1"
    /**
     * The Xiaomi ids are computed once, when the object is first initialized, so Cxt.get() must
     * already return a context then; with package name P this one reads mipush|P|high_custom_2.
     */
    @JvmField
    var XIAO_MI_PUSH_AV_CALL_MSG_CHANNEL_ID = "mipush|" + Cxt.get().getPackageName() + "|high_custom_2"

    //小米虚拟通道id
    @JvmField
    var XIAO_MI_PUSH_MSG_VIRTUAL_CHANNEL_ID = "|" + Cxt.get().getPackageName() + "|high_custom_1"
    @JvmField
    var XIAO_MI_PUSH_AV_CALL_MSG_VIRTUAL_CHANNEL_ID = "|" + Cxt.get().getPackageName() + "|high_custom_2"
}
