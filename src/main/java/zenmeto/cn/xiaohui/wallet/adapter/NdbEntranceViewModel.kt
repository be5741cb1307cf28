/*
 * Describes one entrance row for a FastAdapter list. The item carries the icon resource, the
 * titles, the badge flag and an optional click listener. Its inner ViewHolder finds the row's
 * views once. On each bind it fills those views from the item and sends taps back to the listener,
 * along with the item's type and its current adapter position.
 */
package zenmeto.cn.xiaohui.wallet.adapter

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

class NdbEntranceViewModel(val imageResId: Int = 0,
                           val entranceTitle: String = "",
                           val secondTitle: String = "",
                           val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener?,
                           var isBadgeVisible: Boolean = false)
    : AbstractItem<NdbEntranceViewModel, NdbEntranceViewModel.ViewHolder>() {

    /**
     * FastAdapter uses this id resource as the view type, so every entrance row shares one type
     * and can reuse the others' holders.
     */
    override fun getType(): Int = R.id.fastadapter_user_fragment_entrance

    override fun getViewHolder(v: View): NdbEntranceViewModel.ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.listitem_ndb_home_entrance

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<NdbEntranceViewModel>(view) {

        private val context: Context = view.context
        /**
         * The icon and title ids come from the me.jessyan.art library's R class, while the badge
         * and second title use the app's own R.
         */
        private val ivIcon: ImageView = view.findViewById(me.jessyan.art.R.id.ivIcon)
        private val tvTitle: TextView = view.findViewById(me.jessyan.art.R.id.tvTitle)
        private val ivBadge: ImageView = view.findViewById(R.id.ivBadge)
        private val tvSecondTitle:TextView = view.findViewById(R.id.tvSecondTitle)

        override fun unbindView(item: NdbEntranceViewModel) {}

        override fun bindView(item: NdbEntranceViewModel, payloads: MutableList<Any>) {

            // Glide shows the white circle shape until the icon resource has loaded into ivIcon.
            val requestOptions = RequestOptions.placeholderOf(R.drawable.shape_circle_white)

            Glide.with(context)
                    .load(item.imageResId)
                    .apply(requestOptions)
                    .into(ivIcon)
            tvTitle.text = item.entranceTitle
            // Both states are set explicitly because holders are recycled, so a badge shown for an
            // earlier item must be hidden again.
            ivBadge.visibility = if (item.isBadgeVisible) View.VISIBLE else View.GONE
            // The click listener is replaced on every bind, so a tap reports the item most
            // recently bound. adapterPosition is read at tap time, not at bind time. The row view
            // is passed as both the item view and the child view, with a fresh empty Bundle each
            // time.
            view.setOnClickListener {
                item.fastAdapterItemChildClickListener?.onItemChildClick(type, adapterPosition, item, this.view, this.view, Bundle())
            }
            // An empty second title hides the view. The else branch makes it visible again for
            // recycled holders.
            if (item.secondTitle.isEmpty()){
                tvSecondTitle.visibility = View.GONE
            }else{
                tvSecondTitle.visibility = View.VISIBLE
                tvSecondTitle.text = item.secondTitle
            }
        }
    }
}
