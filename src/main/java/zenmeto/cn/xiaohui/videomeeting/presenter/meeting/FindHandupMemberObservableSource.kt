/*
 * Finds which meeting member sent a hand-up notice and emits that member paired with the notice.
 * Each member entry is turned into a LiveSwitcherInfo through Gson, and its userName is compared
 * with the notice's from field. A match gives one pair and then completion. No match, or no member
 * list at all, gives a "member not found" error.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import kotlin.Pair

class FindHandupMemberObservableSource(private val meetingService: IMeetingOperator,
                                       private val presenter: XhMeetingPresenter,
                                       private val someoneHandupData: SomeoneHandupData) : ObservableSource<Pair<LiveSwitcherInfo, SomeoneHandupData>> {

    override fun subscribe(it: Observer<in Pair<LiveSwitcherInfo, SomeoneHandupData>>) {
        val members = meetingService.getMeetingMembers()
        if (members != null) {
            var handupMember: LiveSwitcherInfo? = null
            // the last member whose user name matches the sender wins
            for (i in 0 until members.size) {
                val json = members[i]
                // Each entry is serialized back to a string before Gson maps it, so the entries
                // only need a toString that yields JSON.
                val liveSwitcherInfo = GsonUtil.gsonToBean<LiveSwitcherInfo>(json.toString(), LiveSwitcherInfo::class.java)
                if (someoneHandupData.from == liveSwitcherInfo?.userName) {
                    handupMember = liveSwitcherInfo
                }
            }
            if (handupMember != null) {
                it.onNext(Pair(handupMember, someoneHandupData))
                it.onComplete();
            } else {
                // A list with no matching name ends with the same error as a missing list, so
                // callers cannot tell the two cases apart.
                it.onError(XiaohuiException("member not found"))
            }
        } else {
            it.onError(XiaohuiException("member not found"))
        }
    }

}
