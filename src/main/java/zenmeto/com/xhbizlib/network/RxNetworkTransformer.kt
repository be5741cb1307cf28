/*
 * Sorts server responses by their numeric code inside Rx streams. Codes 0 and 200 pass the item
 * through, or unwrap its data. Code 112 asks the user service to refresh the token and still
 * passes the item on. The rest of 110–119 forces a logout and emits an error, and any other code
 * becomes an RxThrowable error. Each public factory returns an ObservableTransformer for
 * compose(), and all of them share the private logout and refreshToken helpers, which reach the
 * user service through an ARouter path.
 */
package zenmeto.com.xhbizlib.network

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.UserRouteService
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * The class has no instance members; every entry point lives in the companion object.
 */
class RxNetworkTransformer {

    companion object {
        private const val TAG = "RxNetworkTransformer"
        private const val RESPONSE_CODE_SUCCESS_200 = 200
        private const val RESPONSE_CODE_SUCCESS_0 = 0
        private const val RESPONSE_CODE_110 = 110
        private const val RESPONSE_CODE_119 = 119
        private const val RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 = 112
        private const val RESPONSE_CODE_401 = 401
        private const val RESPONSE_CODE_117 = 117
        /**
         * Used as the error message for codes 110–119 in place of whatever message the server
         * sent.
         */
        private const val FORCE_OUT_TIP = "你的账号已在别处登录或登录信息已失效，请重新登录"

        /**
         * 主要处理异常情况
         */
        fun <T : BasePojo> process(): ObservableTransformer<T, T> {
            // The branch order matters because when picks the first match and 112 also lies inside
            // 110..119. For example, 112 refreshes and emits, 115 logs out and errors, and 500
            // errors with the server message, or an empty string if that message is null.
            return ObservableTransformer { upstream ->
                upstream.flatMap {
                    when (it.code) {
                        RESPONSE_CODE_SUCCESS_0, RESPONSE_CODE_SUCCESS_200 -> {
                            Observable.just(it)
                        }

                        RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 -> {
                            refreshToken()
                            Observable.just(it)
                        }

                        in RESPONSE_CODE_110..RESPONSE_CODE_119 -> {//这个范围的是登陆不成功,需要跳回登陆页面
                            // logout runs inside flatMap before the error is emitted, so the
                            // navigation side effect happens even if the subscriber is already
                            // disposed downstream.
                            logout(it.code, it.message)
                            Observable.error(RxThrowable(it.code, FORCE_OUT_TIP))
                        }

                        else -> {
                            Observable.error(RxThrowable(it.code, it.message ?: ""))
                        }
                    }
                }
            }

        }
        /**
         * 与上面的差别在于出错时会把pojo一起带给RxThrowable
         */
        fun <T : BasePojo> processWithExtra(): ObservableTransformer<T, T> {
            // Same flow as process, but both error branches pass the pojo as the third RxThrowable
            // argument, so onError handlers can read the full response.
            return ObservableTransformer { upstream ->
                upstream.flatMap {
                    when (it.code) {
                        RESPONSE_CODE_SUCCESS_0, RESPONSE_CODE_SUCCESS_200 -> {
                            Observable.just(it)
                        }

                        RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 -> {
                            refreshToken()
                            Observable.just(it)
                        }

                        in RESPONSE_CODE_110..RESPONSE_CODE_119 -> {//这个范围的是登陆不成功,需要跳回登陆页面
                            logout(it.code, it.message)
                            Observable.error(RxThrowable(it.code, FORCE_OUT_TIP, it))
                        }

                        else -> {
                            Observable.error(RxThrowable(it.code, it.message ?: "", it))
                        }
                    }
                }
            }

        }


        /**
         * Emits each item unchanged with no code check; flatMap over just(it) acts as an identity.
         */
        fun <T> processWithExtra2(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.flatMap {
                    Observable.just(it)
                }
            }

        }

        /**
         * Maps BaseDataPojo<T> to its data. A success response with null data yields
         * Observable.empty(), so the subscriber gets onComplete with no onNext and must not rely
         * on receiving a value.
         */
        fun <T> processData(): ObservableTransformer<BaseDataPojo<T>, T> {

            return ObservableTransformer { upstream ->
                upstream.flatMap {
                    when (it.code) {
                        RESPONSE_CODE_SUCCESS_0, RESPONSE_CODE_SUCCESS_200 -> {
                            if (it.data == null) {
                                Observable.empty()
                            } else {
                                Observable.just(it.data)
                            }
                        }

                        // The token refresh is requested before the data is emitted, and it
                        // happens whether or not data is null.
                        RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 -> {
                            refreshToken()
                            if (it.data == null) {
                                Observable.empty()
                            } else {
                                Observable.just(it.data)
                            }
                        }

                        in RESPONSE_CODE_110..RESPONSE_CODE_119 -> {//这个范围的是登陆不成功,需要跳回登陆页面
                            logout(it.code, it.message)
                            // Only this error branch attaches the pojo; the else branch below does
                            // not.
                            Observable.error(RxThrowable(it.code, FORCE_OUT_TIP, it))
                        }

                        else -> {
                            Observable.error(RxThrowable(it.code, it.message ?: ""))
                        }
                    }
                }
            }
        }


        /**
         * Behaves exactly like processData.
         */
        @Deprecated(message = "用processDataWithDefinedSuccessfulCode 更有扩展性!")
        fun <T> processRemoteSensingData(): ObservableTransformer<BaseDataPojo<T>, T> {

            return ObservableTransformer { upstream ->
                upstream.flatMap {
                    when (it.code) {
                        RESPONSE_CODE_SUCCESS_0, RESPONSE_CODE_SUCCESS_200 -> {
                            if (it.data == null) {
                                Observable.empty()
                            } else {
                                Observable.just(it.data)
                            }
                        }

                        RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 -> {
                            refreshToken()
                            if (it.data == null) {
                                Observable.empty()
                            } else {
                                Observable.just(it.data)
                            }
                        }

                        in RESPONSE_CODE_110..RESPONSE_CODE_119 -> {//这个范围的是登陆不成功,需要跳回登陆页面
                            logout(it.code, it.message)
                            Observable.error(RxThrowable(it.code, FORCE_OUT_TIP, it))
                        }

                        else -> {
                            Observable.error(RxThrowable(it.code, it.message ?: ""))
                        }
                    }
                }
            }
        }

        /**
         * 定义请求成功的code
         */
        fun <T> processDataWithDefinedSuccessfulCode(codes: IntArray): ObservableTransformer<BaseDataPojo<T>, T> {
            // The codes parameter replaces 0/200 as the success test and is checked first. With
            // codes = [0, 112], a 112 response counts as a plain success and no refresh happens.
            // If codes contains a value in 110..119, that value never triggers logout.
            return ObservableTransformer { upstream ->
                upstream.flatMap {
                    when {
                        codes.contains(it.code) -> {
                            if (it.data == null) {
                                Observable.empty()
                            } else {
                                Observable.just(it.data)
                            }
                        }

                        it.code == RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 -> {
                            // Unlike processData, a 112 response with null data completes empty
                            // without requesting a refresh.
                            if (it.data == null) {//返回有问题 直接empty
                                Observable.empty()
                            } else {
                                refreshToken()
                                Observable.just(it.data)
                            }
                        }

                        it.code in RESPONSE_CODE_110..RESPONSE_CODE_119 -> {//这个范围的是登陆不成功,需要跳回登陆页面
                            logout(it.code, it.message)
                            Observable.error(RxThrowable(it.code, FORCE_OUT_TIP, it))
                        }

                        else -> {
                            Observable.error(RxThrowable(it.code, it.message ?: ""))
                        }
                    }
                }
            }
        }


        /**
         * Subscribes on the io scheduler and delivers on the main thread. Whether the other
         * transformers' logout and refresh calls run on the main thread or on io depends on
         * whether they are composed after or before this one.
         */
        fun <T> transformSchedule(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream
                        .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**强制登出*/
        private fun logout(code: Int, message: String?) {
            LogUtils.e(TAG, "logout reason: code=$code message=$message")

            // The safe cast yields null if the route resolves to nothing or to another type. In
            // that case chatId is null too.
            val userRouteService: UserRouteService? =
                    ARouter.getInstance().build("/service/user").navigation() as? UserRouteService?
            val chatId = userRouteService?.getChatServerId()
            // Code 117 only opens the frozen-domain page, and only when a chat server id is
            // available. It never calls logout, so with no service or a null id nothing happens
            // beyond the log line.
            if (code ==RESPONSE_CODE_117){
                //跳转失效页面
                chatId?. let {
                    ARouter.getInstance().build("/noticeboard/NoticeDomainFrozenActivity").withString("chatServerId", it.toString()).navigation()
                }
            }else{
                (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService?)?.let {
                    it.logout()
                }
            }
        }

        /**
         * If the user service cannot be resolved, the refresh is silently skipped. Callers emit
         * the response right after this returns, and nothing here waits for a new token.
         */
        private fun refreshToken() {

            (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService?)?.let {
                it.refreshToken()
            }
        }


    }
}
