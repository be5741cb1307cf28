/*
 * Extends FastAdapter so that view holders of every type except HugeWaterFallChildViewModel span
 * all columns of a staggered grid. HugeWaterFallChildViewModel holders stay in single columns.
 */
package zenmeto.cn.xiaohui.chameleon.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem

import zenmeto.com.slot.HugeWaterFallChildViewModel

class PanelListAdapterHelper: FastAdapter<IItem<*, *>>() {

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        if (holder !is HugeWaterFallChildViewModel.ViewHolder) {
            // Leaves the layout untouched when the context is not an Activity or the Activity is
            // already destroyed.
            if (parent.context is Activity
                    &&!(parent.context as Activity).isDestroyed) {
                // The as? cast yields null under any other layout manager, so full span is set
                // only for staggered grid layout params.
                val lp = holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
                lp?.isFullSpan = true
            }
        }
        return holder
    }

}
