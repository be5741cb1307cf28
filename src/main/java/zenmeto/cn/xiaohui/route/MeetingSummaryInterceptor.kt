/*
 * Intercepts ARouter navigations whose URI starts with the cloud account scheme path and carries
 * type=video_meeting, and turns them into a meeting join. process first checks the session: with
 * no initialised API and no token, it tags the postcard for the loading screen and lets the route
 * continue. Otherwise it checks the meeting_code and meeting_api query values against the current
 * chat server's meeting base URL. If they fail, it opens the meeting summary page. Valid links go
 * to requestMeetingInfo, which accepts the meeting on a background thread. On the main thread it
 * then opens the meeting detail page or shows a toast, and both outcomes interrupt the original
 * route.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.LoadingActivity
import zenmeto.cn.xiaohui.main.LoginActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.route.RouteProxy
import org.json.JSONObject

@Interceptor(priority = 6)
class MeetingSummaryInterceptor : IInterceptor {

    /**
     * Query parameter names and the type value read from the incoming URI; TAG labels every log
     * line of this interceptor.
     */
    companion object {
        const val TAG = "MeetingInterceptor"
        const val VIDEO_MEETING = "video_meeting"
        const val VIDEO_MEETING_CODE = "meeting_code"
        const val VIDEO_MEETING_API = "meeting_api"
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG, "MeetingSummaryInterceptor , priority : 6 , process.  postcardUri: " + postcard?.uri.toString())
        // A null postcard or URI becomes the text "null", which fails the prefix check, so such
        // routes fall through to onContinue.
        val postcardUri = postcard?.uri.toString()
        val pathMatch = postcardUri.startsWith("xiaohui://schemas.zenmeto.cn/cloud/account")
        val type = if (postcard != null && postcard.uri != null) {
            postcard.uri.getQueryParameter("type")
        } else {
            null
        }
        // A missing type counts as an empty string, so only an exact "video_meeting" value
        // matches.
        val typeMatch = (type ?: "") == VIDEO_MEETING
        if (pathMatch && typeMatch) {
            // Not logged in yet: let the route continue and hand it to the loading screen
            if (!ChatServerService.getInstance().isInitedApi && TextUtils.isEmpty(UserService.getInstance().currentUserToken)){
                // Closes any open login screen before the route is passed on with the
                // LoadingActivity tag.
                if (ActivityUtils.isActivityExistsInStack(LoginActivity::class.java)){
                    ActivityUtils.finishActivity(LoginActivity::class.java)
                }
                postcard?.tag = LoadingActivity::class.java.simpleName
                callback?.onContinue(postcard)
                return
            }
            val meetingCode = if (postcard != null && postcard.uri != null) {
                postcard.uri.getQueryParameter(MeetingSummaryInterceptor.VIDEO_MEETING_CODE)
            } else {
                null
            }
            val meetingApi = if (postcard != null && postcard.uri != null) {
                postcard.uri.getQueryParameter(MeetingSummaryInterceptor.VIDEO_MEETING_API)
            } else {
                null
            }
            // This default is used only when no ChatServerService instance exists; otherwise the
            // current chat server's meetingApi replaces it.
            var baseMeetingUrl = "https://meeting.vendor.example"
            if (ChatServerService.getInstance() != null) {
                baseMeetingUrl = ChatServerService.getInstance().currentChatServer.meetingApi
            }
            if (meetingCode == null || meetingCode.isEmpty() || meetingApi == null || meetingApi.isEmpty() || !meetingApi.contains(baseMeetingUrl)) {
                LogUtils.v(TAG, "路由或参数都匹配，进行拦截")
                RouteProxy.Companion.navigate("xiaohui://schemas.zenmeto.cn/meeting/summary")
                callback?.onInterrupt(null)
                return
            }
            // From here requestMeetingInfo owns the callback and ends each of its paths with
            // onInterrupt.
            requestMeetingInfo(meetingCode, callback)
        } else {
            LogUtils.v(TAG, "路由或参数都不匹配，不拦截")
            callback?.onContinue(postcard)
        }
    }

    private fun requestMeetingInfo(meetingCode: String, callback: InterceptorCallback?): Disposable {
        val disposable = Observable.unsafeCreate(ObservableSource<String> { observer: Observer<in String> ->
            if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
                callback?.onInterrupt(null)
                return@ObservableSource
            }
            // Sends the accept request with the token and meeting code; a successful reply is
            // still checked for its response code.
            ChatServerRequest.build().url("/business/user/meeting/accept").param("token", UserService.getInstance().currentUserToken).param("meetingCode", meetingCode)
                    .success(ReqCallback { response: JsonRestResponse ->
                        val message= response.message()
                        val data = JSONObject(response.body)
                        // Code 0 emits the body's meeting_id (an empty string if the key is
                        // absent) and completes; any other code becomes an error carrying the
                        // server message.
                        if (response?.code() == 0) {
                            observer.onNext(data.optString("meeting_id"))
                            observer.onComplete()
                        } else {
                            observer.onError(Throwable(message))
                        }
                    })
                    .fail(ReqCallback { json: JsonRestResponse ->
                        observer.onError(Throwable(json.message()))
                    }).get()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String?> { meetingId: String? ->
            ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy").withString("meetingId", meetingId)
                    .withBoolean("isMaster", false)
                    .navigation()
            // Drops the original account route after the detail page has been opened as a
            // participant (isMaster false).
            callback?.onInterrupt(null)
        }, Consumer<Throwable> {
            // Request failures and non-zero codes both land here: the user sees a "meeting info
            // does not exist" toast and the route is dropped.
            ToastUtil.getInstance().showToast("视频会议信息不存在")
            callback?.onInterrupt(null)
        })
        return disposable
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG, "MeetingSummaryInterceptor has initialized , priority 6")
    }

}
