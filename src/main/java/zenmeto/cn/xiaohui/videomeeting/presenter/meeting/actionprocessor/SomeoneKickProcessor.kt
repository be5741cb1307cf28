/*
 * Turns a kick notification into a SomeoneKickedEvent. When myself is true, the local user was
 * removed: the reason is shown as a toast, and the meeting is destroyed and then kicked. Otherwise
 * the event and a MemberCountChanged are posted for other screens.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneKickProcessor : IActionProcessor {
    private var TAG = "SomeoneKickProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.e(TAG, "data:$data")
        // Events that arrive after the service is no longer initialised are dropped, so nothing
        // below touches a torn-down meeting.
        if (!MeetingService.getInstance().isInit) {
            Log.w(TAG, "已经退出了....还来事件")
            return null
        }
        val optString = data?.optString("reason")
        val name = data?.optString("nickName")
        val userName = data?.optString("userName")
        val myself = data?.optBoolean("myself")
        // optString gives an empty string for a missing key and the text "null" for a JSON null,
        // so both fall back to the built-in default message.
        val realReason = if (optString.isNotEmptyOrNull()) optString else "你已在别的地方进入视频会议"
        val someoneKickedEvent = SomeoneKickedEvent(
            realReason,
            name,
                userName,
                myself
        )
        if (someoneKickedEvent.myself == true) {
            ToastUtils.showShort(realReason)
            MeetingService.getInstance()
                    .destroyMeeting(BaseApplication.getBaseApp().applicationContext)
            MeetingService.getInstance().kickMeeting()
        } else {
            EventBus.getDefault().post(someoneKickedEvent)
            EventBus.getDefault().post(MemberCountChanged())
        }

        return null
    }

    fun String?.isNotEmptyOrNull() = this != null && !isBlank() && this != "null"
}
