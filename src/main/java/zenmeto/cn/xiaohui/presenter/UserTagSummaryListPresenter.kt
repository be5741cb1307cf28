/*
 * Loads the current user's tag summary list and turns each entry into a
 * UserTagSummaryItemViewModel for the view. The request reads only the network and writes no
 * cache. It passes the user's token, a fixed type, the chat server id and the IM user name, runs
 * on the io scheduler and reports on the main thread. It is tracked in compositeDisposable while a
 * loading indicator shows.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.adapter.UserTagSummaryItemViewModel
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class UserTagSummaryListPresenter(view: UserTagSummaryListProtocol.View) : BasePresenterImpl<UserTagSummaryListProtocol.View>(view), UserTagSummaryListProtocol.Presenter {
    private val dataSource =UserTagDataSourceImpl()
    override fun loadUserTagSummaryList() {
        val userService = UserService.getInstance()
        // The type is a constant, so every call requests the same kind of summary.
        val type = 4
        val user = UserService.getInstance().getCurrentUser()

        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(dataSource.getTagSummaryList(userService.getCurrentUserToken(),type , user.getChatServerId().toString() , userService.currentImUserName))
                .map {
                    it.map{
                        // Each summary keeps its id and numberOfPeople, and a null name becomes an
                        // empty string.
                        UserTagSummaryItemViewModel(it.id, it.name?:"", it.numberOfPeople)
                    }.toMutableList()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object :RxSubscriber<List<UserTagSummaryItemViewModel>>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    // The error message goes to the view as is, with no special case for 404 as in
                    // the entrance presenter.
                    override fun onError(code: Int, msg: String) {
                        view.onLoadingUserTagSummaryListFailure(msg)
                        view.dismissLoading()
                    }

                    // dismissLoading follows the view callback on both the success and failure
                    // paths, so the indicator closes whatever the outcome.
                    override fun onNext(result: List<UserTagSummaryItemViewModel>) {
                        view.onLoadingUserTagSummaryListSuccess(result)
                        view.dismissLoading()
                    }

                })
    }

}
