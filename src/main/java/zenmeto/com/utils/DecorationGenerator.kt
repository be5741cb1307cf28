/*
 * Builds RecyclerView item decorations that space grid items from row spacing, column spacing, row
 * count and column count. Each factory returns an anonymous ItemDecoration whose getItemOffsets
 * takes an item's column from its adapter position modulo the column count and its row from
 * integer division, then sets side offsets and a bottom offset that skips the last row. The
 * factories differ in their zero-spacing result and in how column spacing is split.
 */
package zenmeto.com.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import zenmeto.cn.xiaohui.log.LogUtils

class DecorationGenerator {
    companion object {
        const val TAG = "DecorationGenerator"

        /**
         * Both spacings zero yields a decoration that adds nothing, so callers always get a
         * non-null decoration.
         */
        @JvmStatic
        fun generateDecorationByProperties(rowSpacing: Int, columnSpacing: Int,
                                           countOfRows: Int,countOfColumns:Int): RecyclerView.ItemDecoration {
            return if (rowSpacing == 0 && columnSpacing == 0) {
                object : RecyclerView.ItemDecoration() {}
            } else {
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // The base call resets the rect to zero, so top stays 0.
                        super.getItemOffsets(outRect, view, parent, state)

                        val pos = parent.getChildAdapterPosition(view)
                        val layoutPos = parent.getChildLayoutPosition(view)
                        val childPos = parent.getChildPosition(view)

                        // Assumes items fill rows left to right, one per span; countOfColumns must
                        // be positive as it is a divisor. With 3 columns, position 5 is a right
                        // edge.
                        val isLeft = pos % countOfColumns == 0
                        val isRight = pos % countOfColumns == countOfColumns - 1


                        // Staggered layouts give every item half the column spacing on both sides
                        // whatever its span, so spacing 10 gives 5 and 5, outer edges included.
                        if(view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

                            if(layoutParams.spanIndex == 0) {

                            }

                            if(layoutParams.spanIndex == 1) {

                            }


                            LogUtils.v(TAG, "SpanIndex:${layoutParams.spanIndex}")

                            outRect.left = columnSpacing/ 2
                            outRect.right = columnSpacing/ 2

                        } else {
                            // Even column counts split the spacing in halves and zero the outer
                            // edges: two columns at 10 give (0,5) and (5,0), a gap of 10.
                            if(countOfColumns % 2 == 0) {
                                outRect.left = columnSpacing/ 2
                                outRect.right = columnSpacing/ 2
                                if (isLeft) {
                                    outRect.left = 0
                                }
                                if (isRight) {
                                    outRect.right = 0
                                }
                            } else  {

                                // Odd column counts put half spacing only on the right of each
                                // column but the last: three columns at 10 give right offsets 5,
                                // 5, 0.
                                outRect.right = columnSpacing/ 2

                                if (isLeft) {
                                    outRect.right = columnSpacing/ 2
                                }
                                if (isRight) {
                                    outRect.right = 0
                                }

                                outRect.left = 0
                            }

                        }

                        //根据 行加个数 和 列加个数 计算当前的位置

                        val isInLastRow = pos / countOfColumns == countOfRows - 1
                        // Only row countOfRows - 1 loses its bottom spacing: 2 columns and 3 rows
                        // leave positions 4 and 5 at 0, while position 6 gets rowSpacing again.
                        if (!isInLastRow) {
                            outRect.bottom = rowSpacing
                        } else {
                            outRect.bottom = 0
                        }

                        LogUtils.v(TAG, "layoutPos:${layoutPos}---pos:${pos}---childPos:${childPos}-" +
                                "\noutRect:${outRect.left}-${outRect.top}-${outRect.right}-${outRect.bottom}")
                    }

                }
            }
        }

        /**
         * Returns null when both spacings are zero, so a caller can skip adding a decoration;
         * ignores the layout manager type.
         */
        @JvmStatic
        fun generateDecorationOrNullByProperties(rowSpacing: Int, columnSpacing: Int,
                                           countOfRows: Int,countOfColumns:Int): RecyclerView.ItemDecoration? {

            return if (rowSpacing == 0 && columnSpacing == 0) {
                null
            } else {
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val pos = parent.getChildAdapterPosition(view)

                        val isLeft = pos % countOfColumns == 0
                        val isRight = pos % countOfColumns == countOfColumns - 1

                        // Each inner side gets the full column spacing: three columns at 10 give
                        // (0,10), (10,10) and (10,0), gaps of 20.
                        outRect.right = columnSpacing
                        outRect.left = columnSpacing
                        if (isLeft) {
                            outRect.left = 0
                        }
                        if (isRight) {
                            outRect.right = 0
                        }

                        //根据 行加个数 和 列加个数 计算当前的位置

                        val isInLastRow = pos / countOfColumns == countOfRows - 1
                        if (!isInLastRow) {
                            outRect.bottom = rowSpacing
                        } else {
                            outRect.bottom = 0
                        }

                    }

                }
            }
        }
    }


}
