/*
 * Loads the wallet account summary and then a paged list of orders for the view. getAcountDetail
 * fetches the account detail, pushes it to the view, resets the page counter and chains into
 * getOrders with only the date filter. getOrders builds a filter map, requests page pageIndex of
 * PAGE_SIZE rows and advances pageIndex after each delivered page, so repeated calls walk forward
 * through the pages. Both methods check the connection first; when it is down they show a toast
 * and send no request.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class PayOrderIndexPresenter(view: PayOrderIndexProtocol.View) : BasePresenterImpl<PayOrderIndexProtocol.View>(view),PayOrderIndexProtocol.Presenter{

    companion object {
        const val PAGE_SIZE = 10
    }
    val  dataSource:ChatServerDataSourceImpl = ChatServerDataSourceImpl()

    /**
     * Page to request next, starting at 1; it is advanced in onNext and set back to 1 by
     * restartPageIndex.
     */
    var pageIndex = 1

    override fun getAcountDetail(dateStr: String?) {
        if(NetworkStateUtils.isConnected(context.applicationContext)){
            val params = HashMap<String,String>()
            params["token"] = UserService.getInstance().currentUserToken
            val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(view.iContext).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
            val accountObservable = rxRetrofitEnhancer.loadData(dataSource.instance.getAccountDetail(params))
            compositeDisposable.add(accountObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe({ it: AccountDetailInfo ->
                        view.setAccountDetail2View(it)
                        // The reset has to come before getOrders so the list starts again at page
                        // 1 and onNext treats the result as a replacement, not an append.
                        restartPageIndex()
                        // Only the date is passed; the other filters are null, so the request
                        // carries just token, time and the paging fields.
                        getOrders(null,null,null,dateStr,null,null,null)
                    },{
                        view.showToastMsg("服务器正在开小差，请稍后重试")
                        view.stopLoading()
                        view.setOrderErrorAndRefresh()
                    }))
        }else{
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
        }
    }

    override fun getOrders(keyword:String?, type: Int?, status: Int?, time: String?, min: Double?,max: Double?,direct:Int?) {
        if(NetworkStateUtils.isConnected(context.applicationContext)) {
            val params = HashMap<String,Any>()
            params["token"] = UserService.getInstance().currentUserToken
            if(time != null){
                params["time"] = time
            }
            // A zero or negative type, status or direction counts as no filter and leaves the key
            // out of the map.
            if(type != null && type >0){
                params["type"] = type
            }
            if(status != null && status >0){
                params["status"] = status
            }
            // -0.01 marks an unset bound; other values are sent as whole cents, truncated by
            // toInt, e.g. 12.5 becomes 1250.
            if(min != null && min != -0.01){
                params["min"] = (min*100).toInt()
            }
            if(max != null && max != -0.01){
                params["max"] = (max*100).toInt()
            }
            if(direct != null && direct >0){
                params["in_out"] = direct
            }
            params["page_num"] = pageIndex.toString()
            params["page_size"] = PAGE_SIZE.toString()
            val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(view.iContext).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
            rxRetrofitEnhancer.loadData(dataSource.instance.walletOrders(params)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach().subscribe(object : RxSubscriber<MonthOrderListData>() {
                        // The subscription is added to compositeDisposable so it is disposed
                        // together with the presenter's other requests.
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable.add(d)
                        }

                        override fun onNext(t: MonthOrderListData) {
                            // The flag is true for any page after the first, telling the view to
                            // append; pageIndex is still the page just loaded because it is only
                            // advanced afterwards.
                            view.setOrders2View(t,pageIndex != 1)
                            view.stopLoading()
                            pageIndex++
                        }

                        // pageIndex is not advanced on error, so the next call asks for the same
                        // page again.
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
        }else{
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
        }
    }

    override fun restartPageIndex(){
        pageIndex = 1
    }

}
