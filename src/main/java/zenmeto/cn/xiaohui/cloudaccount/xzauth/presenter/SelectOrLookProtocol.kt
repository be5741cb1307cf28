package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter

/**
 * Choosing or looking at the cloud accounts a power device may use: the account groups, or an
 * empty list with its message.
 */
interface SelectOrLookProtocol {
    interface View : BaseView {
        fun setList(list: List<AllCloudAccount925Adapter.CloudAccount925Info>)

        fun showEmptyList(msg: String)
    }

    interface Presenter : BasePresenter {
        fun getCloudList()
    }
}
