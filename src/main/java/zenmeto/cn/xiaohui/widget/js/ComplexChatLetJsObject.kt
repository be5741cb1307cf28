/*
 * Bridges a chatlet page running in a WebView to native features. The page calls fireEvent, media,
 * upload, download, getNativeData, exec and submitAudit, and every reply goes back through
 * JsCallListener as JSON addressed to the method name the page passed in. Events are resolved
 * against the chatlet's access descriptor and sent as "notice" requests through the open chat
 * activity's message service. A "packPocket" event must first pass through a payment dialog.
 * Recording writes one PCM segment per start, resume or continuing translate; stop concatenates
 * the segments, prefixes a 44-byte WAV header and reports the path and length in seconds. The
 * recording fields are shared across calls, so stop and pause give meaningful durations only after
 * a start.
 */
package zenmeto.cn.xiaohui.widget.js

import java.io.Serializable
import zenmeto.cn.xiaohui.im.WaveHeader
import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.text.TextUtils
import android.webkit.JavascriptInterface

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.dev.shortvideo.util.EndListener
import zenmeto.cn.xiaohui.dev.shortvideo.util.ListenerUitl
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatLetWebViewActivity
import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.FileInfo
import zenmeto.cn.xiaohui.im.smack.FileUploaderService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.MediaManager
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.wallet.NdbPayDialog
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam
import zenmeto.cn.xiaohui.wallet.interfaces.PayListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileReqCallback
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback

import org.jivesoftware.smack.packet.id.StanzaIdUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * <h2>ComplexChatlet 消息于webView的通信接口模块</h2>
 */
class ComplexChatLetJsObject(
    private val chatLetId: String,
    private val chatLetHost: IComplexChatLetHost?,
    activity: AbstractWebJsObjectPresenter?
) : CommonWebJsObjectInjector(activity) {
    /**
     * Shared recorder used by every recording path. The methods below dereference it with !!, so
     * they assume getInstance returned an instance.
     */
    private val recorder: Recorder? = Recorder.getInstance()

    /**
     * Wall-clock milliseconds at which the current segment started. Pause, resume-then-stop and
     * stop subtract it from the current time to get that segment's length.
     */
    private var recordStartTime = 0L
    /**
     * Milliseconds recorded so far across all segments. It is reset to 0 on record start, and
     * getAudioDuration falls back to it when file metadata gives no usable length.
     */
    private var recordDurationTmp = 0L
    /**
     * Holds one of the RECORD_STATUS_ values and is 0 before the first start. recorderStop
     * branches on it to decide whether to overwrite, add to, or keep recordDurationTmp.
     */
    private var recordStatus = 0

    /**
     * Context that is passed only to the short-video capture launcher. It comes from setContext
     * and may be null.
     */
    private var context: Context? = null
    /**
     * Receiver of all replies to the page. Nearly every path calls it with !!, so it must be
     * assigned, directly or through setListener1, before the page calls in.
     */
    var listener: JsCallListener? = null
        get() = field
    /**
     * Has the same effect as assigning listener directly.
     */
    fun setListener1(listener1: JsCallListener) {
        this.listener = listener1
    }

    /**
     * Stores the context that takeShortVideo later hands to the video screen.
     */
    fun setContext(context: Context?) {
        this.context = context
    }

    //result of the last stop, returned again when stop is called repeatedly
    private var recordCallbackJson: JSONObject? = null

    /**
     * Paths of the PCM segments of the current recording, in the order they were recorded. It is
     * recreated on record start and grows by one with every recorderStart call; audioMerge
     * concatenates it and translate indexes it from the end.
     */
    private var audioFilepathList: MutableList<String>? = null
    /**
     * Path of the newest segment while recording. After stop it becomes the merged PCM path when
     * there were several segments, and then the WAV path. It stays null until the first start,
     * which recorderStop checks.
     */
    private var audioFilePath: String? = null

    /**
     * Set to true on record start and back to false on play stop. Outside code can read it but not
     * write it.
     */
    var isRecordInit = false
        private set

    /**
     * Called by the JS front end to trigger a chatlet event; "packPocket" requires a payment first.
     * @param eventLabel
     * @param formData
     * @param jsMethodName
     */
    @Keep
    @JavascriptInterface
    fun fireEvent(eventLabel: String, formData: String, jsMethodName: String) {
        // Calls through JavascriptInterface arrive on a thread owned by the WebView rather than
        // the UI thread, and the log records which one.
        LogUtils.i(TAG, "eventLabel: $eventLabel formData:$formData thread:${Thread.currentThread()}")
        // Stays null when formData is blank. Only the non-payment path can then go on, sending a
        // null payload.
        var jsonObject: JSONObject? = null
        if (StringUtils.isNotBlank(formData)) {
            try {
                // Adds the current user's token to the page's form, replacing any "token" key the
                // page sent. For example {"a":1} becomes {"a":1,"token":<current token>}.
                jsonObject = JSONObject(formData).apply {
                    put("token", UserService.getInstance().currentUserToken)
                }
            } catch (e: JSONException) {
                LogUtils.e(TAG, e.message, e)
                // Form text that is not valid JSON ends the call with code 104 and a localized
                // message, and no event is sent.
                callback(jsMethodName, 104, getString(R.string.user_im_chatlet_form_format_invalid), null)
                return
            }
        }
        // Only the exact label "packPocket" goes through payment; every other label is sent at
        // once.
        if (StringUtils.isNotBlank(eventLabel) && "packPocket" == eventLabel) {
            //红包
            if (!NetworkStateUtils.isConnected(presenter.context)) {
                // With no network the user only sees a toast; the page gets no reply for this
                // call.
                ToastUtil.getInstance().showToast(Cxt.getStr(R.string.net_error_new))

                return
            }
            // The payment branch needs non-blank form data, because jsonObject is dereferenced
            // with !! below.
            val info = NdbPayParam();
            info.amount = jsonObject!!.optString("applyScore", "0").toDouble()
            info.balance = jsonObject!!.optString("scoreNumber", "0").toDouble()
            // bonusType becomes the password-check type, or -1 when absent.
            info.userCheckPasswordType = jsonObject!!.optInt("bonusType", -1)
            info.from = 3
            info.ndbVersion = 1
            val payDialog = NdbPayDialog.newInstance(presenter.context, info, object :
                PayListener {
                override fun callBack(code: Int, msg: String) {
                    // Code 0 from the dialog sends the event. Code -1 with the message "dismiss"
                    // replies 412 "pay cancel". Any other result gives the page no reply.
                    if (code == 0) {
                        realSendMessageCallback(eventLabel, jsMethodName, jsonObject);
                    }
                    if (code == -1 && "dismiss" == msg) {
                        callback(jsMethodName, 412, "pay cancel", null)
                    }
                }
            })
            // The presenter's context must be an AppCompatActivity, or this cast throws
            // ClassCastException.
            payDialog.show((presenter.context as AppCompatActivity).supportFragmentManager, "")
        } else {
            this.realSendMessageCallback(eventLabel, jsMethodName, jsonObject)
        }
    }

    /**
     * Finds the descriptor by chatLetId and then the event by label; if either is missing, the
     * page gets code 105. Otherwise it builds the request envelope and passes it to the chat
     * activity's message service, and the page's reply comes later through
     * RealSendMessageCallback.
     */
    private fun realSendMessageCallback(eventLabel: String, jsMethodName: String, jsonObject: JSONObject?) {
        val accessDescriptor =
            AccessDescriptorService.getInstance().findById(chatLetId)
        if (accessDescriptor != null) {
            val callbackBean =
                AccessDescriptorService.getInstance().findEvent(accessDescriptor, eventLabel)
            if (callbackBean != null) {
                // The request envelope holds the chatlet id, the form payload (possibly null), the
                // type, the method, the target path and the current time in ISO offset format.
                val reqMap = HashMap<String, Any?>().apply {
                    put("chatlet-id", chatLetId)
                    put("payload", jsonObject)
                    put("type", "notice")
                    put("method", "POST")
                    // The path joins the descriptor's fullName and the event url with "/". For
                    // example, fullName "a.B" and url "submit" give "a.B/submit".
                    put("path", accessDescriptor.fullName + "/" + callbackBean.url)
                    put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                }
                // Stays "" when there is no host. The same id is passed twice, as the message id
                // and again to RealSendMessageCallback.
                var messageId = ""
                chatLetHost?.let {
                    messageId = chatLetHost.newMessageId()
                }
                val context = presenter.context
                // If the presenter's context is not a chat activity, nothing is sent and the page
                // gets no reply.
                if (context is AbstractChatActivity) {
                    val messageService: AbstractIMMessageService = context.getMessageService()
                    //这里需要处理匿名的情况
                    var baseData: MutableMap<String, Serializable>? = null
                    if (context is ChatGroupActivity) {
                        // In a group chat, the room's current anonymity info, when it exists,
                        // supplies the map sent along as baseData.
                        val chattingRoomAtDomain = context.getChattingTargetAtDomain()

                        val chatRoomEntity =
                            IMChatDataDao.getInstance().getChatRoomEntity(chattingRoomAtDomain)
                        // Once the target id is non-null, a missing room entity or IM room id
                        // throws NullPointerException here.
                        if (chattingRoomAtDomain != null) {
                            val anonymityInfo =
                                AnonymityService.getInstance().getCurrentAnonymityInfo(
                                    chatRoomEntity?.getImRoomId()
                                        ?: throw NullPointerException()
                                )
                            if (anonymityInfo != null) {
                                baseData = anonymityInfo.anonymityMap
                            }
                        }
                    }
                    // A couple chat that was converted from a group conversation, or whose
                    // m2oChatRoom has roomType 4 or 5, gets a fresh baseData map holding
                    // isMultiChat as 1 or 0.
                    if (context is CoupleChatActivity) {
                        if (context.isGroupConvertCoupleFromConversation ||
                            context.m2oChatRoom != null && (context.m2oChatRoom?.roomType == 4
                                    || context.m2oChatRoom?.roomType == 5)
                        ) {
                            baseData = HashMap()
                            val singleMessageService: AbstractIMMessageService =
                                context.getMessageService()
                            baseData.put("isMultiChat", if (singleMessageService.isMultiChat()) 1 else 0)
                        }
                    }
                    // baseData is still null here when neither chat-type branch applied.
                    messageService.getDisplay(
                        messageId,
                         chatLetId,
                        accessDescriptor.shortName,
                        reqMap,
                        baseData,
                        RealSendMessageCallback(
                            this, jsMethodName, messageId,
                            chatLetHost, messageId
                        )

                    )
                }
            } else {
                // A missing event and a missing descriptor both reply with code 105 "event
                // callback not found"; only the log line differs.
                callback(jsMethodName, 105, "event callback not found", null)
                LogUtils.e(TAG, "event callback not found")
            }
        } else {
            callback(jsMethodName, 105, "event callback not found", null)
            LogUtils.e(TAG, "access descriptor not found")
        }
    }

    /**
     * Resolves a string resource through the application object, so it does not depend on the
     * presenter's context.
     */
    fun getString(resId: Int): String {
        return XiaohuiApp.getApp().getString(resId)
    }

    /**
     * Sends {"code","message","data"} to the listener under jsMethodName. Under org.json, putting
     * null removes the key, so a null data leaves "data" out. Requires listener to be set.
     */
    fun callback(jsMethodName: String, code: Int, msg: String, data: Any?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", code)
            jsonObject.put("message", msg)
            jsonObject.put("data", data)
        } catch (e: JSONException) {
            LogUtils.e(TAG, e.message, e)
        }
        LogUtils.i(TAG, "ComplexChatLet callback: $jsMethodName\ncode:$code\nMsg:$msg\ndata:$data")
        listener!!.callBack(jsMethodName, jsonObject)
    }

    @Keep
    @JavascriptInterface
    override fun close() {
        LogUtils.i(TAG, "ComplexChatLet-Js-Close")
        // Asks the host to cancel the chatlet. It does nothing when there is no host.
        chatLetHost?.cancel()
    }

    override fun toString(): String {
        // The backslash escapes the dollar sign, so the text returned is $xiaohui rather than a
        // string template.
        return "\$xiaohui";
    }

    /**
     * The RECORD_STATUS_ values are private recording state. The MODE_ values (including
     * ODE_PLAY_RESUME) are the "mode" numbers media accepts, and the TYPE_UPLOAD_ values are the
     * "type" numbers upload accepts.
     */
    companion object {
        //JS端回调方法名
        private const val JS_CALLBACK_NAME = "Chatletx.callbackFromNative"

        //录音状态
        private const val RECORD_STATUS_START = 1
        /**
         * Set by recorderPause; its time has already been added to recordDurationTmp.
         */
        private const val RECORD_STATUS_PAUSE = 2
        /**
         * Set when recording restarts after a pause; stop adds the final segment's time to the
         * total.
         */
        private const val RECORD_STATUS_RESUME = 3
        /**
         * Once this is set, further stops only repeat the cached result.
         */
        private const val RECORD_STATUS_STOP = 4

        //录音，播放，转译 请求模式
        const val MODE_RECORD_START = 1
        const val MODE_RECORD_PAUSE = 2
        const val MODE_RECORD_RESUME = 3
        const val MODE_RECORD_STOP = 4

        const val MODE_PLAY_START = 5
        const val MODE_PLAY_PAUSE = 6
        /**
         * Mode 7, which media routes to playerResume.
         */
        const val ODE_PLAY_RESUME = 7
        const val MODE_PLAY_STOP = 8
        const val MODE_PLAY_LOCATE = 9

        /**
         * Mode 10 cuts the current segment and uploads it as a meeting audio part.
         */
        const val MODE_TRANSLATE = 10

        /**
         * Mode 11 plays audio from a url, downloading it into the audio directory first if needed.
         */
        const val MODE_PLAY_URL_START = 11

        //资源上传类型
        const val TYPE_UPLOAD_MSG_AUDIO = 1 //消息语音

        //会议机器人录音分片上传
        const val TYPE_UPLOAD_MEETING_AUDIO_PART = 2

        //会议录音全量上传
        const val TYPE_UPLOAD_MEETING_AUDIO_WHOLE = 3
        const val TAG = "ComplexChatletJsObject"
    }

    /**
     * js file method
     *
     * @param data
     * @param jsMethodName
     */
    @Keep
    @JavascriptInterface
    fun media(data: String, jsMethodName: String) {
        //1.record start, i get:1\n2.record stop，i get:4\n3.play start，i get:5\n4.play stop，i get:8\n5.audio position locate，i get:9
        var model = 0
        // Dispatches on the "mode" field of the page's JSON; every branch eventually replies
        // through the listener. filepath stays null when the key is absent, because optString with
        // a null fallback returns null.
        var filepath: String? = null
        // Seconds for the playback seek; it is 0 when absent.
        var offset = 0

        // Only matters for mode 10. false ends the current segment without opening another one.
        var translateIsContinue = true
        LogUtils.i(TAG, "ComplexChatLet-Js-media:$data\nmethodName:$jsMethodName")
        // Blank data leaves model at 0, which falls through to the default branch.
        if (StringUtils.isNotBlank(data)) {
            try {
                val json = JSONObject(data)
                model = json.optInt("mode")
                if (model == 0) {
                    // This exception is caught just below, so mode 0 still reaches the when and
                    // gets an empty JSON reply. Any other parse failure does the same.
                    throw RuntimeException("mode code can't be null nor zero!")
                }
                filepath = json.optString("filepath", null)
                offset = json.optInt("offset")
                translateIsContinue = json.optBoolean("isContinue", true)

                LogUtils.i(TAG, "ComplexChatLet-Js-media method--data:$data\tjsMethodName:$jsMethodName")
            } catch (e: Exception) {
                LogUtils.e(TAG, "ComplexChatLet-Js-media", e)
                e.printStackTrace()
            }
        }
        when (model) {
            MODE_RECORD_START -> {
                // A new recording starts with the accumulated duration reset to zero.
                isRecordInit = true
                recordDurationTmp = 0
                LogUtils.i(TAG, "Js media record start")
                recorderStart(jsMethodName)
            }
            MODE_RECORD_PAUSE -> {
                try {
                    // Pause is refused with -1 "no recording" when the recorder reports that it is
                    // not recording.
                    checkRecorderAuth()
                } catch (e: RuntimeException) {
                    LogUtils.e(TAG, e.message)
                    callback(jsMethodName, -1, "no recording", null)
                    return
                }
                //stop but need resume after,so we need to pause all the operation of recording stream
                LogUtils.i(TAG, "Js media record pause")
                recorderPause(jsMethodName)
            }
            MODE_RECORD_RESUME -> {
                LogUtils.i(TAG, "Js media record resume")
                // Resume has no such check; it always opens a new segment.
                recorderResume(jsMethodName)
            }
            MODE_RECORD_STOP -> {
                LogUtils.i(TAG, "Js media record stop")
                //final turn to coding for what you have record
                recorderStop(jsMethodName)
            }
            MODE_PLAY_START -> {
                LogUtils.i(TAG, "Js media play start")
                playerStart(filepath, jsMethodName)
            }
            MODE_PLAY_PAUSE -> {
                LogUtils.i(TAG, "Js media play pause")
                playerPause(jsMethodName)
            }
            ODE_PLAY_RESUME -> {
                LogUtils.i(TAG, "Js media play resume")
                playerResume(jsMethodName)
            }

            MODE_PLAY_STOP -> {
                // Stopping playback also clears isRecordInit.
                isRecordInit = false
                LogUtils.i(TAG, "Js media play stop")
                playerStop(jsMethodName)
            }
            MODE_PLAY_LOCATE -> {
                LogUtils.i(TAG, "Js media play local")
                playerLocate(offset, jsMethodName)
            }
            MODE_TRANSLATE -> {
                LogUtils.i(TAG, "Js media translate")
                translate(jsMethodName, translateIsContinue)
            }
            MODE_PLAY_URL_START -> {
                LogUtils.i(TAG, "Js media play url")
                playerUrlStart(filepath, jsMethodName)
            }
            else -> {
                // Mode 0 and unknown modes get an empty JSON object.
                listener!!.callBack(jsMethodName, JSONObject())
            }
        }
    }

    private fun checkRecorderAuth() {
        // Used only by the pause branch; the exception is turned into a -1 reply there.
        if (!recorder!!.isRecording) {
            throw RuntimeException("error, there's no recording")
        }
    }


    private fun recorderStart(jsMethodName: String) {
        // A fresh segment list means segments from a previous recording are never merged into this
        // one.
        audioFilepathList = ArrayList()
        recorderStart()
        // Replies with an empty object once the first segment has started.
        listener!!.callBack(jsMethodName, JSONObject())
        LogUtils.i(TAG, "recording start:$jsMethodName")
    }

    /**
     * Opens a new PCM file named audio_<millis>.pcm and starts the recorder on it. It needs
     * audioFilepathList to be non-null, which only record start ensures, and the external files
     * directory must exist, because of the !!.
     */
    private fun recorderStart(isResume: Boolean = false) {
        val dirpath =
            XiaohuiApp.getApp().baseContext.getExternalFilesDir(null)!!
                .path + "/audio/"
        val dir = File(dirpath)
        if (!dir.exists()) {
            // mkdir creates only the last "audio" level; its parent is the app's external files
            // directory.
            dir.mkdir()
        }
        val filepath = dirpath + "audio_" + System.currentTimeMillis() + ".pcm"
        this.audioFilePath = filepath
        // Each segment is appended, so the list stays in recording order for merging and for
        // translate's indexing.
        audioFilepathList!!.add(filepath)
        recorder!!.start(filepath)
        recordStartTime = System.currentTimeMillis()
        // In stop, START means the total is recomputed from this single start, while RESUME means
        // the last segment is added to the running total.
        recordStatus = if (isResume) {
            RECORD_STATUS_RESUME
        } else {
            RECORD_STATUS_START
        }
        LogUtils.i(TAG, "recording start--time:$recordStartTime\tfilePath:$filepath\tisResume:$isResume")
    }

    private fun recorderPause(jsMethodName: String) {
        // Skips the time update if no start was ever recorded, since recordStartTime is then still
        // 0.
        if (recordStartTime >= 1) {
            val nowTime = System.currentTimeMillis()
            // For example, a start at 10 000 ms and a pause at 13 500 ms add 3 500 ms.
            recordDurationTmp += nowTime - recordStartTime
        }
        // Stopping closes the current segment; resume writes to a new file instead of reopening
        // this one.
        recorder!!.stop()
        listener!!.callBack(jsMethodName, JSONObject())
        recordStatus = RECORD_STATUS_PAUSE
        LogUtils.i(
            TAG,
            "recording pause:$jsMethodName--duration:$recordDurationTmp--StartTime:$recordStartTime"
        )
    }

    private fun recorderResume(jsMethodName: String) {
        // Resets recordStartTime, so the paused interval is never counted.
        recorderStart(true)
        listener!!.callBack(jsMethodName, JSONObject())
        LogUtils.i(
            TAG,
            "recording resume:$jsMethodName--duration:$recordDurationTmp--StartTime:$recordStartTime"
        )
    }

    /**
     * Stops recording, fixes the total duration, merges the segments, converts the result to WAV
     * and replies with {"code":"0","filepath","duration"}.
     */
    private fun recorderStop(jsMethodName: String) {
        // A repeated stop does not touch the recorder. It replays the cached result, or sends
        // nothing if there is none yet.
        if (recordStatus == RECORD_STATUS_STOP) {
            LogUtils.i(TAG, "multiClick record stop:$jsMethodName")
            if (listener != null && recordCallbackJson != null) {
                LogUtils.i(TAG, "multiClick record stop---call back immediately$recordCallbackJson")
                listener!!.callBack(jsMethodName, recordCallbackJson)
            }
            return
        }
        // Reached when recording was never started: replies -1 "no recording".
        if (audioFilePath == null) {
            callback(jsMethodName, -1, "no recording", null)
            return
        }
        recorder!!.stop()
        if (recordStatus == RECORD_STATUS_START) {
            // Starting from START, the total is just this segment. For example, a start at 10 000
            // ms and a stop at 14 000 ms give 4 000.
            recordDurationTmp = System.currentTimeMillis() - recordStartTime
            recordStatus = RECORD_STATUS_STOP
            LogUtils.i(TAG, "recording stop:$jsMethodName--origin status:start")
        } else if (recordStatus == RECORD_STATUS_RESUME || recordStatus == RECORD_STATUS_PAUSE) {
            // From RESUME the last segment is added; for example 3 500 plus a segment from 20 000
            // to 22 000 ms gives 5 500. From PAUSE, that time was already counted when pausing.
            if (recordStatus == RECORD_STATUS_RESUME) {
                recordDurationTmp += System.currentTimeMillis() - recordStartTime
            }
            recordStatus = RECORD_STATUS_STOP
            LogUtils.i(TAG, "recording stop:$jsMethodName--origin status:resume or pause")
        }
        // With more than one segment this points audioFilePath at the merged file; with one
        // segment the path stays as it is.
        audioMerge()
        val tmpfilepath: String = audioFilePath!!
        // Keeps the directory and base name and swaps the extension, so audio_final_<millis>.pcm
        // becomes audio_final_<millis>.wav.
        val wavFilePath = tmpfilepath.substring(0, tmpfilepath.lastIndexOf(".")) + ".wav"
        // false keeps the PCM source file on disk.
        this.pcmToWav(tmpfilepath, wavFilePath, false)
        audioFilePath = wavFilePath
        recordCallbackJson = JSONObject()
        try {
            // code is stored here as the string "0".
            recordCallbackJson!!.put("code", "0")
            recordCallbackJson!!.put("filepath", audioFilePath)
            recordCallbackJson!!.put(
                "duration",
                getAudioDuration(audioFilePath!!) / 1000
            )
            LogUtils.i(
                TAG, """
     recording stop--preparing data callback:$jsMethodName--duration:$recordDurationTmp--StartTime:$recordStartTime
     FilePath:$audioFilePath
     """.trimIndent()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, e.message)
        } finally {
            // The finally block delivers the object even when a put failed, in which case the
            // object may be incomplete.
            if (listener != null) {
                listener!!.callBack(jsMethodName, recordCallbackJson)
            }
        }
    }

    private fun playerStart(filepath: String?, jsMethodName: String) {
        // Plays through the music stream. The page gets its reply when playback completes, not
        // when it starts.
        MediaManager.getInstance().playSound(filepath,
            AudioManager.STREAM_MUSIC,
            MediaPlayer.OnCompletionListener { listener!!.callBack(jsMethodName, JSONObject()) })
        LogUtils.i(TAG, "playing start:$filepath\njsMethod:$jsMethodName")
    }

    private fun playerPause(jsMethodName: String) {
        // Replies right away, whether or not anything was playing.
        MediaManager.getInstance().pause()
        listener!!.callBack(jsMethodName, JSONObject())
        LogUtils.i(TAG, "playing pause:$jsMethodName")
    }

    private fun playerResume(jsMethodName: String) {
        MediaManager.getInstance().resume()
        listener!!.callBack(jsMethodName, JSONObject())
        LogUtils.i(TAG, "playing resume:$jsMethodName")
    }

    private fun playerStop(jsMethodName: String) {
        // Stops and then releases the shared player, so the next start needs a fresh playSound.
        MediaManager.getInstance().stop()
        MediaManager.getInstance().release()
        listener!!.callBack(jsMethodName, JSONObject())
        LogUtils.i(TAG, "playing stop:$jsMethodName")
    }

    private fun playerLocate(sec: Int, jsMethodName: String) {
        // The page sends seconds and the player takes milliseconds, so an offset of 12 becomes 12
        // 000.
        MediaManager.getInstance().locate(sec * 1000)
        listener!!.callBack(jsMethodName, JSONObject())
        LogUtils.i(TAG, "playing locate:$sec\njsMethod:$jsMethodName")
    }

    /**
     * Requires a recording started in this object, since the segment list is dereferenced with !!.
     * The chosen segment goes through upload as type 2, and that request's result is the reply.
     */
    private fun translate(jsMethodName: String, isContinue: Boolean) {
        recorder!!.stop()
        if (isContinue) {
            // Opens the next segment first, so recording goes on while the finished one uploads.
            recorderStart()
        }
        // When continuing, the finished segment is second from last; otherwise it is last. For
        // example [a,b] with continuing becomes [a,b,c] and uploads b.
        val filepathTmp: String = audioFilepathList!![audioFilepathList!!.size - if (isContinue) 2 else
            1]
        val finalJson = JSONObject()
        try {
            finalJson
                .put("type", TYPE_UPLOAD_MEETING_AUDIO_PART)
                .put("filepath", filepathTmp)
            upload(finalJson.toString(), jsMethodName)
        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.e(TAG, e.message)
        }
        LogUtils.i(TAG, "translate:$isContinue\njsMethod:$jsMethodName")
    }

    /**
     * Plays the audio at the url, downloading it into the audio directory first if it is not there yet.
     * @param url
     * @param jsMethodName
     */
    private fun playerUrlStart(url: String?, jsMethodName: String) {
        // The file name is the text after the last "/". For example ".../files/voice.wav" gives
        // "voice.wav".
        val filename: String = url!!.substring(url!!.lastIndexOf("/") + 1, url!!.length)
        val dirpath =
            XiaohuiApp.getApp().baseContext.getExternalFilesDir(null)!!
                .path + "/audio/"
        val filepath = dirpath + filename
        val audio = File(filepath)
        // An empty name, such as a url ending in "/", or a name that resolves outside the audio
        // directory, such as "..", gets an empty JSON reply and nothing plays.
        if (filename.isEmpty() || !isInAudioDir(audio)) {
            LogUtils.e(TAG, "invalid audio url:$url")
            listener!!.callBack(jsMethodName, JSONObject())
            return
        }
        // A file already in the audio directory is played without downloading it again.
        if (!audio.exists()) {
            ChatServerRequest.fileReqBuild()
                .url(url)
                .successOnMainThread(true)
                .success(object : FileReqCallback {
                    override fun callback(response: FileResponse) {
                        val dir = File(dirpath)
                        // The directory is created before the rename, because renameTo cannot move
                        // a file into a missing directory.
                        if (!dir.exists()) {
                            dir.mkdir()
                        }
                        val tmp = response.downloadedFile
                        // Moves the downloaded temporary file to the audio path and then plays it
                        // from there.
                        tmp!!.renameTo(audio)
                        playerStart(filepath, jsMethodName)
                    }
                })
                .fail(object : FileReqCallback {
                    override fun callback(response: FileResponse?) {
                        LogUtils.e(TAG, "")
                        // A failed download still answers the page, with an empty object.
                        listener!!.callBack(jsMethodName, JSONObject())
                    }
                })
                .download()
        } else {
            playerStart(filepath, jsMethodName)
        }
    }

    /**
     * A blank argument or invalid JSON returns with no reply. Types: 1 uploads through
     * FileUploaderService and replies with url and duration; 2 posts to the translate endpoint and
     * replies with code and message; 3 stores the file in the user space with catalog "1"; others
     * get an empty object.
     */
    @Keep
    @JavascriptInterface
    fun upload(data:String?, jsMethodName:String?) {
        if (StringUtils.isBlank(data)) {
            return
        }
        val type: Int
        val filepath:String
        val audioText:String
        val note:String
        try {
            val json = JSONObject(data)
            type = json.optInt("type")
            filepath = json.optString("filepath")
            audioText = json.optString("text")
            note = json.optString("note")
        } catch (e: JSONException) {
            LogUtils.e(TAG, "upload", e)
            e.printStackTrace()
            return
        }
        // A blank path, a path outside the audio directory or a missing file ends the call with no
        // reply.
        if (StringUtils.isNotBlank(filepath)) {
            val file = File(filepath);
            if (!isInAudioDir(file)) {
                LogUtils.e(TAG, "upload rejected, file outside audio directory:$filepath")
                return
            }
            if (file.exists()) {
                when (type) {
                    TYPE_UPLOAD_MSG_AUDIO -> {
                        val audioFilepath: String = filepath
                        FileUploaderService.getInstance()
                            .uploadFile(file, false, 0, object : FileUploaderService.UploadSuccessListener<FileInfo> {
                                override fun callback(fileInfo: FileInfo) {
                                    val json = JSONObject()
                                    try {
                                        json.put("url", fileInfo.url)
                                        // The duration comes from the local file, in whole
                                        // seconds.
                                        json.put("duration", getAudioDuration(audioFilepath) / 1000)
                                        LogUtils.e(TAG, "upload file successfully")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    } finally {
                                        // The finally block makes sure the page is answered even
                                        // if building the JSON failed.
                                        listener!!.callBack(jsMethodName, json)
                                    }
                                }
                            }, UploadFailListener, null)
                    }
                    TYPE_UPLOAD_MEETING_AUDIO_PART -> {
                        // The same object is filled by whichever of the two callbacks runs.
                        val json = JSONObject()
                        ChatServerRequest.build().url("chat/audio/translate").param("file", file)
                            .success(object : ReqCallback {
                                override fun callback(response: JsonRestResponse) {
                                    try {
                                        // Passes the server's own code and message through to the
                                        // page.
                                        json.put("code", response.code())
                                        json.put("message", response.message())
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        try {
                                            json.put("code", -1)
                                            json.put("message", e.message)
                                        } catch (e1: JSONException) {
                                            e1.printStackTrace()
                                        }

                                    } finally {
                                        listener!!.callBack(jsMethodName, json)
                                    }
                                }
                            })
                            .fail(object : ReqCallback {
                                override fun callback(response: JsonRestResponse?) {
                                    try {
                                        // A failed request is reported as code -1 with an empty
                                        // message.
                                        json.put("code", -1)
                                        json.put("message", "")
                                    } catch (e1: JSONException) {
                                        e1.printStackTrace()
                                    } finally {
                                        listener!!.callBack(jsMethodName, json)
                                    }
                                }
                            })
                            .postFile("application/octet-stream")
                    }
                    TYPE_UPLOAD_MEETING_AUDIO_WHOLE->{
                        // Catalog "1" makes uploadFileToSpace answer through callBack with code,
                        // message and url.
                        uploadFileToSpace("1", jsMethodName,"", filepath, note, audioText, file)
                    }
                    else -> listener!!.callBack(jsMethodName, JSONObject())
                }
            }
        }
    }

    private fun isInAudioDir(file: File): Boolean {
        // With no external files directory, every path counts as outside.
        val base = XiaohuiApp.getApp().baseContext.getExternalFilesDir(null) ?: return false
        return try {
            // Compares canonical paths with a trailing separator. The directory itself and
            // siblings like "audio2" fail, and "<ext>/audio/../download/x" resolves to
            // "<ext>/download/x" and fails too.
            file.canonicalPath.startsWith(File(base, "audio").canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Posts a file to the user-space endpoint. Catalog "1" replies through callBack with code,
     * message and url. Catalog "2" replies through shortVideoCallBack with status 1 on success and
     * 9 on failure, plus an array of [code, note, url, duration]. Any other catalog gets no reply.
     */
    private fun uploadFileToSpace(catalog: String, jsMethodName: String?,callbackId:String, filepath: String, note:String?, audioText:String?, file:File) {
        val json = JSONObject()
        var arr = JSONArray();
        val params = ChatServerRequest.build()
            .url("business/user/space/file/deal")
            .param("file", file)
            .param("token", UserService.getInstance().currentUser.token)
            .param("catalog",catalog)
        // Text and comment fields are added only when non-blank.
        if(StringUtils.isNotBlank(audioText)){
            params.param("file_content", audioText);
        }
        if(StringUtils.isNotBlank(note)){
            params.param("comment", note);
        }
        // getAudioDuration returns milliseconds and may use its fallbacks; the result is sent as
        // text.
        val fileDuration = getAudioDuration(filepath);
        // record_time is the current epoch milliseconds, sent as text.
        params.param("record_time","" + System.currentTimeMillis())
            .param("duration", ""+fileDuration)
            .success(object : ReqCallback {
                override fun callback(response: JsonRestResponse) {
                    try {
                        json.put("code", response.code())
                        json.put("message", response.message())
                        val fileUrl = response.optString("file_path");
                        json.put("url", fileUrl);
                        // The array is filled only for catalog "2"; for catalog "1" only the JSON
                        // object matters.
                        if("2" == catalog){
                            arr.put(response.code());
                            arr.put(note);
                            arr.put(fileUrl);
                            arr.put(fileDuration);
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        try {
                            json.put("code", -1)
                            json.put("message", e.message)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } finally {
                        // The reply depends only on catalog, both after success and after a JSON
                        // failure.
                        if("1" == catalog){
                            listener!!.callBack(jsMethodName, json)
                        }else if("2" == catalog){
                            listener!!.shortVideoCallBack(jsMethodName, callbackId,true,1,arr)
                        }
                    }
                }
            })
            .fail(object : ReqCallback {
                override fun callback(response: JsonRestResponse?) {
                    try {
                        json.put("code", -1)
                        json.put("message", "")
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    } finally {
                        // On failure, catalog "2" gets status 9 and the still-empty array.
                        if("1" == catalog){
                            listener!!.callBack(jsMethodName, json)
                        }else if("2" == catalog){
                            listener!!.shortVideoCallBack(jsMethodName, callbackId,true,9,arr)
                        }
                    }
                }
            })
            .postFile("application/octet-stream")
    }

    /**
     * Simple concatenation gives valid audio because the segments are raw PCM with no headers. The
     * WAV header is added later over the whole result.
     */
    private fun audioMerge() {
        if (audioFilepathList == null) {
            return
        }
        // A single segment needs no merge; audioFilePath still points to it.
        if (audioFilepathList!!.size > 1) {
            //多个小文件合成
            val finalFilePath =
                XiaohuiApp.getApp().baseContext.getExternalFilesDir(null)!!
                    .path + "/audio/audio_final_" + System.currentTimeMillis() + ".pcm"
            // The merged file gets its own timestamped name in the same directory, and later steps
            // use it as the recording.
            audioFilePath = finalFilePath
            val finalFile = File(finalFilePath)
            var bufferedStreamWriter: BufferedOutputStream?=null
            // Any file already at that path is replaced, not appended to.
            if (finalFile.exists()) {
                finalFile.delete()
            }
            try {
                finalFile.createNewFile()
                bufferedStreamWriter = BufferedOutputStream(FileOutputStream(finalFile))
                var len = 0
                var miniFile: File
                var bufferedStreamReader: BufferedInputStream?
                val buffer = ByteArray(1024)
                for (filepath in audioFilepathList!!) {
                    miniFile = File(filepath)
                    // Missing segments are skipped, so the merge still produces a file from the
                    // ones that remain.
                    if (!miniFile.exists()) {
                        continue
                    }
                    bufferedStreamReader = null
                    try {
                        bufferedStreamReader = BufferedInputStream(FileInputStream(miniFile))
                        // Copies 1 KB at a time; read returns -1 at the end of each segment.
                        while (bufferedStreamReader.read(buffer).also { len = it } != -1) {
                            bufferedStreamWriter.write(buffer, 0, len)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtils.e(TAG, e.message)
                    } finally {
                        try {
                            bufferedStreamReader?.close()
                        } catch (e: IOException) {
                            LogUtils.e(TAG, e.message)
                        }
                    }
                }
                // Flushing before close pushes the buffered tail of the last segment to disk.
                bufferedStreamWriter.flush()
            } catch (e: IOException) {
                LogUtils.e(TAG, e.message)
            } finally {
                try {
                    bufferedStreamWriter?.close()
                } catch (e: Exception) {
                    LogUtils.e(TAG, e.message)
                }
            }
        }
    }

    /**
     * Returns milliseconds, trying in order: file metadata; size divided by bitrate;
     * recordDurationTmp; and finally 1000. A result under one second is replaced by
     * recordDurationTmp when that is at least 1000.
     */
    private fun getAudioDuration(filepath: String): Long {
        val audioFile = File(filepath)
        val fileSize = audioFile.length()
        var duration = 0L
        var bitRate = 0L
        var mmr: MediaMetadataRetriever? = null
        try {
            mmr = MediaMetadataRetriever()
            mmr!!.setDataSource(filepath)
            val bitRateStr =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)

            val durationStr =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // extractMetadata can return null, and toLong then throws. The catch below handles
            // that, leaving duration and possibly bitRate at 0.
            duration = durationStr.toLong()
            bitRate = bitRateStr.toLong()
            LogUtils.i(
                TAG,
                "获取音频文件长度：" + filepath + "\nduration：" + duration + "\nbitRate：" + bitRate + "\nrecordDurationTmp:" + recordDurationTmp
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "getAudioDurationError", e)
        } finally {
            if (duration <= 0 && bitRate > 0) {
                // Bits over bits per second, scaled to milliseconds. For example 160 000 bytes at
                // 128 000 bps gives 10 000 ms.
                duration = 8 * fileSize * 1000 / bitRate
                LogUtils.i(TAG, "获取音频长度校正：$duration")
            }
        }
        // The retriever is released after the finally block, whether or not reading failed.
        if (mmr != null) {
            try {
                mmr.release()
            } catch (e: Exception) {
                LogUtils.e(TAG, "getAudioDuration--Error", e)
            }
        }
        if (duration <= 0) {
            // With no usable metadata, the timed total is used if there is one; otherwise the
            // length defaults to one second.
            if (recordDurationTmp > 0) {
                duration = recordDurationTmp
                LogUtils.i(TAG, "getAudioDurationFileError-Try-Get-Tmp:$duration")
            } else {
                duration = 1000
            }
        }
        LogUtils.i(TAG, "duration:$duration\nrecordDurationTmp:$recordDurationTmp")
        // For example, metadata reporting 800 ms while the timer measured 1 200 ms yields 1 200.
        if (duration < 1000 && recordDurationTmp >= 1000) {
            duration = recordDurationTmp
            LogUtils.i(
                TAG,
                "duration is minus than one second($duration)...try reset the recordDurationTmp:$recordDurationTmp"
            )
        }
        return duration
    }

    /**
     * PCM 转 WAV
     *
     * @param sourcePath
     * @param destinationPath
     * @param deleteSourceFile
     * @return
     */
    private fun pcmToWav(sourcePath: String, destinationPath: String, deleteSourceFile: Boolean): Boolean {
        // Returns false, with nothing written, when the source is missing, the header cannot be
        // built or is not 44 bytes, or copying fails.
        var flag = false
        val file = File(sourcePath)
        if (!file.exists()){
            return flag
        }else{
            // The length is narrowed to Int, so sources larger than Int.MAX_VALUE bytes do not fit
            // the header's size fields.
            val TOTAL_SIZE = file.length().toInt()

            // 填入参数，比特率等等。这里用的是16位单声道 8000 hz
            val header = WaveHeader()
            // 长度字段 = 内容的大小（TOTAL_SIZE) +
            // 头部字段的大小(不包括前8字节的结构序号和结构长度)
            header.setFileLength(TOTAL_SIZE + (44 - 8))
            // The header declares 16-bit mono PCM at 8000 Hz. The source must have been recorded
            // in that format for the WAV to play at the right speed and for its length to be
            // correct.
            header.setFmtHdrLeth(16)
            header.setBitsPerSample(16)
            header.setChannels(1)
            header.setFormatTag(0x0001.toShort())
            header.setSamplesPerSec(8000)
            // Block align is 1 channel × 16 bits / 8 = 2 bytes per sample frame.
            header.setBlockAlign((header.getChannels() * header!!.getBitsPerSample() / 8).toShort())
            // Bytes per second is 2 × 8000 = 16 000, so for example a 160 000-byte data chunk is
            // 10 seconds.
            header.setAvgBytesPerSec(header.getBlockAlign() * header.getSamplesPerSec())
            // The data chunk size is the raw PCM size. The RIFF length set above is that size plus
            // 36; for example 160 000 gives 160 036.
            header.setDataHdrLeth(TOTAL_SIZE)

            var h: ByteArray
            try {
                h = header.getHeader()
            } catch (e: IOException) {
                LogUtils.e("PcmToWav", e.message)
                return flag
            }

            // Any header size other than exactly 44 bytes aborts before the destination is
            // touched.
            if (h.size != 44){
                return flag
            }else{
                val destfile = File(destinationPath)
                // An existing destination is removed first, so the output holds only this
                // conversion.
                if (destfile.exists()) {
                    destfile.delete()
                }

                var inStream: BufferedInputStream? = null
                var ouStream: BufferedOutputStream? = null
                try {
                    val buffer = ByteArray(1024)
                    var size: Int
                    inStream = BufferedInputStream(FileInputStream(file))
                    ouStream = BufferedOutputStream(
                        FileOutputStream(
                            destinationPath
                        )
                    )
                    // Writes the header first, then streams the PCM bytes unchanged after it.
                    ouStream.write(h, 0, h.size)
                    while (inStream.read(buffer).also { size = it } != -1) {
                        ouStream.write(buffer, 0, size)
                    }

                    // Closing here and again in finally is harmless, because closing a closed
                    // buffered stream has no effect.
                    inStream.close()
                    ouStream.close()
                } catch (e: IOException) {
                    LogUtils.e("PcmToWav", e.message)
                    return flag
                } finally {
                    try {
                        inStream?.close()
                    } catch (e: IOException) {
                        LogUtils.e("PcmToWav", e.message)
                    }
                    try {
                        ouStream?.close()
                    } catch (e: IOException) {
                        LogUtils.e("PcmToWav", e.message)
                    }
                }

                // The source is deleted only on request and only after a successful copy.
                if (deleteSourceFile) {
                    file.delete()
                }
            }
        }
        LogUtils.i(
            "PcmToWav",
            "makePCMFileToWAVFile success!" + SimpleDateFormat("yyyy-MM-dd hh:mm").format(Date())
        )
        // Reached only when every step above succeeded.
        flag = true
        return flag
    }

    @Keep
    @JavascriptInterface
    fun getNativeData(key: String, jsCallback: String): String? {
        // "group_member", "token" and "userInfo" are answered through callback, after which the
        // method returns null. Any other key is answered synchronously by the superclass's
        // getNativeData.
        if ("group_member" == key) {
            val context = presenter.context;
            if (context is ChatGroupActivity) {
                val chattingRoomAtDomain = context.getChattingTargetAtDomain()
                val currentUser = UserService.getInstance().getCurrentUser()
                val operator =
                    JSONConstructor.builder().put("im_uname", currentUser.imUser)
                        .put("avatar_url", currentUser.avatarURL)
                        .put("nick_name", currentUser.trueName).build()
                // The room entity is passed to GroupChatService to build the member list, with the
                // current user as operator.
                val entity = IMChatDataDao.getInstance().getChatRoomEntity(chattingRoomAtDomain)

                // Only the target id is checked here; a null target replies -2 "chat room not
                // found".
                if (chattingRoomAtDomain != null) {
                    val json =
                        GroupChatService.getInstance().getGroupMembersJson(entity, operator)
                    callback(jsCallback, 0, "success", json)
                } else {
                    callback(jsCallback, -2, "chat room not found", null)
                }
            } else if (context is CoupleChatActivity) {
                var chattingRoomAtDomain = context.getChattingTargetAtDomain()
                val currentUser = UserService.getInstance().getCurrentUser()
                val operator =
                    JSONConstructor.builder().put("im_uname", currentUser.imUser)
                        .put("avatar_url", currentUser.avatarURL)
                        .put("nick_name", currentUser.trueName).build()
                // In a couple chat the content array always starts with the current user. The
                // other party is added only when the target id is not empty.
                val array: JSONArray = JSONArray()
                array.put(operator)
                if (!TextUtils.isEmpty(chattingRoomAtDomain)) {
                    // For a chat converted from a group, a bare id without "@" gets the fixed
                    // domain suffix used in this file before the contact lookup.
                    if (context.isGroupConvertCoupleFromConversation
                        && chattingRoomAtDomain != null && !chattingRoomAtDomain.contains("@")
                    ) {
                        chattingRoomAtDomain = chattingRoomAtDomain + "@chat.example"
                    }
                    val targetContactInfo = IMContactsService.getInstance().getContactInfo(
                        currentUser.userAtDomain,
                        chattingRoomAtDomain
                    )
                    val target =
                        JSONConstructor.builder().put("im_uname", targetContactInfo.imUserName)
                            .put("avatar_url", targetContactInfo.avatar)
                            .put("nick_name", targetContactInfo.nickName)
                            .build()
                    array.put(target)
                }
                callback(
                    jsCallback,
                    0,
                    "success",
                    JSONConstructor.builder().put("operator", operator).put("content", array).build()
                )
            } else {
                // Any other kind of host activity replies -1 "failed".
                callback(jsCallback, -1, "failed", null)
            }
        } else if ("token" == key) {
            val currentUser = UserService.getInstance().getCurrentUser()
            // The bare token string is sent as data.
            callback(jsCallback, 0, "success", currentUser.token)
        } else if ("userInfo" == key) {
            val currentUser = UserService.getInstance().getCurrentUser()
            val chatServerInfo = ChatServerService.getInstance().getCurrentChatServer()
            // Mixes current-user fields with the current chat server's fields; xmpp_domain is a
            // fixed value here.
            val userInfo = JSONConstructor.builder().put("im_uname", currentUser.imUser)
                .put("avatar_url", currentUser.avatarURL)
                .put("true_name", currentUser.trueName)
                .put("xmpp_domain", "chat.example")
                .put("email", currentUser.mail)
                .put("chat_server_id", chatServerInfo.chatServerId)
                .put("chat_server_api", chatServerInfo.chatServerApi)
                .put("company_name", chatServerInfo.companyName)
                .put("domain", chatServerInfo.domain)
                .put("company_logo_url", chatServerInfo.companyLogoUrl)
                .put("mobile", currentUser.mobile).build()
            callback(jsCallback, 0, "success", userInfo)
        } else {
            // key is a non-null String, so this always delegates.
            return key?.let {
                super.getNativeData(it)
            };
        }
        return null;
    }


    @Keep
    @JavascriptInterface
    fun exec(service: String, action: String, callbackId: String, args: String, options: String) {
        // Only service "InstantVideo" with action "capture" is handled. Other pairs return with no
        // reply, and args and options are only logged.
        if ("InstantVideo" == service && "capture" == action) {
            LogUtils.i(
                TAG,
                "exec: " + args + "options:" + options + "service:" + service + "action:" + action + "callbackId:" + callbackId
            )
            takeShortVideo(callbackId)

        }
    }

    private fun takeShortVideo(callbackId: String) {
        // Opens the capture screen with the stored context, which setContext must have supplied.
        ListenerUitl.getInstance().startVideoActivity(context, object : EndListener {
            override fun finish(content: String, video_uri: String, photo_uri: String) {
                val file = File(video_uri)
                LogUtils.i(TAG, "finish: " + content + "video:" + video_uri + "photouri" + photo_uri)
                // The finished video is uploaded with catalog "2", so the result goes through
                // shortVideoCallBack to the fixed JS callback name, carrying the page's callbackId
                // and the capture text as note.
                uploadFileToSpace(
                    "2",
                    JS_CALLBACK_NAME,
                    callbackId,
                    video_uri,
                    content,
                    "",
                    file
                )
            }

            override fun cancel() {
                // Cancelling capture also closes the chatlet through its host.
                close()
            }
        })
    }

    @Keep
    @JavascriptInterface
    fun download(url: String?, jsMethodName: String?) {
        val json = JSONObject()
        // A blank url replies -1 with a message that the download path cannot be empty.
        if (StringUtils.isBlank(url)) {
            try {
                json.put("code", -1)
                json.put("message", "下载路径不能为空!")
                listener!!.callBack(jsMethodName, json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            ChatServerRequest.fileReqBuild()
                .url(url)
                .success(object : FileReqCallback {
                    override fun callback(response: FileResponse) {
                        val path =
                            XiaohuiApp.getApp().baseContext.getExternalFilesDir(null)!!
                                .path + "/download/"
                        val dstfile = File(path)
                        val file = response.downloadedFile
                        // mkdirs creates every missing level of the download directory.
                        dstfile.mkdirs()
                        // The file keeps the name of the temporary download and is moved into the
                        // download directory.
                        file!!.renameTo(File(dstfile, file.name))
                        try {
                            json.put("code", 0)
                            json.put("message", "下载完成!")
                            listener!!.callBack(jsMethodName, json)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
                .fail(object : FileReqCallback {
                    override fun callback(response: FileResponse) {
                        try {
                            // A failure passes the server's code and message through to the page.
                            json.put("code", response.code())
                            json.put("message", response.message())
                            listener!!.callBack(jsMethodName, json)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
                .download()
        }
    }

    @Keep
    @JavascriptInterface
    fun submitAudit(jsonParamStr: String?) {
        // Builds the JSON from the page's parameter text through JSONConstructor.
        val jsonObject = JSONConstructor.builder(jsonParamStr).build()
        val context = presenter.context
        // Acts only inside ComplexChatLetWebViewActivity. Elsewhere nothing is sent, and the page
        // gets no reply on any path.
        if (context is ComplexChatLetWebViewActivity) {
            val reqMap = HashMap<String, Any?>()
            val map = HashMap<String, Any?>()
            map["taskId"] = jsonObject.optString("taskId")
            val chatServerId = jsonObject.optString("chatServerId")
            // An empty chatServerId from the page is replaced by the current chat server's id.
            if(TextUtils.isEmpty(chatServerId)){
                map["chatServerId"] = ChatServerService.getInstance().getCurrentChatServer().chatServerId
            }else{
                map["chatServerId"] = chatServerId
            }
            map["auditComment"] = jsonObject.optString("auditComment")
            val token = UserService.getInstance().getCurrentUser().token
            map["token"] = token

            val auditStatus = jsonObject.optString("auditStatus")
            map["auditStatus"] = auditStatus
            // The envelope matches the one fireEvent builds, but its path is fixed instead of
            // coming from the descriptor.
            reqMap["path"] = "zenmeto.chatlet.auditcopyout.AuditCopyOut/submitAudit"
            reqMap["payload"] = map
            reqMap["method"] = "POST"
            reqMap["timestamp"] = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            reqMap["type"] = "notice"
            reqMap["chatlet-id"] = chatLetId
            val messageService = context.messageService
            // A fresh stanza id identifies the message, and SubmitAuditDisplayListener receives
            // the outcome.
            messageService.sendComplexChatLetActionMsg(StanzaIdUtil.newStanzaId(),
                chatLetId, "一键上云", reqMap,null,SubmitAuditDisplayListener())
        }
    }

    /**
     * Implemented by the host page bridge. callBack delivers JSON replies, and shortVideoCallBack
     * delivers the result of a video capture and upload.
     */
    interface JsCallListener {
        fun callBack(jsMethodName: String?, jsonObject: JSONObject?)

        fun shortVideoCallBack(jsMethodName: String?, callbackId: String?, isSuccess: Boolean?, callbackStatus: Int, options: JSONArray?)
    }

}
