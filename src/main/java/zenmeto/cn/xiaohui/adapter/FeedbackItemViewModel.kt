/*
 * Binds one user feedback record to a list row and reports taps to an optional child-click
 * listener. The constructor takes display-ready strings plus a color resource id. bindView copies
 * these into the row's views, picks the left icon from the type text and installs two click
 * handlers. The listener tells the two taps apart by the child-view argument: flDel for a tap on
 * that area, clDetail for a tap anywhere else on the row.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener

class FeedbackItemViewModel (val feedbackId: String,
                             val feedbackCreateTime: String,
                             val feedbackType: String,
                             val feedbackStatus: String,
                             val feedbackColor: Int,
                             val description: String,
                             var listener: FastAdapterItemChildClickListener? = null):AbstractItem<FeedbackItemViewModel, FeedbackItemViewModel.ViewHolder>() {
    override fun getType(): Int = R.id.fastadapter_user_feedback

    override fun getLayoutRes(): Int = R.layout.item_user_feedback_list

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FeedbackItemViewModel>(view) {
        private val context: Context = view.context
        // 反馈的标题
        private val tvFeedbackTitle: TextView = view.findViewById(R.id.tvFeedbackTitle)
        // 反馈时间
        private val tvFeedbackTime: TextView = view.findViewById(R.id.tvFeedbackTime)
        // 反馈类型：投诉 / 反馈
        private val tvFeedbackType: TextView = view.findViewById(R.id.tvFeedbackType)
        // 右边的箭头
        private val ivEnter: ImageView = view.findViewById(R.id.ivEnter)
        // 反馈的处理情况
        private val tvFeedbackStatus: TextView = view.findViewById(R.id.tvFeedbackStatus)
        val flDel: FrameLayout = view.findViewById(R.id.flDel)
        val clDetail: ConstraintLayout = view.findViewById(R.id.clDetail)
        // 反馈条目的左侧的图标ImageView
        private val ivIconLeft: ImageView = view.findViewById(R.id.ivIconLeft)
        override fun bindView(item: FeedbackItemViewModel, payloads: List<Any>) {
            tvFeedbackTitle.text = item.description
            tvFeedbackTime.text = item.feedbackCreateTime
            tvFeedbackType.text = item.feedbackType
            tvFeedbackStatus.text = item.feedbackStatus
            // feedbackColor is looked up as a color resource id, not used as a packed ARGB value;
            // a raw color int here would fail the resource lookup with
            // Resources.NotFoundException.
            tvFeedbackStatus.setTextColor(context.resources.getColor(item.feedbackColor))
            //动态设置左侧图片
            if(item.feedbackType == "投诉建议"){
                ivIconLeft.setImageResource(R.drawable.icon_feedback_list_complain)
            }else{
                ivIconLeft.setImageResource(R.drawable.icon_feedback_list_left)
            }
            // Handlers are reassigned on every bind, so a recycled holder captures the item it
            // currently shows rather than a previous one.
            flDel.setOnClickListener {
                item.listener?.onItemChildClick(this@FeedbackItemViewModel.type,adapterPosition,item,flDel,itemView,Bundle().also {
                })
            }
            // flDel consumes its own taps, so this row handler fires only for the rest of the row.
            // It passes clDetail as the clicked child even though itemView received the tap.
            itemView.setOnClickListener {
                item.listener?.onItemChildClick(this@FeedbackItemViewModel.type,adapterPosition,item,clDetail,itemView,Bundle().also {
                })
            }
        }

        override fun unbindView(item: FeedbackItemViewModel) {

        }
    }
}
