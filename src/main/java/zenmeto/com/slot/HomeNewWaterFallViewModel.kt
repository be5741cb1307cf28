/*
 * Builds a FastAdapter list row from a PanelPojo, showing a title, two text lines and a remote
 * icon, and opening the panel's route when the row is tapped. transform copies the pojo into the
 * nullable fields, turning each missing value into an empty string, and resolves the icon against
 * a base link from the user route service. The inner ViewHolder reads only those fields, so
 * transform has to run before binding or the views get null text and a null image source.
 */
package zenmeto.com.slot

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

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class HomeNewWaterFallViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, HomeNewWaterFallViewModel, HomeNewWaterFallViewModel.ViewHolder>
        (pojo) {

    /**
     * These stay null until transform runs, and none of them is null after it.
     */
    var title: String? = null
    var icon: String? = null
    var content: String? = null
    var description: String? = null
    var route: String? = null

    override fun transform() {
        // The service is looked up by path on every call. If nothing of type UserRouteService is
        // there, the safe cast gives null and the base link falls back to an empty string.
        val apiService = ARouter.getInstance().build("/service/user")
            .navigation() as? UserRouteService
        val chameleonApi = apiService?.getChameleonApi() ?: ""
        this.icon = getFullLink(pojo.image1 ?: "", chameleonApi)
        this.title = pojo.title ?: ""
        this.content = pojo.text1 ?: ""
        this.description = pojo.text2 ?: ""
        this.route = pojo.route ?: ""
    }

    override fun getType(): Int {
        // FastAdapter uses this key to tell this row type apart from the other item types in the
        // same adapter, so it must not match another item's type.
        return R.id.fastadapter_panel_home_water_fall_new_id
    }


    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_new_water_fall
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeNewWaterFallViewModel>(view) {
        val context: Context = view.context
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        private val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)

        override fun bindView(item: HomeNewWaterFallViewModel, payloads: MutableList<Any>) {
            tvTitle.text = item.title
            tvContent.text = item.content
            tvDescription.text = item.description
            val options: RequestOptions = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                .error(R.drawable.shape_gray_oval)
            Glide.with(context).load(item.icon).apply(options)
                .into(ivIcon)
            // The listener is set again on every bind, so a recycled row opens the current item's
            // route.
            itemView.setOnClickListener {
                RouteProxy.navigate(item.route?:"", context)
            }
        }

        override fun unbindView(item: HomeNewWaterFallViewModel) {
        }
    }


    companion object {
        const val TAG = "HomeNewWaterFallViewModel"
    }
}
