/*
 * Pairs the wallet bill list screen with its presenter. getAcountDetail takes an optional date
 * string and answers with an AccountDetailInfo. getOrders takes seven filters, each nullable, and
 * answers with MonthOrderListData plus a flag telling a loaded-more page from a fresh one.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData

/**
 * 钱包账单列表的契约
 */
interface PayOrderIndexProtocol {
    interface Presenter : BasePresenter {
        fun getAcountDetail(dateStr: String?)
        fun getOrders(keyword: String?, type: Int?, status: Int?, time: String?, min: Double?, max: Double?, direct: Int?)
        fun restartPageIndex()
    }

    interface View : BaseView {
        fun startLoading()
        fun stopLoading()
        fun setOrders2View(monthOrderListData: MonthOrderListData, isLoadMore: Boolean)
        fun setAccountDetail2View(info: AccountDetailInfo)
        fun setOrderErrorAndRefresh()
    }
}
