package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the switch dialog and its presenter, which presents the chosen material in
 * the main window.
 */
interface SwitchProtocol {

    interface View : BaseView, DialogView

    interface Presenter : BasePresenter {
        fun sendDesktop2Present(outerId: String)
        fun sendFile2Present(outerId: String)
        fun sendLive2Present(userName: String)
        fun sendScreen2Share(outerId: String)
    }
}
