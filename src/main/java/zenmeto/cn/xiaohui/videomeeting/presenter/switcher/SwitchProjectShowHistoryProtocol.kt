/*
 * The list is typed Serializable so that desktops and space files can sit in it together, and each
 * kind has its own nullable select method. sendShare takes no argument and acts on the last
 * selection. isDisplaying is asked with a String rather than an item.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import java.io.Serializable
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo

/**
 * Contract between the page of earlier presented materials in the switch dialog and its presenter.
 */
interface SwitchProjectShowHistoryProtocol {

    interface View : BaseView {
        fun showData(list: List<Serializable>)
        fun showAlertDialog()
        fun dismissDialog()
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun sendShare()
        fun selectShareDeskTop(switcherInfo: DisplayingDesktopInfo?)
        fun selectShareFile(switcherInfo: DisplayingSpaceFileInfo?)
        fun isDisplaying(switcherInfo: String): Boolean
    }
}
