/*
 * Runs the remote sensing landing screen's requests: each public method builds a request through
 * dataSource, sends it with RxRetrofitEnhancer on an IO thread, and delivers the result to the
 * view on the main thread. Every subscription is added to the inherited compositeDisposable, the
 * one piece of state all methods share. Every method except getAuthToken takes an authToken from
 * the caller, and getAuthToken hands a token string to the view through getAuthTokenSuccess.
 * Depending on the method, a failure reaches the view either as getDataFailed or as a bare
 * dismissLoading.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class RemoteSensingLandingPresenter (view: RemoteSensingLandingProtocol.View) : BasePresenterImpl<RemoteSensingLandingProtocol.View>(view), RemoteSensingLandingProtocol.Presenter {
    /**
     * Builds every request observable used here; each method calls one of its builders and hands
     * the result to loadRemoteSensingData.
     */
    private val dataSource = RemoteSensingLandingDataSourceImpl()
    private val attendanceSource = AttendanceDataSourceImpl()
    /**
     * Sends the user token, IM user, chat server id and current chat server API in one map, and
     * passes cacheKey to writeCache for this request.
     */
    override fun getAuthToken() {
        // TextUtils.isEmpty is true for null or "", and in that case the method returns before any
        // request, so the view gets neither getAuthTokenSuccess nor getDataFailed.
        if(TextUtils.isEmpty(UserService.getInstance().currentUserToken)){
            return
        }
        val cacheKey = "RemoteSensingLandingPresenter.getAuthToken"
        val map = HashMap<String,String>()
        map.put("token", UserService.getInstance().currentUserToken)
        map.put("xiaohui",UserService.getInstance().currentUser.imUser)
        // chatServerId goes through toString so that every value fits the HashMap<String,String>.
        map.put("chatserverId",UserService.getInstance().currentUser.chatServerId.toString())
        map.put("chatserverUri",ChatServerService.getInstance().currentChatServerApi)
        // All requests in this class use errorToastShown(false), and the onError overrides are
        // where failures become view calls.
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).writeCache(cacheKey).build()
            .loadRemoteSensingData(dataSource.getAuthToken(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<String>() {
                // Failures go to getDataFailed, so the view hears about a missing token.
                override fun onError(code: Int, msg: String) {
                    view.getDataFailed(msg)
                }
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // super.onSubscribe runs first so RxSubscriber still sees the subscription,
                    // and adding d to compositeDisposable means disposing that composite cancels
                    // this call along with every other request still in flight.
                    compositeDisposable.add(d)
                }
                override fun onNext(t: String) {
                    // The token string is passed on unchanged.
                    view.getAuthTokenSuccess(t)
                }
            })
    }
    /**
     * params are forwarded unchanged next to authToken, and this request has its own cacheKey for
     * writeCache.
     */
    override fun getNearbyXiaozhiList(authToken:String,params:Map<String,String>) {
        val cacheKey = "RemoteSensingLandingPresenter.getNearbyXiaozhiList"
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).writeCache(cacheKey).build()
            .loadRemoteSensingData(dataSource.getNearbyXiaozhiList(authToken,params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<List<XiaozhiMessagePojo>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                // Only the two list requests and the auth token request send failures to
                // getDataFailed. The other requests just call dismissLoading.
                override fun onError(code: Int, msg: String) {
                    view.getDataFailed(msg)
                }
                override fun onNext(t: List<XiaozhiMessagePojo>) {
                     view.getNearbyXiaozhiListSuccess(t)
                }
            })
    }
    /**
     * Unlike the nearby list, this request has no writeCache step, but its failures still go to
     * getDataFailed.
     */
    override fun getHistoryXiaozhiList(authToken:String) {
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
            .loadRemoteSensingData(dataSource.getHistoryXiaozhiList(authToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<List<XiaozhiMessagePojo>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                override fun onError(code: Int, msg: String) {
                    view.getDataFailed(msg)
                }
                override fun onNext(t: List<XiaozhiMessagePojo>) {
                    view.getHistoryXiaozhiListSuccess(t)
                }
            })
    }
    /**
     * bindId goes to bindXiaozhiById, and on success the view receives the XiaozhiMessagePojo from
     * the server.
     */
    override fun bindXiaozhi(authToken:String,bindId:String) {
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
            .loadRemoteSensingData(dataSource.bindXiaozhiById(authToken,bindId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                override fun onError(code: Int, msg: String) {
                    // Only loading is dismissed, and the code and msg are dropped.
                    view.dismissLoading()
                }
                override fun onNext(t: XiaozhiMessagePojo) {
                    view.bindXiaozhiSuccess(t)
                }
            })
    }
    /**
     * The body is a HashMap<String, Any> so that the Boolean top is sent as a Boolean next to the
     * String pdId.
     */
    override fun topXiaozhi(authToken:String,pdId:String,top:Boolean) {
        val cacheKey = "RemoteSensingLandingPresenter.topXiaozhi"
        val params = HashMap<String, Any>()
        params.put("pdId", pdId)
        params.put("top", top)
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).writeCache(cacheKey).build()
            .loadRemoteSensingData(dataSource.topXiaozhi(authToken, params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<Boolean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                }
                override fun onNext(t: Boolean) {
                    // The view gets the requested top value, not t. For example, topXiaozhi(token,
                    // "12", true) calls topXiaozhiSuccess(true) whatever Boolean the server
                    // returns.
                    view.topXiaozhiSuccess(top)
                }
            })
    }
    override fun remarkXiaozhi(authToken:String,pdId:String,remark:String) {
        // An initial capacity of 2 matches the two keys, pdId and remark.
        val hashMap = HashMap<String, String>(2)
        hashMap.put("pdId", pdId)
        hashMap.put("remark", remark)
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
            .loadRemoteSensingData(dataSource.remarkXiaozhi(authToken,hashMap))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<Boolean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                }
                override fun onNext(t: Boolean) {
                    // Unlike topXiaozhi, this passes the server's Boolean t straight through.
                    view.remarkXiaozhiSuccess(t)
                }
            })
    }
    /**
     * Fetches the current binding for authToken under its own cacheKey, and a failure only
     * dismisses loading.
     */
    override fun getBindXiaozhi(authToken:String) {
        val cacheKey = "RemoteSensingLandingPresenter.getBindXiaozhi"
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).writeCache(cacheKey).build()
            .loadRemoteSensingData(dataSource.getXiaozhiBindRelationShip(authToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                }
                override fun onNext(t: XiaozhiMessagePojo) {
                    view.getBindXiaozhiSuccess(t)
                }
            })
    }
    /**
     * params go to the server as they are, and params["command"] also serves as the fallback value
     * for the view when the response emits no item.
     */
    override fun xiaohuiSendInstruction(authToken:String,params:Map<String,Any>) {
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
            .loadRemoteSensingData(dataSource.xiaohuiSendInstruction(authToken,params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<String>() {
                // Records whether onNext ran, so that onComplete knows whether the view has
                // already been called.
                private var succeeded = false

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }
                // A failure only dismisses loading and never reaches the success callback.
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                }
                override fun onNext(t: String) {
                    // On a normal finish the view is called here with the response, and
                    // onComplete then stays silent, so it gets one call.
                    succeeded = true
                    view.xiaohuiSendInstructionSuccess(t)
                }
                override fun onComplete() {
                    if (!succeeded) {
                        // This is reached when the stream completes without emitting, and the view
                        // then gets the command that was sent. params must hold a String under
                        // "command", because a missing key or a value of another type makes this
                        // cast throw.
                        view.xiaohuiSendInstructionSuccess(params["command"] as String)
                    }
                    // super.onComplete runs after the view call, so RxSubscriber's own completion
                    // handling comes after the fallback.
                    super.onComplete()
                }
            })
    }
}
