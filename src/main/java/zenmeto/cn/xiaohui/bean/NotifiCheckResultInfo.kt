/*
 * Pairs a flag for whether notifications are on, false by default, with an optional list of
 * NotificationChannelInfo entries.
 */
package zenmeto.cn.xiaohui.bean

import zenmeto.cn.xiaohui.common.notification.NotificationChannelInfo

class NotifiCheckResultInfo constructor(var isNotifyOn:Boolean = false, var channels:List<NotificationChannelInfo>? = null) {
    override fun toString(): String {
        return "NotifiCheckResultInfo(isNotifyOn=$isNotifyOn, channels=$channels)"
    }

}
