/*
 * Takes an error and does nothing with it, so nothing is logged.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.functions.Consumer

object CloseWhiteboardErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
    }

}
