/*
 * Two-step remote lookup that runs on the IO scheduler and delivers results on the main thread.
 * isAuthMasterLogin exchanges a login token plus chat-server details for a user token, and
 * getBindXiaozhi then uses that token to fetch the bound record. Both steps report through one
 * CallBack, which receives the record only when its code is 0 and receives null on any error or
 * non-zero code. Error toasts are turned off, so failures reach the caller only as the null
 * callback.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.content.Context
import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class AuthPdUtils {

    companion object {

        /**
         * An empty token returns immediately without calling callBack, so the caller gets no
         * result at all in that case.
         */
        fun isAuthMasterLogin(context: Context, imUserName: String, token: String, callBack: CallBack<XiaozhiMessagePojo>) {
            if (TextUtils.isEmpty(token))
                return
            val params = HashMap<String, String>()
            params["token"] = token
            params["xiaohui"] = imUserName
            // The server id and API address come from the current user and current chat server,
            // not from the arguments.
            params["chatserverId"] = UserService.getInstance().getCurrentUser().getChatServerId().toString()
            params["chatserverUri"] = ChatServerService.getInstance().getCurrentChatServerApi()
            RxRetrofitEnhancer.Builder(context).errorToastShown(false)
                .build()
                .loadRemoteSensingData<String>(RemoteSensingLandingDataSourceImpl().getAuthToken(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<String>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }


                    override fun onError(e: Throwable) {
                        callBack.onCallBack(null)
                    }

                    override fun onError(code: Int, msg: String) {
                        callBack.onCallBack(null)
                    }

                    // The returned string is used as the user token for the second request; the
                    // callback is invoked from getBindXiaozhi, not here.
                    override fun onNext(s: String) {
                        getBindXiaozhi(context, s, callBack);
                    }

                })
        }



        fun getBindXiaozhi(context: Context, userToken: String, callBack: CallBack<XiaozhiMessagePojo>) {
            // set once onNext has delivered a result, so completion doesn't report null again
            var isOnSuccess = false
            RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadRemoteSensingData<XiaozhiMessagePojo>(RemoteSensingLandingDataSourceImpl().getXiaozhiBindRelationShip(userToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        callBack.onCallBack(null)
                    }

                    override fun onError(code: Int, msg: String) {
                        println(msg)
                        callBack.onCallBack(null)
                    }

                    // Covers a stream that completes without emitting an item, reporting null once
                    // instead of leaving the caller waiting.
                    override fun onComplete() {
                        if (!isOnSuccess) {
                            callBack.onCallBack(null)
                        }
                    }

                    // For example, a response with code 0 is passed through, while code 1 gives
                    // null. The flag is set before that check in both cases, so onComplete adds no
                    // second call.
                    override fun onNext(t: XiaozhiMessagePojo) {
                        isOnSuccess = true
                        if (t.code == 0) {
                            callBack.onCallBack(t)
                        } else {
                            callBack.onCallBack(null)
                        }
                    }
                })
        }

    }

}
