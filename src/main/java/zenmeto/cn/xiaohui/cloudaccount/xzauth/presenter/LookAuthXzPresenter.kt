/*
 * Loads, deletes or forces offline the authorization of one device, identified by pid and sent as
 * powerdevice_id together with the current user's token. Each request is subscribed on the io
 * scheduler, delivered on the Android main thread, and its Disposable is added to the inherited
 * compositeDisposable. Each call shows a loading indicator before the request and closes it on
 * error or success, showing the server message on failure. A successful forced logout chains into
 * a detail reload with isRefresh true, so the view can tell a refresh from a first load.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class LookAuthXzPresenter(view: LookAuthXzProtocol.View) : BasePresenterImpl<LookAuthXzProtocol.View>(view), LookAuthXzProtocol.Presenter {

    private val dataSource = PersonalCardDataSourceImpl()

    /**
     * Protocol entry point for a first load, so the view receives isRefresh false.
     */
    override fun getPdAuthDetail(pid: String) {
        getPdAuthDetail(pid, false)
    }

    /**
     * isRefresh is only passed through to showPdDetail; loginOutSbPdAuth calls this with true
     * after a successful forced logout.
     */
    fun getPdAuthDetail(pid: String, isRefresh: Boolean) {
        view.showLoading("正在加载...")
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        // errorToastShown(false) keeps errors on the onError path below, where msg reaches the
        // view through showToastMsg.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.powerdeviceDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PowerDeviceDetailPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Adding the subscription to compositeDisposable lets the base presenter's
                        // disposable set hold it alongside every other request from this
                        // presenter.
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(t: PowerDeviceDetailPojo) {
                        view.dismissLoading()
                        view.showPdDetail(t, isRefresh)
                    }
                })
    }

    /**
     * Uses powerdeviceDelete; LookAuthedXzPresenter deletes through powerdeviceDeleteAuth instead.
     */
    override fun deletePdAuth(pid: String) {
        view.showLoading("正在加载...")
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.powerdeviceDelete(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(t: Void) {
                        view.dismissLoading()
                        ImageTextToast.showSuccess(context, String.format(context.getString(R.string.desktop_bingding_xiaozhi_detele_suceess)))
                        view.showDeletePdView()
                    }

                    // The success UI is repeated here because a stream typed Void carries no items
                    // in RxJava 2, so completion is the signal that the delete went through.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        ImageTextToast.showSuccess(context, String.format(context.getString(R.string.desktop_bingding_xiaozhi_detele_suceess)))
                        view.showDeletePdView()
                    }
                })
    }

    override fun loginOutSbPdAuth(pid: String) {
        view.showLoading("正在加载...")
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.powerdeviceLoginout(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    // The loading indicator from the top of this method is not dismissed here; the
                    // chained reload calls showLoading again and dismisses it when its own result
                    // arrives.
                    override fun onNext(t: Void) {
                        view.showToastMsg("强制下线小智成功")
                        view.showLoginOutView()
                        getPdAuthDetail(pid, true)
                    }

                    // Same steps as onNext, since a Void stream reports success through
                    // completion.
                    override fun onComplete() {
                        super.onComplete()
                        view.showToastMsg("强制下线小智成功")
                        view.showLoginOutView()
                        // Reloads the same pid with isRefresh true so the view shows the device's
                        // state after the logout.
                        getPdAuthDetail(pid, true)
                    }
                })
    }
}
