/*
 * Adapts an RxJava Consumer of MeetingInfo into a Kotlin function type, so code expecting a lambda
 * can feed values to it.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo

internal class MeetingInfoConsumerFunction(private val consumer: Consumer<MeetingInfo>) :
        ((MeetingInfo?) -> Unit) {
    override fun invoke(p1: MeetingInfo?) {
        // The value may be null and is handed to accept unchanged.
        consumer.accept(p1)
    }

}
