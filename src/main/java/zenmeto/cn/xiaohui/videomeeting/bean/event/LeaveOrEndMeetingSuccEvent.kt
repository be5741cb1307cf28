/*
 * Posting tears the meeting down once: it clears the play URL, destroys the meeting, clears the
 * float-window flag, removes the logout listener, then broadcasts.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus

class LeaveOrEndMeetingSuccEvent : Serializable {

    fun post() {
        //防止存在其他地方几个地方不小心重发
        if (!exited) {
            // Set before teardown and shared through the companion, so repeat posts from any
            // instance do nothing; nothing in this class resets it.
            exited = true
            if (MeetingContext.playUrl != null) {
                MeetingContext.playUrl = null
            }
            MeetingService.getInstance().destroyMeeting(BaseApplication.getBaseApp().applicationContext)
            MeetingContext.isFloatWindowShowing = false
            UserService.getInstance().removeLogoutListener("logout_tag_meeting")
            EventBus.getDefault().post(this)
        }
    }

    companion object {
        var exited = false
    }

}
