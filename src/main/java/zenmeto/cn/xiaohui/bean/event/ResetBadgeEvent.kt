package zenmeto.cn.xiaohui.bean.event

import org.greenrobot.eventbus.EventBus

/**
 * Asks for the unread badges to be counted again, after caches were cleared.
 */
class ResetBadgeEvent {
    companion object {
        @JvmStatic
        fun postUpdateEvent() {
            EventBus.getDefault().post(ResetBadgeEvent())
        }
    }
}
