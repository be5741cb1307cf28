/*
 * Built only through Builder, which collects the settings; the constructor copies them into final
 * fields, so a decoration does not change after build. getItemOffsets reserves room after each
 * item, and onDraw paints the line into that room below or to the right of each visible item
 * except the last, with the size from dividerSize() in both. In grid mode only offsets are set and
 * nothing is drawn.
 */
package com.lanvalor.xhcommonlib.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers between the items of a list: a line (1 px unless the drawable says otherwise) below
 * each item but the last, inset from the left and right, or, for a vertical list with item
 * spacing, that much space between items. In grid mode the spacing goes between the cells, across
 * and down. An alpha of 0 hides the line and keeps the spacing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final int dividerLeft;
    private final int dividerRight;
    private final int itemSpacing;
    private final boolean grid;

    private DividerItemDecoration(Builder builder) {
        // A supplied drawable is mutated so setting its alpha here does not change other drawables
        // sharing its state; without one, a fixed default colour fills a ColorDrawable.
        divider = builder.dividerDrawable != null ? builder.dividerDrawable.mutate() : new ColorDrawable(Color.parseColor("#E5E5E5"));
        divider.setAlpha(builder.dividerAlpha);
        orientation = builder.orientation;
        dividerLeft = builder.dividerLeft;
        dividerRight = builder.dividerRight;
        itemSpacing = builder.itemSpacing;
        grid = builder.gridLayoutManager;
    }

    private int dividerSize() {
        // Spacing, when set, takes the place of the drawable's height; a ColorDrawable reports an
        // intrinsic height of -1, so the max gives 1 px, while spacing 12 gives 12.
        return itemSpacing > 0 ? itemSpacing : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The grid case needs both the flag and a GridLayoutManager; otherwise the list case below
        // applies.
        if (grid && parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = position % spanCount;
            // Splits the spacing over the columns so each cell gives up the same width: with 3
            // spans and spacing 12, columns get left/right 0/8, 4/4 and 8/0, so each loses 8 and
            // neighbours are 12 apart.
            outRect.left = column * itemSpacing / spanCount;
            outRect.right = itemSpacing - (column + 1) * itemSpacing / spanCount;
            // A cell gets spacing below only when a cell exists in the next row at the same
            // column; with 7 items and 3 spans, positions 0 to 3 do and 4 to 6 do not.
            outRect.bottom = position + spanCount < count ? itemSpacing : 0;
            return;
        }
        // The last item gets no offset, matching onDraw, which skips it.
        if (position < count - 1) {
            if (orientation == RecyclerView.HORIZONTAL) {
                outRect.right = dividerSize();
            } else {
                outRect.bottom = dividerSize();
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With alpha 0 nothing is drawn, but the offsets from getItemOffsets still hold.
        if (grid || divider.getAlpha() == 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The last item is found by comparing with the adapter's item count, so only the true
            // last item skips its line, not merely the last visible child.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            if (orientation == RecyclerView.HORIZONTAL) {
                int left = child.getRight();
                divider.setBounds(left, child.getTop(), left + dividerSize(), child.getBottom());
            } else {
                int top = child.getBottom();
                // The vertical line spans the parent's width inside its padding, shortened by
                // dividerLeft and dividerRight, and fills the bottom offset of the child;
                // horizontal lines fill the right offset over the child's height.
                divider.setBounds(parent.getPaddingLeft() + dividerLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - dividerRight, top + dividerSize());
            }
            divider.draw(c);
        }
    }

    public static class Builder {
        /**
         * Orientation is fixed at construction; the rest default to full alpha 255, no insets, no
         * spacing and list mode.
         */
        private final int orientation;
        private Drawable dividerDrawable;
        private int dividerAlpha = 255;
        private int dividerLeft;
        private int dividerRight;
        private int itemSpacing;
        private boolean gridLayoutManager;

        /**
         * orientation: RecyclerView.VERTICAL (1) or HORIZONTAL (0).
         */
        public Builder(Context context, int orientation) {
            this.orientation = orientation;
        }

        public Builder setDividerDrawable(Drawable drawable) {
            this.dividerDrawable = drawable;
            return this;
        }

        /**
         * Handed to the drawable's setAlpha at build, in the range 0 to 255.
         */
        public Builder setDividerAlpha(int alpha) {
            this.dividerAlpha = alpha;
            return this;
        }

        public Builder setDividerLeft(int left) {
            this.dividerLeft = left;
            return this;
        }

        public Builder setDividerRight(int right) {
            this.dividerRight = right;
            return this;
        }

        /**
         * Used as the line size in lists and as the gap between grid cells; 0 leaves grid cells
         * with no gaps.
         */
        public Builder setItemSpacing(int spacing) {
            this.itemSpacing = spacing;
            return this;
        }

        /**
         * Takes effect only when the RecyclerView's manager is a GridLayoutManager, and in this
         * mode no lines are drawn.
         */
        public Builder setGridLayoutManager(boolean grid) {
            this.gridLayoutManager = grid;
            return this;
        }

        public DividerItemDecoration build() {
            return new DividerItemDecoration(this);
        }
    }
}
