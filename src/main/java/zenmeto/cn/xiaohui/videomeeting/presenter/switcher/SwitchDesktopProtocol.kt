/*
 * selectShareDesktop stores a choice, which may be null. sendShareDesktop takes no argument, so it
 * acts on the last selection, and select must come first. The view can show an alert and close the
 * dialog.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo

/**
 * Contract between the desktop page of the switch dialog and its presenter.
 */
interface SwitchDesktopProtocol {

    interface View : BaseView {
        fun showData(list: MutableList<DesktopSwitcherInfo?>)
        fun showAlertDialog()
        fun dismissDialog()
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun selectShareDesktop(desktopSwitcherInfo: DesktopSwitcherInfo?)
        fun sendShareDesktop()
        fun isDisplaying(desktopSwitcherInfo: DesktopSwitcherInfo): Boolean
    }
}
