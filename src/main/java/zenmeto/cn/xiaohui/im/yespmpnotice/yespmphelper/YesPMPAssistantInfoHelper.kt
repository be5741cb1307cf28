/*
 * Keeps the YesPMP assistant conversation in the IM chat list in step with two servers: a hottub
 * service that issues a token and stores per-user settings, and a separate message host that
 * serves the assistant's messages. Each refresh chains requests as RxJava observables: the token
 * first, then the first message returned, and optionally the settings. The result goes to
 * IMChatDataDao, and any error in the chain removes the assistant. The token from the last
 * successful fetch is kept in a field that later calls reuse, so top-status updates and read
 * receipts depend on an earlier token fetch. The token and settings are also cached in
 * SharedPreferences.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessageResponse
import zenmeto.cn.xiaohui.im.yespmpnotice.constant.YesPMPUrlConstant
import zenmeto.cn.xiaohui.im.yespmpnotice.event.YesPMPAssistantMessageEvent
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import org.greenrobot.eventbus.EventBus

/**
 * The one shared instance is reached through the companion's instance property, and the private
 * constructor blocks creating others.
 */
class YesPMPAssistantInfoHelper private constructor() {

    /**
     * Holds the subscriptions from the refresh, check and delete chains in one container.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Set only by getYesPMPToken after a successful fetch and null until then, in which case
     * requests that read it pass null as the token.
     */
    private var YesPMPToken: String? = null

    /**
     * Lazily opens the preferences store named after TAG, which holds the token, top, disturb and
     * cipherText keys.
     */
    private val YesPMPAssistantSpUtils: SPUtils by lazy {
        SPUtils.getInstance(TAG)
    }

    /**
     * Reads false until the setter below or a settings fetch in setMessageTopStatus writes the
     * disturb key.
     */
    val userYesPMPAssistantDisturbStatus: Boolean
        get() = YesPMPAssistantSpUtils.getBoolean("disturb", false)

    fun setUserYesPMPAssistantDisturbStatus(isDisturb: Boolean) {
        this.YesPMPAssistantSpUtils.put("disturb", isDisturb)
    }

    /**
     * Full refresh: token, then the first message, then the top, disturb and cipherText settings
     * merged into that message. The work is subscribed on the io scheduler and results are
     * delivered on the main thread, where the DAO is updated. Only headline callers also get an
     * EventBus event, and any error in the chain removes the assistant from the chat data.
     */
    fun startYesPMPAssistantRefreshSchedule(isHeadLine: Boolean) {
        getYesPMPToken()
            .flatMap { token -> getYesPMPLastMessage(token) }
            .flatMap { yesPMPMessage -> setMessageTopStatus(yesPMPMessage) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ yesPMPMessage ->
                IMChatDataDao.getInstance().initYesPMPAssistantTip(yesPMPMessage)
                if (isHeadLine) {
                    EventBus.getDefault().post(YesPMPAssistantMessageEvent(yesPMPMessage))
                }
            }, { throwable ->
                IMChatDataDao.getInstance().removeYesPMPAssistant()
            }).addTo(compositeDisposable)
    }

    /**
     * Same as the refresh but without the settings request, so the message reaches the DAO without
     * this helper setting its flags. When the server list is empty the message observable emits
     * nothing and no error, so neither the DAO update nor the removal happens.
     */
    fun checkYesPMPAssistantRemoveSchedule(isHeadLine: Boolean) {
        getYesPMPToken()
            .flatMap { token -> getYesPMPLastMessage(token) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ yesPMPMessage ->
                IMChatDataDao.getInstance().initYesPMPAssistantTip(yesPMPMessage)
                if (isHeadLine) {
                    EventBus.getDefault().post(YesPMPAssistantMessageEvent(yesPMPMessage))
                }
            }, { throwable ->
                IMChatDataDao.getInstance().removeYesPMPAssistant()
            }).addTo(compositeDisposable)
    }

    /**
     * Saves the top flag on the hottub server with the cached token field, and changes the local
     * DAO flag only after the server accepts it, before notifying the caller.
     */
    fun updateYesPMPAssistantTopStatus(isTop: Boolean, successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        HotTubRestRequest.build()
            .url("hottub/yespmp/setting/save")
            .param("token", YesPMPToken)
            .param("top", isTop)
            .success(ReqCallback {
                IMChatDataDao.getInstance().setYesPMPAssistantTopStatus(isTop)
                successListener.callback()
            })
            .fail(ReqCallback { response ->
                failedListener.callback(response.code(), response.message())
            })
            .post()
    }

    /**
     * Local-only counterpart for headline callers: it updates the DAO flag and sends no request.
     */
    fun headLineUpdateYesPMPAssistantTopStatus(isTop: Boolean) {
        IMChatDataDao.getInstance().setYesPMPAssistantTopStatus(isTop)
    }

    /**
     * Fetches a fresh token first. A token failure reaches the caller as code -1 with the error
     * message; otherwise the delete request reports through the same listeners.
     */
    fun deleteYesPMPAssistant(successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        getYesPMPToken().subscribe({ token -> deleteYesPMPAssistantConversation(token, successListener, failedListener) }, { throwable ->
            failedListener.callback(-1, throwable.message)
        }).addTo(compositeDisposable)
    }

    fun updateLastMessageReadStatus() {
        // With a cached token, the message is fetched directly. RxJava's subscribe returns a
        // Disposable rather than null, so the token-fetching branch runs only when no token is
        // cached yet.
        if (YesPMPToken == null || getYesPMPLastMessage(YesPMPToken!!).subscribe({ yesPMPMessage -> updateMessageReadStatus(yesPMPMessage) }, { _ -> }) == null) {
            getYesPMPToken()
                .flatMap { token -> getYesPMPLastMessage(token) }
                .subscribe({ yesPMPMessage -> updateMessageReadStatus(yesPMPMessage) }, { _ -> })
        }
    }

    // The message server answers with code 1 on success, which arrives through the fail callback.
    private fun deleteYesPMPAssistantConversation(YesPMPToken: String, successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        HotTubRestRequest.build()
            .contentType(JsonRestRequest.URLENCODED_JSON)
            .host(YesPMPUrlConstant.getYespmpMessageHost())
            .url("/YespmpWeb/deleteAssistant")
            .param("xhToken", YesPMPToken)
            .success(ReqCallback { response ->
                failedListener.callback(response.code(), response.message())
            })
            .fail(ReqCallback { response ->
                if (response.code() == null || response.code() != 1) {
                    // A missing code and any code other than 1 are passed to the caller as
                    // failures.
                    failedListener.callback(response.code(), response.message())
                } else {
                    successListener.callback()
                }
            })
            .post()
    }

    /**
     * Marks the given message read on the message host. It sends the cached token field rather
     * than a parameter, so a token fetch must have run earlier.
     */
    private fun updateMessageReadStatus(yesPMPMessage: YesPMPMessage) {
        HotTubRestRequest.build()
            .contentType(JsonRestRequest.URLENCODED_JSON)
            .host(YesPMPUrlConstant.getYespmpMessageHost())
            .url("/YespmpWeb/userMessageRead")
            .param("xhToken", YesPMPToken)
            .param("messageId", yesPMPMessage.messageId)
            .success(ReqCallback { })
            .fail(ReqCallback { response ->
                if (response.code() == 1) {
                    // Code 1 means the read receipt was accepted, so the local unread count is
                    // cleared; any other outcome leaves it unchanged.
                    IMChatDataDao.getInstance().clearYesPMPAssistantUnreadCount()
                }
            })
            .post()
    }

    /**
     * Wraps the settings request in an observable that emits the same message object with its
     * flags filled in. Inside the refresh chain, the token step just before it has already set the
     * token field this request reads.
     */
    private fun setMessageTopStatus(yesPMPMessage: YesPMPMessage): Observable<YesPMPMessage> {
        return Observable.create { isTopRequest ->
            HotTubRestRequest.build()
                .url("hottub/yespmp/setting/get")
                .param("token", YesPMPToken)
                .success(ReqCallback { response ->
                    if (response.has("data")) {
                        // If the data value is not an object, the callback returns without
                        // emitting or erroring, so the chain waits and neither subscriber branch
                        // runs.
                        val jsonObject = response.optJSONObject("data") ?: return@ReqCallback

                        yesPMPMessage.isTop = jsonObject.optBoolean("top")
                        yesPMPMessage.isDisturb = jsonObject.optBoolean("disturb")
                        yesPMPMessage.isCIPHERTEXT = jsonObject.optBoolean("cipherText")
                        // Caching these flags lets userYesPMPAssistantDisturbStatus report the
                        // server's disturb value without another request.
                        YesPMPAssistantSpUtils.put("top", yesPMPMessage.isTop)
                        YesPMPAssistantSpUtils.put("disturb", yesPMPMessage.isDisturb)
                        YesPMPAssistantSpUtils.put("cipherText", yesPMPMessage.isCIPHERTEXT)

                        isTopRequest.onNext(yesPMPMessage)
                    } else {
                        // A response lacking data fails the chain, which the refresh turns into
                        // removing the assistant.
                        isTopRequest.onError(Throwable(response.message()))
                    }
                })
                .fail(ReqCallback { response ->
                    isTopRequest.onError(Throwable(response.message()))
                })
                .post()
        }
    }

    /**
     * Requests a page of size 1 with id 0 from the message host. A normal success callback is
     * turned into an error here; only a fail callback with code 1 carries the data.
     */
    private fun getYesPMPLastMessage(YesPMPToken: String): Observable<YesPMPMessage> {
        return Observable.create { messageRequest ->
            HotTubRestRequest.build()
                .host(YesPMPUrlConstant.getYespmpMessageHost())
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .url("/YespmpWeb/getUserMessage")
                .param("xhToken", YesPMPToken)
                .param("id", 0)
                .param("pageSize", 1)
                .success(ReqCallback { response ->
                    messageRequest.onError(Throwable(response.message()))
                })
                .fail(ReqCallback { response ->
                    if (response.code() == null || response.code() != 1) {
                        messageRequest.onError(Throwable(response.message()))
                    } else {
                        val responseData = response.optJSONObject("data")?.toString()
                        // If data is absent, responseData is null and is passed to Gson as is.
                        val yesPMPMessageResponse = GsonUtils.fromJson<YesPMPMessageResponse>(responseData, YesPMPMessageResponse::class.java)
                        if (yesPMPMessageResponse.list.size > 0) {
                            // The unread count sits on the response rather than on each message,
                            // so it is copied onto the single emitted message; for example,
                            // unReadCount 3 gives list[0].unReadMsgCount 3.
                            yesPMPMessageResponse.list[0].unReadMsgCount = yesPMPMessageResponse.unReadCount
                            messageRequest.onNext(yesPMPMessageResponse.list[0])
                        }
                    }
                })
                .post()
        }
    }

    /**
     * Requests a token for the current user's chat server id and IM user name. On success it sets
     * the field, writes the token to preferences and emits it once.
     */
    private fun getYesPMPToken(): Observable<String> {
        return Observable.create { tokenRequest ->
            HotTubRestRequest.build()
                .url("hottub/yespmp/token/get")
                .param("chatserverId", UserService.getInstance().currentUser.chatServerId)
                .param("imUserName", UserService.getInstance().currentImUserName)
                .param("platformType", 1)
                .success(ReqCallback { response ->
                    if (response.has("token")) {
                        YesPMPToken = response.optString("token")
                        if (YesPMPToken != null) {
                            YesPMPAssistantSpUtils.put("token", YesPMPToken)
                            tokenRequest.onNext(YesPMPToken!!)
                        } else {
                            tokenRequest.onError(Throwable(response.message()))
                        }
                    } else {
                        // A response without a token key fails the chain.
                        tokenRequest.onError(Throwable(response.message()))
                    }
                })
                .fail(ReqCallback { response ->
                    tokenRequest.onError(Throwable(response.message()))
                })
                .post()
        }
    }

    companion object {
        /**
         * Also names the preferences store opened above.
         */
        const val TAG = "YesPMPAssistantInfoHelper"

        @Volatile
        private var sInstance: YesPMPAssistantInfoHelper? = null

        @JvmStatic
        val instance: YesPMPAssistantInfoHelper?
            get() {
                // Double-checked locking: the outer check skips the lock once the instance exists,
                // and the inner check stops two threads from both constructing one. @Volatile
                // makes the assigned instance visible to other threads.
                if (sInstance == null) {
                    synchronized(YesPMPAssistantInfoHelper::class.java) {
                        if (sInstance == null) {
                            sInstance = YesPMPAssistantInfoHelper()
                        }
                    }
                }
                return sInstance
            }
    }
}
