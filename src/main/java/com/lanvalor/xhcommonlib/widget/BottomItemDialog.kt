/*
 * Bottom dialog that lists strings as tappable rows with a cancel button. newInstance stores the
 * items in the arguments under "items". bindView reads them back into options and binds each one
 * to R.id.tvItem. On a tap it dismisses the dialog, then passes the item and its position to
 * onItemClickCommonListener. That listener is lateinit, so it must be set before any row is
 * tapped.
 */
package com.lanvalor.xhcommonlib.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener

/**
 * 底部按钮组dialog
 */
open class BottomItemDialog : BaseBottomDialog() {

    lateinit var options: ArrayList<String>
    open lateinit var onItemClickCommonListener: OnItemClickCommonListener<String>

    companion object {
        @JvmStatic
        fun newInstance(items: java.util.ArrayList<String>): BottomItemDialog {

            val args = Bundle()
            args.putStringArrayList("items", items)
            val fragment = BottomItemDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_bottom_item
    }

    override fun bindView(rootView: View?) {
        // A missing list yields an empty options list, so no rows are shown.
        options = arguments?.getStringArrayList("items") ?: ArrayList()
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        var recyclerAdapter = object : BaseRecyclerAdapter<String>(activity, R.layout.item_bottom_options, options) {
            override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                holder.setTextView(R.id.tvItem, getItem(position))
            }
        }
        recyclerAdapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                dismiss()
                onItemClickCommonListener?.onClick(recyclerAdapter.getItem(position), position)
            }
        })
        // The rows are laid out vertically from top to bottom.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
    }
}
