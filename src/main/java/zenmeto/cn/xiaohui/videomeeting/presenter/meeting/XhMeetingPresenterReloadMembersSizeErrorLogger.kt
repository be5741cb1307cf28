/*
 * RxJava error consumer that logs one fixed message under the XhMeetingPresenter tag; the
 * throwable's own details are not logged.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.functions.Consumer

internal object XhMeetingPresenterReloadMembersSizeErrorLogger : Consumer<Throwable?> {
    override fun accept(it: Throwable?) {
        Log.e("XhMeetingPresenter", "load members failed")
    }

}
