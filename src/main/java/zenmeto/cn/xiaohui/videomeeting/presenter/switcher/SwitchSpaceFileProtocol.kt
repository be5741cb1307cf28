/*
 * selectShareFile keeps a nullable choice, and sendShareFile, which has no argument, then acts on
 * it, so selection comes first. isDisplaying also accepts null, unlike on the desktop and live
 * pages.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo

/**
 * Contract between the cloud-space file page of the switch dialog and its presenter.
 */
interface SwitchSpaceFileProtocol {

    interface View : BaseView {
        fun showData(list: List<SpaceFileSwitcherInfo>)
        fun showAlertDialog()
        fun dismissDialog()
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun sendShareFile()
        fun selectShareFile(fileSwitcherInfo: SpaceFileSwitcherInfo?)
        fun isDisplaying(fileSwitcherInfo: SpaceFileSwitcherInfo?): Boolean
    }
}
