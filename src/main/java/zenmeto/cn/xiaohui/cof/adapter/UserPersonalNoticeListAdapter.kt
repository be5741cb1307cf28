/*
 * Feeds a RecyclerView with notice rows from mData, followed by one row that wraps the externally
 * supplied mFootView. getItemViewType picks the row kind, onCreateViewHolder inflates it and wires
 * clicks, and onBindViewHolderSafe fills a data row, grouping consecutive rows that share a date
 * under a single date header. Today's year, month and day are read once at construction in the
 * GMT+8 zone and are used to label headers 今天 or 昨天. A click reports the row's position and bean
 * through noticeSelectListener.
 */
package zenmeto.cn.xiaohui.cof.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import zenmeto.cn.xiaohui.cof.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.util.ImageUtil

/**
 * 通知列表
 */
class UserPersonalNoticeListAdapter() : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the RecyclerView asks for the footer row, or the lateinit access
     * throws.
     */
    lateinit var mFootView: View
    private val compositeDisposable = CompositeDisposable()
    val mData = ArrayList<MainMessageBean>()
    var isInit = false
    val TYPE_EMPTY = 0x110
    val TYPE_DATA = 0x111
    val TYPE_FOOTER = 0x112
    var noticeSelectListener: NoticeSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, holderType: Int): RecyclerView.ViewHolder {
        val holder= when (holderType) {
            TYPE_FOOTER -> {
                FootHolder(mFootView)
            }
            TYPE_DATA -> {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_personal_notice_list, parent, false)
                val dataHolder = DataHolder(inflate)
                dataHolder.itemView.setOnClickListener {
                    // The tag is the position written on each bind, so a recycled view reports the
                    // row it currently shows.
                    val position = it.tag as Int
                    noticeSelectListener?.noticeSelect(position, mData[position])
                }
                dataHolder
            }
            TYPE_EMPTY -> {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_main_list_empty_data, parent, false)
                EmptyHolder(inflate)
            }
            else -> {
                DataHolder(parent)
            }
        }
        return holder
    }

    val year: Int
    val month: Int
    val day: Int

    /**
     * These values are read only once, so an adapter kept alive past midnight still treats its
     * construction day as today.
     */
    init {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("GMT+8:00")

        year = cal.get(Calendar.YEAR)
        month = cal.get(Calendar.MONTH)
        day = cal.get(Calendar.DATE)
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DataHolder) {
            val bean = mData[position]
            //拿当前发文时间
            val current = SimpleDateFormat("yy/MM/dd", Locale.CHINA).parse(bean.createTime)
            val currentDate = Calendar.getInstance()
            currentDate.time = current
            changeData(currentDate.get(Calendar.MONTH))

            // Only the first row of a run of rows with the same date shows the header. Every other
            // row with that date hides the header and divider.
            if (position > 0 && SimpleDateFormat("yy/MM/dd", Locale.CHINA).parse(mData[position - 1].createTime) == current) {
                holder.tvDate.visibility = View.GONE
                holder.tvMonth.visibility = View.GONE
                holder.vDivider.visibility = View.GONE
            } else {
                // Matches the stored date, or the day before it.
                if ((this.year == currentDate.get(Calendar.YEAR) && this.month == currentDate.get(Calendar.MONTH) && this.day == currentDate.get(Calendar.DATE)) || isYesterday(currentDate)) {
                    holder.tvDate.visibility = View.VISIBLE
                    holder.tvMonth.visibility = View.GONE
                    // In this branch today and yesterday always differ in day of month, so
                    // comparing DATE alone picks the right label.
                    holder.tvDate.text = if (day == currentDate.get(Calendar.DATE)) "今天" else "昨天"
                }else{
                    holder.tvDate.visibility = View.VISIBLE
                    holder.tvMonth.visibility = View.VISIBLE
                    // For example, the 5th shows "05", and month index 2 shows "3月" because
                    // Calendar.MONTH counts from 0.
                    holder.tvDate.text = changeData(currentDate.get(Calendar.DATE))
                    holder.tvMonth.text = (currentDate.get(Calendar.MONTH) + 1).toString() + "月"
                }

                hasData[current.toString()] = position

                // The first row has no divider above its header.
                holder.vDivider.visibility = if (position > 0) View.VISIBLE else View.GONE
            }

            // Only the first path is shown. It is appended to BASE_URL_IMAGE and loaded
            // center-cropped with corner option 5.
            if ((bean.fileType == 1 || bean.fileType == 2) && bean.filePath.size > 0) {
                holder.sdvHead.visibility = View.VISIBLE
                Glide.with(holder.sdvHead)
                    .load(HttpConstants.BASE_URL_IMAGE + bean.filePath[0])
                    .apply(ImageUtil.getGlideCenterCropWithCornersOptions(5))
                    .into(holder.sdvHead)
            }else{
                holder.sdvHead.visibility = View.GONE
            }

            holder.tvContent.text = bean.content
            holder.itemView.tag = position
        } else if (holder is EmptyHolder) {
            // Until isInit is set, the empty placeholder keeps its space but is not drawn.
            holder.itemView.visibility = if (isInit) View.VISIBLE else  View.INVISIBLE
        }
    }

    private val hasData = HashMap<String, Int>()//每个日期显示日期标题的位置

    /**
     * Pads to two digits: 7 gives "07", and 12 stays "12".
     */
    private fun changeData(data:Int):String{
       return if (data<10)"0$data" else data.toString()
    }

    private fun isYesterday(date: Calendar): Boolean {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("GMT+8:00")
        // Calendar.add rolls over month and year boundaries, so on 1 January the compared date is
        // 31 December of the previous year.
        cal.set(year, month, day)
        cal.add(Calendar.DATE, -1)
        return cal.get(Calendar.YEAR) == date.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == date.get(Calendar.MONTH) && cal.get(Calendar.DATE) == date.get(Calendar.DATE)
    }
    override fun getItemCount(): Int {
        // Always one more than mData. The last position holds the footer, or the empty row when
        // mData is empty.
        return mData.size + 1
    }

    fun clearRequest() {
        // Clears any subscriptions held in compositeDisposable. The adapter stays usable
        // afterwards.
        compositeDisposable.clear()
    }

    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> if (mData.size == 0) TYPE_EMPTY else TYPE_DATA
            // This branch is checked after position 0, so when mData is empty the single row is
            // the empty row and no footer is shown.
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_DATA
        }
    }

    fun setOpenNoticeListener(listener: NoticeSelectListener) {
        noticeSelectListener = listener
    }

    interface NoticeSelectListener {
        fun noticeSelect(position: Int, data: MainMessageBean)
    }

    class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvMonth: TextView = itemView.findViewById(R.id.tvMonth)
        val sdvHead: ImageView = itemView.findViewById(R.id.sdvHead)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val vDivider: View = itemView.findViewById(R.id.vDivider)
    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
