/*
 * Reserves lineWidth pixels to the right of and below every cell, then fills those gaps with the
 * given colour before the cells are drawn, so the strips form a grid.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws grid lines of the given width (pixels) and colour between the cells of an emoji grid.
 */
public class EmojiGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int lineWidth;
    private final Paint paint = new Paint();

    public EmojiGridItemDecoration(Context context, int lineWidth, @ColorRes int colorRes) {
        this.lineWidth = lineWidth;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only right and bottom gaps are reserved, so two neighbouring cells share one line rather
        // than two.
        outRect.set(0, 0, lineWidth, lineWidth);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip is extended lineWidth further down so the corner where it meets the
            // bottom strip is filled; with lineWidth 2 and a cell from (0,0) to (100,100) it
            // covers x 100 to 102 and y 0 to 102.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + lineWidth, child.getBottom() + lineWidth, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lineWidth, paint);
        }
    }
}
