/*
 * Reparents an activity's content under a ViewDragHelper so an edge drag can slide it right and
 * close the activity. attachToActivity must run first, since it stores the activity and the
 * content view that the later steps use. Touches pass through onInterceptTouchEvent and
 * onTouchEvent into the helper, and DragCallback tells the helper whether and how far the content
 * may move. A release and scrollToFinishActivity both start a settle that computeScroll drives
 * frame by frame. When the content's left edge reaches the full width, onViewPositionChanged calls
 * finishActivity.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Wraps an activity's content so that a drag from the tracked screen edge slides it away and
 * finishes the activity (which is told first when it is a SwipeBackListener).
 */
public class CustomSwipeBackLayout extends FrameLayout {

    /**
     * A release past this share of the width finishes the activity, unless it is flung back left.
     */
    private static final float FINISH_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    /**
     * Last left offset the helper gave the content, kept so onLayout can restore it; 0 means
     * resting in place.
     */
    private int contentLeft;
    private int trackingEdges = ViewDragHelper.EDGE_LEFT;

    public CustomSwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Puts this layout between the activity's window and its content, which takes the window's
     * background.
     */
    public void attachToActivity(Activity activity, Drawable background) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the window's content root; it must already exist, because it
        // is removed and re-added under this layout.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        // Gives the content an opaque surface while it slides, but keeps any background it already
        // has.
        if (content.getBackground() == null) {
            content.setBackground(background);
        }
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Which edges start a swipe: ViewDragHelper's EDGE_ flags (1 is the left edge).
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * Slides the content away and then finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            finishActivity();
            return;
        }
        // Settles the content to the full width; invalidate starts computeScroll, and reaching the
        // width finishes the activity through onViewPositionChanged.
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        invalidate();
    }

    private void finishActivity() {
        // Returns at once before attachToActivity or once the activity is finishing, so a repeat
        // call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof SwipeBackListener) {
            ((SwipeBackListener) activity).onSwipeBack();
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        // Pointer-index exceptions that ViewDragHelper can raise on some multi-touch events are
        // swallowed, and the event is left to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claiming every event keeps the rest of the gesture coming to this layout after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A relayout puts the content back at left 0; re-offsetting by the difference keeps a drag
        // or settle in progress at its place.
        if (contentView != null && contentLeft != 0) {
            contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return enableGesture && child == contentView && dragHelper.isEdgeTouched(trackingEdges, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between resting and fully off to the right: with width 1000, -50
            // becomes 0 and 1200 becomes 1000.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // The width check skips the case before layout, where 0 >= 0 would finish at once.
            if (left >= getWidth() && getWidth() > 0) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // With width 1000 the threshold is 300: released at 350 with xvel 0 it settles to 1000
            // and finishes; at 350 with xvel -500, or at 200, it slides back to 0.
            boolean finish = xvel >= 0 && releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD;
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
