/*
 * Reacts to a desktop-share failure by toasting its message when one is present, then posting a
 * DesktopShareErrorEvent that carries the payload's id.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DesktopShareErrorProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val id = data?.optString("id")
        // When "message" is blank, the text is read from the key spelled "meessage". With null
        // data, id and message both stay null: no toast is shown, but the event is still posted
        // with a null id.
        val message = data?.optString("message")?.ifBlank { data.optString("meessage") }
        if(StringUtils.isNotBlank(message)){
            ToastUtils.showShort(message)
        }
        val event = DesktopShareErrorEvent(id)
        EventBus.getDefault().post(event)
      return null
    }
}
