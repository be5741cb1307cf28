/*
 * Shows notice search results in a RecyclerView with one extra row after the data. That row is an
 * empty-state row when there are no results, and otherwise a footer view supplied by the caller.
 * Callers fill mData and set keyword, isInit and mFootView. Binding then fills each result row,
 * and tapping a row opens the notice detail route for that bean.
 */
package zenmeto.cn.xiaohui.cof.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.cof.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.util.ImageUtil
import zenmeto.cn.xiaohui.cof.util.KeywordUtil
import zenmeto.cn.xiaohui.cof.util.TimeUtils
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

class NoticeSearchAdapter : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    val mData = ArrayList<MainMessageBean>()
    /**
     * Must be assigned before a footer row is created, because onCreateViewHolder reads it
     * directly; reading a lateinit property too early throws.
     */
    lateinit var mFootView: View
    val TYPE_EMPTY = 0x110
    val TYPE_DATA = 0x111
    val TYPE_FOOTER = 0x112
    /**
     * While false, the empty-state row is bound invisible.
     */
    var isInit = false
    var keyword: String = ""

    /**
     * Only stores the keyword; rows already bound keep their content until they are rebound.
     */
    fun setKeyWord(toString: String) {
        this.keyword = toString
    }

    override fun onCreateViewHolder(parent: ViewGroup, holderType: Int): RecyclerView.ViewHolder {
        if (holderType == TYPE_FOOTER) {
            return FootHolder(mFootView)
        } else if (holderType == TYPE_EMPTY) {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_main_list_empty_data, parent, false)
            return EmptyHolder(inflate)
        } else if (holderType == TYPE_DATA) {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_notice_search_list, parent, false)
            val dataHolder = DataHolder(inflate)
            // The position is read from the tag set during binding, so this listener, created once
            // per holder, targets whichever bean the row currently shows.
            dataHolder.itemView.setOnClickListener {
                ARouter.getInstance().build("/noticeboard/NoticeDetailActivity")
                        .withInt("infoType", 3)
                        .withString("commentId", mData[(it.tag as Int)].id)
                        .navigation()
            }
            // Lets links set on the content text respond to taps.
            dataHolder.tvContent.movementMethod = LinkMovementMethod.getInstance();
            return dataHolder
        } else {
            return DataHolder(parent)
        }
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DataHolder) {
            val bean = mData[position]
            holder.tvName.text = bean.userName
            KeywordUtil.setContentLink(holder.tvContent, bean, keyword, XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(holder.tvName.context))
            Glide.with(holder.sdvHead).load(bean.imageUrl)
                    .apply(ImageUtil.getGlideCirCleCrop())
                    .into(holder.sdvHead)
            holder.tvCreateTime.text = TimeUtils.getCreateData(bean.createTime)
            // Read back by the click listener set in onCreateViewHolder.
            holder.itemView.tag = position
        } else if (holder is EmptyHolder) {
            holder.itemView.visibility = if (isInit) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        // One row beyond the data: the empty-state row when mData is empty, otherwise the footer.
        return mData.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is checked first, so with no data the only row is the empty state, not the
        // footer. For example, 3 beans give 4 rows: positions 0 to 2 are data and position 3 is
        // the footer.
        return when (position) {
            0 -> {
                if (mData.size == 0) {
                    TYPE_EMPTY
                } else {
                    TYPE_DATA
                }
            }
            itemCount - 1 -> {
                TYPE_FOOTER
            }
            else -> {
                TYPE_DATA
            }
        }
    }

    class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sdvHead = itemView.findViewById<ImageView>(R.id.sdvHead)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        val tvCreateTime = itemView.findViewById<TextView>(R.id.tvCreateTime)
    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
