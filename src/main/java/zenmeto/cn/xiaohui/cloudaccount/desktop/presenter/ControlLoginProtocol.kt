package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * The device login screen: it shows the login button and remark only.
 */
interface ControlLoginProtocol {
    interface View : BaseView

    interface Presenter : BasePresenter
}
