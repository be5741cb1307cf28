package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo

/**
 * An authorisation the user gave on a power device: its detail, deleting it, signing its user out.
 */
interface LookAuthXzProtocol {
    interface View : BaseView {
        fun showPdDetail(pdDetail: PowerDeviceDetailPojo, isRefresh: Boolean)

        fun showDeletePdView()

        fun showLoginOutView()
    }

    interface Presenter : BasePresenter {
        fun getPdAuthDetail(pid: String)

        fun deletePdAuth(pid: String)

        fun loginOutSbPdAuth(pid: String)
    }
}
