/*
 * Base RecyclerView adapter that inflates one layout from layoutId into each DataViewHolder and
 * passes each item with its position to onBindItem. The backing list stays one mutable object.
 * Assigning datas copies the new items into it. When either list is empty the whole list is
 * refreshed; otherwise a diff is computed off the main thread and applied on it. The add, update
 * and remove helpers change that same list and send the matching item notifications.
 */
package com.lanvalor.xhbase.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhbase.ext.launchIO
import com.lanvalor.xhbase.ext.scopeIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseAdapter<T : Any?>(_datas: MutableList<T> = ArrayList()) : RecyclerView.Adapter<DataViewHolder>() {

    private val TAG = this::class.java.simpleName
    protected lateinit var mContext: Context
    /**
     * The setter never stores update; replace refills the existing list object, so anyone holding
     * the old reference sees the new contents.
     */
    open var datas: MutableList<T> = _datas
        set(update) {
            replace(field, update)
        }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // The context is copied from the first bound holder, so mContext can only be used after a
        // bind.
        if (!::mContext.isInitialized) {
            mContext = holder.mContext
        }
        // The item is read at the bind position, while pos is the holder's adapter position, which
        // can differ from it while updates are pending.
        onBindItem(holder, datas[position], holder.adapterPosition)
    }

    abstract fun onBindItem(holder: DataViewHolder, data: T, pos: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId(), parent, false)
        return DataViewHolder(view)
    }

    abstract fun layoutId(): Int

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * With both defaults returning false, DiffUtil finds no matching items, so a replace is
     * dispatched as a removal and an insertion of every row.
     */
    protected open fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return false
    }

    protected open fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return false
    }

    open fun updateItem(data: T) {
        if (datas.contains(data)) {
            // indexOf matches by equals, so only the first equal item is refreshed.
            val position = datas.indexOf(data)
            notifyItemChanged(position)
        }
    }

    open fun addItem(data: T) {
        datas.add(data)
        notifyItemInserted(datas.size - 1)
    }

    open fun addAllItem(data: List<T>) {
        datas.addAll(data)
        // The range starts at the size before the add: adding 2 items to 3 gives size 5, so 2
        // inserts are reported starting at 3.
        notifyItemRangeInserted(datas.size - data.size, data.size)
    }

    open fun removeItem(data: T) {
        if (datas.contains(data)) {
            val position = datas.indexOf(data)
            datas.remove(data)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position,datas.size-position+1)
        }
    }

    // Counts the assignments; a diff that a later assignment overtook is not applied.
    private var replaceCount = 0

    private fun replace(old: MutableList<T>, newItems: List<T>) {
        // The number taken here marks this assignment for the later comparison on the main thread.
        val count = ++replaceCount
        if (old.isEmpty()) {
            old.addAll(newItems)
            notifyDataSetChanged()
        } else if (newItems.isEmpty()) {
            old.clear()
            notifyDataSetChanged()
        } else
            // Diff is computed on the IO scope, then applied on the main thread
            scopeIO.launchIO {
                // calculateDiff reads old and newItems on the IO scope, before the main-thread
                // block changes old.
                val diff = update(old, newItems)
                withContext(Dispatchers.Main) {
                    // The list is mutated here, next to the dispatch, so getItemCount agrees with
                    // the notifications being sent. An overtaken diff leaves the list unchanged
                    // for the later one, which was computed against it.
                    if (count == replaceCount) {
                        old.clear()
                        old.addAll(newItems)
                        diff.dispatchUpdatesTo(this@BaseAdapter)
                    }
                }
            }
    }


    private fun update(oldItems: List<T>, newItems: List<T>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return oldItems.size
                }

                override fun getNewListSize(): Int {
                    return newItems.size
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return this@BaseAdapter.areContentsTheSame(
                        oldItems.get(oldItemPosition),
                        newItems.get(newItemPosition)
                    )
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return this@BaseAdapter.areItemsTheSame(
                        oldItems.get(oldItemPosition),
                        newItems.get(newItemPosition)
                    )
                }
            })
    }
}
