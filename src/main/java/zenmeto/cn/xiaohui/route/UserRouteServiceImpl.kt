/*
 * Implements the user route service that other modules reach through the router, answering
 * questions about the current user, chat server endpoints, skin icons and fixed API base URLs.
 * Every getter reads the app singletons (ChatServerService, UserService, SkinService) at call
 * time, so results follow whatever user and server are current at that moment. The endpoint
 * getters try the current chat server first, then the server found by the current user's
 * chatServerId, and return an empty string when both give nothing. The other methods hand work on
 * to logout, token refresh, promotion navigation, a domain-frozen toast, analytics bean recording
 * and a noticeboard notice request. The only state held here is the four mutable base URLs in the
 * companion object.
 */
package zenmeto.cn.xiaohui.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.route.UserRouteService

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.cof.http.NetworkManager
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.guide.GuideUtils
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AVCallRecvLeaveSignalBean
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AVCallRecvPlaySignalBean
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AVCallSendLeaveSignalBean
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AVCallSendPlaySignalBean
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AudioVideoCallPersonAddEvent
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AudioVideoCallPersonAddFailEvent
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AudioVideoCallShowRequestViewEvent
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AudioVideoCallWebSocketConnectedEvent
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.ReceivedAVMsgEventBean
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AppManager
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.SystemTimeService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * ARouter registers this class under "/service/user", so callers get it from the router by that
 * path instead of constructing it.
 */
@Route(path = "/service/user")
class UserRouteServiceImpl : UserRouteService {

    companion object {
        private val TAG = "UserRouteServiceImpl"
        /**
         * These are mutable Java static fields, so code that assigns them changes what the
         * matching getters return from then on.
         */
        @JvmField var REMOTE_CONTROL_API = "https://instruct.vendor.example/"
        @JvmField var BAIDU_ADS_API = "https://ad.vendor.example/"
        @JvmField var DOMAIN_URL = "https://wisdom2.vendor.example"
        @JvmField var HOT_NEWS_API = "https://hotnews.vendor.example/"
    }

    /**
     * Three sources are tried in order, and each is used only when the earlier ones gave an empty
     * string. For example, with no current API and no logged-in user, getChatServerId() yields 0,
     * so getChatServer(0) is queried before the all-domain list.
     */
    override fun getChatServerApi(): String {
        var url = ChatServerService.getInstance()?.currentChatServerApi ?: ""
        if (url.isEmpty()) url = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.chatServerApi
                ?: ""
        if (url.isEmpty()) url = ChatServerService.getInstance()?.currentChatServerApiFromAllDomainList
                ?: ""
        return url
    }

    /**
     * Unlike getChatServerApi, this reads the API from the current server object and has only one
     * fallback, the server looked up by the user's chatServerId.
     */
    override fun getChameleonApi(): String {
        var url = ChatServerService.getInstance()?.currentChatServer?.chameleonApi
                ?: ""
        if (url.isEmpty()) url = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.chameleonApi
                ?: ""
        return url
    }

    /**
     * Nothing is prepared here because each getter fetches its singletons on every call.
     */
    override fun init(context: Context?) {

    }

    override fun getSpaceServerApi(): String {
        return ChatServerService.getInstance().spaceApi
    }

    override fun getChatServerId(): Long {
        // Returns 0 when the user service, the current user or its chatServerId is null, and that
        // 0 is then passed on as a server id by the endpoint getters.
        return UserService.getInstance()?.getCurrentUser()?.chatServerId ?: 0
    }


    override fun getImUserId(): String {
        return UserService.getInstance()?.currentUser?.imUser ?: ""
    }

    override fun getHomeTodoDefaultIcon(): String {
        // A null icon field in the home theme becomes an empty string.
        return SkinService.getSkinEntity().getHomeTheme().home_todo ?: ""
    }

    override fun getHomeDiligenceDefaultIcon(): String {
        return SkinService.getSkinEntity().getHomeTheme().home_ttxs ?: ""
    }

    override fun getHomeNoticeBoardDefaultIcon(): String {
        return SkinService.getSkinEntity().getHomeTheme().home_company_alarm ?: ""
    }

    override fun getAppThemeColor(): String {
        return SkinService.getSkinEntity().getTitleBarColor()
    }

    override fun isSalableVersionEnable(): Boolean {
        return UserService.getInstance().currentUser.isSalableVersionEnable
    }

    override fun getCurrentUserToken(): String {
        return UserService.getInstance()?.currentUserToken ?: ""
    }

    override fun getRemoteControlApi(): String {
        return REMOTE_CONTROL_API
    }

    override fun getBaiduAdsApi(): String {
        return BAIDU_ADS_API
    }

    override fun getDomainUrl(): String {
        return DOMAIN_URL
    }

    override fun getHotNewsApi(): String {
        return HOT_NEWS_API
    }

    /**
     * Follows the same two-step lookup as getChameleonApi, using the officeAgentApi field.
     */
    override fun getOfficeAgentApi(): String {
        var url = ChatServerService.getInstance()?.currentChatServer?.officeAgentApi
                ?: ""
        if (url.isEmpty()) url = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.officeAgentApi
                ?: ""
        return url
    }

    /**
     * Follows the same two-step lookup, using the cloudPrintApi field.
     */
    override fun getCloudPrintApi(): String {
        var url = ChatServerService.getInstance()?.currentChatServer?.cloudPrintApi
                ?: ""
        if (url.isEmpty()) url = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.cloudPrintApi
                ?: ""
        return url
    }

    override fun logout() {
        UserApiService.getInstance().logout()
        // After the logout call is started, AppManager is given RESULT_OK, an intent whose RESULT
        // extra is "LOGOUT" and MainActivity's class.
        AppManager.getInstance().finishAllActivity(Activity.RESULT_OK, Intent().putExtra(
                "RESULT", "LOGOUT"), MainActivity::class.java)
    }

    override fun refreshToken() {
        UserApiService.getInstance().refreshToken()
    }

    override fun getCompanyName(): String? {
        return ChatServerService.getInstance().companyName
    }

    override fun gotoPromote() {
        // The success callback receives the promoter value as it and builds the H5 promotion URL
        // from the current user. On failure only the server message is shown as a toast.
        UserApiService.getInstance().getPromoteQrCode(
                UserApiService.PromoteSucCall { it ->
                    val user = UserService.getInstance().currentUser
                    // The token and avatar values are encoded first. The whole URL is encoded once
                    // below, so it reaches the webview route as one url parameter (e.g. "&" becomes
                    // "%26").
                    val routePromote = String.format(
                            "https://hc.vendor.example/h5/promotion/index.html?salerNo=%s&chatserverId=%s&token=%s&need_toolbar=false&need_nav=false&avatar=%s",
                            it, user.chatServerId, URLEncoder.encode(user.token ?: "", "UTF-8"),
                            URLEncoder.encode(user.avatarURL ?: "", "UTF-8"))

                    // The webview route receives the encoded promotion page as its url query
                    // parameter.
                    RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/h5/webview?url="
                            + URLEncoder.encode(routePromote, "UTF-8"))
                },
                BizFailListener { code, msg -> ToastUtil.getInstance().showToast(msg) }
        )
    }

    override fun showHostGuide() {
        GuideUtils.checkNeedShowGuide(5)
    }

    /**
     * Returns true if the camera is in use either in a meeting or in an ongoing audio/video call.
     * The meeting is checked first.
     */
    override fun checkMeetingAndVideoCallCameraStatus(): Boolean {
        if (MeetingContext.isInMeeting() && MeetingContext.UsingCameraStatus()) {
            return true
        }
        if (CallingRequest.isCallingNow() && AudioVideoCallContext.isUserCamera()) {
            return true
        }
        return false
    }

    override fun saveAVReceivedAVMsgEventBean(currentTime: Long) {
        ReceivedAVMsgEventBean.addDataAnalystBean(currentTime)
    }

    override fun showDomainFrozenNoticeDialog() {
        // If no activity is on top, nothing is shown and the method returns at once without
        // waiting.
        val mContext = AppManager.getInstance().getTopActivity()
        if (mContext != null) {
            // The toast is created and shown on the main looper, so this method can be called from
            // a background thread.
            Handler(Looper.getMainLooper()).post(Runnable {
                val toast = Toast(mContext)
                // The custom domain_frozen layout is inflated without a parent and set as the
                // toast's whole view.
                val mView = LayoutInflater.from(mContext).inflate(R.layout.domain_frozen, null)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.setDuration(Toast.LENGTH_SHORT)
                toast.setView(mView)
                toast.show()
            })
            // The calling thread is held for two seconds after the toast is queued, roughly the
            // toast's short display time.
            Thread.sleep(2000L)
        }
    }

    /**
     * This save method and every one below it pass their arguments unchanged to the static
     * addDataAnalystBean of the matching bean class, with no checking here.
     */
    override fun saveRecvLeaveSignalBean(type: String, key: String, code: String) {
        AVCallRecvLeaveSignalBean.addDataAnalystBean(type, key, code)
    }


    override fun saveRecvPlaySignalBean(type: String, key: String) {
        AVCallRecvPlaySignalBean.addDataAnalystBean(type, key)
    }

    override fun saveSendLeaveSignalBean(type: String, key: String, code: String) {
        AVCallSendLeaveSignalBean.addDataAnalystBean(type, key, code)
    }

    override fun saveSendPlaySignalBean(type: String, key: String) {
        AVCallSendPlaySignalBean.addDataAnalystBean(type, key)
    }

    override fun saveAvCallPersonAdd(friendId: String, myId: String, isCaller: Boolean, isAudioCall: Boolean, chatServerId: String, roomKey: String) {
        AudioVideoCallPersonAddEvent.addDataAnalystBean(friendId, myId, isCaller, isAudioCall, chatServerId, roomKey)
    }

    override fun saveAvCallPersonAddFail(friendId: String, myId: String, isCaller: Boolean, isAudioCall: Boolean, chatServerId: String) {
        AudioVideoCallPersonAddFailEvent.addDataAnalystBean(friendId, myId, isCaller, isAudioCall, chatServerId)
    }

    override fun saveAvCallRequestViewShow(userId: String, isCaller: Boolean, isAudioCall: Boolean, chatServerId: String, roomKey: String) {
        AudioVideoCallShowRequestViewEvent.addDataAnalystBean(userId, isCaller, isAudioCall, chatServerId, roomKey)
    }

    override fun saveAvCallWebSocketConnected(url: String) {
        AudioVideoCallWebSocketConnectedEvent.addDataAnalystBean(url)
    }

    override fun userPublishNoticeSuccess() {
        // 增加通知数
        val exData = JSONConstructor.builder().put(
                "type", "cof_redbadge").build()
        // The outer payload puts the app's system time under create_time, the "operation"
        // data-type, and the cof_redbadge object under data. It is sent as a string.
        val extraData = JSONConstructor.builder().put(
                "create_time", SystemTimeService.getInstance().getAppccSystemTime())
                .put("data-type", "operation").put("data", exData).build()
        // The request runs on the IO scheduler. Its response body or error message is only logged,
        // and nothing is returned to the caller.
        NetworkManager.getApiService(false).publishToNoticeboardSuccessNotice(false,
                UserService.getInstance().getCurrentImUserName(), 3, 1,
                extraData.toString(), "1", 7)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<JsonRestResponse> { stringBaseResp ->
                    LogUtils.d(TAG, stringBaseResp.getBody())
                }, Consumer<Throwable> { e -> LogUtils.e(TAG, e.message) })
    }
}
