/*
 * Parses a discussion payload into a MeetingTemporaryChatBean and posts the bean itself on
 * EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneDiscussProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            // A null payload, or a parse that returns null, posts nothing.
            GsonUtil.gsonToBean(it.toString(), MeetingTemporaryChatBean::class.java)?.let { bean ->
                EventBus.getDefault().post(bean)
            }
        }
        return null
    }
}
