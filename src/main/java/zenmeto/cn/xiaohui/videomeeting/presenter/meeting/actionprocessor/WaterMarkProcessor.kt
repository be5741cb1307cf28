/*
 * Applies a watermark toggle to the current meeting's info and notifies listeners with a
 * MeetingWaterMarkEvent.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import android.text.TextUtils
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingWaterMarkEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WaterMarkProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // A missing enable reads as false, which turns the watermark off.
        val enable = data?.optBoolean("enable") ?: false
        val content = data?.optString("content", "")?:""
        // Anything is stored or posted only when a MeetingContext and its meetingInfo exist. An
        // empty content keeps the previous watermark text, yet the event still carries the empty
        // string.
        MeetingContext.getInstanceOrNull()?.meetingInfo?.apply {
            watermark = enable
            watermarkSetting.enable = enable
            if(!TextUtils.isEmpty(content)) watermarkSetting.content = content
            EventBus.getDefault().post(MeetingWaterMarkEvent(enable, content))
        }
        return null
    }
}
