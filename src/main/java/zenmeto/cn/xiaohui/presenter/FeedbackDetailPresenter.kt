/*
 * Loads one feedback record and reshapes it into a UserFeedbackDetailViewModel for the detail
 * screen. The response's numeric status and type become display labels and a colour resource, and
 * its creation time becomes a day-level date string. Several response fields plus the company name
 * from ChatServerService form a list of label/value rows. The request subscribes on the io
 * scheduler, and the loading indicator is shown at subscription and hidden after either outcome.
 */
package zenmeto.cn.xiaohui.presenter

import com.blankj.utilcode.util.TimeUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserFeedbackDetailViewModel
import zenmeto.cn.xiaohui.bean.feedback.FeedbackDetailInfoPojo
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackDetailPresenter(view: FeedBackDetailProtocol.View) : BasePresenterImpl<FeedBackDetailProtocol.View>(view), FeedBackDetailProtocol.Presenter {
    private val apiDataSource = ChatServerDataSourceImpl().instance

    override fun loadFeedbackDetail(params: Map<String, Any>) {
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
                .loadData(apiDataSource.getFeedbackDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Status 1 to 4 picks one of four fixed labels. Any other value, such as 0 or
                    // 5, falls back to a fifth label.
                    val feedbackStatusDescription = when (it.feedbackStatus) {
                        1 -> "未解决"
                        2 -> "解决中"
                        3 -> "已解决"
                        4 -> "拒绝"
                        else -> "未知"
                    }
                    // Statuses 1 and 2 get their own colours. 3, 4 and unknown values all share
                    // color_999999.
                    val feedbackDescriptionColor = when (it.feedbackStatus) {
                        1 -> R.color.color_4178FF
                        2 -> R.color.color_FAA000
                        3 -> R.color.color_999999
                        4 -> R.color.color_999999
                        else -> R.color.color_999999
                    }
                    val feedbackContent = it.description
                    // The rows keep this order in the view model. The last row comes from
                    // ChatServerService, not from the response.
                    val otherInfoList = arrayListOf<FeedbackDetailInfoPojo>().apply {
                        add(FeedbackDetailInfoPojo("所属类型", it.categoryContent))
                        add(FeedbackDetailInfoPojo("小慧版本", it.app_version))
                        add(FeedbackDetailInfoPojo("手机品牌", it.brand_name))
                        add(FeedbackDetailInfoPojo("系统版本", it.os_version))
                        add(FeedbackDetailInfoPojo("所属企业", ChatServerService.getInstance().companyName))
                    }
                    // The timestamp is formatted to day precision, so the time of day is dropped.
                    val feedbackCreateTime = TimeUtils.millis2String(it.feedbackCreateTime, "yyyy/MM/dd")
                    // Only feedbackType 1 selects the first label; every other value selects the
                    // second.
                    val feedBackType = if (it.feedbackType == 1) "问题反馈" else "投诉建议"
                    val attachments = it.attachments
                    val feedbackDetailProgress = it.progresses
                    UserFeedbackDetailViewModel(feedbackCreateTime, feedBackType, feedbackStatusDescription, feedbackDescriptionColor, feedbackContent, attachments, feedbackDetailProgress, otherInfoList)
                }
                .subscribe(object : RxSubscriber<UserFeedbackDetailViewModel>() {
                    override fun onError(code: Int, msg: String) {
                        view.loadFeedbackDetailFailed(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(result: UserFeedbackDetailViewModel) {
                        view.loadFeedbackDetailSuccess(result)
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
