/*
 * Adds space pixels under every item, the last one included, so rows are separated by that gap.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space (pixels) below every item of a list.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom is set; RecyclerView clears outRect before each call, so the other sides
        // stay 0.
        outRect.bottom = space;
    }
}
