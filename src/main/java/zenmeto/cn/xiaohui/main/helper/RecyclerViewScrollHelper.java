/*
 * Smooth-scrolls a RecyclerView so the target item ends up aligned with the start of the list (top
 * when vertical, left when horizontal) instead of stopping as soon as the item becomes visible.
 */
package zenmeto.cn.xiaohui.main.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollHelper {

    /**
     * Does nothing unless the layout manager is a LinearLayoutManager or a subclass of it, such as
     * a grid manager; a new scroller is created for each call.
     */
    public static void scrollToPosition(RecyclerView rvHistory, int targetPosition) {
        RecyclerView.LayoutManager layoutManager = rvHistory.getLayoutManager();
        if (layoutManager instanceof  LinearLayoutManager) {
            LinearLayoutManager manager1 = (LinearLayoutManager) layoutManager;
            TopSmoothScroller mScroller = new TopSmoothScroller(rvHistory.getContext());
            mScroller.setTargetPosition(targetPosition);
            manager1.startSmoothScroll(mScroller);
        }
    }

    public static class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
