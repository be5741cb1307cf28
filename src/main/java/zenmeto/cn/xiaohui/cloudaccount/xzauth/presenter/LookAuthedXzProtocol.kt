package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo

/**
 * An authorisation the user was given on a power device: its detail and deleting it.
 */
interface LookAuthedXzProtocol {
    interface View : BaseView {
        fun showPdDetail(pdDetail: PowerDeviceDetailPojo)

        fun showDeletePdView()
    }

    interface Presenter : BasePresenter {
        fun getPdAuthDetail(pid: String)

        fun getPdAuthDetail(pid: String, isShowLoading: Boolean)

        fun deletePdAuth(pid: String)
    }
}
