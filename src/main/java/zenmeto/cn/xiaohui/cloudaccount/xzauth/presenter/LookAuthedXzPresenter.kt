/*
 * Loads and deletes the authorization of an already authorized device, keyed by the current token
 * and the device id sent as powerdevice_id. Requests run on the io scheduler, report on the main
 * thread and add their Disposable to the inherited compositeDisposable. Here the loading indicator
 * of the detail load is optional and raised from onSubscribe, and the delete calls
 * powerdeviceDeleteAuth and reports success with a plain text toast.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class LookAuthedXzPresenter(view: LookAuthedXzProtocol.View) : BasePresenterImpl<LookAuthedXzProtocol.View>(view), LookAuthedXzProtocol.Presenter {

    private val dataSource = PersonalCardDataSourceImpl()

    /**
     * The single-argument form always shows the loading indicator.
     */
    override fun getPdAuthDetail(pid: String) {
        getPdAuthDetail(pid, true)
    }

    override fun getPdAuthDetail(pid: String, isShowLoading: Boolean) {
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.powerdeviceDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PowerDeviceDetailPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        // Loading is raised only after the subscription is registered; when
                        // isShowLoading is false, onError and onNext still call dismissLoading, so
                        // the view must accept a dismiss without a matching show.
                        if (isShowLoading) view.showLoading("正在加载...")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(t: PowerDeviceDetailPojo) {
                        view.dismissLoading()
                        // Unlike LookAuthXzPresenter, no refresh flag is passed; every result is
                        // shown the same way.
                        view.showPdDetail(t)
                    }
                })
    }

    override fun deletePdAuth(pid: String) {
        view.showLoading("正在加载...")
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        // errorToastShown(false) leaves error display to onError, which closes loading before
        // showing msg.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.powerdeviceDeleteAuth(params))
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
                        view.showToastMsg("删除授权成功")
                        view.showDeletePdView()
                    }

                    // A Void stream emits no items under RxJava 2, so success is reported from
                    // completion with the same steps as onNext.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        view.showToastMsg("删除授权成功")
                        view.showDeletePdView()
                    }
                })
    }
}
