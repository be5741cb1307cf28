/*
 * Draws a round shutter button and turns touches into taps and long presses. A press held past the
 * system long-press timeout starts recording and calls onLongPressStart, and releasing it ends
 * recording with onLongPressEnd. While recording, each frame draws a green ring whose sweep grows
 * with the time used, and the recording ends by itself once maxMills is reached. recordStart
 * doubles as a marker: it is 0 from the press until a long press starts, and only while it is 0
 * does a release count as a tap.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The camera's shutter: a tap takes a picture, holding it records (unless only pictures are
 * allowed) until it is let go or the longest recording is reached; the ring shows how much of it
 * was used.
 */
public class RecordedButton extends View {

    public interface OnGestureListener {
        void onClick();

        void onLongPressStart();

        /** The press ended, or the longest recording was reached. */
        void onLongPressEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private OnGestureListener listener;
    private boolean onlyClick;
    /**
     * Longest recording in milliseconds; the ring is full once this much time has passed.
     */
    private long maxMills = 10_000;
    private long recordStart;
    private boolean recording;

    /**
     * Runs after the long-press timeout unless the finger lifts first; it is what turns a press
     * into a recording.
     */
    private final Runnable startLongPress = () -> {
        recording = true;
        recordStart = System.currentTimeMillis();
        if (listener != null) {
            listener.onLongPressStart();
        }
        postInvalidateOnAnimation();
    };

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /** Only taps: holding the button takes a picture too. */
    public void setOnlyClick(boolean onlyClick) {
        this.onlyClick = onlyClick;
    }

    public void setMax(long maxMills) {
        this.maxMills = maxMills;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so that the start time left over from an earlier recording does not block
                // the tap of this new press.
                recordStart = 0;
                if (!onlyClick) {
                    // With onlyClick the runnable is never posted, so recording never starts and
                    // every release is a tap.
                    postDelayed(startLongPress, longPressTimeout);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancels a long press that has not begun yet, so a short press never records.
                removeCallbacks(startLongPress);
                if (recording) {
                    finishRecording();
                } else if (recordStart == 0 && event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    // Runs the view's standard click handling before the gesture listener is told.
                    performClick();
                    listener.onClick();
                }
                return true;
            default:
                // Returning true for moves and every other action keeps this view receiving the
                // rest of the gesture.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void finishRecording() {
        recording = false;
        invalidate();
        if (listener != null) {
            listener.onLongPressEnd();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(recording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.7f, paint);
        if (recording) {
            long used = System.currentTimeMillis() - recordStart;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 0.12f);
            paint.setColor(Color.GREEN);
            float inset = paint.getStrokeWidth() / 2;
            ring.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
            // The arc starts at the top (-90 degrees) and goes clockwise. After 5000 ms of 10000
            // it sweeps 180 degrees, and past the maximum it stays at 360.
            canvas.drawArc(ring, -90, 360f * Math.min(used, maxMills) / maxMills, false, paint);
            if (used >= maxMills) {
                // Drawing is what checks the limit, so the end is caught on the first frame at or
                // past maxMills.
                finishRecording();
            } else {
                // Asks for the next frame so the ring keeps growing while the press lasts.
                postInvalidateOnAnimation();
            }
        }
    }
}
