/*
 * Binds each ExtraFunction to a popup row by setting its label text and icon, and optionally pads
 * the icon equally on all four sides.
 */
package com.lanvalor.xhcommonlib.widget.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import java.util.ArrayList

open class ExtraFunctionListAdapter(var context: Context,
                                    var dataList: ArrayList<ExtraFunction>,
                                    var imagePadding: Int) : BaseRecyclerAdapter<ExtraFunction>(context, R.layout.item_popup_function, dataList) {
    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val functionConfiguration = dataList[position]
        // If a row lacks either view, that part of the binding is skipped.
        holder.convertView?.findViewById<TextView>(R.id.tvFunctionName)?.run {
            text = functionConfiguration.functionName
        }
        holder.convertView?.findViewById<ImageView>(R.id.ivIcon)?.run {
            setImageResource(functionConfiguration.resId)
            // Padding is set only for values other than DEFAULT_IMAGE_PADDING, e.g. 8 gives 8 px
            // on each side. At the default value the view keeps the padding it already has.
            if(imagePadding != ExtraFunctionPopupWindow.DEFAULT_IMAGE_PADDING) {
                setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
            }
        }
    }
}
