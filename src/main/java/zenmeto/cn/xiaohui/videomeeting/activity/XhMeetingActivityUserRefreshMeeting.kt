/*
 * Turns a refresh click into an Rx stream by emitting 0 on the given emitter on every click.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import io.reactivex.ObservableEmitter

class XhMeetingActivityUserRefreshMeeting(private val emitter: ObservableEmitter<Int>) :
    XhMeetingActivity.UserRefreshMeeting {
    override fun clickRefresh() {
        emitter.onNext(0)
    }
}
