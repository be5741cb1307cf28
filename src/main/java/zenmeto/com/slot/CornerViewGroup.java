/*
 * A ConstraintLayout that can clip itself and all its children to a rounded rectangle with a
 * separate radius per corner. setRadius rebuilds the shared path and sets a flag, and draw clips
 * the canvas to that path before anything is drawn. Until setRadius is first called, nothing is
 * clipped.
 */
package zenmeto.com.slot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CornerViewGroup extends ConstraintLayout {

    private Path path = new Path();
    private boolean isChange = false;


    public CornerViewGroup(Context context) {
        super(context);
    }

    public CornerViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public CornerViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setRadius(float width,float height,
                          float left_top, float right_top,
                          float left_bottom, float right_bottom) {

        // Path expects radii clockwise: top-left, top-right, bottom-right, bottom-left
        float[] radius = { left_top, left_top, right_top, right_top,
                right_bottom, right_bottom, left_bottom, left_bottom };

        // The rectangle is in the view's own coordinates and sized by the caller, not by the
        // measured size; setRadius(200, 100, 16, 16, 0, 0) rounds only the top corners of a 200 by
        // 100 area and cuts off anything outside it.
        RectF rectF = new RectF(0, 0, width, height);

        //添加圆角矩形路径
        path.reset();
        // Because the path was reset just before, each call replaces the earlier shape instead of
        // adding a second one.
        path.addRoundRect(rectF, radius, Path.Direction.CCW);
        isChange = true;
        invalidate();

    }


    @Override
    public void draw(Canvas canvas) {

        if (isChange) {

            canvas.clipPath(path);

        }
        super.draw(canvas);

    }

}
