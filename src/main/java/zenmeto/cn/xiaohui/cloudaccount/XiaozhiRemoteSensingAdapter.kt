/*
 * Shows a list of XiaozhiMessagePojo records as swipeable rows, each built from a SlideItem
 * holding a content view and a menu view with top and remark actions. The constructor flag picks
 * one of two modes: selection mode, where a tap toggles a checkbox and writes the result back into
 * the record's isCheck, or normal mode, where taps and menu actions go to OnItemClickListener.
 * Callers fill the public list, then read the selection through makeAllCheckOrNot and getCheckXzs.
 * setHistoryAdapter adds highlighting of pinned rows and shows a remark in place of the name and
 * host line.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.swipe.SlideItem
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

class XiaozhiRemoteSensingAdapter(isSelect: Boolean) : RecyclerAdapterSafe<XiaozhiRemoteSensingAdapter.ViewHolder>() {

    /**
     * Binding and getItemCount read this list directly, so a caller that changes it must call a
     * notify method for the rows to update.
     */
    var list: MutableList<XiaozhiMessagePojo> = mutableListOf()

    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var isHistoryAdapter: Boolean = false
    private var isCheck: Boolean = isSelect

    /**
     * In normal mode a tap reads this field, so setOnItemClickListener must be called before any
     * row is tapped or lateinit throws.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    fun setHistoryAdapter(historyAdapter: Boolean) {
        this.isHistoryAdapter = historyAdapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mContentView = LayoutInflater.from(parent.context).inflate(R.layout.item_xiaozhihistory_new, parent, false)
        val mMenuView = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_xz, null)
        val slideItem = SlideItem(parent.context)
        slideItem.setContentView(mContentView, mMenuView)
        return ViewHolder(slideItem)
    }


    /**
     * Allowed only on an adapter built with isSelect true; otherwise it throws before touching the
     * list.
     */
    fun makeAllCheckOrNot(isCheckAll: Boolean) {
        if (!isCheck) throw RuntimeException("适用于选中使用，别乱调用！")
        list.forEach { it.isCheck = isCheckAll }
        notifyDataSetChanged()
    }

    /**
     * Reads the isCheck flags that taps wrote into each record; it throws unless built with
     * isSelect true.
     */
    fun getCheckXzs(): List<XiaozhiMessagePojo> {
        if (!isCheck) throw RuntimeException("适用于选中使用，别乱调用！")
        return list.filter {
            it.isCheck
        }
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val bean = list[position]
        // The checkbox is set from the record on every bind, so a recycled row never keeps the
        // previous item's tick.
        if (isCheck) {
            holder.flCheck.visibility = View.VISIBLE
            holder.cbtnCheck.isChecked = bean.isCheck
            holder.viewbgContent.setOnClickListener {
                // The new state is copied into the record so it survives recycling. Tapping an
                // unticked row gives true in both the checkbox and bean.isCheck.
                holder.cbtnCheck.isChecked = !holder.cbtnCheck.isChecked
                bean.isCheck = holder.cbtnCheck.isChecked
            }

        } else {
            holder.flCheck.visibility = View.GONE
            holder.viewbgContent.setOnClickListener {
                onItemClickListener.onItemClick(bean)
            }
            holder.tvToTop.setOnClickListener {
                onItemClickListener.onItemToTopClick(bean)
            }
            holder.tvRemark.setOnClickListener {
                onItemClickListener.onItemRemarkClick(bean)
            }
        }
        val xiaozhiname = bean.name
        holder.tvXiaozhiname.text = xiaozhiname
        val mUserName = bean.name
        val hostName = bean.pdId
        val isAvailable = "01" == bean.status
        // Only a status of exactly "01" picks the open icon; null or any other value shows the
        // closed icon.
        if (isAvailable) {
            Glide.with(holder.itemView.context).load(R.drawable.icon_controllogin_open_point).into(holder.ivState)
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.icon__controllogin_close_point).into(holder.ivState)
        }

        // Cleared first because a recycled row would otherwise keep text when the checks below
        // leave it unset.
        holder.tvUsername.text = ""
        if (isHistoryAdapter) {//历史记录添加备注功能
            // Rows with sort above 0 are treated as pinned. A null sort counts as 0, and 0 resets
            // the background of a recycled row.
            holder.itemView.setBackgroundColor(if ((bean.sort ?: 0) > 0) context.resources.getColor(R.color.color_e) else 0)
            if ((bean.sort ?: 0) > 0) {
                holder.tvToTop.text = "取消置顶"
            } else {
                holder.tvToTop.text = "置顶"
            }
            // The remark shows only when both the name and pdId are non-blank, even though it uses
            // neither value.
            if (StringUtils.isNotBlank(mUserName) && StringUtils.isNotBlank(hostName)) {
                holder.tvUsername.text = getRemark(bean.remark)
            }
        } else {
            if (StringUtils.isNotBlank(mUserName) && StringUtils.isNotBlank(hostName)) {
                // Fills the format string with the name, then pdId.
                val result = holder.itemView.context.getString(R.string.xiaozhidisplay, mUserName, hostName)
                holder.tvUsername.text = result
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    /**
     * Looks up each child view once when the holder is created, from the content or menu part of
     * the SlideItem.
     */
    class ViewHolder(view: SlideItem) : RecyclerView.ViewHolder(view) {
        val view: View = view
        var contentView: View = view.contentView
        var menuView: View = view.menuView
        var ivState: ImageView = contentView.findViewById(R.id.iv_state)
        var tvXiaozhiname: TextView = contentView.findViewById(R.id.tv_xiaozhiname)
        var tvUsername: TextView = contentView.findViewById(R.id.tv_username)
        var flCheck: FrameLayout = contentView.findViewById(R.id.fl_check)
        var cbtnCheck: CheckBox = contentView.findViewById(R.id.cbtn_check)
        var viewbgContent: View = contentView.findViewById(R.id.view_content)
        var tvToTop: TextView = menuView.findViewById(R.id.tv_to_top)
        var tvRemark: TextView = menuView.findViewById(R.id.tv_remark)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, bean: XiaozhiMessagePojo)
    }

    interface OnItemClickListener {
        fun onItemClick(bean: XiaozhiMessagePojo)
        fun onItemToTopClick(bean: XiaozhiMessagePojo)
        fun onItemRemarkClick(bean: XiaozhiMessagePojo)
    }


    /**
     * Null or empty input returns the placeholder text; any other value, including whitespace, is
     * returned as is.
     */
    fun getRemark(remark: String?): String? {
        return if (TextUtils.isEmpty(remark)) "这个设备暂未设置备注" else remark
    }

}
