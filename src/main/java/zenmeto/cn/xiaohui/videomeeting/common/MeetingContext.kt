/*
 * Keeps the state of one video meeting session: the user's role, the meeting info, the material on
 * display, the whiteboard and one file download. The companion object holds what the whole process
 * shares: two web views, a map of contexts by login request and the current context. initInstance
 * creates and registers a context, the static getters read it back, and reset tears down the web
 * views and the shared state. update copies the host and media flags from a MeetingInfo.
 * downloadNetFile follows one file download at a time, and a later caller for the same URL takes
 * over its progress callbacks.
 */
package zenmeto.cn.xiaohui.videomeeting.common

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.Log
import java.io.File
import java.io.Serializable
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import zenmeto.cn.xiaohui.downloader.ProgressDownloader
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingConfig
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView

class MeetingContext(var meetingKey: LoginRequest) {
    var myHandup: Boolean = false
    var desktopInfo: DisplayingDesktopInfo? = null;
    /**
     * The shorter screen side, whatever the orientation: on a 1080x1920 screen this is 1080.
     */
    var screenWidth: Int = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    var fileUrl: String? = null;
    var fileSize: Long = 0
    var downloadListener: ProgressResponseBody.ProgressListener? = null
    var downloadingFile: Boolean = false
    var showImmediatelyStatus: Boolean = true
    var isSpaceFileFollow: Boolean = true
    var userListType: Int = 0
    var isSameScreen: Boolean = false
    var isWhiteboardOpen: Boolean = false
    var whiteboardInstanceId: String? = null

    var meetingInfo: MeetingInfo? = null

    var meetingConfig: MeetingConfig? = null
    var muted: Boolean? = null


    var disableCamera: Boolean? = null

    /**
     * The getter of a property named isHost would clash on the JVM with fun isHost(), so it is
     * renamed.
     */
    @get:JvmName("isHostFlag")
    var isHost: Boolean? = false

    /**
     * Renamed for the same reason as isHost, because of fun isParticipant().
     */
    @get:JvmName("isParticipantFlag")

    var isParticipant: Boolean? = null


    var displayingMaterialInfo: Serializable? = null
    var displayingDesktopInfoList: java.util.ArrayList<java.io.Serializable>? = null

    var hostTrueName: String? = null
    var hostUserName: String? = null

    /**
     * Each web view is torn down in a post, so that work runs later on the view's thread, while
     * the fields below are cleared at once. Clearing MEETINGS and meetingContext lets the next
     * initInstance create a fresh context.
     */
    fun reset() {
        // Detach, clear and destroy the shared web views on their UI thread
        wv4Desktop?.post {
            if (wv4Desktop?.parent != null) {
                try {
                    (wv4Desktop?.parent as ViewGroup).removeView(wv4Desktop)
                } catch (e: Exception) {
                    // A failed detach is only logged, and clean-up of the view goes on.
                    Log.e("--->", e.toString())
                }
            }
            CommonWebViewUtil.clearCache(wv4Desktop)
            wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            wv4Desktop?.destroy()
            // Nulling the static field inside the post means the view can be reached until the
            // posted block runs.
            wv4Desktop = null
        }
        commonWhiteboardWebView?.post {
            if (commonWhiteboardWebView?.parent != null) {
                try {
                    (commonWhiteboardWebView?.parent as ViewGroup).removeView(commonWhiteboardWebView)
                } catch (e: Exception) {
                    Log.e("--->", e.toString())
                }
            }
            CommonWebViewUtil.clearCache(commonWhiteboardWebView)
            commonWhiteboardWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            commonWhiteboardWebView?.destroy()
            commonWhiteboardWebView = null
        }


        playUrl = null
        MEETINGS.clear()
        meetingContext = null
        muted = null
        disableCamera = null
        // The roles become unknown, not false, so isAudience returns false until a role is set
        // again.
        isHost = null
        isParticipant = null
        meetingInfo = null
        myHandup = false
        desktopInfo = null
        displayingMaterialInfo = null
        // The names become empty strings, not null, so hostWrapper then returns a wrapper with an
        // empty name.
        hostTrueName = ""
        hostUserName = ""
        isFloatWindowShowing = false
        isWhiteboardOpen = false
        whiteboardInstanceId = null
    }

    /**
     * None of the three role setters leaves both flags true.
     */
    fun setHostRole() {
        isHost = true;
        isParticipant = false;
    }

    fun setAudienceRole() {
        isHost = false;
        isParticipant = false;
    }

    fun setParticipantRole() {
        isHost = false;
        isParticipant = true;
    }

    /**
     * The audience is the only role with both flags false. For example, setAudienceRole gives
     * false and false, so this returns true.
     */
    fun isAudience(): Boolean {
        if (isHost == null || isParticipant == null) return false;
        return !isHost!! && !isParticipant!!
    }

    fun getMyUserName(): String {
        return meetingKey.userName
    }

    // The role, null while unknown, and the user name as a property.
    fun isHost(): Boolean? = isHost

    /** The meeting's id, from the key it was entered with. */
    val meetingId: String? get() = meetingKey.meetingId

    /** The host, by the name the member list or the meeting info gives. */
    val hostWrapper: HostWrapper? get() = hostTrueName?.let { HostWrapper(it) }

    class HostWrapper(val fullName: String)

    /** Whether the main window is this user's to fill: nothing is on display. */
    val iAmDisplay: Boolean get() = displayingMaterialInfo == null

    /** The displayed file's type as text, or null. */
    val fileType: String? get() = (displayingMaterialInfo as? DisplayingSpaceFileInfo)?.type?.toString()

    /** Whether this user sees the member count: the audience does not. */
    val showMemberCount: Boolean get() = !isAudience()

    /** The text of the key (KEY_FILE_TYPE: fileType), or null. */
    fun getString(key: String): String? = when (key) {
        KEY_FILE_TYPE -> fileType
        else -> null
    }

    /** The flag of the key (KEY_SHOW_MEMBER_COUNT: showMemberCount), or false. */
    fun getBoolean(key: String): Boolean = when (key) {
        KEY_SHOW_MEMBER_COUNT -> showMemberCount
        else -> false
    }

    /**
     * This method takes the plain JVM name, which is why the property getter is renamed.
     */
    fun isParticipant(): Boolean? = isParticipant

    /**
     * Renamed so it does not clash with fun getMyUserName on the JVM.
     */
    val myUserName: String @JvmName("myUserNameProperty") get() = getMyUserName()

    /**
     * Takes the host names and the mute and camera flags from the info. Later calls to the role
     * setters are not affected.
     */
    fun update(meetingInfo: MeetingInfo) {
        this.meetingInfo = meetingInfo;
        hostUserName = meetingInfo.hostUserName
        hostTrueName = meetingInfo.hostNickname;
        muted = meetingInfo.muted;
        disableCamera = meetingInfo.disableCamera;
    }

    /**
     * True only while the current time is before preStartAt. If preStartAt is 60000 ms ahead, the
     * difference is -60000, so this returns true. Without meeting info it returns false.
     */
    fun hadNotStarted(): Boolean {
        meetingInfo?.let {
            return System.currentTimeMillis() - it.preStartAt < 0
        }
        return false;
    }

    fun getChatH5Url(key: String, userName: String): String {
        val user = UserService.getInstance().currentUser
        val token = user.token
        val companyName = user.companyName
        // A room id picks the chat page, which uses the user's token. Without one, the discuss
        // page is built from the key and user name that are passed in.
        return if (!TextUtils.isEmpty(meetingKey.imRooId)) {
            // An audience member who is already in the room is not marked as audience.
            val isAudience = isAudience() && !meetingKey.isInRoom()
            String.format("https://chat.vendor.example/#/chatmeeting?token=%s&roomId=%s&companyName=%s&audience=%s", token, meetingKey.imRooId, URLEncoder.encode(companyName, "UTF-8"), isAudience)
        } else {
            String.format("https://meeting.vendor.example/meeting-web/index.html/#/discuss?key=%s&userName=%s", key, userName)
        }
    }


    companion object {
        const val TAG = "xhmeeting"
        const val KEY_FILE_TYPE = "file_type"
        const val KEY_SHOW_MEMBER_COUNT = "show_member_count"
        /**
         * Static, so every context shares these web views and reset on any context destroys them.
         */
        var wv4Desktop: MeetingWebView? = null
        var commonWhiteboardWebView: MeetingWebView? = null

        var currentUsingCamera = false

        @JvmStatic
        fun UsingCameraStatus(): Boolean {
            return currentUsingCamera;
        }

        var playUrl: String? = null
        var isFloatWindowShowing = false;
        /**
         * All contexts, keyed by their login request. meetingContext is the one in use.
         */
        val MEETINGS = ConcurrentHashMap<LoginRequest, MeetingContext>();
        var meetingContext: MeetingContext? = null;

        var logout = false

        @javax.annotation.Nullable
        @JvmStatic
        fun getInstanceOrNull(): MeetingContext? {
            return meetingContext
        }

        // The current context, as a property.
        val instanceOrNull: MeetingContext? @JvmName("instanceOrNullProperty") get() = meetingContext

        @JvmStatic
        fun initInstance(meetingKey: LoginRequest) {
            // The lookup runs outside the lock. If the key already has an entry, neither the map
            // nor the current context changes.
            val meetingContext1 = MEETINGS[meetingKey]
            if (meetingContext1 == null) {
                synchronized(MEETINGS) {
                    val newContext = MeetingContext(meetingKey)
                    MEETINGS[meetingKey] = newContext
                    meetingContext = newContext
                }
            }
        }


        @JvmStatic
        fun isInMeeting(): Boolean {
            // Unlike isInit, this also needs logout to be false.
            return !logout && meetingContext != null
        }

        @JvmStatic
        fun isInit(): Boolean {
            return meetingContext != null
        }
    }

    fun downloadNetFile(context: Context, url: String, localFile: String, listener: ProgressResponseBody.ProgressListener) {
        // The same URL is still downloading, so the new listener takes over and gets the known
        // size again. No second download is started.
        if (url == fileUrl && downloadingFile) {
            downloadListener = listener;
            if (fileSize > 0) {
                downloadListener?.onPreExecute(fileSize)
            }
        } else {
            val token = UserService.getInstance().currentUserToken
            val localVideoResFile = File(localFile)
            // The local file's current length is passed to the downloader along with the file
            // itself.
            val progressDownloader = ProgressDownloader(context, token, url, localVideoResFile.length(), localVideoResFile, object : ProgressResponseBody.ProgressListener {
                override fun onPreExecute(contentLength: Long) {
                    MeetingLog.i(TAG, "onPreExecute:" + contentLength + ",url="+url);
                    // A download that a request for another URL has replaced reports nothing.
                    if (url != fileUrl) return
                    fileSize = contentLength;
                    downloadListener?.onPreExecute(contentLength)
                }

                override fun update(totalBytes: Long, done: Boolean) {
                    MeetingLog.i(TAG, "update:" + totalBytes + ",done=" + done+",url="+url);
                    if (url != fileUrl) return
                    // Once the download finishes, a later request for the same URL starts a new
                    // download.
                    if (done) downloadingFile = false;
                    downloadListener?.update(totalBytes, done)
                }

                override fun onError(msg: String) {
                    MeetingLog.i(TAG, "onError:" + msg+",url="+url);
                    if (url != fileUrl) return
                    downloadingFile = false;
                    downloadListener?.onError(msg)
                }
            }
            )
            progressDownloader.download(0)
            // Recording the new URL here makes callbacks from any earlier download stale.
            fileUrl = url;
            fileSize = 0;
            downloadingFile = true;
            downloadListener = listener
        }
    }

}
