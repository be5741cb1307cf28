/*
 * Pairs the company welfare list screen with its presenter. The presenter supplies the account
 * figure as a single Long, order pages filtered by an optional keyword and status, and the welfare
 * red-dot flag. The view receives them along with loading-state and error callbacks.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData

/**
 * 企业福利列表的契约
 */
interface CompanyWelfareProtocol {
    interface Presenter : BasePresenter {
        fun getAcountDetail()
        fun getOrders(keyword: String?, status: Int?)
        fun restartPageIndex()
        fun checkWelfareRedDot()
    }

    interface View : BaseView {
        fun startLoading()
        fun stopLoading()
        fun setOrders2View(monthOrderListData: MonthWelfareSumData, isLoadMore: Boolean)
        fun setAccountDetail2View(info: Long)
        fun setOrderErrorAndRefresh()
        fun updateBadgeForAboutItem(getWelfare: Boolean)
    }
}
