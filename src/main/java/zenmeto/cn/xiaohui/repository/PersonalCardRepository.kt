/*
 * Wraps three chat-server calls for the personal business card as RxJava Observables: refreshing
 * the card's QR code id, checking a scanned QR code, and saving the card's fields. Each method
 * starts its ChatServerRequest inside the create block, so the request goes out once per
 * subscription. In the success callback the response text is parsed by GsonUtil into a model,
 * which is emitted once and followed by onComplete. A parse exception or the fail callback ends
 * the stream with onError instead. The refresh and save calls attach the current user's token,
 * while the QR check targets a caller-given host with the QR id and IM username.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context

import io.reactivex.Observable

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhbizlib.model.RefreshQrCodeResultPojo
import zenmeto.com.xhbizlib.model.UpdateMyPersonalCardPojo
import zenmeto.com.xhbizlib.model.ValidateQrCodeResultPojo

import com.lanvalor.xhcommonlib.utils.GsonUtil

class PersonalCardRepository(val context: Context){

    /**
     * The UserService instance is captured once, but its token is read inside each create block,
     * so every subscription sends whatever token is current at that moment.
     */
    private val userService: UserService = UserService.getInstance()

    fun refreshQrCodeUuid(): Observable<RefreshQrCodeResultPojo> {
        // Both onError paths here check isDisposed first, so an error that arrives after the
        // subscriber has disposed is not delivered.
        return Observable.create<RefreshQrCodeResultPojo> { emitter ->
            ChatServerRequest.build().url("/business/user/card/qrcode/refresh")
                    .param("token", userService.currentUserToken)
                    .success { response ->
                        try {
                            val result = GsonUtil.gsonToBean(response!!.toString(), RefreshQrCodeResultPojo::class.java)
                            emitter.onNext(result)
                            emitter.onComplete()
                        } catch (e: Exception) {
                            LogUtils.v(TAG, "[refreshQrCodeUuid] onError RefreshQrCodeResultPojo parse error")
                            // Only the exception's localized message is passed on, so the
                            // subscriber does not get the original parse exception or its stack
                            // trace.
                            if (!emitter.isDisposed) emitter.onError(Throwable(e.localizedMessage))
                        }
                    }.fail { response ->
                        LogUtils.v(TAG, "[refreshQrCodeUuid] onError: response = $response")
                        // The subscriber gets a fixed message, and the failed response is only
                        // written to the log.
                        if (!emitter.isDisposed) emitter.onError(Throwable("refreshQrCodeUuid, onError"))
                    }.get()
        }
    }

    fun validateQrCode(host: String, userName: String, qrId: String): Observable<ValidateQrCodeResultPojo> {
        // unsafeCreate passes the subscribing Observer itself to this lambda as the emitter, so
        // the callbacks below call onNext, onComplete and onError on it directly, with no
        // isDisposed checks. Unlike the other two calls, this one is built against the given host
        // and carries no token.
        return Observable.unsafeCreate { emitter ->
            ChatServerRequest.build(host).url("/business/user/card/qrcode/check").param("qrid", qrId)
                    .param("im_username", userName)
                    .success { response ->
                        try {
                            val result = GsonUtil.gsonToBean(response!!.toString(), ValidateQrCodeResultPojo::class.java)
                            emitter.onNext(result)
                            emitter.onComplete()
                        } catch (e: Exception) {
                            LogUtils.v(TAG, "[validateQrCode] onError ValidateQrCodeResultPojo parse error")
                            emitter.onError(Throwable(e.localizedMessage))
                        }
                    }.fail { response ->
                        LogUtils.v(TAG, "[validateQrCode] onError: response = $response")
                        // Unlike the other fail handlers, the error message here is taken from
                        // response.message().
                        emitter.onError(Throwable(response!!.message()))
                    }.get()
        }
    }

    /**
     * Every argument is sent as its own request parameter, with companyName sent under "company".
     * The seven booleans become the public_* flags that mark which card fields are public, for
     * example isPublicMobile=false sends public_mobile=false. This is the only call in the class
     * sent with post() rather than get().
     */
    fun updateMyPersonalCard(backgroundUrl: String, name: String, mobile: String, email: String, introduction: String, companyName: String, position: String, location: String, isPublicCompanyName: Boolean, isPublicMobile: Boolean, isPublicEmail: Boolean, isPublicPosition: Boolean, isPublicLocation: Boolean, isPublicNickName: Boolean, isPublicBranch: Boolean): Observable<UpdateMyPersonalCardPojo> {
        return Observable.unsafeCreate { emitter ->
            ChatServerRequest.build().url("/business/user/card/save")
                    .param("token", userService.currentUserToken)
                    .param("background_url", backgroundUrl).param("name", name).param("mobile", mobile)
                    .param("email", email).param("introduction", introduction).param("company", companyName)
                    .param("position", position).param("location", location).param("public_company", isPublicCompanyName)
                    .param("public_mobile", isPublicMobile).param("public_email", isPublicEmail).param("public_position", isPublicPosition)
                    .param("public_location", isPublicLocation).param("public_nickname", isPublicNickName)
                    .param("public_branch", isPublicBranch)
                    .success { response ->
                        try {
                            val result = GsonUtil.gsonToBean(response!!.toString(), UpdateMyPersonalCardPojo::class.java)
                            emitter.onNext(result)
                            emitter.onComplete()
                        } catch (e: Exception) {
                            LogUtils.v(TAG, "[updateMyPersonalCard] onError UpdateMyPersonalCardPojo parse error")
                            emitter.onError(Throwable(e.localizedMessage))
                        }
                    }
                    .fail { response ->
                        LogUtils.v(TAG, "[updateMyPersonalCard] onError: response = $response")
                        // As in refreshQrCodeUuid, the subscriber only sees a fixed message, while
                        // the response goes to the log.
                        emitter.onError(Throwable("updateMyPersonalCard, onError"))
                    }
                    .post()
        }
    }

    companion object {
        private const val TAG = "PersonalCardRepository"

        @JvmStatic
        fun get(context: Context): PersonalCardRepository {
            // Creates a new repository on every call. Nothing is cached, so two callers never
            // share an instance.
            return PersonalCardRepository(context)
        }
    }
}
