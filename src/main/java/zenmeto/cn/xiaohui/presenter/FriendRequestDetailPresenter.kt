/*
 * Approves or rejects an incoming request and loads its details for display. Approve and reject
 * wrap InGroupApplyService's two-listener callback in an Observable. That Observable emits true on
 * success and an error carrying the failure message. Detail loading reads the current user token
 * and fetches the request from FriendRequestDataSourceImpl. It then maps the nullable response
 * into a FriendRequestDetailViewModel. All three calls show loading on subscription, add the
 * disposable to compositeDisposable and dismiss loading in onNext or onError.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyService
import zenmeto.cn.xiaohui.adapter.FriendRequestApplicantItemViewModel
import zenmeto.cn.xiaohui.repository.api.FriendRequestDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FriendRequestDetailPresenter(view: FriendRequestsDetailProtocol.View) : BasePresenterImpl<FriendRequestsDetailProtocol.View>(view), FriendRequestsDetailProtocol.Presenter {
    /**
     * Used only for loading details; approve and reject go through the InGroupApplyService
     * singleton instead.
     */
    private var source: FriendRequestDataSourceImpl = FriendRequestDataSourceImpl()
    /**
     * Passes ACTION_AGREE (1) as the action for this apply id.
     */
    override fun approveRequest(applyId: Long) {
        buildHandleRequestObservable(applyId, ACTION_AGREE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    // Reached only when the success listener fired; the Boolean is always true and
                    // is not read.
                    override fun onNext(result: Boolean) {
                        view.onApproveRequestSuccess();
                        view.dismissLoading()
                    }

                    // Nothing to do here, because loading is already dismissed in onNext.
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    // The message is the failure listener's msg, or empty when that was null.
                    override fun onError(e: Throwable) {
                        view.onApproveRequestFailed(e.localizedMessage ?: "")
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Same flow as approveRequest but sends ACTION_DENY (2) and reports through the disapprove
     * callbacks.
     */
    override fun rejectRequest(applyId: Long) {
        buildHandleRequestObservable(applyId, ACTION_DENY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(result: Boolean) {
                        view.onDisapproveRequestSuccess()
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onError(e: Throwable) {
                        view.onDisapproveRequestFailed(e.localizedMessage ?: "")
                        view.dismissLoading()
                    }
                })
    }

    // Wraps the callback-based group apply handling into an Observable emitting true on success
    private fun buildHandleRequestObservable(applyId: Long, action: Int): Observable<Boolean> {
        // The lambda receives the observer directly. The success listener emits true and then
        // completes, and the failure listener emits an error. The stream ends only when one of the
        // two listeners is called.
        return Observable.unsafeCreate<Boolean> {
            InGroupApplyService.getInstance().dealInGroupApply(applyId.toString(), "", action,
                    object : BizIgnoreResultListener {
                        override fun callback() {
                            it.onNext(true)
                            it.onComplete()
                        }

                    }
                    , object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    it.onError(Throwable(msg ?: ""))
                }

            })
        }
    }

    override fun loadFriendRequestsDetails(applyId: Long) {
        // Read when the call is made, so the detail request uses whichever user is current at that
        // moment.
        val token = UserService.getInstance().currentUserToken
        // The request reads only from the network and writes nothing to cache. Unlike the feedback
        // presenter, it leaves error toasts on, so a failure is toasted as well as passed to
        // onError. onTerminateDetach drops references to the subscriber once the stream ends.
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(source.getFriendRequestDetail(token, applyId))
                .map {
                    // A null invitee list becomes an empty list, and each null invitee field
                    // becomes an empty string.
                    val applicants = it.invitee?.map {
                        FriendRequestApplicantItemViewModel(
                                it.avatar ?: "", it.name ?: "", it.imUserName ?: ""
                        )
                    } ?: emptyList()
                    // Counts the mapped applicants, so three invitees give numberOfApplicant 3 and
                    // a null list gives 0.
                    val size = applicants.size
                    FriendRequestDetailViewModel(
                            it.avatar ?: "", it.name ?: "", size,
                            it.applyReason ?: "", applicants, it.status
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<FriendRequestDetailViewModel>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onLoadingFriendRequestDetailsFailed(msg)
                        view.dismissLoading()
                    }

                    // The mapped model goes to the view before loading is dismissed.
                    override fun onNext(result: FriendRequestDetailViewModel) {
                        view.onLoadingFriendRequestDetailSuccess(result)
                        view.dismissLoading()
                    }

                })
    }

    companion object {
        /**
         * Action codes passed as the third argument of dealInGroupApply.
         */
        const val ACTION_AGREE = 1
        const val ACTION_DENY = 2
    }
}
