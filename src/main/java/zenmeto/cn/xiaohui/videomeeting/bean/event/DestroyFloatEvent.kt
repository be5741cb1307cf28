/*
 * Posting clears the float-window flag and removes the meeting logout listener before broadcasting
 * on the default EventBus, so subscribers already see that state.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

import org.greenrobot.eventbus.EventBus

class DestroyFloatEvent : Serializable {
    fun post() {
        MeetingContext.isFloatWindowShowing = false

        UserService.getInstance().removeLogoutListener("logout_tag_meeting")
        EventBus.getDefault().post(this)
    }
}
