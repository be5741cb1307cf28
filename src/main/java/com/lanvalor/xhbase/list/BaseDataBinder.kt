/*
 * Item binder for a multi-type quick adapter that inflates layoutId into a DataViewHolder and
 * forwards each item to convertItem with its adapter position. mContext is filled from the first
 * holder converted.
 */
package com.lanvalor.xhbase.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder

/**
 * An [BaseItemBinder] that inflates [layoutId] into a [DataViewHolder].
 */
abstract class BaseDataBinder<T : Any?> : BaseItemBinder<T, DataViewHolder>() {
    abstract fun layoutId(): Int

    protected lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId(), parent, false)
        return DataViewHolder(view)
    }

    override fun convert(holder: DataViewHolder, data: T) {
        if (!::mContext.isInitialized) {
            mContext = holder.mContext
        }
        // pos is the holder's adapter position, read when convert runs, not an index supplied by
        // the binder.
        convertItem(holder, data, holder.adapterPosition)
    }

    abstract fun convertItem(holder: DataViewHolder, data: T, pos: Int)
}
