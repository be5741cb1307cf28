/*
 * Emits the size of the given members list once and then completes.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.ObservableSource
import io.reactivex.Observer

internal class XhMeetingPresenterReloadMembersSizeSource<T>(private val meetingMembers: MutableList<*>) : ObservableSource<Int?> {
    override fun subscribe(observer: Observer<in Int?>) {
        // Size is read at subscription time, so each subscription sees the list as it is at that
        // moment.
        observer.onNext(meetingMembers?.size)
        observer.onComplete()
    }

}
