/*
 * For each value received, clears myHandup on the current MeetingContext if one exists, then posts
 * a MyHandDownEvent on the default EventBus. The value itself is unused.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.greenrobot.eventbus.EventBus

object HandDownConsumer : Consumer<Long> {

    override fun accept(it: Long) {
        MeetingContext.instanceOrNull?.apply {
            myHandup = false
        }
        EventBus.getDefault().post(MyHandDownEvent())
    }

}
