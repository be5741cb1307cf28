/*
 * Gives every cell a 4dp margin on all sides, so neighbouring cells end up 8dp apart and outer
 * cells 4dp from the list's edge.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of an emoji grid evenly.
 */
public class EmojiItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Rounded to whole pixels: at density 1.5 the margin is 6.
        int space = Math.round(4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
