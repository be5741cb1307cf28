/*
 * Wraps a Kotlin function as an RxJava Consumer, so each accepted value is passed to it.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.functions.Consumer

class XhMeetingPresenterSamConsumer<T>(private val function: (T)-> Unit): Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }

}
