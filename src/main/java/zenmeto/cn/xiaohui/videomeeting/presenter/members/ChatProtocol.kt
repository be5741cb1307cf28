package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the meeting chat dialog (the H5 chat room) and its presenter.
 */
interface ChatProtocol {

    interface View : BaseView {
        fun isActivityAttachDialog(): Boolean
    }

    interface Presenter : BasePresenter
}
