/*
 * Only the first child is transformed: the scale is kept in a field and applied to the child's
 * scaleX and scaleY, and one-finger drags add to its translation. Pinch steps go through onScale,
 * which clamps the value and calls setScale, so the field and the child stay in step.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the shared desktop or whiteboard page. In operating mode (canEdit) touches go to the page;
 * in viewing mode this layout takes them: two fingers zoom the page (when zoomable) and one finger
 * moves it (unless one-point moves are off).
 */
public class ZoomLayout extends LinearLayout implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Upper bound of a pinch. onScale keeps 1 as the lower bound, while setScale itself clamps
     * nothing.
     */
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private boolean canEdit = false;
    private boolean zoomable = true;
    private boolean disableOnePointMove = false;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setDisableOnePointMove(boolean disableOnePointMove) {
        this.disableOnePointMove = disableOnePointMove;
    }

    /**
     * Scales the page; 1 shows it at its own size, in place.
     */
    public void setScale(float scale) {
        this.scale = scale;
        View child = getChildAt(0);
        if (child != null) {
            child.setScaleX(scale);
            child.setScaleY(scale);
            // At or below full size, any pan offset is cleared so the page sits in place again.
            if (scale <= 1f) {
                child.setTranslationX(0f);
                child.setTranslationY(0f);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true in viewing mode keeps every touch away from the children.
        return !canEdit || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canEdit) {
            return super.onTouchEvent(event);
        }
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        View child = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and only while zoomed in. At scale 2, a finger moving
                // from x 100 to 130 adds 30 to the translation.
                if (child != null && !disableOnePointMove && event.getPointerCount() == 1 && scale > 1f) {
                    child.setTranslationX(child.getTranslationX() + event.getX() - lastX);
                    child.setTranslationY(child.getTranslationY() + event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the other finger's position becomes the
                // reference, so the next move does not jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // At scale 3, a factor of 1.5 gives 4.5, which is clamped to 4. At scale 2, a factor of
        // 0.4 gives 0.8, which is clamped to 1.
        setScale(Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
