/*
 * Renders one emoji as a FastAdapter list row. The item carries a drawable id plus its text forms,
 * and its ViewHolder shows the drawable and forwards taps on the image to an optional child-click
 * listener. Only resourceId is read while binding; chineseText and unicode stay on the item for
 * whoever handles the click.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * onEmojiItemClickListener is mutable and nullable, so it can be attached after construction;
 * while it is null, taps do nothing.
 */
class EmojiItemViewModel(val resourceId: Int,val chineseText:String,val unicode:String,var onEmojiItemClickListener: FastAdapterItemChildClickListener? = null) : AbstractItem<EmojiItemViewModel, EmojiItemViewModel.ViewHolder>() {
    override fun getType(): Int = R.id.fastadapter_emoji_item

    override fun getLayoutRes(): Int = R.layout.listitem_emoji

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<EmojiItemViewModel>(view) {
        private val context: Context = view.context
        // 表情图标
        private val ivEmoji: ImageView = view.findViewById(R.id.ivEmoji)

        override fun bindView(item: EmojiItemViewModel, payloads: List<Any>) {
            ivEmoji.setImageResource(item.resourceId)
            // adapterPosition is read when the tap happens, not at bind time, so it reflects the
            // row's current position; the last argument is always passed as null.
            ivEmoji.setOnClickListener {
                item.onEmojiItemClickListener?.onItemChildClick(
                    item.type,
                    adapterPosition,
                    item,
                    it,
                    itemView, null
                )
            }
        }

        override fun unbindView(item: EmojiItemViewModel) {

        }
    }
}
