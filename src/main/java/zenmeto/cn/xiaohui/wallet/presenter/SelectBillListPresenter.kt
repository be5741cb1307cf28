/*
 * Pages through a bill list of one type for selection. refreshList remembers the type and restarts
 * at page 1, while loadMoreList advances currentPage before loading the next page of that same
 * type. Each response overwrites the paging state with the server's totals and current page and
 * decides whether more pages remain. When the last page has rows, a footer item is appended. A
 * failed load-more steps currentPage back so that a retry asks for the same page.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.wallet.bean.ListEmptyFooterBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RxSubscriber

class SelectBillListPresenter(view: NDBChargeFeedbackContract.NdbSelectBillListView) : NDBChargeFeedbackContract.SelectBillListPresenter(view) {
    companion object {
        const val DEFAULT_PAGE_INDEX = 1
        const val DEFAULT_PAGE_SIZE = 20
    }
    private var totalDataCount = 0
    private var totalPage = 0 // 总页数
    private val dataRepository = ChargeFeedbackRepository(view.iContext)
    private var currentPage = DEFAULT_PAGE_INDEX
    private var pageSize = DEFAULT_PAGE_SIZE
    private var isHasMoreData = true // 是否有更多数据



    /**
     * The type from the last refreshList, reused by loadMoreList; it is 1 until refreshList is
     * first called.
     */
    private var defaultType = 1

    override fun refreshList(type: Int) {
        defaultType = type
        currentPage = DEFAULT_PAGE_INDEX
        loadListData(type, currentPage, pageSize)
    }

    override fun loadMoreList() {
        loadListData(defaultType, ++currentPage, pageSize)
    }

    /**
     * The parameters shadow the fields of the same names, so the callbacks below reach the fields
     * through this@SelectBillListPresenter.
     */
    private fun loadListData(type: Int, currentPage: Int, pageSize: Int) {
        view.showLoading("")
        dataRepository.getNdbBillList(type, currentPage, pageSize)
                .subscribe(object : RxSubscriber<BasePagerDataPojo<NdbBillListBo>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // The page is rolled back only when the field still equals the page that
                        // failed and is past page 1. For example, a load-more of page 3 that fails
                        // sets the field back to 2, and a failure on page 1 changes nothing.
                        if (currentPage > DEFAULT_PAGE_INDEX && this@SelectBillListPresenter.currentPage == currentPage) {
                            this@SelectBillListPresenter.currentPage = currentPage - 1
                        }
                        // onComplete does not run after an error, so the loading indicator is
                        // closed here too.
                        view.dismissLoading()
                        view.showDataFail(msg)
                    }

                    override fun onNext(t: BasePagerDataPojo<NdbBillListBo>) {
                        totalPage = t.getTotal()
                        totalDataCount = t.getSum()
                        this@SelectBillListPresenter.currentPage = t.getCurrent()

                        val realData = ArrayList<MultiItemEntity>(t.data)
                        // For example, with current 3 and total 3 the result is false. The footer
                        // is added only if that page has rows, so an empty last page gets no
                        // footer.
                        isHasMoreData = this@SelectBillListPresenter.currentPage < totalPage
                        if(!isHasMoreData && t.data.isNotEmpty()){
                            realData.add(ListEmptyFooterBo())
                        }

                        view.showData(realData,t.current,isHasMoreData)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })
    }
}
