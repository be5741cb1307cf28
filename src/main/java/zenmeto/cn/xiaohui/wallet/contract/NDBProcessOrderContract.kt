/*
 * Pairs the abnormal-order progress screen with its presenter. The screen asks
 * getAbnormalProcessOrderDetail with the order id as a String, and the result comes back to it as
 * ProcessOrderData through onDetailDataCallback.
 */
package zenmeto.cn.xiaohui.wallet.contract

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData

/**
 * 异常订单处理进度的契约
 */
interface NDBProcessOrderContract {
    interface ProcessOrderView : BaseView {
        /**
         * 处理进度的详情
         */
        fun onDetailDataCallback(data: ProcessOrderData)
    }

    abstract class ProcessOrderViewPresenter(view: ProcessOrderView) : BasePresenterImpl<ProcessOrderView>(view) {
        /**
         * 获取异常订单的处理进度
         */
        abstract fun getAbnormalProcessOrderDetail(orderId: String)
    }
}
