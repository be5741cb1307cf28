/*
 * Clips a FrameLayout's children to a rectangle with rounded top corners and square bottom
 * corners. The radius is read in dp from a styled attribute, with a default of 12, or set later
 * through setRadius. Either way it is converted to pixels and applied on every dispatchDraw,
 * before the children are drawn.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class FilletFrameLayout extends FrameLayout {

    /**
     * Radius in pixels. The context-only constructor does not call init, so a view built that way
     * keeps this 1 pixel until setRadius is called.
     */
    private float radius = 1;
    private int defaultRadius = 12;

    public FilletFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilletFrameLayoutStyle);
        // Index 0 of the styleable is read as a whole dp count, so the default of 12 becomes
        // dp2px(12) pixels.
        radius = DisplayUtil.dp2px(context, typedArray.getInt(0, defaultRadius));
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {

            Path path = new Path();

            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            // 左上、右上、右下、左下
            float[] rids = {radius, radius, radius, radius, 0, 0, 0, 0};
            // Radii come in x,y pairs per corner, so the first four values round the top-left and
            // top-right corners and the zeros leave the bottom ones square.
            path.addRoundRect(rectF, rids, Path.Direction.CW);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                canvas.clipPath(path);
            } else {
                canvas.clipPath(path, Region.Op.REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the children are still drawn, without the clip, if
        // building or applying the path throws.
        super.dispatchDraw(canvas);
    }

    /**
     *
     * @param radius dp
     */
    public void setRadius(float radius) {
        this.radius = DisplayUtil.dp2px(getContext(), radius);
        invalidate();
    }
}
