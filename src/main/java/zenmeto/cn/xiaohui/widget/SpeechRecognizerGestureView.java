/*
 * Turns a press-and-hold touch gesture into voice-recording events. Pressing reports a start, and
 * sliding the finger vertically past a cancel distance and back reports each change of cancel
 * state. Lifting reports either a normal finish or a cancel, depending on where the finger ended.
 * onTouchEvent keeps the start position and the current cancel state between events, and for each
 * event calls the matching protected hook followed by the registered listener. The hooks and the
 * listener run only while a listener is set.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class SpeechRecognizerGestureView extends ConstraintLayout {
    private static final String TAG = "SpeechRecognizerGestureView";
    private OnSpeechRecognizerGestureListener mOnSpeechRecognizerGestureListener;
    private float mStartX;
    private float mStartY;
    private float mLastX;
    private float mLastY;
    public float mCancelDistance;
    private boolean mInsideCancelRange;

    public SpeechRecognizerGestureView(Context context) {
        super(context);
        init();
    }

    public SpeechRecognizerGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechRecognizerGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 110 dp converted to pixels, for example 330 px at density 3; the field is public, so
        // callers may change it after construction.
        mCancelDistance = DisplayUtil.dp2px(getContext(), 110);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();
        // Actions come from getAction() without masking, so secondary-pointer down and up actions
        // match no case and fall through to default.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                mStartX = currentX;
                mStartY = currentY;
                mLastX = currentX;
                mLastY = currentY;
                // Cancel state is cleared only here, so each gesture starts in recording state.
                mInsideCancelRange = false;
                if (mOnSpeechRecognizerGestureListener != null) {
                    onActionDownInternal();
                    mOnSpeechRecognizerGestureListener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = currentX;
                mLastY = currentY;
                // Distance is measured on Y only and in either direction: with a 330 px limit and
                // a press at y 800, moving to 450 enters cancel state and moving back to 500
                // leaves it. Callbacks fire only on these transitions.
                if (Math.abs(mStartY - mLastY) > mCancelDistance) {
                    if (mInsideCancelRange) {
                        // 已经在取消状态，什么都不要做
                        return true;
                    } else {
                        // 刚刚进入取消状态
                        mInsideCancelRange = true;
                    }
                } else if (mInsideCancelRange) {
                    // 刚刚退出取消状态
                    mInsideCancelRange = false;
                } else {
                    // 一直处在录制状态，什么都不需要做。
                    return true;
                }
                if (mOnSpeechRecognizerGestureListener != null) {
                    onTouchCancelRangeChangedInternal(mInsideCancelRange);
                    mOnSpeechRecognizerGestureListener.onTouchCancelRangeChanged(mInsideCancelRange);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mOnSpeechRecognizerGestureListener != null) {
                    onActionCancelInternal();
                    mOnSpeechRecognizerGestureListener.onActionCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 手指放开后
                if (mOnSpeechRecognizerGestureListener != null) {
                    if (mInsideCancelRange) {
                        // 按在取消状态，就算取消
                        onActionCancelInternal();
                        mOnSpeechRecognizerGestureListener.onActionCancel();
                    } else {
                        // 按在录制状态，就算回调正常结束。
                        onActionUpInternal();
                        mOnSpeechRecognizerGestureListener.onActionUp();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }


    public void setOnSpeechRecognizerGestureListener(OnSpeechRecognizerGestureListener listener) {
        mOnSpeechRecognizerGestureListener = listener;
    }


    /**
     * The touch handling calls only the first four methods; onAsrVolume and onRecognizedFinished
     * are not invoked from this view.
     */
    public interface OnSpeechRecognizerGestureListener {
        /**
         * 手势开始（按下）时被回调
         */
        void onActionDown();

        /**
         * 录音结束（手指放开）时被回调
         */
        void onActionUp();

        /**
         * 如果手指滑动位置，在取消和继续状态之间发生变化时被回调
         *
         * @param insideCancelRange true：已在取消位置；false：刚从取消位置变到继续录制状态
         */
        void onTouchCancelRangeChanged(boolean insideCancelRange);

        /**
         * 手指在取消状态下放开时被回调
         */
        void onActionCancel();

        /**
         * 录音值变化时回调
         *
         * @param volume      原始音量值
         * @param volumeLevel 处理过的音量值
         */
        void onAsrVolume(int volume, int volumeLevel);

        /**
         * 录音识别结束时回调
         *
         * @param result 录音识别结果
         */
        void onRecognizedFinished(String result);

    }

    /**
     * Empty hooks a subclass can override. Each runs just before the listener callback of the same
     * name, and only when a listener is set.
     */
    protected void onActionDownInternal() {
    }

    protected void onActionUpInternal() {
    }

    protected void onActionCancelInternal() {
    }

    protected void onTouchCancelRangeChangedInternal(boolean insideCancelRange) {
    }
}
