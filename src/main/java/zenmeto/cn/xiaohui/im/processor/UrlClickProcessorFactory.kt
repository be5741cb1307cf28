package zenmeto.cn.xiaohui.im.processor

import android.app.Activity
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.system.ChatServerService

class UrlClickProcessorFactory {
    companion object {
        private const val TYPE_VIDEO_MEETING = "meetingCode"

        @JvmStatic
        fun handleClickEvent(activity: Activity?, url: String): Disposable? {
            // Falls back to the fixed meeting host when no ChatServerService instance exists.
            val videoMeetingApiDomain =
                if(ChatServerService.getInstance() != null)ChatServerService.getInstance().currentChatServer.meetingApi else "https://meeting.vendor.example"
            // An empty meetingApi would match every url through contains, so it is ruled out.
            return if (videoMeetingApiDomain.isNotEmpty() && url.contains(videoMeetingApiDomain)) {
                VideoMeetingUrlClickProcessor().onProcess(activity, url)
            } else DefaultUrlClickProcessor().onProcess(activity, url)
        }
    }
}
