/*
 * Quick adapter base that takes its layout through the constructor, caches the context from the
 * first converted holder, and forwards each item with its adapter position to onBindItem.
 */
package com.lanvalor.xhbase.list

import android.content.Context
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseQAdapter<T : Any?>(@LayoutRes private val layoutResId: Int, datas: MutableList<T> = ArrayList()) :
    BaseQuickAdapter<T, DataViewHolder>(layoutResId, datas) {
    protected lateinit var mContext: Context

    override fun convert(holder: DataViewHolder, item: T) {
        if (!::mContext.isInitialized) {
            mContext = holder.mContext
        }
        onBindItem(holder, item, holder.adapterPosition)
    }

    abstract fun onBindItem(holder: DataViewHolder, data: T, pos: Int)
}
