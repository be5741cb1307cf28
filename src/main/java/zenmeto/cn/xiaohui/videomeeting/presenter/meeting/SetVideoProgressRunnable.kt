/*
 * Holds a video id, action, play state and time, and passes them to setVideoProgress when run. The
 * time is divided by 1000 on the way, so 90500.0 becomes 90.5.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator

class SetVideoProgressRunnable(private val meetingService: IMeetingOperator,
                               private val id: String,
                               private val action: Int,
                               private val playState: Boolean,
                               private val currentTime: Double) : Runnable {

    override fun run() {
        // the player reports milliseconds, the service expects seconds
        meetingService.setVideoProgress(id, action, playState, currentTime / 1000)
    }

}
