/*
 * Represents one entry in a cloud module grid. It is built from constructor values, not panel
 * data, so it passes an empty PanelPojo and transform does nothing. bindView shows the title and
 * an icon loaded by Glide, and forwards clicks to the optional FastAdapterItemChildClickListener.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener

import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

class MyCloudModuleChildViewModel(var appId: Long, var title: String, var route: String, var icon: String = "", var drawable: Int = -1, private var fastAdapterListener: FastAdapterItemChildClickListener? = null) : MultiAdapterModelWrapper<PanelPojo, MyCloudModuleChildViewModel, MyCloudModuleChildViewModel.ViewHolder>(PanelPojo("")) {
    override fun transform() {}

    override fun getType(): Int = R.id.fastadapter_panel_grid_slide_child_id
    override fun getViewHolder(v: View) = ViewHolder(v)
    override fun getLayoutRes(): Int = R.layout.item_panel_cloud_entrance_child

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<MyCloudModuleChildViewModel>(view) {
        /**
         * The context is read from the view once, when the holder is created, and reused for every
         * Glide load.
         */
        private val context = view.context
        private val ivIcon: ImageView = view.findViewById(me.jessyan.art.R.id.ivIcon)
        private val tvTitle: TextView = view.findViewById(me.jessyan.art.R.id.tvTitle)
        private val ivBadge: ImageView = view.findViewById(R.id.ivBadge)

        override fun unbindView(item: MyCloudModuleChildViewModel) {}

        override fun bindView(item: MyCloudModuleChildViewModel, payloads: MutableList<Any>) {
            tvTitle.text = item.title

            // The badge is hidden on every bind, and this class never makes it visible.
            ivBadge.visibility = View.GONE
            // The gray oval serves as both the placeholder and the error image, whether the icon
            // comes from a URL or a drawable.
            val option = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)

            // A non-blank icon URL takes priority over the drawable, and -1 means no drawable. If
            // neither is set, ivIcon is cleared.
            when {
                item.icon.isNotBlank() -> Glide.with(context).load(item.icon).apply(option).into(ivIcon)
                item.drawable != -1 -> Glide.with(context).load(item.drawable).apply(option).into(ivIcon)
                else -> Glide.with(context).clear(ivIcon)
            }
            itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    // position is read when the click happens, not when the view is bound, and
                    // type resolves to the outer model's getType(). Without a listener, the click
                    // does nothing.
                    fastAdapterListener?.onItemChildClick(type, position, item, itemView, itemView, null)
                }
            })
        }
    }
}
