/*
 * loadMembers answers through showMembers or showMembersFail, and showMembers gets back the same
 * fullUpdate flag along with an optional user name. The all-member toggles report success with the
 * new muted state but failure with the old one. Both button-status getters return nullable
 * Booleans, so "no status" is a possible answer.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView

/**
 * Contract between the member list and its presenter.
 */
interface MembersProtocol {

    interface View : BaseView {
        fun isActivityAttachDialog(): Boolean
        fun setMkfMutedButtonStatus(mkfMutedStatus: Boolean)
        fun setCameraMutedButtonStatus(cameraMutedStatus: Boolean)
        fun toggleAllMembersMicroPhoneSucc(newMuted: Boolean)
        fun toggleAllMembersMicroPhoneFail(oldMuted: Boolean)
        fun toggleAllMembersCameraSucc(newMuted: Boolean)
        fun toggleAllMembersCameraFail(oldMuted: Boolean)
        fun showMembers(members: List<@JvmSuppressWildcards LiveSwitcherInfo>, fullUpdate: Boolean, updateUserName: String?)
        fun showMembersFail(msg: String)
        fun showMemberDialog(member: LiveSwitcherInfo)
        fun onAllMuted(allMutedEvent: AllMutedEvent)
    }

    interface Presenter : BasePresenter {
        fun toggleAllMembersMicroPhone(muted: Boolean)
        fun toggleAllMembersCamera(muted: Boolean)
        fun setMemberVideoContent(flVideoContent: VideoRenderView, userName: String)
        fun loadMembers(fullUpdate: Boolean, updateUserName: String?)
        fun getCameraMutedButtonStatus(): Boolean?
        fun getMkfMutedButtonStatus(): Boolean?
    }
}
