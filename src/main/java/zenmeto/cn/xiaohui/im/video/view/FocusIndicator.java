/*
 * Draws a green outline square and moves it so its centre sits on a given point of the parent.
 * showAt makes it visible and hides it again after SHOW_MILLS, and each new call restarts that
 * wait.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square the camera screen shows where the user tapped to focus; it goes away after a moment.
 */
public class FocusIndicator extends View {

    private static final long SHOW_MILLS = 800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = () -> setVisibility(GONE);
    private float centreX;
    private float centreY;

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        setVisibility(GONE);
    }

    /** Shows the square centred on (x, y) of the parent. */
    public void showAt(float x, float y) {
        centreX = x;
        centreY = y;
        place();
        setVisibility(VISIBLE);
        // Removing the pending hide first means a second tap within 800 ms keeps the square for a
        // full 800 ms from that tap.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLS);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the width and height are 0, so the position is worked out again
        // once the size is known.
        place();
    }

    private void place() {
        // For a 100 by 100 square and a tap at (300, 400), x is 250 and y is 350.
        setX(centreX - getWidth() / 2f);
        setY(centreY - getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle's edge, so insetting by half its width (2 for a
        // width of 4) keeps all of it inside the view.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
