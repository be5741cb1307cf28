/*
 * Wraps its children into rows: measureRows sizes every visible child and adds the rows up to get
 * the group's size, and layoutRows repeats the same wrap test to place them. Both helpers are
 * static so FlowLinearLayout can share them. Both cast each child's params to MarginLayoutParams,
 * which the layout-params overrides at the end of this class guarantee for this class's own
 * children. GONE children take no space in either pass.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one is full.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        // resolveSize fits the wrapped size into the parent's spec, for instance capping it at an
        // AT_MOST limit.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, r - l, false);
    }

    /**
     * Measures the children of parent in rows that wrap at its width (the children's margins
     * count); returns the width and the height of the rows with parent's padding.
     */
    static int[] measureRows(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        int verticalPadding = parent.getPaddingTop() + parent.getPaddingBottom();
        // With no width limit the children never wrap and form a single row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding + lp.topMargin + lp.bottomMargin, lp.height));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The rowWidth > 0 test keeps a child on the current row when it is the row's first,
            // even if it is wider than maxWidth. With maxWidth 300 and widths 120, 120, 100, the
            // third would reach 340, so it opens a second row; the result is width 240 plus
            // padding and the height of both rows.
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
        widest = Math.max(widest, rowWidth);
        height += rowHeight;
        return new int[]{widest + horizontalPadding, height + verticalPadding};
    }

    /**
     * Lays the measured children of parent, width wide, out in the rows measureRows found; with
     * centerVertical each child is centred in its row, else it sits at the row's top.
     */
    static void layoutRows(ViewGroup parent, int width, boolean centerVertical) {
        int maxRight = width - parent.getPaddingRight();
        int rowStart = 0;
        int top = parent.getPaddingTop();
        while (rowStart < parent.getChildCount()) {
            // Find the children of this row and its height.
            int x = parent.getPaddingLeft();
            int rowHeight = 0;
            int rowEnd = rowStart;
            for (; rowEnd < parent.getChildCount(); rowEnd++) {
                View child = parent.getChildAt(rowEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // Same rule as measureRows: the first child of a row always stays on it, so both
                // passes agree on the rows.
                if (x > parent.getPaddingLeft() && x + w > maxRight) {
                    break;
                }
                x += w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            x = parent.getPaddingLeft();
            for (int i = rowStart; i < rowEnd; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // With centerVertical, a 40-pixel child in a 60-pixel row moves down (60 - 40) / 2
                // = 10.
                int childTop = top + lp.topMargin + (centerVertical ? (rowHeight - h) / 2 : 0);
                int left = x + lp.leftMargin;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += rowHeight;
            // The max keeps the loop advancing at least one child per pass, so it always ends.
            rowStart = Math.max(rowEnd, rowStart + 1);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin-aware params, which the casts in measureRows and
        // layoutRows need.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
