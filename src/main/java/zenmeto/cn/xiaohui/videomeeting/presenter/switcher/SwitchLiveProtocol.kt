/*
 * selectShareLive takes a nullable choice, and shareLive, which has no argument, acts on the last
 * one selected. setVideoRenderView binds a member's video into a list row's render view.
 * isDisplaying is asked once per member.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView

/**
 * Contract between the members' video page of the switch dialog and its presenter.
 */
interface SwitchLiveProtocol {

    interface View : BaseView {
        fun showData(list: List<LiveSwitcherInfo>)
        fun showAlertDialog()
        fun dismissDialog()
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun selectShareLive(liveSwitcherInfo: LiveSwitcherInfo?)
        fun shareLive()
        fun setVideoRenderView(videoRenderView: VideoRenderView, liveSwitcherInfo: LiveSwitcherInfo)
        fun isDisplaying(liveSwitcherInfo: LiveSwitcherInfo): Boolean
    }
}
