/*
 * Handles a click on a meeting link. With no meetingCode it opens the meeting summary screen.
 * Otherwise it asks the chat server on an IO thread to accept the code, then opens the meeting
 * detail screen as a non-master on the main thread. On failure the click goes to the listener, or
 * a toast is shown when there is none.
 */
package zenmeto.cn.xiaohui.cof.util

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import org.json.JSONObject

class CheckGotoMeetingDetail {

    companion object {
        @JvmStatic
        fun checkGo(listener: CustomClickUrlSpan.OnLinkClickListener?, widget: View, url: String): Disposable? {
            // Takes the text after "meetingCode=" up to the next "&". For example,
            // "...?a=1&meetingCode=X9&b=2" gives "X9", and a trailing "meetingCode=" gives an
            // empty string, which leads to the summary screen.
            val meetingCode= if(url.contains("meetingCode")) url.substringAfter("meetingCode=").split("&").run { if(isEmpty()) "" else this[0] } else ""
            if (meetingCode.isEmpty()) {
                ARouter.getInstance().build("/meeting/summary")
                    .navigation()
            } else {
                return Observable.unsafeCreate<String> {
                    ChatServerRequest.build()
                            .url("/business/user/meeting/accept")
                            .param("token", UserService.getInstance().currentUserToken)
                            .param("meetingCode", meetingCode)
                            .success { response ->
                                val status = response.message()
                                val jsonData = JSONObject(response.body)
                                // Only code 0 counts as accepted; optString gives an empty meeting
                                // id if the field is absent.
                                when (response.code()) {
                                    0 -> {
                                        it.onNext(jsonData.optString("meeting_id"))
                                        it.onComplete()
                                    }
                                    else -> it.onError(Throwable(status))
                                }
                            }
                            .fail { json ->
                                it.onError(Throwable(json.message()))
                            }
                            .get()
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ARouter.getInstance()
                                .build("/meeting/VideoMeetingStarterDetailActivtiy")
                                .withString("meetingId", it)
                                .withBoolean("isMaster", false)
                                .navigation()
                    }, {
                        if(listener != null) {
                            listener.onLinkClick(widget, url)
                        } else {
                            ToastUtil.getInstance().showToast("视频会议信息不存在")
                        }
                    })
            }
            // The summary path returns null because there is no request to dispose.
            return null
        }
    }
}
