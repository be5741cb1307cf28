/*
 * Loads the detail of one abnormal process order from PayManageRepository and passes it to the
 * view.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import zenmeto.cn.xiaohui.wallet.contract.NDBProcessOrderContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository

class ProcessOrderDetailPresenter(view: NDBProcessOrderContract.ProcessOrderView) : NDBProcessOrderContract.ProcessOrderViewPresenter(view) {

    private val dataRepository = PayManageRepository(view.iContext)

    override fun getAbnormalProcessOrderDetail(orderId: String) {
        // On failure the view gets no callback, so it keeps whatever it showed before.
        val disposable = dataRepository.getAbnormalProcessOrderDetail(orderId).subscribe({ t ->
            view.onDetailDataCallback(t)
        }, {
            // errors are ignored
        })
        compositeDisposable.add(disposable)
    }


}
