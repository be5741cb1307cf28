/*
 * Loads the feedback list and deletes feedback entries through the chat server data source,
 * reporting each outcome to the view. Both requests run the same way: they go through
 * RxRetrofitEnhancer with error toasts turned off, run on the io scheduler and deliver on the main
 * thread. On subscription they show loading and register the disposable in compositeDisposable.
 * onNext or onError then reports to the view and dismisses loading. The list request also turns
 * each raw entry into a FeedbackItemViewModel with a formatted date, a type label and a status
 * label and colour.
 */
package zenmeto.cn.xiaohui.presenter

import com.blankj.utilcode.util.TimeUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.FeedbackItemViewModel
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackListPresenter(view: FeedBackListProtocol.View) :
    BasePresenterImpl<FeedBackListProtocol.View>(
        view
    ), FeedBackListProtocol.Presenter {
    /**
     * Data source used by both requests, taken from the instance property of a new
     * ChatServerDataSourceImpl.
     */
    private val apiDataSource = ChatServerDataSourceImpl().instance
    override fun loadFeedbackListData(params: Map<String, Any>) {
        // Toasts are off, so a failure is shown only through onFeedbackDataFailed with the message
        // from onError.
        RxRetrofitEnhancer.Builder(
            context
        )
            .errorToastShown(false)
            .build()
            .load(apiDataSource.getFeedbackList(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { baseFeedbackListPojo ->
                baseFeedbackListPojo.data.map { data ->
                    val date = TimeUtils.millis2String(
                        data.feedbackCreateTime,
                        "yyyy/MM/dd"
                    )
                    // Only feedbackType 1 gets the first label; every other value, including 0,
                    // gets the second.
                    val type = if (data.feedbackType == 1) "问题反馈" else "投诉建议"
                    // Statuses 1 to 4 each get their own fixed label; any other value falls into
                    // the else label.
                    val status = when (data.feedbackStatus) {
                        1 -> {
                            "未解决"
                        }
                        2 -> {
                            "解决中"
                        }
                        3 -> {
                            "已解决"
                        }
                        4 -> {
                            "拒绝"
                        }
                        else -> {
                            "未知"
                        }
                    }
                    // Colour follows status: 1 and 2 each have their own colour, while 3, 4 and
                    // every other value share the third.
                    val statusTextId = when (data.feedbackStatus) {
                        1 -> {
                            R.color.color_4178FF
                        }
                        2 -> {
                            R.color.color_FAA000
                        }
                        else -> {
                            R.color.color_999999
                        }
                    }
                    // Each item carries view.adapterListener, so item interactions are routed back
                    // to the same view.
                    FeedbackItemViewModel(
                        feedbackId = data.feedbackId,
                        feedbackCreateTime = date,
                        feedbackType = type,
                        feedbackStatus = status,
                        feedbackColor = statusTextId,
                        description = data.description,
                        listener = view.adapterListener
                    )
                }
            }.subscribe(object : RxSubscriber<List<FeedbackItemViewModel>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Loading is shown at subscription, before the request runs, and the
                    // disposable is kept with the presenter's other subscriptions.
                    view.showLoading("")
                    compositeDisposable.add(d)
                }

                override fun onNext(result: List<FeedbackItemViewModel>) {
                    // An empty list is not treated as success: it goes to onFeedbackDataFailed
                    // with an empty message.
                    if (result.isNotEmpty()) {
                        view.onFeedbackDataSuccess(result)
                    } else {
                        view.onFeedbackDataFailed("")
                    }
                    // Dismissed after either branch, so loading ends whether the list was empty or
                    // not.
                    view.dismissLoading()
                }

                // Only the message is forwarded; the error code from RxSubscriber is ignored.
                override fun onError(code: Int, msg: String) {
                    view.onFeedbackDataFailed(msg)
                    view.dismissLoading()
                }

            })

    }

    /**
     * The response body is not inspected: any emitted BasePojo counts as a successful delete.
     */
    override fun deleteFeedbackData(params: Map<String, Any>) {
        RxRetrofitEnhancer.Builder(
            context
        ).errorToastShown(false)
            .build()
            .load(apiDataSource.deleteFeedback(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<BasePojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    view.showLoading("")
                    compositeDisposable.add(d)
                }

                override fun onNext(result: BasePojo) {
                    view.onDeleteFeedbackSuccess()
                    view.dismissLoading()
                }

                override fun onError(code: Int, msg: String) {
                    view.onDeleteFeedbackFailed(msg)
                    view.dismissLoading()
                }

            })
    }
}
