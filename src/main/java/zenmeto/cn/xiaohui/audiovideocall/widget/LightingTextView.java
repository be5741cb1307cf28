/*
 * Text view that sweeps a light band across its text. A horizontal LinearGradient one eighth of
 * the view wide is set as the paint's shader. Each onDraw while animating shifts it by a tenth of
 * the width and schedules another draw 150 ms later. startAnimation and stopAnimation toggle
 * mStartAnimation, which gates the shift and so ends the redraw loop. The gradient needs a
 * measured width, so it is built either in startAnimation or in onSizeChanged.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LightingTextView extends AppCompatTextView {

    /**
     * Stays 0 until the gradient is built; onSizeChanged treats 0 as not built yet.
     */
    private int mViewWidth = 0;
    private int mTranslate = 0;
    private boolean mStartAnimation = false;
    private Matrix mGradientMatrix;
    private LinearGradient mLinearGradient;
    /**
     * With null positions the three colors are spaced evenly across the gradient, and CLAMP
     * extends the end colors beyond its width.
     */
    private final int[] colors = {0xFFFFFFFF, 0x55FFFFFF, 0xFFFFFFFF};

    public LightingTextView(@NonNull Context context) {
        super(context);
    }

    public LightingTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        mStartAnimation = true;
        if (mGradientMatrix == null && getMeasuredWidth() > 0) {
            mViewWidth = getMeasuredWidth();
            mLinearGradient = new LinearGradient(0, 0, mViewWidth / 8.0F, 0, colors, null, Shader.TileMode.CLAMP);
            getPaint().setShader(mLinearGradient);
            mGradientMatrix = new Matrix();
        }
        invalidate();
    }

    public void stopAnimation() {
        // mTranslate is reset below so the next start begins from offset 0; the shader stays set
        // on the paint.
        mStartAnimation = false;
        if (mGradientMatrix != null) {
            mGradientMatrix.reset();
        }
        mTranslate = 0;
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built once: here if startAnimation ran before sizing, otherwise in
        // startAnimation. Until then mGradientMatrix stays null and onDraw skips the shift.
        if (mStartAnimation && mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                mLinearGradient = new LinearGradient(0, 0, mViewWidth / 8.0F, 0, colors, null, Shader.TileMode.CLAMP);
                getPaint().setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStartAnimation) {
            if (mGradientMatrix != null) {
                // For a width of 400, the band is 50 px wide and moves 40 px per frame. Once the
                // offset passes 600 it jumps to -200, so a sweep covers 21 positions, about 3.15
                // s. Integer division makes the step 0 for widths under 10, and then the band
                // never moves.
                mTranslate += mViewWidth / 10;
                if (mTranslate > mViewWidth * 1.5) {
                    mTranslate = -mViewWidth / 2;
                }
                mGradientMatrix.setTranslate(mTranslate, 0);
                mLinearGradient.setLocalMatrix(mGradientMatrix);
                // Each frame schedules the next, and the loop ends when a draw finds
                // mStartAnimation false.
                postInvalidateDelayed(150);
            }
        }
    }
}
