/*
 * Draws a faint full ring with a 100-degree white arc over it; startAnim drives the arc's start
 * angle from 0 to 360 degrees once a second, redrawing on each update. Only one animator exists at
 * a time, and detaching the view stops it.
 */
package zenmeto.cn.xiaohui.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading dialog's spinner: a faint ring with a bright arc that turns while the animation runs.
 */
public class LVCircularRing extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp in pixels, so 9 px at density 3.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(80, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke, which is centred on the oval, inside the
        // view: a 60 px view with a 9 px stroke draws on 9..51.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        canvas.drawArc(bounds, startAngle, 100, false, arcPaint);
    }

    public void startAnim() {
        // Cancelling first keeps a second call from leaving an older animator running alongside
        // the new one.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        // LinearInterpolator keeps the speed even, and each repeat starts again at 0, which draws
        // the same as 360.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            // After cancel no more updates come, so the arc stays where it last was until the next
            // startAnim.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation so it does not keep invalidating a view that is no longer
        // shown.
        stopAnim();
        super.onDetachedFromWindow();
    }
}
