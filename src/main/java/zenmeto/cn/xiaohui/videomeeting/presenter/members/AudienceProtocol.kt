package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the audience list and its presenter.
 */
interface AudienceProtocol {

    interface View : BaseView {
        fun kickSomeoneSucc()
        fun kickSomeoneFail()
    }

    interface Presenter : BasePresenter {
        fun kickSomeone(userName: String)
    }
}
