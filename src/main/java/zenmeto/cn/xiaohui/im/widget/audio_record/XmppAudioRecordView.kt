/*
 * A hold-to-talk voice input panel: the host forwards the finger's move and up events through
 * updateEvent, and the view tracks which zone the finger is in. Moving changes animState, which
 * drives scale animations on the cancel and try-listen buttons and a width-and-tint animation on
 * the sound bar. Releasing the finger either cancels, sends, or switches the panel into play mode
 * for the recording. In play mode, the play, send and cancel buttons report to actionCallBack,
 * while the host pushes timer and waveform updates through the public update methods.
 */
package zenmeto.cn.xiaohui.im.widget.audio_record

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.animation.ValueAnimator

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.addListener

import kotlinx.android.synthetic.main.widget_audio_record.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Hosts the inflated widget_audio_record layout; the synthetic view references used throughout
 * resolve against it.
 */
class XmppAudioRecordView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0) :
    ConstraintLayout(context, attributeSet, defaultStyle) {

    companion object {
        const val COLOR_ANIM_DURATION = 50L
        const val SCALE_ANIM_DURATION = 50L
        const val TRANSLATE_ANIM_DURATION = 200L
        const val MIN_SCALE = 1f
        /**
         * Finger zones held in animState: bottom means keep recording and send on release, left
         * means cancel, right means try listening first.
         */
        const val MOVEMENT_BOTTOM_STATE = 1
        const val MOVEMENT_LEFT_STATE = 2
        const val MOVEMENT_RIGHT_STATE = 3
        /**
         * Stored in uiMode by initRecordMode and attemptPlayMode; within this class the value is
         * only ever written.
         */
        const val UI_MODE_RECORD = 1024
        const val UI_MODE_PLAY = 1025
        const val MAX_SCALE = 1.3f

        const val TAG = "AudioRecordView"

        /**
         * Read once when the class loads; these are the two ends of the tint animation, and
         * backgroundAnimator's end listener compares against RED to tell which way it ran.
         */
        var BLUE = Cxt.getColor(R.color.color_dfe9ff)
        var RED = Cxt.getColor(R.color.color_ff2836)
    }


    /**
     * Half the screen width in pixels; above the bottom zone, a finger left of it is in the cancel
     * zone and one right of it is in the try-listen zone.
     */
    private val horizontalThreshold = ScreenUtils.getScreenWidth() / 2f

    private var pauseDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_pause)

    private val playDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_play)

    private val cancelVerticalDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_cancel_vertical)

    private var cancelDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_cancel)

    private var cancelFocusDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_cancel_focus)

    private var attemptDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_attempt)

    private var attemptFocusDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_attempt_focus)

    private val sendDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_send)

    private val backgroundNormal: Drawable = Cxt.getDrawable(R.drawable.bg_audio_input)

    private val backgroundFocus: Drawable = Cxt.getDrawable(R.drawable.bg_audio_input_focus)

    private val iconAudio: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_leave)

    private val iconAudioFocus: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_focus)

    private var iconBackground: Drawable = Cxt.getDrawable(R.drawable.shape_audio_input_normal_background)

    private var iconBackgroundFocus: Drawable = Cxt.getDrawable(R.drawable.shape_audio_input_highlight_background)

    private lateinit var backgroundAnimator: ValueAnimator

    private lateinit var translateAnimator: ValueAnimator

    private lateinit var scaleAnimatorLeft: ValueAnimator

    private lateinit var scaleAnimatorRight: ValueAnimator

    /**
     * Lazy, so the width is read on first use during a move event, after layout, and then kept for
     * every later call; these two widths are the ends of translateAnimator.
     */
    private val fromWidth by lazy {
        val clSound = findViewById<ConstraintLayout>(R.id.clSound)
        clSound.width
    }

    private val toWidth by lazy {
        val ivCancel = findViewById<AppCompatImageView>(R.id.ivCancel)
        ivCancel.width
    }

    var uiMode = UI_MODE_RECORD

    var actionCallBack: AudioInputActionCallBack? = null

    var playTotalDuration = 0L

    private var isPlaying = false

    /**
     * Updated on each move event and read by handleUpEvent; preAnimState keeps the previous value
     * so animations run only when the zone changes.
     */
    var animState = MOVEMENT_BOTTOM_STATE

    private var preAnimState = animState

    init {
        initView()
    }

    private fun initView() {
        // The layout is inflated without attaching and then added with MATCH_PARENT params, so it
        // fills this view; the synthetic views below are usable only after addView.
        val rootView = LayoutInflater.from(context).inflate(R.layout.widget_audio_record, this, false)
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(rootView, layoutParams)
        initRecordMode()
        ivCancel.clickWithTrigger {
            actionCallBack?.onAudioCancel()
        }
        // Toggles playback: pausing goes through playEnd, which resets the timer and icon, and the
        // callback then receives the new isPlaying value.
        ivPlay.clickWithTrigger {
            isPlaying = !isPlaying
            if (isPlaying) {
                ivPlay.setImageDrawable(pauseDrawable)
            } else {
                playEnd()
            }
            actionCallBack?.onAudioResume(isPlaying)
        }
        ivSend.clickWithTrigger {
            actionCallBack?.onActionSend()
        }
    }

    /**
     * Initial record look: the play button is hidden, and the send zone at the bottom is
     * highlighted because recording starts with the finger there.
     */
    private fun initRecordMode() {
        ivPlay.visibility = View.GONE
        ivCancel.setImageDrawable(cancelDrawable)

        ivPlay.setImageDrawable(pauseDrawable)
        ivSend.setImageDrawable(attemptDrawable)

        clSendSound.background = backgroundFocus
        ivSendSound.setImageDrawable(iconAudioFocus)
        tvSendHint.visibility = View.VISIBLE
        uiMode = UI_MODE_RECORD
    }

    /**
     * Entered when the finger is released in the right zone: it hides the record hints, shows play
     * (as pause, since playback starts at once) and turns the try-listen button into a send
     * button, then asks the host to start playback.
     */
    private fun attemptPlayMode() {
        clSendSound.visibility = View.INVISIBLE
        tvSendHint.visibility = View.GONE
        tvCancel.visibility = View.GONE
        ivPlay.visibility = View.VISIBLE
        ivPlay.setImageDrawable(pauseDrawable)
        tvSend.text = Cxt.getStr(R.string.voice_input_send)
        ivSend.background = iconBackgroundFocus
        ivSend.setImageDrawable(sendDrawable)

        ivCancel.setImageDrawable(cancelVerticalDrawable)
        isPlaying = true
        actionCallBack?.onAudioPlay()
        voiceLineView.clear()
        uiMode = UI_MODE_PLAY
    }


    /**
     * duration is in milliseconds. For example, 52000 leaves 8000 ms, which is under 11000, so the
     * countdown string gets "8"; 49000 leaves exactly 11000, so it shows "00:49"; 5300 shows
     * "00:05".
     */
    fun updateRecordDuration(duration: Long) {
        // count down during the last seconds of the 60 s limit
        if (60000L - duration < 11000) {
            tvTimer.text =
                Cxt.getStr(R.string.voice_input_count_down, ((60000L - duration) / 1000).toString())
        } else {
            if (duration / 1000 < 10) {
                tvTimer.text = "00:0" + (duration / 1000)
            } else {
                tvTimer.text = "00:" + (duration / 1000)
            }
        }
    }

    /**
     * Feeds the waveform one sample out of every 60, and the last index is clamped to length-1.
     * For example, length 130 adds data[0], data[60], data[120]; length 150 adds data[0],
     * data[60], data[120] and then data[149] for i=180. Any indexing exception is caught and
     * printed, so only that batch is lost.
     */
    fun updateVoiceRate(data: ShortArray?, length: Int) {
        if (data == null) {
            return
        }
        try {
            val step = 60
            for (i in 0..length step step) {
                voiceLineView.addData(if (i >= length) data[length - 1] else data[i])
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Converts milliseconds to whole seconds with one zero of padding; for example, 7400 shows
     * "00:07".
     */
    fun updatePlayDuration(duration: Long) {
        if (duration / 1000 < 10) {
            tvTimer.text = "00:0" + (duration / 1000)
        } else {
            tvTimer.text = "00:" + (duration / 1000)
        }
    }

    /**
     * Resets the timer to the full clip length held in playTotalDuration, so the host must set
     * that field before playback ends.
     */
    fun playEnd() {
        isPlaying = false
        updatePlayDuration(playTotalDuration)
        voiceLineView.clear()
        ivPlay.setImageDrawable(playDrawable)
    }


    /**
     * Only ACTION_MOVE and ACTION_UP are handled; DOWN and CANCEL are ignored, so animState keeps
     * whatever zone the last move set.
     */
    fun updateEvent(event: MotionEvent) {
        LogUtils.v(TAG, "action:${event.action}")
        when (event.action) {
            MotionEvent.ACTION_UP -> handleUpEvent(event)
            MotionEvent.ACTION_MOVE -> handleMoveEvent(event)
            else -> {

            }
        }
    }

    private fun handleMoveEvent(event: MotionEvent) {
        val x = event.rawX
        val y = event.rawY

        // rawY is in screen coordinates and is compared with the on-screen position of clSendSound.
        // Any y at or below it counts as the bottom side, whatever x is.
        val sendSoundLocation = IntArray(2)
        clSendSound.getLocationOnScreen(sendSoundLocation)
        val bottomViewHeight = sendSoundLocation[1] + clController.paddingBottom
        val isBottomSide = y >= bottomViewHeight

        // A finger exactly on the threshold above the bottom line is neither left nor right.
        // animState then falls back to bottom, but the branch below that changes the UI matches
        // nothing.
        val isLeftSide = x < horizontalThreshold && y < bottomViewHeight

        val isRightSide = x > horizontalThreshold && y < bottomViewHeight

        animState = when {
            isBottomSide -> MOVEMENT_BOTTOM_STATE
            isLeftSide -> MOVEMENT_LEFT_STATE
            isRightSide -> MOVEMENT_RIGHT_STATE
            else -> MOVEMENT_BOTTOM_STATE
        }
        LogUtils.v(
            TAG,
            "ACTION_MOVE--x:$x--y:$y---isBottomSide:$isBottomSide---bottomViewHeight:$bottomViewHeight---isLeftSide:$isLeftSide---" +
                    "isRightSide:$isRightSide---preAnimState:$preAnimState---animState:$animState"
        )
        // Animations and drawable swaps run only on a zone change, so repeated move events inside
        // one zone do nothing.
        if (preAnimState != animState) {

            when {
                // Cancel zone: the cancel button grows, the try-listen button shrinks, and the
                // sound bar shrinks and turns red.
                isLeftSide -> {
                    scaleAnimLeft(true)
                    scaleAnimRight(false)
                    translateViewAnim(true)
                    clSendSound.background = backgroundNormal
                    ivSendSound.setImageDrawable(iconAudio)
                    tvSendHint.visibility = View.GONE
                }
                isRightSide -> {
                    scaleAnimLeft(false)
                    scaleAnimRight(true)
                    translateViewAnim(false)
                    clSendSound.background = backgroundNormal
                    ivSendSound.setImageDrawable(iconAudio)
                    tvSendHint.visibility = View.GONE
                }
                isBottomSide -> {
                    scaleAnimLeft(false)
                    scaleAnimRight(false)
                    translateViewAnim(false)
                    clSendSound.background = backgroundFocus
                    ivSendSound.setImageDrawable(iconAudioFocus)
                    tvSendHint.visibility = View.VISIBLE
                }
                else -> {

                }
            }

        }
        // Recorded after every move, even when nothing changed, so the next event compares against
        // the current zone.
        preAnimState = animState
    }

    /**
     * The zone of the last move event decides the outcome; with no move at all, animState keeps
     * its initial bottom value and release sends.
     */
    private fun handleUpEvent(event: MotionEvent) {
        when (animState) {
            MOVEMENT_LEFT_STATE -> {
                actionCallBack?.onActionCancel()
            }
            MOVEMENT_BOTTOM_STATE -> {
                actionCallBack?.onActionSend()
            }
            MOVEMENT_RIGHT_STATE -> {
                attemptPlayMode()
            }
            else -> {

            }
        }
    }




    private fun scaleAnimLeft(isEnter: Boolean) {
        if (!this::scaleAnimatorLeft.isInitialized) {
            scaleAnimatorLeft = ValueAnimator.ofFloat(MIN_SCALE, MAX_SCALE)
            initScaleAnimSetting(ivCancelBack, scaleAnimatorLeft)
        }
        // A new end listener is added on every call and removes all listeners when it fires; when
        // scaleViewAnim skips starting, the listener stays until a later animation ends.
        scaleAnimatorLeft.addListener(onEnd = {
            it.removeAllListeners()

            if (isEnter) {
                ivCancelBack.background = iconBackgroundFocus
                ivCancel.setImageDrawable(cancelFocusDrawable)
                tvCancel.visibility = View.VISIBLE
            } else {
                ivCancelBack.background = iconBackground
                ivCancel.setImageDrawable(cancelDrawable)
                tvCancel.visibility = View.INVISIBLE
            }
        })
        scaleViewAnim(ivCancelBack, scaleAnimatorLeft, isEnter)
    }

    private fun scaleAnimRight(isEnter: Boolean) {
        if (!this::scaleAnimatorRight.isInitialized) {
            scaleAnimatorRight = ValueAnimator.ofFloat(MIN_SCALE, MAX_SCALE)
            initScaleAnimSetting(ivSendBack, scaleAnimatorRight)
        }
        scaleAnimatorRight.addListener(onEnd = {
            it.removeAllListeners()

            if (isEnter) {
                ivSendBack.background = iconBackgroundFocus
                ivSend.setImageDrawable(attemptFocusDrawable)
                tvSend.visibility = View.VISIBLE
            } else {
                ivSendBack.background = iconBackground
                ivSend.setImageDrawable(attemptDrawable)
                tvSend.visibility = View.INVISIBLE
            }
        })
        scaleViewAnim(ivSendBack, scaleAnimatorRight, isEnter)
    }

    /**
     * isEnter true shrinks the sound bar from fromWidth to toWidth and tints it red; false
     * restores it. The timer's visibility is set before the early returns, so it follows the zone
     * even when no animation runs.
     */
    private fun translateViewAnim(isEnter: Boolean) {
        if (isEnter) {
            tvTimer.visibility = View.GONE
        } else {
            tvTimer.visibility = View.VISIBLE
        }
        LogUtils.v(TAG, "clSound.width:${clSound.width}---fromWidth:${fromWidth}---toWidth:$toWidth")
        // Skips the animation when the bar is already at the target width, for example after a
        // move straight from the right zone to the bottom zone while the bar was never shrunk.
        if (isEnter && clSound.width == toWidth) {
            LogUtils.v(TAG, "translate animator should not run")
            return
        }
        if (!isEnter && clSound.width == fromWidth) {
            LogUtils.v(TAG, "translate animator should not run")
            return
        }
        // A running translation is not interrupted or reversed; the new direction is dropped.
        if (this::translateAnimator.isInitialized && translateAnimator.isRunning) {
            LogUtils.v(TAG, "translate animator is still running")
            return
        }
        if (!this::translateAnimator.isInitialized) {
            // Both animators are built once and then run forward with start() or backward with
            // reverse(), so one animator covers both directions.
            translateAnimator = ValueAnimator.ofInt(fromWidth, toWidth)
            translateAnimator.duration = TRANSLATE_ANIM_DURATION
            translateAnimator.interpolator = DecelerateInterpolator()
            translateAnimator.addUpdateListener {
                val layoutParams = clSound.layoutParams
                layoutParams.width = it.animatedValue as Int
                clSound.layoutParams = layoutParams
                clSound.backgroundTintList
            }
        }

        if (!this::backgroundAnimator.isInitialized) {
            backgroundAnimator = ValueAnimator.ofArgb(BLUE, RED)
            backgroundAnimator.duration = COLOR_ANIM_DURATION
            backgroundAnimator.interpolator = DecelerateInterpolator()
            backgroundAnimator.addUpdateListener {
                val color = ColorStateList.valueOf(it.animatedValue as Int)
                ivSound.imageTintList = color
                ivArrow.imageTintList = color
                LogUtils.v(TAG, "update background color:${it.animatedValue}")

            }
            // After the tint finishes, a value equal to RED means the forward run ended. The right
            // constraint to the parent is then dropped so the narrowed bar keeps its own width;
            // after a reverse run it is restored.
            backgroundAnimator.addListener(onEnd = {
                val layoutParams = clSound.layoutParams as LayoutParams
                val entered = backgroundAnimator.animatedValue == RED
                layoutParams.rightToRight = if (entered) LayoutParams.UNSET else LayoutParams.PARENT_ID
                clSound.layoutParams = layoutParams
            })
        }


        if (!translateAnimator.isRunning) {
            if (isEnter) {
                translateAnimator.start()
            } else {
                translateAnimator.reverse()
            }
        }

        if (!backgroundAnimator.isRunning) {
            if (isEnter) {
                backgroundAnimator.start()
            } else {
                backgroundAnimator.reverse()
            }
        }
    }

    private fun scaleViewAnim(view: View, animator: ValueAnimator, isEnter: Boolean) {
        //若即将要进行缩放的动画和当前的缩放状态一致时，不用进行动画
        if ((isEnter && view.scaleX == MAX_SCALE) || (!isEnter && view.scaleX == MIN_SCALE)) {
            return
        }
        if (animator.isRunning) {
            return
        }
        if (!animator.isRunning) {
            if (isEnter) {
                animator.start()
            } else {
                animator.reverse()
            }
        }
    }

    /**
     * Each update writes the animated value to both axes, so the view scales evenly between
     * MIN_SCALE and MAX_SCALE.
     */
    private fun initScaleAnimSetting(view: View, animator: ValueAnimator) {
        animator.duration = SCALE_ANIM_DURATION
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener {
            val scale = it.animatedValue as Float
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    /**
     * Call when the panel goes away: it cancels only the animators that were created, drops their
     * end listeners and empties the waveform.
     */
    fun release() {
        if (this::backgroundAnimator.isInitialized) {
            releaseAnimator(backgroundAnimator)
        }
        if (this::translateAnimator.isInitialized) {
            releaseAnimator(translateAnimator)
        }
        if (this::scaleAnimatorLeft.isInitialized) {
            releaseAnimator(scaleAnimatorLeft)
        }
        if (this::scaleAnimatorRight.isInitialized) {
            releaseAnimator(scaleAnimatorRight)
        }
        voiceLineView.clear()
    }

    private fun releaseAnimator(animator: ValueAnimator) {
        animator.cancel()
        animator.removeAllListeners()
        animator.removeAllListeners()
    }
}
