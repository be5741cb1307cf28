package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the QR code and image dialogs and its presenter.
 */
interface QrCodeShareProtocol {

    interface View : BaseView

    interface Presenter : BasePresenter
}
