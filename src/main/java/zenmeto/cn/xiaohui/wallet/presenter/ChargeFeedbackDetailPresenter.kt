/*
 * Loads one payment-exception feedback record by order id and submits a new feedback entry,
 * passing each repository result to the detail view. Both subscriptions are added to the inherited
 * compositeDisposable, so they can be disposed of together.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository

/**
 * describe：支付异常反馈详情
 */
class ChargeFeedbackDetailPresenter(view: NDBChargeFeedbackContract.ChargeFeedbackDetailView) : NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter(view) {
    private val dataRepository = ChargeFeedbackRepository(view.iContext)

    override fun loadFeedbackDetail(orderId: Int) {
        dataRepository.getFeedbackDetail(orderId)
                .subscribe({
                    view.showData(it)
                }, {
                    view.showDataFail(it.message.toString())
                })
                .apply { compositeDisposable.add(this) }
    }

    /**
     * Any failure is reported to the view as status 1 with an empty description, so the view
     * receives the same callback whether the request succeeded or failed.
     */
    override fun commitFeedback(method: Int, orderNum: String, money: Long, description: String) {
        dataRepository.commitFeedback(method, description, orderNum, money)
                .subscribe({
                    view.onCommitCallback(it.status, it.description)
                }, {
                    view.onCommitCallback(1, "")
                })
                .apply { compositeDisposable.add(this) }
    }

}
