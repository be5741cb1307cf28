/*
 * A press-to-talk voice panel that the host drives by forwarding the finger's MOVE and UP events
 * to updateEvent. Each move is sorted into a left, right or bottom zone, and each change of zone
 * runs scale, width and tint animations and swaps icons. On release the panel sends, cancels or
 * switches into a playback preview. The host also pushes elapsed time through
 * updateRecordDuration, samples through updateVoiceRate and playback completion through playEnd,
 * and user choices go back through actionCallBack. Animators are built lazily on first use, reused
 * by start and reverse, and stopped by release.
 */
package zenmeto.cn.xiaohui.im.widget.audio_record

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.addListener
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Inflates its children in init, so every findViewById lookup below resolves against the
 * widget_audio_record layout added to this view.
 */
class AudioRecordView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle) {
    /**
     * Half the screen width in pixels, fixed at construction. On a 1080-pixel-wide screen the
     * split is 540, and a rawX of exactly 540 falls into neither the left nor the right zone.
     */
    private val horizontalThreshold = ScreenUtils.getScreenWidth() / 2f
    var actionCallBack: AudioInputActionCallBack? = null
    /**
     * Recording length in milliseconds, set by the host so playEnd can restore the timer to the
     * full length; 42000 shows 00:42.
     */
    var playTotalDuration = 0L
    /**
     * True while the preview plays. attemptPlayMode sets it, the ivPlay click toggles it and
     * playEnd clears it.
     */
    private var isPlaying = false
    private val playDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_play)
    private var pauseDrawable: Drawable = Cxt.getDrawable(R.drawable.icon_audio_input_pause)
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
    /**
     * Starts as UI_MODE_RECORD and becomes UI_MODE_PLAY in attemptPlayMode. initRecordMode, which
     * runs only from initView, is the only place that sets it back.
     */
    var uiMode = UI_MODE_RECORD
    companion object {
        /**
         * Endpoints of the tint animation on ivSound and ivArrow, read from resources once when
         * the companion is first used.
         */
        var BLUE = Cxt.getColor(R.color.color_dfe9ff)
        var RED = Cxt.getColor(R.color.color_ff2836)
        const val MAX_SCALE = 1.3f
        const val MIN_SCALE = 1f
        const val TAG = "AudioRecordView"
        /**
         * 1 shl 10 is 1024, so the two UI modes are 1024 and 1025, while the movement zones are 1,
         * 2 and 3.
         */
        const val UI_MODE_RECORD = 1 shl 10
        const val UI_MODE_PLAY = UI_MODE_RECORD + 1
        const val TRANSLATE_ANIM_DURATION = 200L
        const val COLOR_ANIM_DURATION = 50L
        const val SCALE_ANIM_DURATION = 50L
        const val MOVEMENT_BOTTOM_STATE = 1
        const val MOVEMENT_LEFT_STATE = MOVEMENT_BOTTOM_STATE + 1
        const val MOVEMENT_RIGHT_STATE = MOVEMENT_LEFT_STATE + 1
    }


    /**
     * Zone from the latest MOVE. handleUpEvent acts on it, so the last reported zone decides
     * between send, cancel and preview.
     */
    var animState = MOVEMENT_BOTTOM_STATE
    /**
     * Zone from the previous MOVE. It is compared with animState so animations and icon swaps run
     * only on a change of zone, not on every move.
     */
    private var preAnimState = animState
    private var translateAnimator : ValueAnimator?= null
    /**
     * Direction the width animation was last asked to go, where true means shrinking toward the
     * cancel width. A new request is compared with it to detect a turn.
     */
    private var translateEnter = false
    private var backgroundAnimator : ValueAnimator ?= null
    private var scaleAnimatorLeft : ValueAnimator?= null
    private var scaleAnimatorRight : ValueAnimator ?= null
    /**
     * Lazy, so each width is read once, on first use inside translateViewAnim during a touch, and
     * kept afterwards. fromWidth is clSound's width at that moment and toWidth is ivCancel's
     * width.
     */
    private val fromWidth: Int by lazy { findViewById<ConstraintLayout>(R.id.clSound).width }
    private val toWidth: Int by lazy { findViewById<AppCompatImageView>(R.id.ivCancel).width }

    /**
     * Sets the starting mode and zone before inflation. Because preAnimState equals animState, a
     * first MOVE inside the bottom zone changes nothing.
     */
    init {
        uiMode = UI_MODE_RECORD
        animState = MOVEMENT_BOTTOM_STATE
        preAnimState = animState
        initView()
    }

    private fun initView() {
        // Inflated without attaching and then added with MATCH_PARENT params, so the child fills
        // this view whatever size the layout file gives its root.
        LayoutInflater.from(context).inflate(R.layout.widget_audio_record, this@AudioRecordView, false).apply {
            addView(
                this, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Must run after inflation because it looks up the inflated children.
        initRecordMode()
        findViewById<AppCompatImageView>(R.id.ivCancel).clickWithTrigger {
            actionCallBack?.onAudioCancel()
        }
        // Toggles preview playback. Turning on shows the pause icon, while turning off goes
        // through playEnd, which also resets the timer and clears the waveform. Either way the
        // host then gets the new state through onAudioResume.
        findViewById<AppCompatImageView>(R.id.ivPlay).clickWithTrigger {
            isPlaying = !isPlaying
            if (isPlaying) {
                findViewById<AppCompatImageView>(R.id.ivPlay).setImageDrawable(pauseDrawable)
            } else {
                playEnd()
            }
            actionCallBack?.onAudioResume(isPlaying)
        }
        findViewById<AppCompatImageView>(R.id.ivSend).clickWithTrigger {
            actionCallBack?.onActionSend()
        }
    }
    /**
     * Applies the pressed-recording look: the play button is hidden and the send area is focused
     * with its hint shown, matching the bottom zone that animState starts in.
     */
    private fun initRecordMode(){
        findViewById<AppCompatImageView>(R.id.ivPlay).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivCancel).setImageDrawable(cancelDrawable)
        findViewById<AppCompatImageView>(R.id.ivPlay).setImageDrawable(pauseDrawable)
        findViewById<AppCompatImageView>(R.id.ivSend).setImageDrawable(attemptDrawable)
        findViewById<ConstraintLayout>(R.id.clSendSound)
            .background = backgroundFocus
        findViewById<AppCompatImageView>(R.id.ivSendSound)
            .setImageDrawable(iconAudioFocus)
        findViewById<AppCompatTextView>(R.id.tvSendHint).visibility = View.VISIBLE
        uiMode = UI_MODE_RECORD
    }
    /**
     * Switches to the preview after a release over the right zone. The send area is hidden, ivSend
     * becomes the send button and ivCancel takes the vertical cancel icon. Playback is marked as
     * running and onAudioPlay is called before the waveform is cleared.
     */
    private fun attemptPlayMode(){
        findViewById<ConstraintLayout>(R.id.clSendSound).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tvSendHint).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivPlay).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivPlay).setImageDrawable(pauseDrawable)
        findViewById<AppCompatTextView>(R.id.tvSend).text = Cxt.getStr(
            R.string.voice_input_send)
        findViewById<AppCompatImageView>(R.id.ivSend).background = iconBackgroundFocus
        findViewById<AppCompatImageView>(R.id.ivSend).setImageDrawable(sendDrawable)
        findViewById<AppCompatImageView>(R.id.ivCancel).setImageDrawable(cancelVerticalDrawable)
        isPlaying = true
        actionCallBack?.onAudioPlay()
        findViewById<WaveView>(R.id.voiceLineView).clear()
        uiMode = UI_MODE_PLAY
    }

    /**
     * Shows a countdown toward a 60-second limit once the whole seconds left drop under 11.
     * Duration 50500 gives 9500/1000 = 9, so the countdown text gets 9. Duration 49000 gives 11,
     * so the timer shows 00:49 instead.
     */
    fun updateRecordDuration(duration: Long) {
        if ((60000L - duration) / 1000L < 11) findViewById<AppCompatTextView>(R.id.tvTimer)
            .text = Cxt.getStr(R.string.voice_input_count_down, ((60000L - duration) / 1000L).toString())
        else {
            updateDurationText(duration)
        }

    }

    /**
     * Feeds a thinned copy of the buffer into the waveform. For length 130 it adds data[0],
     * data[60] and data[120]. For length 120 the index 120 is reached and data[119] is added. Any
     * indexing exception is caught and printed, and the rest of that buffer is dropped.
     */
    fun updateVoiceRate(data: ShortArray?, length: Int) {
        if (data == null) return
        try {
            // Sample every 60th value; a step past the end falls back to the last sample
            var i = 0
            while (i <= length) {
                val shortData: Short = if (i >= length) data[length - 1] else data[i]
                findViewById<WaveView>(R.id.voiceLineView).addData(shortData)
                i += 60
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats whole seconds as 00:SS, with a leading zero under ten: 5300 ms shows 00:05 and 23000
     * ms shows 00:23.
     */
    fun updateDurationText(duration: Long) {
        if (duration / 1000L < 10) {
            findViewById<AppCompatTextView>(R.id.tvTimer).text = "00:0" + duration / 1000
        } else {
            findViewById<AppCompatTextView>(R.id.tvTimer).text = "00:" + duration / 1000
        }
    }

    /**
     * Called by the host when playback finishes and by the ivPlay click when pausing. It leaves
     * the panel in preview mode with the play icon and the full duration shown.
     */
    fun playEnd() {
        isPlaying = false
        updateDurationText(playTotalDuration)
        findViewById<WaveView>(R.id.voiceLineView).clear()
        findViewById<AppCompatImageView>(R.id.ivPlay).setImageDrawable(playDrawable)
    }

    /**
     * Only ACTION_MOVE and ACTION_UP are handled, so DOWN and CANCEL change nothing and the zone
     * from the last MOVE stays in animState.
     */
    fun updateEvent(event: MotionEvent) {
        LogUtils.v(TAG, "action:" + event.action)
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                handleMoveEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                handleUpEvent(event)
            }
        }
    }

    /**
     * The boundary is the on-screen top of clSendSound plus clController's bottom padding. Above
     * it the finger is left or right of the screen's middle. At or below it, or exactly on the
     * middle, the zone is bottom.
     */
    private fun handleMoveEvent(event: MotionEvent){
        val x = event.rawX
        val y = event.rawY
        // rawY is in screen coordinates and is compared with the on-screen position of clSendSound.
        val sendSoundLocation = IntArray(2)
        findViewById<ConstraintLayout>(R.id.clSendSound).getLocationOnScreen(sendSoundLocation)
        val bottomViewHeight = sendSoundLocation[1] + findViewById<ConstraintLayout>(R.id.clController).paddingBottom
        val isBottomSide = y >= bottomViewHeight
        val isLeftSide = x < horizontalThreshold && y < bottomViewHeight
        val isRightSide = x > horizontalThreshold && y < bottomViewHeight
        animState = if(isLeftSide){
            MOVEMENT_LEFT_STATE
        }else if (isRightSide){
            MOVEMENT_RIGHT_STATE
        }else if(isBottomSide){
            MOVEMENT_BOTTOM_STATE
        }else{
            MOVEMENT_BOTTOM_STATE
        }
        LogUtils.v(TAG, "ACTION_MOVE--x:$x--y:$y---isBottomSide:$isBottomSide---bottomViewHeight:$bottomViewHeight---isLeftSide:$isLeftSide---isRightSide:$isRightSide---preAnimState:$preAnimState---animState:$animState")
        // Work happens only on a zone change. Left focuses the cancel button, then shrinks clSound
        // and reddens its icons. Right focuses the preview button and restores clSound. Bottom
        // unfocuses both, restores clSound and refocuses the send area with its hint.
        if (preAnimState != animState) {
            if(isLeftSide){
                scaleAnimLeft(true)
                scaleAnimRight(false)
                translateViewAnim(true)
                findViewById<ConstraintLayout>(R.id.clSendSound).background = backgroundNormal
                findViewById<AppCompatImageView>(R.id.ivSendSound).setImageDrawable(iconAudio)
                findViewById<AppCompatTextView>(R.id.tvSendHint).visibility = View.GONE
            }else if(isRightSide){
                scaleAnimLeft(false)
                scaleAnimRight(true)
                translateViewAnim(false)
                findViewById<ConstraintLayout>(R.id.clSendSound).background = backgroundNormal
                findViewById<AppCompatImageView>(R.id.ivSendSound).setImageDrawable(iconAudio)
                findViewById<AppCompatTextView>(R.id.tvSendHint).visibility = View.GONE
            }else if(isBottomSide){
                scaleAnimLeft(false)
                scaleAnimRight(false)
                translateViewAnim(false)
                findViewById<ConstraintLayout>(R.id.clSendSound).background = backgroundFocus
                findViewById<AppCompatImageView>(R.id.ivSendSound).setImageDrawable(iconAudioFocus)
                findViewById<AppCompatTextView>(R.id.tvSendHint).visibility = View.VISIBLE
            }
        }
        // Stored after the branch so the next MOVE compares against this one.
        preAnimState = animState
    }

    /**
     * Acts on the zone from the last MOVE. Bottom sends, left cancels through onActionCancel
     * rather than the onAudioCancel used by the ivCancel click, and right opens the preview. The
     * event itself is not read.
     */
    private fun handleUpEvent(event: MotionEvent){
        when(animState){
            MOVEMENT_BOTTOM_STATE ->{
                actionCallBack?.onActionSend()
            }
            MOVEMENT_LEFT_STATE -> {
                actionCallBack?.onActionCancel()
            }
            MOVEMENT_RIGHT_STATE ->{
                attemptPlayMode()
            }
        }
    }

    /**
     * Grows ivCancelBack from scale 1 to 1.3 when entering and shrinks it back when leaving. The
     * animator is built once and reused through start and reverse, and a fresh listener on each
     * call sets the icons for the requested direction.
     */
    private fun scaleAnimLeft(isEnter : Boolean){
        if(scaleAnimatorLeft == null) {
            scaleAnimatorLeft = ValueAnimator.ofFloat(MIN_SCALE, MAX_SCALE)
            initScaleAnimSetting(findViewById<AppCompatImageView>(R.id.ivCancelBack), scaleAnimatorLeft!!)
        }
        // A new listener is added on every call. Earlier listeners are cleared first, and it also
        // clears them from inside, so they do not pile up across runs. This does not remove the
        // update listener from initScaleAnimSetting.
        scaleAnimatorLeft!!.removeAllListeners()
        scaleAnimatorLeft!!.addListener({
            it.removeAllListeners()
            if(isEnter) {
                findViewById<AppCompatImageView>(R.id.ivCancelBack).background = iconBackgroundFocus
                findViewById<AppCompatImageView>(R.id.ivCancel).setImageDrawable(
                    cancelFocusDrawable)
                findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.VISIBLE
            }else{
                findViewById<AppCompatImageView>(R.id.ivCancelBack).background = iconBackground
                findViewById<AppCompatImageView>(R.id.ivCancel).setImageDrawable(cancelDrawable)
                findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.INVISIBLE
            }
        })
        scaleViewAnim(findViewById<AppCompatImageView>(R.id.ivCancelBack), scaleAnimatorLeft!!, isEnter)
    }

    /**
     * Mirror of scaleAnimLeft for ivSendBack. It switches ivSend between its plain and focused
     * icons and shows or hides tvSend.
     */
    private fun scaleAnimRight(isEnter : Boolean){
        if(scaleAnimatorRight == null) {
            scaleAnimatorRight = ValueAnimator.ofFloat(MIN_SCALE, MAX_SCALE)
            initScaleAnimSetting(findViewById<AppCompatImageView>(R.id.ivSendBack), scaleAnimatorRight!!)
        }
        scaleAnimatorRight!!.removeAllListeners()
        scaleAnimatorRight!!.addListener({
            it.removeAllListeners()
            if(isEnter) {
                findViewById<AppCompatImageView>(R.id.ivSendBack).background = iconBackgroundFocus
                findViewById<AppCompatImageView>(R.id.ivSend).setImageDrawable(
                    attemptFocusDrawable
                )
                findViewById<AppCompatTextView>(R.id.tvSend).visibility = View.VISIBLE
            }else{
                findViewById<AppCompatImageView>(R.id.ivSendBack).background = iconBackground
                findViewById<AppCompatImageView>(R.id.ivSend).setImageDrawable(
                    attemptDrawable)
                findViewById<AppCompatTextView>(R.id.tvSend).visibility = View.INVISIBLE
            }
        })
        scaleViewAnim(findViewById<AppCompatImageView>(R.id.ivSendBack), scaleAnimatorRight!!,  isEnter)
    }

    /**
     * Animates clSound's width between fromWidth and toWidth and the ivSound/ivArrow tint between
     * BLUE and RED, where entering means shrinking and reddening. It returns early when clSound
     * already has the target width, so repeated requests in one direction are dropped.
     */
    private fun translateViewAnim(isEnter: Boolean) {
        if(isEnter){
            findViewById<AppCompatTextView>(R.id.tvTimer).visibility = View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.tvTimer).visibility = View.VISIBLE
        }
        LogUtils.v(TAG, "clSound.width:" + findViewById<ConstraintLayout>(R.id.clSound).width
                + "---fromWidth:" + fromWidth +"---toWidth:"+toWidth)
        if(isEnter && findViewById<ConstraintLayout>(R.id.clSound).width == toWidth){
            LogUtils.v(TAG, "translate animator should not run")
            return
        }
        if(!isEnter && findViewById<ConstraintLayout>(R.id.clSound).width == fromWidth){
            LogUtils.v(TAG, "translate animator should not run")
            return
        }
        // While the width or color animation runs, it is turned around in place when the direction
        // changes.
        val turned = isEnter != translateEnter
        // A running width animation is reversed only if the direction turned, and otherwise left
        // to finish. It is built only once, and an idle one is reused below.
        if (translateAnimator != null && translateAnimator!!.isRunning){
            LogUtils.v(TAG, "translate animator is still running")
            if (turned) translateAnimator!!.reverse()
        } else if(translateAnimator == null){
            // Each update writes the animated width into clSound's layout params, and reassigning
            // the params makes the new width take effect.
            translateAnimator = ValueAnimator.ofInt(fromWidth, toWidth)
            translateAnimator?.apply {
                duration = TRANSLATE_ANIM_DURATION
                interpolator = DecelerateInterpolator()
                addUpdateListener{
                    val layoutParams = findViewById<ConstraintLayout>(R.id.clSound).layoutParams
                    layoutParams.width = it.animatedValue as Int
                    findViewById<ConstraintLayout>(R.id.clSound).layoutParams = layoutParams
                    findViewById<ConstraintLayout>(R.id.clSound).backgroundTintList
                }
            }
        }
        // Recorded after the turn check, so the constraint listener below sees the latest
        // requested direction.
        translateEnter = isEnter
        if(backgroundAnimator == null){
            // The colour change lasts 50 ms, a quarter of the 200 ms width change.
            backgroundAnimator = ValueAnimator.ofArgb(BLUE, RED)
            backgroundAnimator?.apply {
                duration = COLOR_ANIM_DURATION
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    val colorStateList = ColorStateList.valueOf(it.animatedValue as Int)
                    findViewById<AppCompatImageView>(R.id.ivSound).imageTintList = colorStateList
                    findViewById<AppCompatImageView>(R.id.ivArrow).imageTintList = colorStateList
                    LogUtils.v(TAG, "update background color:" + it.animatedValue)
                }
                // The constraint change is built once and reads the latest requested direction.
                addListener({
                    val layoutParams = findViewById<ConstraintLayout>(
                        R.id.clSound).layoutParams as ConstraintLayout.LayoutParams
                    // Entering drops clSound's right-edge constraint, and leaving pins it to the
                    // parent's right again.
                    layoutParams.rightToRight = if(translateEnter) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                    findViewById<ConstraintLayout>(R.id.clSound).layoutParams = layoutParams
                })
            }
        }
        // An idle animator runs forward, from fromWidth to toWidth, to enter and in reverse to
        // leave. One that was just reversed above is running now, so this is skipped.
        if (!translateAnimator!!.isRunning) {
            if (isEnter) {
                translateAnimator!!.start()
            } else {
                translateAnimator!!.reverse()
            }
        }
        // The colour animator follows the same rule, except that a running one is reversed here
        // when the direction turned.
        if (!backgroundAnimator!!.isRunning) {
            if (isEnter) {
                backgroundAnimator!!.start()
            } else {
                backgroundAnimator!!.reverse()
            }
        } else if (turned) {
            backgroundAnimator!!.reverse()
        }
    }

    /**
     * Skips when the view already sits at the target scale or the animator is mid-run, so a
     * direction change during the 50 ms run is ignored. Entering with scaleX already at 1.3 does
     * nothing.
     */
    private fun scaleViewAnim(view: View, scaleAnimator: ValueAnimator, isEnter: Boolean) {
        if (isEnter && view.scaleX == MAX_SCALE || !isEnter && view.scaleX == MIN_SCALE
            || scaleAnimator.isRunning
        ) return
        if (!scaleAnimator.isRunning) {
            if (isEnter) {
                scaleAnimator.start()
            } else {
                scaleAnimator.reverse()
            }
        }
    }

    /**
     * Adds the update listener that copies the animated value to both scale axes of the given
     * view. It is added once, when the animator is created.
     */
    private fun initScaleAnimSetting(view: View, scaleAnimator: ValueAnimator) {
        scaleAnimator.apply {
            duration = SCALE_ANIM_DURATION
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                val scale = it.animatedValue as Float
                view.scaleX = scale
                view.scaleY = scale
                if (!this.isRunning && scale == MAX_SCALE) {
                    this.removeAllListeners()
                } else if (!this.isRunning && scale == MIN_SCALE) {
                    this.removeAllListeners()
                }
            }
        }
    }

    /**
     * Stops every animator created so far and clears the waveform. Animators that were never
     * created are still null and are skipped.
     */
    fun release() {
        if(backgroundAnimator != null){
            releaseAnimator(backgroundAnimator!!)
        }
        if(translateAnimator != null){
            releaseAnimator(translateAnimator!!)
        }
        if(scaleAnimatorLeft != null){
            releaseAnimator(scaleAnimatorLeft!!)
        }
        if(scaleAnimatorRight != null){
            releaseAnimator(scaleAnimatorRight!!)
        }
        findViewById<WaveView>(R.id.voiceLineView).clear()
    }

    /**
     * cancel stops the animation at its current value, and the listeners are dropped afterwards.
     */
    private fun releaseAnimator(animator: ValueAnimator){
        animator.cancel()
        animator.removeAllListeners()
        animator.removeAllListeners()
    }
}
