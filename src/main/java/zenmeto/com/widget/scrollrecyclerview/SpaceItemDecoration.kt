package zenmeto.com.widget.scrollrecyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid: columnSpacing (pixels) after each cell, rowSpacing below it.
 */
class SpaceItemDecoration(private val columnSpacing: Int, private val rowSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = columnSpacing
        outRect.bottom = rowSpacing
    }
}
