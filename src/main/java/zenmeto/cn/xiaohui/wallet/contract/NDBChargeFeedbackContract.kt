/*
 * Pairs each screen of the recharge and payment feedback flow with its presenter. The view
 * interface is what the presenter reports results to, and the abstract presenter is what the
 * screen calls into. The screens are: submitting feedback with an order number read from a
 * screenshot, one feedback's detail, the feedback record list, payment-issue feedback with
 * attachments, and the bill picker. Each presenter's constructor passes its single view to
 * BasePresenterImpl.
 */
package zenmeto.cn.xiaohui.wallet.contract

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo

/**
 * 充值、支付问题反馈的契约
 */
interface NDBChargeFeedbackContract {
    /**
     * 提交反馈的view层
     */
    interface ChargeFeedbackView : BaseView {
        fun showOCRLoadingDialog()
        fun hideOCRLoadingDialog()

        /**
         * 截图识别出的订单号
         */
        fun onOrderNumIdentifyCallback(orderNum: String)
    }

    abstract class ChargeFeedbackPresenter(view: ChargeFeedbackView) : BasePresenterImpl<ChargeFeedbackView>(view) {
        /**
         * 识别截图中的订单号
         */
        abstract fun identifyOrderNumber(imageFile: String)
    }

    /**
     * 反馈详情的view层
     */
    interface ChargeFeedbackDetailView : BaseView {
        fun onCommitCallback(status: Int, result: String)
        fun showData(detailBo: ChargeFeedbackDetailBo)
        fun showDataFail(msg: String)
    }

    abstract class ChargeFeedbackDetailPresenter(view: ChargeFeedbackDetailView) : BasePresenterImpl<ChargeFeedbackDetailView>(view) {
        abstract fun loadFeedbackDetail(orderId: Int)
        abstract fun commitFeedback(method: Int, orderNum: String, money: Long, description: String)
    }

    /**
     * 反馈记录列表的view层
     */
    interface ChargeFeedbackListView : BaseView {
        /**
         * A page arrives with its page index and a flag for whether another page exists, so the
         * screen can tell whether to replace or append the list.
         */
        fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean)
        fun showDataFail(msg: String)
    }

    abstract class ChargeFeedbackListPresenter(view: ChargeFeedbackListView) : BasePresenterImpl<ChargeFeedbackListView>(view) {
        /**
         * refreshList takes the type, but loadMoreList takes none, so later pages have to reuse
         * the type given to the last refresh.
         */
        abstract fun refreshList(type: Int)
        abstract fun loadMoreList()
    }

    /**
     * 支付问题反馈的view层
     */
    interface PayFeedbackView : BaseView {
        /**
         * Success and failure come through separate callbacks, and both carry a status; success
         * adds an id and failure a message.
         */
        fun onCommitCallSuccess(status: Int, id: String)
        fun onCommitCallFailed(status: Int, msg: String)
    }

    abstract class PayFeedbackPresenter(view: PayFeedbackView) : BasePresenterImpl<PayFeedbackView>(view) {
        abstract fun feedBackOrder(imageFile: String)
        /**
         * Besides the form fields, this takes ready-built multipart parts, the same part type that
         * commitNdbFeedback in ChargeFeedbackDataSource sends.
         */
        abstract fun commitFeedback(method: Int, type: Int, orderNum: String, money: Long, description: String, parts: List<MultipartBody.Part>)
    }

    /**
     * 选择账单的view层
     */
    interface NdbSelectBillListView : BaseView {
        fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean)
        fun showDataFail(msg: String)
    }

    abstract class SelectBillListPresenter(view: NdbSelectBillListView) : BasePresenterImpl<NdbSelectBillListView>(view) {
        abstract fun refreshList(type: Int)
        abstract fun loadMoreList()
    }
}
