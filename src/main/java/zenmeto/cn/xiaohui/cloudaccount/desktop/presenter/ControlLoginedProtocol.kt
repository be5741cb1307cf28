/*
 * Contract of a logged-in screen: the presenter logs out or locks and unlocks the screen, and the
 * view reports logout and shows the lock state.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface ControlLoginedProtocol {
    interface View : BaseView {
        fun loginOutSucess()

        fun showLockScreenState()

        fun showUnlockScreenState()
    }

    interface Presenter : BasePresenter {
        fun loginOut()

        fun lockOrUnlokcScreen(bLock: Boolean)
    }
}
