/*
 * A full-screen bottom dialog that starts recording voice as soon as its view is bound and feeds
 * recorder and player callbacks into an AudioRecordView. The view's action callback reports send,
 * cancel, preview play and resume; each path first stops the recorder and then sends, plays or
 * closes depending on whether the stop succeeded. Sending uploads the recorded file and then posts
 * a voice message through the message service of the chat activity that hosts the dialog. The
 * flags isDismissBefore and isSendFromStop link dismiss, onStop and onResume, so a recording
 * interrupted by the app going to the background is handled once and the dialog closes when the
 * user returns.
 */
package zenmeto.cn.xiaohui.im.widget.audio_record

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ImageTextToast
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import java.io.File
import java.io.Serializable
import java.util.HashMap

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService
import zenmeto.cn.xiaohui.im.audio.AudioRecordUtils
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.FileInfo
import zenmeto.cn.xiaohui.im.smack.FileUploaderService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener

import org.jivesoftware.smack.packet.id.StanzaIdUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Shown non-cancelable over the whole screen; the recording lives only as long as this dialog,
 * because dismiss releases both the recorder and the view.
 */
class AudioInputDialog : BaseBottomDialog(Gravity.BOTTOM, true, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    /**
     * Owns the recorded file, the duration in milliseconds and preview playback; every flow in
     * this dialog goes through this single instance.
     */
    private val audioRecorderUtils = AudioRecordUtils()
    private var audioRecordCallBack: AudioRecordUtils.AudioRecordCallBack? = null
    /**
     * Set only when onStop sends the recording itself; after that, onStop returns early and
     * onResume closes the dialog.
     */
    private var isSendFromStop = false
    /**
     * Resolved at send time, not at creation, so it reflects the activity that hosts the dialog
     * when the user sends.
     */
    private var targetActivity: AbstractChatActivity? = null
    override fun setContentView(): Int = R.layout.dialog_audio_input

    /**
     * Outside touches and back presses cannot close the dialog, so it ends only through the view's
     * actions or an error. Recording begins before the action callback is attached.
     */
    override fun bindView(rootView: View?) {
        canceledOnTouchOutside(false)
        isCancelable = false
        initAudioRecorder()
        val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
        recordView?.apply {
            actionCallBack = (object : AudioInputActionCallBack {
                override fun onActionSend() {
                    // Stops any preview playback before the recorder is stopped and read.
                    audioRecorderUtils.playStopAndRelease()
                    audioRecorderUtils.recorderStop(object : BizResultListener<Boolean> {
                        override fun callback(t: Boolean) {
                            if (t) {
                                LogUtils.v(TAG, "onAction send..getDuration:${audioRecorderUtils.recordDuration}")
                                // The duration is in milliseconds: 1000 ms shows the "too short"
                                // hint and nothing is uploaded, while 1001 ms is sent. The dialog
                                // is dismissed in both cases.
                                if (audioRecorderUtils.recordDuration <= 1000) {//1秒以内的语音不发送
                                    this@AudioInputDialog.context?.let {
                                        ImageTextToast.showFail(it, Cxt.getStr(R.string.voice_input_short_hint))
                                    }
                                } else {
                                    sendVoiceMsg()

                                }
                                dismiss()
                            } else {
                                // The recorder reported that stopping failed, so the recording is
                                // discarded with an error hint.
                                dismissFromErrorRecord()
                            }
                        }
                    })
                }

                // Discards the recording without sending and closes the dialog.
                override fun onActionCancel() {
                    audioRecorderUtils.recorderCancel()
                    dismiss()
                }

                override fun onAudioCancel() {
                    audioRecorderUtils.playStopAndRelease()
                    audioRecorderUtils.recorderCancel()
                    dismiss()
                }

                // Recording has to be stopped and the file finished before it can be previewed; a
                // failed stop closes the dialog instead of playing.
                override fun onAudioPlay() {
                    audioRecorderUtils.recorderStop(object : BizResultListener<Boolean> {
                        override fun callback(t: Boolean) {
                            if (t) {
                                audioRecorderUtils.playStart()
                            } else {
                                dismissFromErrorRecord()
                            }
                        }
                    })
                }

                // Playback follows the flag from the view: true restarts the preview and false
                // stops it.
                override fun onAudioResume(isPlaying: Boolean) {
                    if (isPlaying) {
                        audioRecorderUtils.playStart()
                    } else {
                        audioRecorderUtils.playStop()
                    }
                }

            })
        }
    }

    /**
     * The callback object is created only once and reused if bindView runs again. setCallBack must
     * come before recorderStart so that onRecordStart reaches the view.
     */
    private fun initAudioRecorder() {
        if (audioRecordCallBack == null) {
            audioRecordCallBack = object : AudioRecordUtils.AudioRecordCallBack {
                override fun onRecordStart() {
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        updateRecordDuration(0)
                    }
                    LogUtils.i(TAG, "record started:${System.currentTimeMillis()}")
                }

                // Gives the view the total length so it can show playback progress against it
                // later.
                override fun onRecordStop(totalDuration: Long, filePath: String?) {
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        playTotalDuration = totalDuration
                    }
                    LogUtils.i(TAG, "record stop:$totalDuration--filePath:$filePath")
                }

                override fun onRecordDuration(durationMills: Long) {
                    LogUtils.v(TAG, "record duration:$durationMills")
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        updateRecordDuration(durationMills)
                    }
                }

                // Sample buffers drive the voice-level display while recording; onPlayData reuses
                // the same view method during playback.
                override fun onRecordData(shorts: ShortArray?, length: Int) {
                    LogUtils.v(TAG, "record data:$shorts\nlength:$length")
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        updateVoiceRate(shorts, length)
                    }
                }

                // When the recorder ends the recording on its own, it is stopped and sent straight
                // away, without the one-second minimum that onActionSend applies.
                override fun onRecordEnd(durationMills: Long) {
                    LogUtils.v(TAG, "record End:$durationMills")
                    audioRecorderUtils.recorderStop(object : BizResultListener<Boolean> {
                        override fun callback(t: Boolean) {
                            if (t) {

                                sendVoiceMsg()
                                dismiss()
                            } else {
                                dismissFromErrorRecord()
                            }
                        }
                    })
                }

                override fun onPlayDuration(durationMills: Long) {
                    LogUtils.v(TAG, "play duration:$durationMills")
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        updateDurationText(durationMills)
                    }
                }

                override fun onPlayData(shorts: ShortArray?, length: Int) {
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        updateVoiceRate(shorts, length)
                    }

                }

                // Lets the view leave its playing state when the preview finishes.
                override fun onPlayEnd() {
                    val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
                    recordView?.apply {
                        playEnd()
                    }
                }

            }
        }

        audioRecorderUtils.setCallBack(audioRecordCallBack!!)
        audioRecorderUtils.recorderStart()
    }

    /**
     * Forwards touch events from the host so the view can follow a gesture that began outside the
     * dialog. requireView throws if it is called before the view exists.
     */
    fun updateEvent(event: MotionEvent) {
        val recordView: AudioRecordView? = requireView().findViewById<AudioRecordView>(R.id.recordView)
        recordView?.apply {
            updateEvent(event)
        }

    }

    /**
     * Shared failure path: stops playback, drops the recording, shows the error hint and closes.
     */
    private fun dismissFromErrorRecord() {
        audioRecorderUtils.playStopAndRelease()
        audioRecorderUtils.recorderCancel()
        ToastUtils.showShort(Cxt.getStr(R.string.voice_input_error_hint))
        dismiss()
    }

    private fun sendVoiceMsg() {
        val voiceFile = audioRecorderUtils.audioFile
        // Falls back to the top activity when the dialog has no host. A non-chat activity gives
        // null, and the upload still runs but the message is then dropped in sendVoiceMsg(url,
        // duration).
        targetActivity = (activity ?: TopActivityUtils.getTopActivity()) as? AbstractChatActivity
        updateAudioFileAndSend(voiceFile)
    }

    private fun updateAudioFileAndSend(file: File) {
        // A failed upload is logged and the user gets an error hint; no message is sent.
        FileUploaderService.getInstance().uploadFile(file, false, 0, object : FileUploaderService.UploadSuccessListener<FileInfo> {
            override fun callback(fileInfo: FileInfo) {
                try {
                    LogUtils.e(TAG, "upload file successfully:${fileInfo.url}")
                    // The duration is truncated to whole seconds: 2999 ms is sent as 2.
                    sendVoiceMsg(fileInfo.url, (audioRecorderUtils.recordDuration / 1000).toInt())
                } catch (e: JSONException) {
                    LogUtils.e(TAG, "convert to json object error:${e.message}")
                    e.printStackTrace()
                }

            }
        }, object : BizFailListener {
            override fun callback(code: Int, msg: String) {
                LogUtils.e(TAG, "upload file fail, $code, $msg")
                ToastUtils.showShort(Cxt.getStr(R.string.voice_input_error_hint))
            }
        }, null)

    }

    /**
     * Builds a payload with a localized "voice" label as text and a display object holding content
     * (voiceUrl, sizeInSeconds), status and type, then sends it under a fresh stanza id.
     */
    @Throws(JSONException::class)
    private fun sendVoiceMsg(url: String, duration: Int) {
        val displayJson = JSONObject()
        val voiceJson = JSONObject()
        voiceJson.put("voiceUrl", url)
        voiceJson.put("sizeInSeconds", duration)
        displayJson.put("content", voiceJson)
        displayJson.put("status", "Normal")
        displayJson.put("type", "voice")
        val reqMap = HashMap<String, Any>()
        reqMap["text"] = Cxt.getStr(R.string.user_im_media_type_voice)
        reqMap["display"] = displayJson
        val messageId = StanzaIdUtil.newStanzaId()
        // The target chat is the activity that hosted the dialog when the recording was sent.
        // If that is not a chat activity, the message is dropped with only a log.
        val topActivity = targetActivity
        if (topActivity is AbstractChatActivity) {
            val messageService = topActivity.messageService
            val baseData = HashMap<String, Serializable?>()
            // In a group chat, the user's current anonymity entries for that room are merged into
            // baseData. This is skipped when the room address is null.
            if (topActivity is ChatGroupActivity) {
                val roomAtDomain = topActivity.chattingTargetAtDomain
                if (roomAtDomain != null) {
                    val chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain)
                    val anonymityMap = AnonymityService.getInstance().getCurrentAnonymityInfo(chatRoomEntity.imRoomId)
                    anonymityMap?.let {
                        baseData.putAll(it.anonymityMap)
                    }
                }
            }
            // room types 4 and 5 are sent as multi chat
            if (topActivity is CoupleChatActivity && (topActivity.isGroupConvertCoupleFromConversation || (topActivity.m2oChatRoom?.roomType == 4 || topActivity.m2oChatRoom?.roomType == 5))) {
                // Stored as 1 or 0 from the message service's own multi-chat flag.
                baseData["isMultiChat"] = if (topActivity.messageService.isMultiChat) 1 else 0
            }
            // The result is only logged; a failed send gives the user no feedback here.
            messageService.sendVoiceMsg(messageId, reqMap, baseData, object : AbstractIMMessageService.MessageResultListener {
                override fun callback(code: Int, message: AbstractIMMessage?) {
                    LogUtils.i(TAG, "sendMessageSuccess---isSendFromStop:$isSendFromStop")
                }
            })
        } else {
            LogUtils.e(TAG, "access descriptor not found")
        }
    }

    /**
     * Returning to a dialog that was already dismissed, or whose recording was sent from onStop,
     * closes it instead of showing a stale recorder.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.v(TAG, "onResume--isDismissBefore:$isDismissBefore--isSendFromStop:$isSendFromStop")
        if (isDismissBefore || isSendFromStop)
            dismiss()
    }

    /**
     * When the dialog is already dismissed or already sent, nothing happens. When animState is 2,
     * the recorder stops without sending and the dialog is marked dismissed. When uiMode is 1025,
     * playback stops and the view is reset, but the dialog stays open. Otherwise the recording is
     * stopped and sent.
     */
    override fun onStop() {
        super.onStop()
        LogUtils.v(TAG, "onStop---animState:${view?.findViewById<AudioRecordView>(R.id.recordView)?.animState}---isDismissBefore:$isDismissBefore---isSendFromStop:$isSendFromStop")
        if (isDismissBefore || isSendFromStop)
            return
        else if (view?.findViewById<AudioRecordView>(R.id.recordView)?.animState == 2) {
            if (!isDismissBefore) {
                // Marked before stopping, so the next onResume closes the dialog and a repeated
                // onStop returns early.
                isDismissBefore = true
                audioRecorderUtils.recorderStop(null)
            }
            return
        } else if (view?.findViewById<AudioRecordView>(R.id.recordView)?.uiMode == 1025) {
            //播放模式被进入后台，停止播放
            audioRecorderUtils.recorderStop(null)
            audioRecorderUtils.playStop()
            // The recorder callbacks cannot end the view's playback once playback is stopped here,
            // so playEnd is called directly.
            requireView().findViewById<AudioRecordView>(R.id.recordView)?.playEnd()
            return
        }
        // Default case: a recording still in progress when the app goes to the background is sent
        // without the one-second minimum, and isSendFromStop makes the return path close the
        // dialog.
        audioRecorderUtils.recorderStop(null)
        audioRecorderUtils.playStop()
        isSendFromStop = true
        sendVoiceMsg()
    }

    /**
     * Set by dismiss and by the animState branch of onStop; it keeps onStop from acting twice and
     * makes onResume close the dialog.
     */
    private var isDismissBefore = false
    override fun dismiss() {
        // The flag is set before releasing, so any lifecycle callback that follows sees the dialog
        // as finished.
        isDismissBefore = true
        release()
        super.dismiss()
    }

    /**
     * Frees the recorder and the view's resources; the view may already be gone, so it is looked
     * up null-safely.
     */
    private fun release() {
        audioRecorderUtils.release()
        view?.findViewById<AudioRecordView>(R.id.recordView)?.apply {
            release()

        }
    }

    companion object {
        const val TAG = "AudioInputDialog"
    }
}
