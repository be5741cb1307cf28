/*
 * Extension helpers for RecyclerView: one builds an item decoration from optional lambdas, two
 * find the first or last visible adapter position across linear and staggered grid layouts, and
 * one turns item animations off. None shares state.
 */
package com.lanvalor.xhcommonlib.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Each call registers a new decoration, so calling it twice stacks two. Every hook calls super
 * first, so the getItemOffsets lambda adjusts outRect after the base class has set it. An omitted
 * lambda leaves that hook doing nothing.
 */
fun RecyclerView.addItemDecoration(
    onDraw: ((Canvas, RecyclerView, RecyclerView.State) -> Unit)? = null,
    onDrawOver: ((Canvas, RecyclerView, RecyclerView.State) -> Unit)? = null,
    getItemOffsets: ((Rect, View, RecyclerView, RecyclerView.State) -> Unit)? = null
) {
    val decoration = object : RecyclerView.ItemDecoration() {
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {//子View绘制之前
            super.onDraw(c, parent, state)
            onDraw?.invoke(c, parent, state)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {//子View绘制之后
            super.onDrawOver(c, parent, state)
            onDrawOver?.invoke(c, parent, state)
        }


        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {//Item的偏移量
            super.getItemOffsets(outRect, view, parent, state)
            getItemOffsets?.invoke(outRect, view, parent, state)
        }
    }

    addItemDecoration(decoration)
}

/**
 * Returns -1 when there is no layout manager, when it is another kind, or when nothing is visible.
 * GridLayoutManager takes the linear branch.
 */
fun RecyclerView.findFirstVisibleItemPos(): Int = layoutManager?.let {
    when (it) {
        is LinearLayoutManager -> it.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            // The -1 start means "no valid span yet". For example, span positions [5, -1, 3] give
            // 3.
            var pos = -1
            val arr = IntArray(it.spanCount)
            it.findFirstVisibleItemPositions(arr)
            for (item in arr) {
                // smallest valid position over all spans; empty spans report -1
                if (item >= 0 && (pos == -1 || item < pos)) pos = item
            }
            pos
        }
        else -> -1
    }
} ?: -1

fun RecyclerView.findLastVisibleItemPos(): Int = layoutManager?.let {
    when (it) {
        is LinearLayoutManager -> it.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            var pos = -1
            val arr = IntArray(it.spanCount)
            it.findLastVisibleItemPositions(arr)
            for (item in arr) {
                // Empty spans report -1 and never beat the -1 start, so [7, -1, 9] gives 9.
                if (item > pos) pos = item
            }
            pos
        }
        else -> -1
    }
} ?: -1

/**
 * Does nothing when itemAnimator is null. Otherwise it zeroes all four durations.
 */
fun RecyclerView.closeItemAnimator() {
    itemAnimator?.apply {
        addDuration = 0
        changeDuration = 0

        moveDuration = 0
        removeDuration = 0
        // Only SimpleItemAnimator has this flag. Clearing it stops change animations when an item
        // changes.
        if (this is SimpleItemAnimator) this.supportsChangeAnimations = false
    }
}
