/*
 * Handles a meeting link by taking its meetingCode value. With no code, it opens the meeting
 * summary route and returns null. With a code, it asks the chat server to accept the meeting on
 * the io scheduler. On the main thread it then opens the meeting detail route with the returned
 * meeting id, as a non-master participant. If the request fails, the same url falls back to
 * DefaultUrlClickProcessor, and the returned Disposable lets the caller cancel the request.
 */
package zenmeto.cn.xiaohui.im.processor

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import org.json.JSONObject

class VideoMeetingUrlClickProcessor: IWebUrlClickProcessor {
    override fun onProcess(activity: Activity?, url: String): Disposable? {
        val meetingCode = if(url.contains("meetingCode")) {
            // The value runs up to the next "&": "a?meetingCode=123&x=1" gives "123".
            url.substringAfter("meetingCode=").split("&").elementAtOrElse(0){""}
        } else {
            ""
        }
        if(meetingCode.isEmpty()){
            ARouter.getInstance().build("/meeting/summary").navigation()
            return null;
        }

        val result = Observable.unsafeCreate<String> { emitter ->
            ChatServerRequest
                .build()
                .url("/business/user/meeting/accept")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("meetingCode", meetingCode)
                .success {
                    val msg = it.message()
                    val json = JSONObject(it.body)


                    // A null code counts as Int.MIN_VALUE, so only an explicit 0 is success.
                    if ((it.code() ?: Int.MIN_VALUE) == 0) {
                        // optString yields an empty string when meeting_id is absent, and
                        // navigation still proceeds.
                        val id = json.optString("meeting_id")
                        emitter.onNext(id)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable(msg))
                    }
                }
                .fail {
                    emitter.onError(Throwable(it.message()))
                }
                .get()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                    .withString("meetingId", it)
                    .withBoolean("isMaster", false)
                    .navigation()
            },{
                // Both a server error code and a request failure end here.
                DefaultUrlClickProcessor().onProcess(activity,url)
            })
        return result
    }
}
