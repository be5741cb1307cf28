package zenmeto.cn.xiaohui.videomeeting.presenter.chat

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the temporary meeting's discussion dialog (a web page fed by the dialog itself) and its presenter.
 */
interface TempChatProtocol {

    interface View : BaseView

    interface Presenter : BasePresenter
}
