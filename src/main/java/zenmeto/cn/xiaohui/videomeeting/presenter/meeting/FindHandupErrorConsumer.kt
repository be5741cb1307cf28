/*
 * Logs any error it receives at error level, with its throwable, under the XhMeetingPresenter tag.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.functions.Consumer

object FindHandupErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Log.e("XhMeetingPresenter", it.message, it)
    }

}
