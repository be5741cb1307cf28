/*
 * Fetches feedback categories for the given parameters and turns each returned entry's key and
 * value into a FeedbackCategoryPojo before handing the list to the view. The request subscribes on
 * the io scheduler and is observed on the main thread, and its disposable is added to
 * compositeDisposable. The loading indicator is shown at subscription and hidden after either
 * result.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackCategoryPresenter(view: FeedBackCategoryProtocol.View) : BasePresenterImpl<FeedBackCategoryProtocol.View>(view), FeedBackCategoryProtocol.Presenter {
    private val apiDataSource = ChatServerDataSourceImpl().instance

    override fun loadCategoryData(param: Map<String, Any>) {
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
                .loadData(apiDataSource.getFeedbackCategory(param))
                .map {
                    // Each entry's key and value become one FeedbackCategoryPojo, in the
                    // response's iteration order. An empty response yields an empty list, which
                    // still reaches loadCategoryDataSuccess.
                    it.map { category ->
                        FeedbackCategoryPojo(category.key, category.value)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<List<FeedbackCategoryPojo>>() {
                    // On failure the message reaches the view before loading is hidden. In onNext
                    // the order is the same: data first, then dismissal.
                    override fun onError(code: Int, msg: String) {
                        view.loadCategoryDataFailed(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(result: List<FeedbackCategoryPojo>) {
                        view.loadCategoryDataSuccess(result)
                        view.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }
                })
    }
}
