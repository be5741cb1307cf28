/*
 * Press-to-talk button that drives the shared MyRecognizer from touch gestures: pressing starts a
 * recording, releasing stops it, and a cancel gesture cancels it. The gesture base class reports
 * to this view itself, which updates the button's label and background and then forwards each
 * event to the outer listener, if one is set. Recognizer output arrives as Messages on mHandler,
 * which logs AutoCheck errors, forwards volume changes and passes finished text on. mHandler
 * reaches the recognizer only through the listener that initBaiduSdk installs.
 */
package zenmeto.cn.xiaohui.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.widget.TextView

import java.util.HashMap

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mini.AutoCheck
import zenmeto.cn.xiaohui.recog.CommonRecogParams
import zenmeto.cn.xiaohui.recog.MyRecognizer
import zenmeto.cn.xiaohui.recog.listener.IRecogListener
import zenmeto.cn.xiaohui.recog.listener.MessageStatusRecordListener

class SpeechButton : SpeechRecognizerGestureView, SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener {

    /**
     * Left empty because handleMsg sends recognized text straight to the outer listener rather
     * than through this callback.
     */
    override fun onRecognizedFinished(lastResult: String?) {

    }

    override fun onActionDown() {
        speechRecognizerGestureListener?.onActionDown()
        mButton?.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4_pressed)
        mButton?.text = "松开发送"

        // Recording starts only after the outer listener has seen the press and the label has
        // changed.
        start()
        LogUtils.i(TAG, "点击开始录音")
    }

    /**
     * Volume changes go from mHandler straight to the outer listener, so nothing is done here.
     */
    override fun onAsrVolume(volumePercent: Int, volume: Int) {

    }

    override fun onActionUp() {
        LogUtils.i(TAG, "松开停止录音")
        speechRecognizerGestureListener?.onActionUp()
        mButton?.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4)
        mButton?.text = "按住说话"

        // This path calls stop, while onActionCancel calls cancel; only the release path keeps the
        // recording.
        MyRecognizer.getInstance().stop()
    }

    override fun onActionCancel() {
        speechRecognizerGestureListener?.onActionCancel()
        mButton?.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4)
        mButton?.text = "按住说话"

        MyRecognizer.getInstance().cancel()
        LogUtils.i(TAG, "取消录音")
    }

    /**
     * The label shows the cancel text while the finger is inside the cancel range and the send
     * text otherwise.
     */
    override fun onTouchCancelRangeChanged(isInsideCancelRange: Boolean) {
        speechRecognizerGestureListener?.onTouchCancelRangeChanged(isInsideCancelRange)
        if (isInsideCancelRange) {
            mButton?.text = mContext.getString(R.string.release_to_cancel_send)
        } else {
            mButton?.text = mContext.getString(R.string.release_to_send)
        }
        LogUtils.i(TAG, "onTouchCancelRangeChanged:$isInsideCancelRange")
    }

    /**
     * Outer listener; each gesture and recognizer event is forwarded to it only when it is
     * non-null.
     */
    private var speechRecognizerGestureListener: SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener? = null
    private var mButton: TextView? = null
    lateinit var mContext: Context
    private var apiParams: CommonRecogParams? = null
    private var mHandler: Handler? = null
    /**
     * Output file of the latest recording, taken from the "outfile" start parameter; empty until
     * the first press.
     */
    var currentPath = ""

    constructor(context: Context): super(context) {
        mContext = context
        inflate(context, R.layout.speech_button, this)

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        inflate(context, R.layout.speech_button, this)

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {
        mContext = context
        inflate(context, R.layout.speech_button, this)

        initView()
    }

    private fun initView() {
        mButton = findViewById(R.id.robot_speech_btn)

        apiParams = CommonRecogParams()
        // Prepares the parameter source that start() later reads through fetch.
        apiParams!!.initSamplePath(context)

        // The base class always reports to this view; the outer listener sits in its own field, so
        // replacing it never drops the label updates.
        setOnSpeechRecognizerGestureListener(this)

        // Handler() binds to the looper of the thread that builds the view, so handleMessage runs
        // there and may touch the views.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 100) {
                    val autoCheck = (msg.obj as? AutoCheck)
                    autoCheck?.let {
                        val message = it.obtainErrorMessage()
                        LogUtils.d(TAG, message)
                    }
                } else if (msg.what == 4004) {
                    // 音量变化
                    speechRecognizerGestureListener?.onAsrVolume(msg.arg1, msg.obj as Int)
                } else {
                    handleMsg(msg)
                }
                // The superclass call runs after every branch.
                super.handleMessage(msg)
            }

        }
    }

    private fun handleMsg(msg: Message) {
        // Only messages with arg1 equal to 6 and a non-null obj are forwarded, as the obj's
        // toString() text.
        if (msg.arg1 == 6) {
            msg.obj?.let {
                speechRecognizerGestureListener?.onRecognizedFinished(it.toString())
            }
        }
    }

    /**
     * 初始化百度的语音识别SDK
     */
    fun initBaiduSdk() {
        // The listener is given mHandler, which is how recognizer messages reach handleMessage.
        val listener: IRecogListener = MessageStatusRecordListener(mHandler)
        MyRecognizer.getInstance().init(context, listener)
        LogUtils.i(TAG, "初始化百度语音识别SDK")
    }

    protected fun start() {
        // The current time in milliseconds is passed to fetch, so each press builds its parameters
        // anew.
        val timeStamp = System.currentTimeMillis().toString()
        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // Without apiParams an empty map is used, and the "outfile" lookup below then finds no
        // value.
        var params = apiParams?.fetch(sp, timeStamp) ?: HashMap()
        currentPath = params["outfile"] as String
        LogUtils.d(TAG, "设置的start输入参数：$params")
        // 自动检测错误
        AutoCheck(context.applicationContext, mHandler, false).checkAsr(params)
        // checkAsr receives the same params and mHandler; its what == 100 reply is logged by
        // handleMessage.
        MyRecognizer.getInstance().start(params)
    }

    fun setSpeechRecognizerGestureListener(listener: SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener?) {
        this.speechRecognizerGestureListener = listener
    }

    /** The robot chat's form: the recognized text comes with onActionUp, the cancel range as shouldCancelRecord. */
    interface SpeechRecognizerGestureListener {
        fun onActionDown()
        fun onActionUp(resultText: String?)
        fun onActionCancel()
        fun shouldCancelRecord(should: Boolean)
    }

    /**
     * Adapts the simpler interface: recognized text is delivered as onActionUp(result), the cancel
     * range goes to shouldCancelRecord, and the real release and volume events are dropped.
     */
    fun setSpeechRecognizerGestureListener(listener: SpeechRecognizerGestureListener) {
        setSpeechRecognizerGestureListener(object : SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener {
            override fun onActionDown() = listener.onActionDown()
            override fun onActionUp() {}
            override fun onTouchCancelRangeChanged(insideCancelRange: Boolean) = listener.shouldCancelRecord(insideCancelRange)
            override fun onActionCancel() = listener.onActionCancel()
            override fun onAsrVolume(volume: Int, volumeLevel: Int) {}
            override fun onRecognizedFinished(result: String?) = listener.onActionUp(result)
        })
    }

    fun destroy() {
        // Releases the recognizer shared through getInstance, not a copy owned by this view.
        MyRecognizer.getInstance().release()
    }

    companion object {
        const val TAG = "SpeechButton"
    }
}
