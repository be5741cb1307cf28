/*
 * Reserves a gap below each RecyclerView item except the last and paints the divider drawable into
 * it. getItemOffsets and onDraw share height() and the same last-position test, so the painted
 * band matches the reserved space. The left and right insets apply only when drawing, measured
 * inward from the parent's padding.
 */
package zenmeto.cn.xiaohui.mvvm.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below each item but the last, inset by left and right (pixels). The divider is
 * heightDivider pixels tall, or as tall as its drawable when that is not set.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int left;
    private int right;
    /**
     * -1 means unset, and height() then falls back to the drawable. 0 is a valid setting that
     * gives no gap.
     */
    private int heightDivider = -1;

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setHeightDivider(int heightDivider) {
        this.heightDivider = heightDivider;
    }

    private int height() {
        if (heightDivider >= 0) {
            return heightDivider;
        }
        // A missing drawable, or a negative intrinsic height such as a ColorDrawable's -1, gives
        // 0.
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For example, with 4 items, positions 0 to 2 get height() pixels below them and position
        // 3 gets none.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int start = parent.getPaddingLeft() + left;
        int end = parent.getWidth() - parent.getPaddingRight() - right;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // This is the same last-item test as getItemOffsets, so no divider is painted where no
            // space was reserved.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            // The divider fills the reserved gap from the child's bottom edge down height()
            // pixels; the child's translation is not applied.
            divider.setBounds(start, top, end, top + height());
            divider.draw(c);
        }
    }
}
