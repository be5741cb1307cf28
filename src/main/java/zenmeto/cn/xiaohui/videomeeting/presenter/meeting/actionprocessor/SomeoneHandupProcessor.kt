/*
 * Tracks raised hands: each notice updates HandupHolder for the sender and posts a
 * SomeoneHandupEvent. A raised hand also starts a 30-second timer on the io scheduler that lowers
 * it again if it is still up. The timer's Disposable is handed to MeetingService rather than
 * returned, so process returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneHandupProcessor : IActionProcessor {
    private val TAG = "SomeoneHandupProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.e(TAG, "data:$data")
        // A hand counts as raised only when "stop" is present and false. For example,
        // {"from":"u1","stop":false} raises u1's hand, while {"from":"u1"} lowers it, because the
        // default is true.
        val isHandup = data != null && !data.optBoolean("stop", true)
        // optString never returns null, so the "from not found" branch runs only for a null
        // payload.
        data?.optString("from")?.let { from ->
            if (isHandup) {
                HandupHolder.getInstance().someoneHandup(from)
            } else {
                HandupHolder.getInstance().clearHandup(from)
            }
            val meetingContext = MeetingContext.getInstanceOrNull()
            val someoneHandupEvent = SomeoneHandupEvent(SomeoneHandupData(isHandup, from))
            val someoneHandupData = someoneHandupEvent.someoneHandupData
            // A lowered hand clears myHandup only when it belongs to the local user acting as a
            // participant.
            if (!someoneHandupData.handup) {
                if (from == meetingContext?.myUserName && meetingContext?.isParticipant == true) {
                    MeetingContext.getInstanceOrNull()?.myHandup = false
                }
            }
            EventBus.getDefault().post(someoneHandupEvent)
            if(someoneHandupData.handup){
                // When the timer fires, it stops if HandupHolder no longer lists the hand.
                // Otherwise it sets handup to false on the same data object the first event
                // carries, so holders of that event see the change. It then records the timeout,
                // posts a new event and updates the member's time.
                Observable.timer(30, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe {
                    if (!HandupHolder.getInstance().isHandingup(someoneHandupData.from)) {
                        return@subscribe
                    }
                    someoneHandupData.handup = false
                    HandupHolder.getInstance().someoneHandupTimeout(someoneHandupData.from)
                    EventBus.getDefault().post(SomeoneHandupEvent(someoneHandupData))
                    MeetingService.getInstance().meetingOperationService?.updateMemberTimeByName(someoneHandupData.from)
                }.let {
                    // Registered with MeetingService through addHandDownDisposable, which keeps
                    // the timer reachable after process returns.
                    MeetingService.getInstance().addHandDownDisposable(it)
                }
            }
        } ?: run {
            Log.e(TAG, "from not found")
        }

        return null
    }
}
