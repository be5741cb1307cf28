/*
 * Drives the company welfare screen: it fetches the account bonus summary, then the paged welfare
 * order list, and checks whether a welfare red dot should be shown. A successful summary load
 * resets pageIndex to 1 and immediately loads the first order page, so a summary call also
 * refreshes the list. pageIndex is shared state: each successful order page increments it, and
 * restartPageIndex sets it back to 1. Every request is built with onlyReadNetwork and
 * dontWriteCache and is added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class CompanyWelfarePresenter(view: CompanyWelfareProtocol.View) : BasePresenterImpl<CompanyWelfareProtocol.View>(view), CompanyWelfareProtocol.Presenter {

    val dataSource:ChatServerDataSourceImpl= ChatServerDataSourceImpl()
    /**
     * One-based page number sent as page_num; it is the page that the next getOrders call will
     * request.
     */
    var pageIndex=1
    override fun getAcountDetail() {
        if (!NetworkStateUtils.isConnected(context.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        // With no token, the method returns quietly, without a toast or any view callback.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)){
            return
        }
        var params= hashMapOf("token" to UserService.getInstance().currentUserToken)
        compositeDisposable.add(
        RxRetrofitEnhancer.Builder.newBuilder(view.getIContext())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.instance.getBonusSum(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe({
                    view.setAccountDetail2View(it)
                    // Paging is reset before getOrders, so a summary refresh always reloads the
                    // order list from page 1, with no keyword or status filter.
                    restartPageIndex()
                    getOrders(null,null)
                },{
                    view.showToastMsg("服务器正在开小差，请稍后重试")
                    view.stopLoading()
                    view.setOrderErrorAndRefresh()
                })
        )
    }
    companion object{
        const val PAGE_SIZE=10
    }

    override fun getOrders(keyword: String?,status:Int?) {
        if (!NetworkStateUtils.isConnected(context.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        val params= HashMap<String,Any>().apply {
            put("token" ,UserService.getInstance().currentUserToken)
            // A null, zero or negative status is left out of the request entirely.
            if (status!=null&&status>0) {
                put("status", status)
            }
            // Page number and page size are sent as strings, while status stays an Int.
            put("page_num",pageIndex.toString())
            put("page_size", PAGE_SIZE.toString())
        }
        RxRetrofitEnhancer.Builder.newBuilder(view.getIContext())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.instance.getWelfareOrders(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe(object : RxSubscriber<MonthWelfareSumData>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: MonthWelfareSumData) {
                        // The second argument tells the view whether to append: false for page 1
                        // and true for later pages. pageIndex is then advanced, so after page 1
                        // loads, the next call asks for page 2.
                        view.setOrders2View(t,pageIndex!=1)
                        view.stopLoading()
                        ++pageIndex
                    }

                    // On failure, pageIndex is not advanced, so a retry requests the same page
                    // again.
                    override fun onError(code: Int, msg: String) {
                       view.showToastMsg("获取订单列表出错")
                        view.stopLoading()
                        view.setOrderErrorAndRefresh()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.stopLoading()
                    }
                })
    }

    override fun restartPageIndex() {
        this@CompanyWelfarePresenter.pageIndex=1
    }

    override fun checkWelfareRedDot() {
        val params = HashMap<String, Any>().apply {
            put("token",UserService.getInstance().currentUserToken)
            put("type","1")
        }
        // Error toasts are turned off here, and any failure is mapped to hiding the badge by
        // passing false.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(view.getIContext())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSource.instance.getWelfareRedDot(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe({
                    view.updateBadgeForAboutItem(it)
                },{
                    view.updateBadgeForAboutItem(false)
                }) )
    }


}
