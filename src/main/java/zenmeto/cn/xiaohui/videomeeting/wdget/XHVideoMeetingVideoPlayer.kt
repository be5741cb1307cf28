package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import zenmeto.cn.xiaohui.videomeeting.R

/**
 * The meeting's player for a shared video or audio file. A tap plays or pauses it while its
 * controls are on; an audio file shows a cover in place of the picture.
 */
class XHVideoMeetingVideoPlayer : StandardGSYVideoPlayer {

    /**
     * Told when the file has played to its end.
     */
    interface OnCompleteListener {
        fun complete()
    }

    private var started = false
    private var controlEnabled = true
    private var touchEnabled = true
    private var clickUiListener: View.OnClickListener? = null
    private var completeListener: OnCompleteListener? = null
    private lateinit var audioCover: ImageView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        audioCover = ImageView(context)
        audioCover.setImageResource(R.drawable.icon_mp3)
        audioCover.visibility = View.GONE
        addView(audioCover, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener {
            if (controlEnabled && touchEnabled) {
                startOrStopPlay()
            }
            clickUiListener?.onClick(this)
        }
    }

    override fun setUp(url: String?) {
        super.setUp(url)
        started = false
    }

    /**
     * Starts the file the first time; after that pauses it when it plays and plays it when paused.
     */
    fun startOrStopPlay() {
        val manager = gsyVideoManager
        when {
            manager.isPlaying -> {
                manager.pause()
                mVideoAllCallBack?.onClickStop(mUrl)
            }
            started -> {
                manager.start()
                mVideoAllCallBack?.onClickResume(mUrl)
            }
            else -> {
                started = true
                mVideoAllCallBack?.onClickStartIcon(mUrl)
                startPlayLogic()
            }
        }
    }

    /**
     * Shows the audio cover for an audio file (mp3, wav, aac, m4a, amr) and the picture otherwise.
     */
    fun setSomeAudioLayout(url: String?) {
        val path = url?.substringBefore('?')?.lowercase() ?: ""
        val isAudio = listOf(".mp3", ".wav", ".aac", ".m4a", ".amr").any { path.endsWith(it) }
        audioCover.visibility = if (isAudio) View.VISIBLE else View.GONE
    }

    /**
     * Sizes the audio cover, in pixels.
     */
    fun resetMP3View(size: Int) {
        audioCover.layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
    }

    fun setEnableControlWidget(enable: Boolean) {
        controlEnabled = enable
    }

    fun setIsTouchWiget(enable: Boolean) {
        touchEnabled = enable
    }

    fun setOnClickUiListener(listener: View.OnClickListener?) {
        clickUiListener = listener
    }

    fun setOnAutoCompleteListener(listener: OnCompleteListener?) {
        completeListener = listener
    }

    override fun onAutoCompletion() {
        started = false
        completeListener?.complete()
    }
}
