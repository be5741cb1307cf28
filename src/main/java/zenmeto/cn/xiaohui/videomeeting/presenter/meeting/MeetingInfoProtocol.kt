package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the meeting information dialog and its presenter.
 */
interface MeetingInfoProtocol {

    interface View : BaseView

    interface Presenter : BasePresenter
}
