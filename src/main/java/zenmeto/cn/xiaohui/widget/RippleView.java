/*
 * Draws one filled wave shape centred in the view, rebuilding its path on every draw from the
 * current size. onSizeChanged derives the wave period from the width. onDraw fixes amplitude and
 * offset and moves the origin to the centre. initPath then lays out four quadratic curves
 * alternating above and below the centre line before closing the shape upward.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 *
 * 水波纹水波view
 *
 */
public class RippleView extends View {
    private int mWidth;
    private int mHeight;
    private Paint paintRipple;
    private float cycleWidth;
    private float cycleHeight = 90;
    private float moveSet = 0;
    private Path pathRipple;

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPath() {
        pathRipple = new Path();
        pathRipple.moveTo(cycleWidth * -6 + moveSet, -mHeight);
        pathRipple.quadTo(cycleWidth * -5 + moveSet, cycleHeight, cycleWidth * -4 + moveSet, 0);
        pathRipple.quadTo(cycleWidth * -3 + moveSet, -cycleHeight, cycleWidth * -2 + moveSet, 0);
        pathRipple.quadTo(-cycleWidth + moveSet, cycleHeight, moveSet, 0);
        pathRipple.quadTo(cycleWidth + moveSet, -cycleHeight, cycleWidth * 2 + moveSet, 0);

        pathRipple.lineTo(cycleWidth * 2 + moveSet, -mHeight / 2);
        pathRipple.lineTo(cycleWidth * -6 + moveSet, -mHeight / 2);
        pathRipple.close();
        pathRipple.setFillType(Path.FillType.WINDING);
    }

    private void initPaint() {
        paintRipple = new Paint();
        paintRipple.setStrokeWidth(2);
        paintRipple.setStyle(Paint.Style.FILL);
        paintRipple.setColor(Color.BLUE);
        paintRipple.setAntiAlias(true);
    }

    public void setPaintColor(int color) {
        paintRipple.setColor(color);
        invalidate();
    }

    private void drawRipple(Canvas canvas) {
        initPath();
        canvas.drawPath(pathRipple, paintRipple);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        // A quarter of the width, computed with integer division: width 400 gives cycleWidth 100,
        // so one up-and-down wave spans 200 px.
        cycleWidth = mWidth / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Amplitude and offset are reset on every draw, so the shape depends only on the view
        // size; a 400x200 view gives control points at y ±200 and curve ends at x -300, -100, 100
        // and 300 around the centre.
        cycleHeight = mHeight;
        moveSet = cycleWidth ;
        canvas.translate(mWidth / 2, mHeight / 2);
        drawRipple(canvas);
    }
}
