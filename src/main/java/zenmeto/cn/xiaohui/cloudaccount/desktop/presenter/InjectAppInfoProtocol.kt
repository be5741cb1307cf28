package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo

/**
 * The detail of an app injected into a desktop.
 */
interface InjectAppInfoProtocol {
    interface View : BaseView {
        fun setData2View(info: InjectAppDetailInfo)
    }

    interface Presenter : BasePresenter {
        fun getInjectAppDetailInfo()
    }
}
