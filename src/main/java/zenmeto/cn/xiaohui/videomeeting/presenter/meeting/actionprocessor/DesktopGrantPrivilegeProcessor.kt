/*
 * Parses the incoming JSON payload into a DesktopGrantPrivilegeEvent with GsonUtil and posts it on
 * the default EventBus. A null payload or a null parse result posts nothing, and no Disposable is
 * returned.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DesktopGrantPrivilegeProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            val event = GsonUtil.gsonToBean(
                it.toString(),
                DesktopGrantPrivilegeEvent::class.java
            )
            event?.let {
                EventBus.getDefault().post(it)
            }
        }
        return null
    }
}
