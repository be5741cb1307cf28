/*
 * Renders one clock-in record as a row in a timeline list, with time, address, an optional remark
 * and a colored status badge. isFirstRecord and isLastRecord hide the connector line above the
 * first row and below the last one. The caller must set these flags to match the row's position.
 * Because row views are recycled, every bind sets each conditional view's visibility explicitly.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R

/**
 * isFirstRecord and isLastRecord are mutable so the list owner can update them when records are
 * added or removed, then rebind; a single-record list needs both true to show no lines.
 */
class ClockInHistoryViewModel(val time:String,val address:String,val status: ClockInStatus,val remark:String,var isFirstRecord:Boolean,var isLastRecord:Boolean):AbstractItem<ClockInHistoryViewModel,ClockInHistoryViewModel.ViewHolder>() {

    override fun getType(): Int {
        return R.id.fastadapter_clock_in_history_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_clock_in_history_item
    }

    inner class ViewHolder(val view: View):FastAdapter.ViewHolder<ClockInHistoryViewModel>(view) {

        private val context = view.context
        private val tvTime:TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvTime)
        private val tvAddress:TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvAddress)
        private val tvRemark:TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvRemark)
        private val tvStatus:TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvStatus)
        private val ivLineTop: View = view.findViewById(R.id.ivLineTop)
        private val ivLineBottom: View = view.findViewById(R.id.ivLineBottom)

        @SuppressLint("SetTextI18n")
        override fun bindView(item: ClockInHistoryViewModel, payloads: MutableList<Any?>) {
            tvTime.text = "打卡时间: ${item.time}"
            tvAddress.text = "地址: ${item.address}"
            // An empty remark collapses the remark view with GONE so it takes no space; a recycled
            // row showing a remark is switched back to VISIBLE.
            if(item.remark.isNullOrEmpty()){
                tvRemark.visibility = View.GONE
            }else{
                tvRemark.visibility = View.VISIBLE
                tvRemark.text = "备注: ${item.remark}"
            }

            // For three records, the first hides only the top line, the middle shows both, and the
            // last hides only the bottom line, which joins the rows into one continuous line.
            ivLineTop.visibility = if(item.isFirstRecord) View.GONE else View.VISIBLE
            ivLineBottom.visibility = if(item.isLastRecord) View.GONE else View.VISIBLE

            // Both color sets are resolved on every bind, even though each status uses at most one
            // of them.
            val redBackground = ContextCompat.getDrawable(context,R.drawable.shape_clock_in_status_red)
            val redTextColor = ContextCompat.getColor(context,R.color.color_ee4320)
            val blueBackground = ContextCompat.getDrawable(context,R.drawable.shape_clock_in_status_blue)
            val blueTextColor = ContextCompat.getColor(context,R.color.color_4178ff)
            // BeLate, EarlyLeave and Absence share the red style and OurOfOffice uses blue; every
            // non-Normal branch sets the text, color and background, so no style carries over from
            // a recycled row.
            when(item.status){
                ClockInStatus.BeLate->{
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "迟到"
                    tvStatus.setTextColor(redTextColor)
                    tvStatus.background = redBackground
                }
                ClockInStatus.EarlyLeave->{
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "早退"
                    tvStatus.setTextColor(redTextColor)
                    tvStatus.background = redBackground
                }
                ClockInStatus.Absence ->{
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "缺卡"
                    tvStatus.setTextColor(redTextColor)
                    tvStatus.background = redBackground
                }
                ClockInStatus.OurOfOffice ->{
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "外勤"
                    tvStatus.setTextColor(blueTextColor)
                    tvStatus.background = blueBackground
                }
                ClockInStatus.Normal ->{
                    // INVISIBLE rather than GONE keeps the badge's space, so Normal rows keep the
                    // same layout as rows with a badge; the old text stays set but is not shown.
                    tvStatus.visibility = View.INVISIBLE
                }

            }
        }

        /**
         * No cleanup is needed, since bindView resets every view it changes.
         */
        override fun unbindView(item: ClockInHistoryViewModel) {
        }
    }
}
