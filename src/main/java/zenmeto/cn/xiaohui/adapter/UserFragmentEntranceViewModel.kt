/*
 * Binds one entry on the user page: an icon loaded by Glide from a path, a title and an optional
 * badge. A tap on the whole row is forwarded to an optional child-click listener. Views are looked
 * up once per holder and reused across binds.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * 用户页面入口的ItemViewModel
 */
class UserFragmentEntranceViewModel(val imagePath: String, val entranceTitle: String,
                                    val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener?, var isBadgeVisible: Boolean = false) : AbstractItem<UserFragmentEntranceViewModel, UserFragmentEntranceViewModel.ViewHolder>() {

    override fun getType() = R.id.fastadapter_user_fragment_entrance

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.listitem_user_fragment_entrance

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<UserFragmentEntranceViewModel>(view) {
        private val context: Context = view.context
        private val ivIcon: ImageView = view.findViewById(me.jessyan.art.R.id.ivIcon)
        private val tvTitle: TextView = view.findViewById(me.jessyan.art.R.id.tvTitle)
        private val ivBadge = view.findViewById<ImageView>(R.id.ivBadge)
        override fun bindView(item: UserFragmentEntranceViewModel, payloads: MutableList<Any>) {
            // The gray oval is both the placeholder and the error image, so a failed load still
            // shows a neutral shape.
            val requestOptions = RequestOptions
                    .placeholderOf(R.drawable.shape_gray_oval)
                    .error(R.drawable.shape_gray_oval)
            Glide.with(context)
                    .load(item.imagePath)
                    .apply(requestOptions)
                    .into(ivIcon)
            tvTitle.text = item.entranceTitle
            ivBadge.visibility = if (item.isBadgeVisible) View.VISIBLE else View.GONE
            // The listener is replaced on every bind so that it captures the current item; when
            // the item's listener is null, a tap does nothing.
            view.setOnClickListener {
                // The row view fills both view arguments and the empty Bundle carries no extras;
                // adapterPosition is read when the tap happens, not at bind time.
                item.fastAdapterItemChildClickListener?.onItemChildClick(type, adapterPosition, item, view, view, Bundle().apply {

                })
            }
        }

        override fun unbindView(item: UserFragmentEntranceViewModel) {
            //blank

        }

    }
}
