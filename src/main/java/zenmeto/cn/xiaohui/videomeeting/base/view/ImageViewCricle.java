/*
 * onDraw clips the canvas to the largest circle centred in the view before the normal drawing, so
 * any drawable or scale type comes out round. One Path is reset and reused for each frame.
 */
package zenmeto.cn.xiaohui.videomeeting.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture cut to a circle (member avatars).
 */
public class ImageViewCricle extends AppCompatImageView {
    private final Path clipPath = new Path();

    public ImageViewCricle(Context context) {
        super(context);
    }

    public ImageViewCricle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCricle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 120x80 view the radius is 40, so the circle touches the top and bottom and the
        // sides are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
