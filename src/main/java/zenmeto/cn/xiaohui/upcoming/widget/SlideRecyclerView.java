/*
 * Lets each row of a RecyclerView slide left to uncover a menu. On a down event the row under the
 * finger is picked, its menu width is taken from its children, and any other open row is closed. A
 * mostly horizontal move then makes onInterceptTouchEvent claim the gesture, and onTouchEvent
 * scrolls the row within 0..menuWidth. On release the Scroller animates the row fully open or shut
 * through computeScroll. slideView, menuWidth and the touch positions carry one gesture across
 * these calls.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show their menu (delete, forward ...). A row is a ViewGroup: its
 * first child is the content, the children after it are the menu, laid out beyond the right edge.
 * A row left half open opens fully, else it closes; touching another row closes the open one.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Row under the last down event, or null between rows; a null row or a row without a menu
     * leaves menuWidth 0, so no slide starts.
     */
    private View slideView;
    private int menuWidth;
    private float firstX;
    private float firstY;
    private float lastX;
    /**
     * Set when a horizontal drag is claimed and cleared on up or cancel; while it is false,
     * RecyclerView handles touches.
     */
    private boolean sliding;

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running snap, so computeScroll does not move a row after
                // slideView changes below.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                firstX = lastX = x;
                firstY = y;
                View touched = findChildViewUnder(x, y);
                if (slideView != null && slideView != touched && slideView.getScrollX() != 0) {
                    closeMenu();
                }
                slideView = touched;
                menuWidth = menuWidthOf(touched);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - firstX);
                // The slop and the vertical test leave taps and vertical list scrolling to
                // RecyclerView.
                if (menuWidth > 0 && dx > touchSlop && dx > Math.abs(y - firstY)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || slideView == null) {
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving left grows scrollX: scrollX 30, lastX 200 and x 180 give a target of 50.
                int target = (int) (slideView.getScrollX() + lastX - x);
                slideView.scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scrollX = slideView.getScrollX();
                // With menuWidth 160, scrollX 90 snaps open while exactly 80 snaps shut, because
                // the test is strict.
                int end = scrollX > menuWidth / 2 ? menuWidth : 0;
                scroller.startScroll(scrollX, 0, end - scrollX, 0);
                invalidate();
                sliding = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (slideView != null && scroller.computeScrollOffset()) {
            slideView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * Slides the open row back.
     */
    public void closeMenu() {
        if (slideView != null && slideView.getScrollX() != 0) {
            // Jumps shut at once, without the Scroller animation.
            slideView.scrollTo(0, 0);
        }
    }

    /**
     * Sums the widths, from the last layout, of the non-GONE children after the first; 0 for a row
     * that is not a ViewGroup.
     */
    private static int menuWidthOf(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int width = 0;
        for (int i = 1; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getWidth();
            }
        }
        return width;
    }
}
