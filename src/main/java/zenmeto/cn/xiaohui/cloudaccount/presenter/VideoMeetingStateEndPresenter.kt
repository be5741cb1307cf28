/*
 * Presenter that pages through meetings requested with states "3,4" and deletes the ones the user
 * selects. pageIndex is the shared cursor. refreshLoadMeeting resets it to 1, and loadMeetings
 * sends it as page_num and advances it after each delivered page. A successful delete calls
 * refreshLoadMeeting, so the list reloads from page 1.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class VideoMeetingStateEndPresenter(view: VideoMeetingStateEndListProtocol.View) :
    BasePresenterImpl<VideoMeetingStateEndListProtocol.View>(view),
    VideoMeetingStateEndListProtocol.Presenter {
    val dataSource: ChatServerDataSource = ChatServerDataSourceImpl().instance
    /**
     * The next page to request, counted from 1. It advances only in onNext, so a failed load asks
     * for the same page again.
     */
    var pageIndex = 1


    override fun refreshLoadMeeting() {
        pageIndex = 1
        loadMeetings()
    }

    override fun loadMeetings() {
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["states"] = "3,4"
        params["page_num"] = pageIndex.toString()
        params["page_size"] = PAGE_SIZE.toString()
        view.showLoading("")
        // The enhancer does not toast errors here, and onError adds no message of its own. The
        // request runs on the io scheduler and results arrive on the main thread, where the view
        // is updated.
        RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false).build()
            .loadData(dataSource.meetingList(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<List<VideoMeetingBean>>() {
                override fun onError(code: Int, msg: String) {
                    Lmsg.i(TAG, "onError")
                    view.dismissLoading()
                    // An error passes an empty list with the same append flag as a success. On
                    // page 1 this replaces the list; on later pages it appends nothing.
                    view.setMeetingList(arrayListOf(), pageIndex != 1)
                }

                override fun onNext(t: List<VideoMeetingBean>) {
                    Lmsg.i(TAG, "onNext")
                    // Example: after a refresh pageIndex is 1, so the first page replaces the list
                    // and pageIndex becomes 2. The next load then requests page 2 and appends it.
                    view.setMeetingList(t as MutableList<VideoMeetingBean>, pageIndex != 1)
                    pageIndex++
                }

                override fun onComplete() {
                    super.onComplete()
                    Lmsg.i(TAG, "onComplete")
                    // On success the loading indicator is cleared here rather than in onNext.
                    view.dismissLoading()
                }

            })

    }

    override fun deleteMeetingsByIds(ids: MutableList<String>) {
        if (CommonUtils.isListEmpty(ids)) {
            return
        }
        // Deletion uses its own LoadingDialog instead of the view's loading indicator, and both
        // callbacks dismiss it.
        val loading = LoadingDialog(view.iContext)
        loading.show()
        VideoMeetingService.getInstance().deleteVideoMeetingDesktops(ids,
            object : BizIgnoreResultListener {
                override fun callback() {
                    CommonUtils.dimissDialog(loading)
                    view.showToastMsg("删除成功")
                    refreshLoadMeeting()
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    view.showToastMsg(msg)
                    CommonUtils.dimissDialog(loading)
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
        const val TAG = "VideoMeetingStateEndPresenter"
    }
}
