/*
 * Turns a server error payload into a user-facing toast and posts an ErrorEvent. When the event
 * says the error forces an exit, it first leaves and destroys the meeting.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ErrorProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val type = data?.optString("type")
        val code = data?.optInt("code")
        val bizCode = data?.optInt("bizCode")

        // The message is picked from code and bizCode. Code 410 gives the no-such-meeting text.
        // Code 510 looks up bizCode; for example, 1003 and 1005 share the no-permission text. Any
        // other code keeps this network-error default, including 0, which optInt returns for a
        // missing key.
        var message = "网络异常！"
        if (code != null && code == 410) {
            message = "不存在对应的视频会议"
        } else if (code != null && code == 510) {
            message = when {
                bizCode != null && bizCode == 1000 -> "参会人员数量达到上限，请您稍后重试"
                bizCode != null && bizCode == 1002 -> "暂不支持跨域名参加视频会议！"
                bizCode != null && (bizCode == 1003 || bizCode == 1005) -> "无权限进入会议，请稍后重试！"
                bizCode != null && bizCode == 1004 -> "您已被主持人移出会议"
                bizCode != null && bizCode == 1006 -> "会议已结束"
                bizCode != null && bizCode == 2000 -> "当前开启麦克风数量已达上限，请稍后再试！"
                else -> "网络异常！"
            }
        }
        ToastUtils.showShort(message)
        val event = ErrorEvent(type, code, bizCode, message)
        // When the event flags an exit, leaveMeetingPro is called before destroyMeeting. Both
        // calls happen before the event is posted, so subscribers receive it after teardown has
        // been requested.
        if(event.isExitMeetingByError){
            MeetingService.getInstance().leaveMeetingPro(null)
            MeetingService.getInstance().destroyMeeting(BaseApplication.getBaseApp().applicationContext)
        }
        EventBus.getDefault().post(event)
        return null
    }
}
