/*
 * Clips a BGABanner's children to a rectangle whose four corners can each have their own radius.
 * The setRadius overloads store the radii and invalidate. dispatchDraw then rebuilds a
 * rounded-rectangle path from the current size and radii and clips the canvas before the children
 * are drawn.
 */
package zenmeto.com.widget.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.bingoogolapple.bgabanner.BGABanner;

public class RoundBgaBanner extends BGABanner {


    private Path mPath = new Path();
    /**
     * 圆角半径，默认为 0
     */
    private Float leftTopRound = 0.0f;
    private Float rightTopRound = 0.0f;
    private Float leftBottomRound = 0.0f;
    private Float rightBottomRound = 0.0f;
    private Float DEFAULT_ROUND_SIZE = 0.0f;


    public RoundBgaBanner(Context context) {
        this(context,null);
    }

    public RoundBgaBanner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundBgaBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundBgaBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置圆角半径
     *
     * @param radiusDp 半径大小（dp）
     */
    public void setRadius(float radiusDp) {
        // The value goes into the clip path unchanged, so it is measured in the canvas's pixel
        // units. A value of 0 on every corner gives a plain rectangular clip.
        leftTopRound = radiusDp;
        rightTopRound = radiusDp;
        leftBottomRound = radiusDp;
        rightBottomRound = radiusDp;
        invalidate();
    }

    /**
     * 设置圆角半径
     */
    public void setRadius(float radiusTopLeft, float radiusTopRight, float radiusBottomLeft, float radiusBottomRight) {
        leftTopRound = radiusTopLeft;
        rightTopRound = radiusTopRight;
        leftBottomRound = radiusBottomLeft;
        rightBottomRound = radiusBottomRight;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Path.addRoundRect reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left in that order, so each corner's single value is written
        // twice.
        float[] radius = new float[8];
        radius[0] = leftTopRound;
        radius[1] = leftTopRound;
        radius[2] = rightTopRound;
        radius[3] = rightTopRound;
        radius[4] = rightBottomRound;
        radius[5] = rightBottomRound;
        radius[6] = leftBottomRound;
        radius[7] = leftBottomRound;

        // The same Path is reused on every draw, so reset drops the previous outline before the
        // current width and height are added.
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, Path.Direction.CW);
        canvas.clipPath(mPath);

        super.dispatchDraw(canvas);
    }

    private void init(){
        leftTopRound = DEFAULT_ROUND_SIZE;
        rightTopRound = DEFAULT_ROUND_SIZE;
        leftBottomRound = DEFAULT_ROUND_SIZE;
        rightBottomRound = DEFAULT_ROUND_SIZE;
    }
}
