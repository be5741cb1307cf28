/*
 * Turns a PanelPojo into display fields and shows them as one row in a FastAdapter list.
 * transform() copies the pojo values into the public fields, turning null text into empty strings
 * and resolving the image link against a base URL. The inner ViewHolder reads only those fields in
 * bindView, so transform must have run before the row is bound. Tapping the row navigates to the
 * stored route through RouteProxy.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class HomeWaterFallViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HomeWaterFallViewModel, HomeWaterFallViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "HomeWaterFallViewModel"
    }

    var title: String? = null
    var icon: String? = null
    var content: String? = null
    var time: Long = 0
    var bottomRightText: String? = null
    var route: String? = null

    override fun transform() {
        // The user service supplies the base URL used to resolve relative image links
        val any = ARouter.getInstance().build("/service/user").navigation()
        // If navigation does not return a UserRouteService, or getChameleonApi yields null, the
        // base URL falls back to an empty string.
        val apiBaseUrl = (if (any is UserRouteService) any else null)?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(apiBaseUrl)
        title = pojo.title ?: ""
        content = pojo.title ?: ""
        // Kept as a raw number, and bindView treats 0 as having no time to show.
        time = pojo.long1
        bottomRightText = pojo.text2 ?: ""
        route = pojo.route ?: ""
    }

    /**
     * This resource id serves as the adapter's view type for this kind of row.
     */
    override fun getType(): Int = R.id.fastadapter_panel_home_water_fall_id

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeWaterFallViewModel>(view) {
        val context: Context = view.context

        @SuppressLint("SimpleDateFormat")
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        /**
         * The bottom-right text is shown in the view whose id is tvCompanyName.
         */
        private val tvBottomRightText: TextView = itemView.findViewById(R.id.tvCompanyName)
        override fun unbindView(item: HomeWaterFallViewModel) {}
        override fun bindView(item: HomeWaterFallViewModel, payloads: List<Any>) {
            tvTitle.text = item.title
            tvContent.text = item.content

            // Null or empty text hides the view with GONE so it takes no space. A later non-empty
            // item must set VISIBLE again, because a reused holder may still be hidden from an
            // earlier item.
            if (item.bottomRightText.isNullOrEmpty()) {
                tvBottomRightText.visibility = View.GONE
            } else {
                tvBottomRightText.text = item.bottomRightText
                tvBottomRightText.visibility = View.VISIBLE
            }

            // The same gray oval shows while the icon loads and when loading fails.
            val option = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)
            Glide.with(context).load(item.icon).apply(option).into(ivIcon)
            // A non-zero value is read as epoch milliseconds. A zero clears the text so a reused
            // row does not keep an earlier time.
            if (item.time == 0L) tvTime.text = ""
            else tvTime.text = sdf.format(Date(item.time))
            // The listener is replaced on every bind, so it always uses the route of the item
            // bound last.
            itemView.setOnClickListener {
                RouteProxy.navigate(item.route ?: "", context)
            }
        }
    }

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_home_water_fall
}
