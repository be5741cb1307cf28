/*
 * Turns a panel's children into a banner of tappable images. transform maps the pojo's children to
 * image and route pairs, and the view holder builds one item view per pair, loads its image with
 * Glide and hands the whole list to the BGABanner. Tapping an image navigates to that pair's route
 * through RouteProxy. transform must run before bindView, because banners is lateinit and reading
 * it unassigned throws.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class BannerViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, BannerViewModel, BannerViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "BannerViewModel"
    }
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<BannerViewModel>(view) {
        override fun bindView(item: BannerViewModel, payloads: List<Any>) {
            // Each bind inflates fresh views for every banner, so rebinding never reuses old item
            // views; an empty banners list passes an empty list to the banner.
            item.banners
                    .map { banner ->
                        val view = View.inflate(context, R.layout.item_panel_banner_item, null)
                        val ivImage = view.findViewById(R.id.ivImage) as ImageView
                        // Images are center-cropped to fill the view, and both disk and memory
                        // caching stay on.
                        val options = RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                        Glide
                                .with(context)
                                .load(banner.image)
                                .apply(options)
                                .into(ivImage)
                        // The listener captures this banner's route, so each image opens its own
                        // route.
                        ivImage.setOnClickListener {
                            RouteProxy.navigate(banner.route, context)
                        }
                        return@map view
                    }
                    .let {
                        // setData replaces whatever the banner showed before with the new views.
                        vBanner.setData(it)
                    }
        }

        override fun unbindView(item: BannerViewModel) {
        }


        /**
         * Taken from the item view and shared by inflation, Glide and navigation.
         */
        val context: Context = view.context
        private val vBanner: BGABanner = view.findViewById(R.id.vBanner)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_banner
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_banner_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    lateinit var banners: List<BannerChildViewModel>

    override fun transform() {
        // A null children list yields no banners, and a null image1 or route becomes an empty
        // string; for example, a child with image1 null and route "x" becomes ("", "x").
        banners = pojo.children?.map {
            val image = it.image1 ?: ""
            val route = it.route ?: ""
            BannerChildViewModel(image, route)
        } ?: emptyList()
        LogUtils.v(TAG, banners.toString())
    }
}
