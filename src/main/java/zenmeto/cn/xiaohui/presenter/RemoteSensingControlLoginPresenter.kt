/*
 * Sends bind, unbind, command and token requests to a remote sensing backend and reports each
 * result to the view. Every method builds a request through RxRetrofitEnhancer from the shared
 * data source, runs it on the io scheduler and delivers callbacks on the Android main thread. Each
 * subscription's disposable is added to compositeDisposable. getAuthToken stores the returned
 * token in mAuthToken and then calls getBindXiaozhi; from then on the stored token replaces the
 * token argument of the other calls.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class RemoteSensingControlLoginPresenter(view: RemoteSensingControlLoginProtocol.View) : BasePresenterImpl<RemoteSensingControlLoginProtocol.View>(view), RemoteSensingControlLoginProtocol.Presenter {
    /**
     * Stays null until getAuthToken succeeds; once it is set, every later request uses it instead
     * of the authToken argument.
     */
    private var mAuthToken: String? = null
    private val dataSource: RemoteSensingLandingDataSourceImpl = RemoteSensingLandingDataSourceImpl()
    override fun getBindXiaozhi(authToken: String) {

        // For example, with mAuthToken "abc" and an argument of "xyz", the request uses "abc"; a
        // null or empty mAuthToken falls back to the argument.
        val token: String = if (TextUtils.isEmpty(mAuthToken)) {
            authToken
        } else {
            mAuthToken!!
        }
        // The builder's automatic error toast is turned off, and onError shows the message through
        // the view instead.
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadRemoteSensingData(dataSource.getXiaozhiBindRelationShip(token)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
            override fun onError(code: Int, msg: String) {
                println(msg)
                view.showToastMsg(msg)
            }

            override fun onNext(t: XiaozhiMessagePojo) {
                view.getBindXiaozhiSuccess(t)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Adding the disposable lets compositeDisposable cancel this request while it is
                // still running.
                compositeDisposable.add(d)
            }


        })
    }


    override fun unBindXiaozhi(authToken: String, id: String) {
        val token: String = if (TextUtils.isEmpty(mAuthToken)) {
            authToken
        } else {
            mAuthToken!!
        }
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadRemoteSensingData(dataSource.unbindXiaozhiById(token, id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<Boolean>() {
            override fun onError(code: Int, msg: String) {
                view.showToastMsg(msg)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                compositeDisposable.add(d)
            }

            override fun onNext(t: Boolean) {
                view.unbindXiaozhiSuccess(t)
            }
        })
    }

    override fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>) {
        // The loading indicator is dismissed in onError, onNext or onComplete, whichever finishes
        // the request.
        view.showLoading(this.view.iContext.getString(R.string.loading))
        val token: String = if (TextUtils.isEmpty(mAuthToken)) {
            authToken
        } else {
            mAuthToken!!
        }
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadRemoteSensingData(dataSource.xiaohuiSendInstruction(token, params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<String>() {
            // Records whether onNext ran, so that onComplete does not report success a second
            // time.
            private var succeeded = false

            override fun onError(code: Int, msg: String) {
                view.dismissLoading()
                view.showToastMsg(msg)
                // params must hold a String under "command", because the cast throws otherwise.
                view.xiaohuiSendInstructionFailed(params["command"] as String)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                compositeDisposable.add(d)
            }

            override fun onComplete() {
                // The view still gets a success callback when the stream completes without
                // emitting a value.
                if (!succeeded) {
                    view.dismissLoading()
                    view.xiaohuiSendInstructionSuccess(params["command"] as String)
                }
                super.onComplete()
            }

            override fun onNext(t: String) {
                succeeded = true
                view.dismissLoading()
                view.xiaohuiSendInstructionSuccess(params["command"] as String)
            }
        })
    }

    override fun getAuthToken(token: String, imUserName: String) {
        // With no current user token this returns without a request or any view callback, so
        // getBindXiaozhi is not triggered either.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            return
        }
        val params = HashMap<String, String>()
        params["token"] = token
        params["xiaohui"] = imUserName
        // chatServerId is converted with toString because the params map holds only String values.
        params["chatserverId"] = UserService.getInstance().getCurrentUser().chatServerId.toString()
        params["chatserverUri"] = ChatServerService.getInstance().getCurrentChatServerApi()

        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadRemoteSensingData(dataSource.getAuthToken(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<String>() {
            override fun onError(code: Int, msg: String) {
                view.showToastMsg(msg)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                compositeDisposable.add(d)
            }

            override fun onNext(t: String) {
                // The token is stored before the chained call, so later bind, unbind and command
                // requests reuse it.
                mAuthToken = t
                getBindXiaozhi(t)
            }


        })
    }


}
