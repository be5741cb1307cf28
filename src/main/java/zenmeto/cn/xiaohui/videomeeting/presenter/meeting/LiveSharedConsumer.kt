/*
 * Logs a verbose "live shared" line for each value, whether it is true or false.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object LiveSharedConsumer : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        LogUtils.v("XhMeetingPresenter", "live shared")
    }

}
