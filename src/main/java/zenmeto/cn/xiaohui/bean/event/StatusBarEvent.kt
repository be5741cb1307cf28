/*
 * Payload-free signal posted on the default EventBus to ask subscribers to refresh the status bar.
 */
package zenmeto.cn.xiaohui.bean.event

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

class StatusBarEvent {

    companion object {
        /**
         * 更新状态栏
         */
        @JvmStatic
        fun postUpdateEvent() {
            EventBus.getDefault().post(StatusBarEvent())
        }

        /**
         * 以粘性事件更新状态栏
         */
        @JvmStatic
        fun postStickyUpdateEvent() {
            // EventBus keeps the sticky copy, so subscribers registering later still receive it.
            EventBus.getDefault().postSticky(StatusBarEvent())
        }
    }
}
