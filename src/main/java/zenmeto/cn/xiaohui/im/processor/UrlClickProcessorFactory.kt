/*
 * Sends a url click to the meeting processor when the url lies under the meeting API address, and
 * otherwise to the default processor. It returns whatever Disposable the chosen processor gives
 * back. The address comes from the current chat server, or from a fixed host when no
 * ChatServerService instance exists.
 */
package zenmeto.cn.xiaohui.im.processor

import android.app.Activity
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.system.ChatServerService

class UrlClickProcessorFactory {
    companion object {
        private const val TYPE_VIDEO_MEETING = "meetingCode"

        @JvmStatic
        fun handleClickEvent(activity: Activity?, url: String): Disposable? {
            val videoMeetingApiDomain =
                if(ChatServerService.getInstance() != null)ChatServerService.getInstance().currentChatServer.meetingApi else "https://meeting.vendor.example"
            // An empty meetingApi would match every url as a prefix, so it is ruled out.
            return if (videoMeetingApiDomain.isNotEmpty() && isMeetingUrl(url, videoMeetingApiDomain)) {
                VideoMeetingUrlClickProcessor().onProcess(activity, url)
            } else DefaultUrlClickProcessor().onProcess(activity, url)
        }

        @JvmStatic
        fun isMeetingUrl(url: String, base: String): Boolean {
            if (!url.startsWith(base)) return false
            // A base ending in "/" already marks a boundary.
            if (url.length == base.length || base.endsWith("/")) return true
            return url[base.length] in "/?#:"
        }
    }
}
