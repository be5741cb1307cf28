/*
 * Loads the current user's meetings for one of two list layouts, turns them into view models, and
 * deletes meetings, reporting each outcome to the view. Each load first gets the gap between the
 * local and server clocks, either from a cache or from the server. It then requests the meeting
 * list with a token and a set of state codes. Each bean is mapped using that gap, so status-5
 * meetings get a countdown tip. A loading indicator is shown on subscription and dismissed on a
 * result or error, and subscriptions are added to the presenter's composite disposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.ceil

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.MeetingSummaryViewModel
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.repository.ServerTimeRepository
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class MeetingSummaryPresenter(view: MeetingSummaryProtocol.View) : BasePresenterImpl<MeetingSummaryProtocol.View>(view),
    MeetingSummaryProtocol.Presenter {

    private val meetingDataSource: ChatServerDataSource =
        ChatServerDataSourceImpl().instance
    private val serverTimeDataSource =
        ServerTimeRepository(context)

    override fun loadAvailableMeetings() {
        val params = HashMap<String, String>()
        val token = UserService.getInstance().currentUserToken
        // Without a token nothing is requested and the view gets no callback, not even a loading
        // indicator.
        if (TextUtils.isEmpty(token)) {
            return
        }
        with(params) {
            put("token", token)
            // This state list and the true flag passed below select the available layout;
            // loadUnAvailableMeetings sends a different list with false.
            put("states", "1,2,5")
        }
        loadMeetings(params, true)
    }

    override fun loadUnAvailableMeetings() {
        val params = HashMap<String, String>()
        val token = UserService.getInstance().currentUserToken
        if (TextUtils.isEmpty(token)) {
            return
        }
        with(params) {
            put("token", token)
            put("states", "3,4")
        }
        loadMeetings(params, false)
    }

    override fun deleteMeeting(ids: List<String>) {
        view.showLoading("")
        // Success shows a toast and notifies the view, while failure passes on only the message;
        // neither path calls dismissLoading here.
        VideoMeetingService.getInstance().deleteVideoMeetingDesktops(ids, {
            ToastUtil.getInstance().showToast(context.resources.getString(R.string.meeting_summary_delete_success))
            view.onDeleteMeetingSucceed()
        }, { _, msg ->
            view.onDeleteMeetingFailed(msg)
        })
    }

    private fun loadMeetings(params: HashMap<String, String>, isAvailableLayout: Boolean) {
        // This is written inside flatMap and read in map, which only runs on items emitted after
        // flatMap has stored the gap, so map always sees the fetched value.
        var timeDiff = 0L
        //先请求时间差
        buildTimeDiffObservable().flatMap {
            //将时间差保存下来
            timeDiff = it
            //再请求会议列表
            buildMeetingListObservable(params)
        }
            .map { pojos ->
                //把数据映射成要展示的数据
                mappingMeetingPojoToMeetingSummaryViewModel(pojos, isAvailableLayout, timeDiff)
            }
            //会议列表和服务器时间差都准备好之后才回调结果
            .subscribe(object : RxSubscriber<List<MeetingSummaryViewModel>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                view.showLoading("")
                compositeDisposable.add(d)
            }

            override fun onNext(result: List<MeetingSummaryViewModel>) {
                // An empty list goes to the failure callback with an empty message, so it reaches
                // the view the same way an error does.
                if (!result.isEmpty()) {
                    view.onLoadingMeetingsSucceed(result)
                } else {
                    view.onLoadingMeetingsFailed("")
                }
                view.dismissLoading()
            }

            override fun onError(code: Int, msg: String) {
                view.onLoadingMeetingsFailed(msg)
                view.dismissLoading()
            }
        })
    }

    /**
     * 拉取服务器时间并构造时间差Observable
     */
    private fun buildTimeDiffObservable(): Observable<Long> {
        // A cached value is used only if it parses as a Long; otherwise the server is asked.
        val timeDiffFromCache = serverTimeDataSource.getServerTimeDiffFromCache()

        //如果有时间差缓存,那么直接返回此缓存
        if (timeDiffFromCache?.toLongOrNull() != null) {
            LogUtils.v("[SERVER_TIME]", "请求视频列表时，timeDiff 在缓存中已返回, timeDiff: ${timeDiffFromCache.toLong()}")
            return Observable.just(timeDiffFromCache.toLong())
        }

        //从缓存中无获取时间差,调用接口获取。如果获取不成功,直接返回时间差,时间差为0，服务器以客户端本地时间为准
        return serverTimeDataSource.loadServerTimeForNetwork()
            .onErrorResumeNext(ObservableSource<ServerTimePojo> { observer ->
                LogUtils.v("[SERVER_TIME]", "请求视频列表时，timeDiff 在缓存中未返回，而且请求服务器出错，只能返回无偏差时间")
                // When the request fails, a pojo carrying the local time stands in for the server
                // reply, so the computed gap comes out near zero and the meeting list still loads.
                val serverTimePojo = ServerTimePojo()
                serverTimePojo.time = System.currentTimeMillis()
                Observable.just(serverTimePojo).subscribe(observer)
            }).flatMap {
                if (it.time != null) {
                    // The gap is local minus server time: a local clock at 10:00:05 and a server
                    // at 10:00:00 give 5000 ms, and subtracting it from local time recovers server
                    // time.
                    val timeDiff = System.currentTimeMillis() - it.time!!
                    LogUtils.v("[SERVER_TIME]", "请求视频列表时，timeDiff 在缓存中未返回，请求成功，timeDiff: $timeDiff")
                    // Storing the gap lets later loads take the cached branch above and skip this
                    // request.
                    serverTimeDataSource.setServerTimeDiffIntoCache(timeDiff)
                    Observable.just(timeDiff)
                } else {
                    Observable.just(0L)
                }
            }
    }

    private fun buildMeetingListObservable(params: HashMap<String, String>): Observable<List<VideoMeetingBean>> {
        val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
        // The list request runs on the IO scheduler and its result is delivered on the main
        // thread, where the subscriber touches the view.
        return rxRetrofitEnhancer.loadData(meetingDataSource.meetingList(params)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 生成提示信息文字，如："(15分钟后)"
     */
    private fun generateGoingToStartTip(startTimeFromData: Long, timeDiff: Long): String {

        // Despite the name, this value is in milliseconds: the start time minus the server's
        // current time, which is local now minus the gap. For example, 852000 ms left gives 852000
        // / 60000 = 14.2, which ceil below turns into 15.
        val remainSecondsOfMeeting = startTimeFromData - System.currentTimeMillis() - timeDiff

//      关于下面这行运算：
//      1. 若恰好还有 15.0 分钟即将开始，那么 remainMinOfMeeting = 15
//      2. 若还有 14.2 分钟的即将开始，那么 remainMinOfMeeting = 15
//      3. 若还有 14.0 分钟的即将开始，那么 remainMinOfMeeting = 14

        var remainMinOfMeeting = ceil((remainSecondsOfMeeting / (1000f * 60f)).toDouble()).toInt()

        // A start that has been reached or passed, or anything that rounds to 0 or below, still
        // shows one minute.
        if (remainMinOfMeeting <= 0) {
            remainMinOfMeeting = 1
        }

        LogUtils.v("[SERVER_TIME]", "remainSecondsOfMeeting: $remainSecondsOfMeeting, "
                + "remainMinOfMeeting: $remainMinOfMeeting")

        return "(${remainMinOfMeeting}分钟后)"
    }

    private fun mappingMeetingPojoToMeetingSummaryViewModel(
        pojos: List<VideoMeetingBean>,
        isAvailableLayout: Boolean,
        timeDiff: Long
    ): List<MeetingSummaryViewModel> {
        // Null ids, subjects and nicknames become empty strings, only status 5 gets the countdown
        // tip, and every item shares the view's adapter listener.
        return pojos.map {
            MeetingSummaryViewModel(
                it.id ?: "",
                it.subject ?: "",
                it.stateStringColorInt,
                it.stateStringRes,
                isAvailableLayout,
                it.createNickName ?: "",
                it.hostNickName ?: "",
                //如果会议即将开始,那么添加时间提示
                if (it.status == 5) generateGoingToStartTip(it.preStartAt, timeDiff) else "",
                view.getAdapterListener()
            )
        }
    }
}
