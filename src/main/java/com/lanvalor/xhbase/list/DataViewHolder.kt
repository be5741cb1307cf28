/*
 * View holder shared by these adapters, exposing its item view as the container for synthetic view
 * lookups, along with its context.
 */
package com.lanvalor.xhbase.list

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.extensions.LayoutContainer

class DataViewHolder(view: View) : BaseViewHolder(view), LayoutContainer {
    override val containerView: View
        get() = itemView
    val mContext = itemView.context
}
