/*
 * Shows a popup with a vertical list of ExtraFunction rows, and tapping a row runs that entry's
 * callback and then dismisses the popup. initView creates the list and the adapter that share it,
 * so the update methods do nothing until it has run. Subclasses can change icon padding through
 * getImagePadding. mMaxHeight caps the list height only if it is set before initView.
 */
package com.lanvalor.xhcommonlib.widget.popup

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import java.util.ArrayList

/**
 * comment: 额外功能弹框
 */

open class ExtraFunctionPopupWindow(activity: Activity) :
        BasePopupWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1){
    /**
     * The adapter holds this same list object, so items added here appear after a notify.
     */
    var mFunctionList : ArrayList<ExtraFunction>? = null
    var mAdapter : ExtraFunctionListAdapter? = null
    companion object {
        /**
         * The adapter treats this value as meaning no padding override.
         */
        const val DEFAULT_IMAGE_PADDING = 2
    }

    /**
     * List height in pixels when above 0, read only in initView.
     */
    var mMaxHeight : Int = 0
    override fun setLayoutId(): Int {
        return R.layout.popup_function_more
    }

    open fun getImagePadding(): Int {
        return DEFAULT_IMAGE_PADDING
    }

    override fun initView(holder: GenericViewHolder?) {
        mFunctionList = arrayListOf()
        mAdapter = ExtraFunctionListAdapter(mActivity, mFunctionList ?: arrayListOf(), getImagePadding())
        holder?.run {
            holder.rootView.findViewById<RecyclerView>(R.id.rvFunctionList).layoutManager = LinearLayoutManager(mActivity)
            // Dividers are inset 16 dp from the left edge, converted to pixels.
            val decoration = DividerItemDecoration.Builder(mActivity, 1)
                    .setDividerLeft(DensityUtils.dp2px(16F))
                    .setDividerDrawable(Cxt.getRes().getDrawable(R.drawable.default_list_divider))
                    .build()
            holder.rootView.findViewById<RecyclerView>(R.id.rvFunctionList).addItemDecoration(decoration)
            holder.rootView.findViewById<RecyclerView>(R.id.rvFunctionList).adapter = mAdapter
            if (mMaxHeight > 0) {
                holder.rootView.findViewById<RecyclerView>(R.id.rvFunctionList).layoutParams.height = mMaxHeight
            }
            mAdapter?.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
                override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                    mFunctionList?.run {
                        if (isNotEmpty()) {
                            // A position past the end of the list is skipped, but the popup still
                            // closes below.
                            getOrNull(position)?.run {
                                functionCallBack.invoke()
                            }
                        }
                    }
                    dismiss()
                }
            })
        }
    }

    /**
     * For callers that change mFunctionList directly.
     */
    fun updateList() {
        mAdapter?.notifyDataSetChanged()
    }

    fun addItemsAndUpdate(items: List<ExtraFunction>) {
        // New items are appended after existing entries. Before initView has run, both calls are
        // skipped.
        mFunctionList?.addAll(items)
        mAdapter?.notifyDataSetChanged()
    }
}
