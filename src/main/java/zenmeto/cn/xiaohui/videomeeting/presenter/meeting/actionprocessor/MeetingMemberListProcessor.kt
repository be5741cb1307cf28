/*
 * Converts the payload's people array into a MemberListEvent and records the host's nickname and
 * the local user's role in MeetingContext. It then posts the event as sticky, so subscribers that
 * register later still receive the latest list.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingMemberListProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        if(data!=null){
            val json = data
            // If data is null or the "people" array is missing, nothing is recorded or posted.
            val mbs = json.optJSONArray("people")
            mbs?.let { mbs ->
                    val memberList =
                        GsonUtil.jsonToList(mbs.toString(), LiveSwitcherInfo::class.java)
                    val event = MemberListEvent(memberList)
                    val meetingContext = MeetingContext.getInstanceOrNull()
                    // The loop stops at the first member flagged host. If no member is host,
                    // hostTrueName keeps its previous value.
                    for (it in event.list) {
                        if (it.host) {
                            meetingContext?.hostTrueName = it.nickName
                            break
                        }
                    }
                    // The role is decided in priority order. A member that is both myself and host
                    // gives the host role. Otherwise, myself plus audience gives the audience
                    // role; otherwise the role is participant. Each branch returns after posting,
                    // so at most one role setter runs and the event is posted once.
                    event.list.firstOrNull { (it.myself && it.host) }?.let {

                        meetingContext?.setHostRole()
                        //发布hostRole
                        EventBus.getDefault().postSticky(event)

                        return@process null
                    }

                    event.list.firstOrNull { (it.myself && it.audience) }?.let {

                        meetingContext?.setAudienceRole()
                        //发布audience
                        EventBus.getDefault().postSticky(event)

                        return@process null
                    }

                    meetingContext?.setParticipantRole()
                    EventBus.getDefault().postSticky(event)
            }
        }
        return null
    }
}
