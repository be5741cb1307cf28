/*
 * Wraps a callback-style GET request to the Bluetooth UUID endpoint in an RxJava Observable. A
 * null host falls back to a default, and the current user's token is sent as the token parameter.
 * The success callback parses the body with Gson into BlueToothUuidListPojo, emitting it once and
 * then completing; a parse failure becomes onError instead.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.repository

import android.content.Context
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import zenmeto.cn.xiaohui.bluetoothpunchcard.model.BlueToothUuidListPojo
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest

class BluetoothPunchCardRepository(val context: Context) {

    companion object {
        private const val TAG = "PersonalCardRepository"
        private const val TOKEN_NAME = "token"
        private const val UUID_URL = "mobile/bluetooth/getuuid"

        @JvmStatic
        fun get(context: Context): BluetoothPunchCardRepository {
            // Returns a new instance on every call; nothing is cached.
            return BluetoothPunchCardRepository(context)
        }
    }

    private val userService: UserService = UserService.getInstance()

    fun getUuidList(host: String?): Observable<BlueToothUuidListPojo> {
        // The request is built and sent on subscription, so each subscriber triggers its own
        // network call.
        return Observable.unsafeCreate { observer ->
            ChatServerRequest.build(host?: "https://office.example")
                .url(UUID_URL)
                .param(TOKEN_NAME, userService.currentUserToken)
                .success {
                    try {
                        val personalCardBgPojo = GsonUtil.gsonToBean(it.toString(), BlueToothUuidListPojo::class.java)
                        observer.onNext(personalCardBgPojo)
                        observer.onComplete()
                    } catch (e: Throwable) {
                        LogUtils.v(TAG, "[loadPersonalCardBackground] onError PersonalCardBackgroundPojo parse error")
                        // Only the message is kept; the original exception is not attached as the
                        // cause.
                        observer.onError(Throwable(e.localizedMessage))
                    }
                }
                .fail {
                    // A failed response is always delivered as onError.
                    observer.onError(Throwable(it.toString()))
                }
                .get()
        }
    }
}
