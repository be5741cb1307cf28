/*
 * Pages through the payment-exception feedback list: refreshList stores the type and resets to
 * page 1, loadMoreList asks for the following page, and both go through loadListData. The server's
 * paging reply overwrites currentPage and the totals, so the next loadMoreList builds on the page
 * last received. A loading indicator is shown before each request and dismissed on error or
 * completion.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.ListEmptyFooterBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * describe：支付异常反馈页面
 */
class ChargeFeedbackListPresenter(view: NDBChargeFeedbackContract.ChargeFeedbackListView) : NDBChargeFeedbackContract.ChargeFeedbackListPresenter(view) {


    private val dataRepository = ChargeFeedbackRepository(view.iContext)
    private var currentPage = DEFAULT_PAGE_INDEX
    private var pageSize = DEFAULT_PAGE_SIZE

    private var totalPage = 0
    private var totalDataCount = 0
    private var isHasMoreData = true
    /**
     * Stored by refreshList so that later loadMoreList calls request the same type.
     */
    private var defaultType = 1

    override fun refreshList(type: Int) {
        defaultType = type
        currentPage = DEFAULT_PAGE_INDEX
        loadListData(defaultType, currentPage, pageSize)
    }

    override fun loadMoreList() {
        // The next page is requested. onNext then sets the counter to the page the server reports.
        loadListData(defaultType, currentPage + 1, pageSize)
    }

    private fun loadListData(type: Int, currentPage: Int, pageSize: Int) {
        view.showLoading("")
        dataRepository.getFeedbackList(type, currentPage, pageSize)
                .subscribe(object : RxSubscriber<BasePagerDataPojo<ChargeFeedbackListBo>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showDataFail(msg)
                    }


                    override fun onNext(t: BasePagerDataPojo<ChargeFeedbackListBo>) {
                        totalPage = t.total
                        totalDataCount = t.sum
                        // The qualifier is needed because the parameter of the same name shadows
                        // the field; this stores the server's page into the field.
                        this@ChargeFeedbackListPresenter.currentPage = t.current
                        val realData = ArrayList<MultiItemEntity>(t.data)
                        // For example, current 3 and total 3 gives false, so the view is told that
                        // no more pages exist; current 2 and total 5 gives true.
                        isHasMoreData = this@ChargeFeedbackListPresenter.currentPage < totalPage
                        // The end-of-list footer is added only when this last page actually has
                        // items, so an empty list gets no footer.
                        if (!isHasMoreData && t.data.isNotEmpty()) {
                            realData.add(ListEmptyFooterBo())
                        }
                        view.showData(realData, t.current, isHasMoreData)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })

    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 1
        const val DEFAULT_PAGE_SIZE = 20
    }
}
