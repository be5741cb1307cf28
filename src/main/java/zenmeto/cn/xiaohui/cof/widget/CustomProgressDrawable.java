/*
 * Draws a bitmap rotated about the centre of its bounds. A ValueAnimator turns it: each frame
 * stores the new angle and redraws the drawable and the parent view. Nothing is drawn until
 * setBitmap is called.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The refresh spinner of the notice board: a bitmap that turns round while the layout refreshes.
 */
public class CustomProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final View parent;
    /**
     * Runs from 0 to 360 over 1000 ms, linearly and repeating forever: one full turn a second, so
     * 250 ms in the angle is 90 degrees.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private Bitmap bitmap;
    private float rotation;

    public CustomProgressDrawable(Context context, View parent) {
        this.parent = parent;
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        // A null source rect scales the whole bitmap into the bounds; save and restore keep the
        // rotation from affecting whatever the canvas draws next.
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }

    @Override
    public void start() {
        // A call while the animation is already running leaves it as it is.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        // After cancel the angle goes back to 0, and the redraw shows the bitmap upright.
        rotation = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        if (parent != null) {
            // The parent view is invalidated too, so it redraws on every animation frame.
            parent.invalidate();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
