package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * The list of XiaoZhi devices an authorisation is limited to; the screen gets them with its intent.
 */
interface SelectXzProtocol {
    interface View : BaseView

    interface Presenter : BasePresenter
}
