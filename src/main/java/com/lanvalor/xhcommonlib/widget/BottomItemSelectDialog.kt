/*
 * Shows a bottom sheet of string options, one of which can be preselected, and reports the option
 * the user taps. newInstance stores the title, item list and default position in the fragment
 * arguments, and bindView reads them back under the same keys. bindView then fills the title and
 * wires the cancel text to dismiss. It also builds a RecyclerView adapter that ticks the row at
 * defaultPos. A tap dismisses the dialog and then passes the tapped string and its index to
 * onItemClickCommonListener.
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
 * 底部弹窗选择器
 */
open class BottomItemSelectDialog : BaseBottomDialog() {
    override fun setContentView(): Int {
        return R.layout.dialog_bottom_item_select
    }
    var mTitle = ""
    var defaultPos = -1
    lateinit var options: ArrayList<String>
    open lateinit var onItemClickCommonListener: OnItemClickCommonListener<String>
    override fun bindView(rootView: View?) {
        mTitle = arguments?.getString("title") ?: ""
        options = arguments?.getStringArrayList("items") ?: arrayListOf()
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback only applies when there
        // are no arguments at all.
        defaultPos = arguments?.getInt("defaultPos") ?: -1
        requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        val recyclerAdapter =
            object : BaseRecyclerAdapter<String>(activity, R.layout.item_bottom_options_select, options) {
                override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                    // Only the row whose index equals defaultPos is checked, so with -1 no row is
                    // checked.
                    recViewHolder.getCheckBox(R.id.cb_select).isChecked = (pos == defaultPos)
                    recViewHolder.setTextView(R.id.tvItem, getItem(pos))
                }
            }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerAdapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                dismiss()
                // The listener is lateinit, so it must be assigned before any row is tapped or
                // this access throws.
                onItemClickCommonListener.onClick(recyclerAdapter.getItem(position), position)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
    }

    companion object {
        /**
         * The keys written here must match those read in bindView, or the dialog shows an empty
         * title and list.
         */
        fun newInstance(title: String, items: ArrayList<String>, defaultPos: Int): BottomItemSelectDialog {

            val args = Bundle()
            args.putString("title", title)
            args.putStringArrayList("items", items)
            args.putInt("defaultPos", defaultPos)
            val fragment = BottomItemSelectDialog()
            fragment.arguments = args
            return fragment
        }
    }

}
