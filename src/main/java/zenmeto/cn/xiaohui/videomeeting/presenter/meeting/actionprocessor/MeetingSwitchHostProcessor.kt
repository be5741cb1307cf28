/*
 * Handles a host-change notice: the payload becomes a SwitchHostEvent, and MeetingContext gets the
 * new host name and the local user's role. If the open material is a desktop share, its control
 * privilege is moved through the share-material service and through locally posted
 * DesktopGrantPrivilegeEvents. The SwitchHostEvent is then posted, and process always returns
 * null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingSwitchHostProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        if (!MeetingContext.isInit()) {
            return null
        }
        data?.let {
            GsonUtil.gsonToBean(it.toString(), SwitchHostEvent::class.java)?.let { event ->
                val shareMaterialService = MeetingService.getInstance().shareMaterialService
                val meetingContext = MeetingContext.getInstanceOrNull()
                val myUserName = meetingContext?.meetingKey?.userName
                
                val currentMaterial = shareMaterialService?.getOpeningShareMaterial()
                // Only an open material whose "type" is 2 counts as a desktop share here. Its
                // "from" (the sharer) and "id" feed the privilege messages, and both stay empty
                // otherwise.
                val isDesktopShare = currentMaterial != null && currentMaterial.optInt("type") == 2
                var from = ""
                var id = ""
                if (isDesktopShare) {
                    from = currentMaterial?.optString("from") ?: ""
                    id = currentMaterial?.optString("id") ?: ""
                }
                
                // When host is true, event.from is the user who gains host; otherwise it is the
                // user who gives it up.
                if (event.host) {
                    val newHost = event.from
                    meetingContext?.hostUserName = newHost
                    
                    if (myUserName == newHost) {
                        meetingContext?.setHostRole()
                        // A new host takes control of someone else's desktop share: the sharer is
                        // told through the service, and a local event marks the local user as
                        // granted.
                        if (isDesktopShare && from != myUserName) {
                            shareMaterialService?.sendDesktopGrantPrivilege(from, id, true)
                            sendDesktopGrantPrivilegeEvent(myUserName, id, true)
                        }
                    } else {
                        // If the local user is the sharer and someone else became host, two local
                        // events move control: it is revoked from event.oldHost and then granted
                        // to event.newHost. The calling thread blocks 150 ms between the two.
                        if (isDesktopShare && from == myUserName) {
                            sendDesktopGrantPrivilegeEvent(event.oldHost, id, false)
                            Thread.sleep(150)
                            sendDesktopGrantPrivilegeEvent(event.newHost, id, true)
                        }
                    }
                } else {
                    
                    val oldHost = event.from
                    if (myUserName == oldHost) {
                        meetingContext?.setParticipantRole()
                        if (isDesktopShare && from != myUserName) {
                            shareMaterialService?.sendDesktopGrantPrivilege(from, id, false)
                            sendDesktopGrantPrivilegeEvent(myUserName, id, false)
                        }
                    }
                }
                // This check compares with meetingContext.myUserName, not meetingKey.userName as
                // above. On a match, raised hands and hand-down timers are cleared and the role is
                // set again from event.host.
                if (meetingContext?.myUserName == event.from) {
                    HandupHolder.getInstance().clear()
                    meetingContext?.myHandup = false
                    MeetingService.getInstance().clearHandAutoDownCompositeDisposable()
                    if (event.host) {
                        meetingContext?.setHostRole()
                    } else {
                        meetingContext?.setParticipantRole()
                    }
                }
                EventBus.getDefault().post(event)
            }
        }
        return null
    }
    
    fun sendDesktopGrantPrivilegeEvent(from: String?, id: String?, grant: Boolean) {
        
        // The event is built as JSON and parsed with Gson. The messageId joins the id and the
        // current time, so id "7" gives "DESKTOP_7_" followed by the millisecond clock. Nothing is
        // posted if the parse returns null.
        val desktopGrantObj = JSONConstructor.builder()
                .put("from", from)
                .put("id", id)
                .put("host", grant)
                .put("messageId", "DESKTOP_${id}_${System.currentTimeMillis()}")
                .build()
        GsonUtil.gsonToBean(desktopGrantObj.toString(), DesktopGrantPrivilegeEvent::class.java)?.let {
            EventBus.getDefault().post(it)
        }
    }
}
