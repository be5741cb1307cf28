/*
 * Each host action the presenter runs on one member (microphone, camera, host transfer, removal)
 * reports back through a success and a failure method on the view. Both methods for a microphone
 * or camera toggle receive the state that was asked for. The view also tells the presenter whether
 * its activity has finished.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture

/**
 * Contract between one member's panel (host actions on that member) and its presenter.
 */
interface MemberProtocol {

    interface View : BaseView {
        fun toggleMemberMicroPhoneSucc(newState: Boolean)
        fun toggleMemberMicroPhoneFail(newState: Boolean)
        fun toggleMemberCameraSucc(newState: Boolean)
        fun toggleMemberCameraFail(newState: Boolean)
        fun preSetSwitchCameraStatus(newAllowState: Boolean)
        fun preSetSwitchMicroPhoneStatus(newAllowState: Boolean)
        fun setSomeoneForHostSucc()
        fun setSomeoneForHostFail()
        fun kickSomeoneSucc()
        fun kickSomeoneFail()
        fun isActivityFinish(): Boolean
    }

    interface Presenter : BasePresenter {
        /**
         * May return null, so callers check it before using the capture.
         */
        fun getSameScreenOperation(): IMediaCapture?
        fun toggleMemberMicroPhone(userName: String, newState: Boolean)
        fun toggleMemberCamera(userName: String, newState: Boolean)
        fun shareLive()
        fun setSomeoneForHost(userName: String)
        fun selectShareLive(memberInfo: LiveSwitcherInfo)
        fun kickSomeone(userName: String)
    }
}
