/*
 * A FastAdapter item that shows a PanelPojo's children as a swiping full-screen banner.
 * transform() maps each child to an image URL and a route. The inner ViewHolder turns that list
 * into one inflated image view per slide, loaded with Glide, and hands the views to the BGABanner.
 * Tapping a slide navigates to its route through RouteProxy. banners is lateinit, so transform()
 * must have run before bindView reads it.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

import unnamed.dp2px

/**
 * Description: 全屏滚动广告
 */
class FullScreenBannerViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, FullScreenBannerViewModel, FullScreenBannerViewModel.ViewHolder>(
        pojo
    ) {

    companion object {
        const val TAG = "FullScreenBannerViewModel"
    }


    lateinit var banners: List<FullScreenBannerChildViewModel>

    override fun transform() {
        // A null children list gives no slides; a null image or route in a child becomes an empty
        // string.
        banners = pojo.children?.map {
            FullScreenBannerChildViewModel(
                it.image1.orEmpty(), it.route.orEmpty()
            )
        } ?: emptyList()
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_full_screen_banner_id
    }

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_full_screen_banner
    }

    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<FullScreenBannerViewModel>(view) {
        val context: Context
        private val vBanner: BGABanner

        init {
            context = view.context
            vBanner = view.findViewById(R.id.vBanner)
        }

        /**
         * Fresh slide views are inflated on every bind with a null parent, and the whole list
         * replaces the banner's data.
         */
        override fun bindView(item: FullScreenBannerViewModel, payloads: List<Any>) {
            //初始化轮播图数据
            val listViews: MutableList<View?> = ArrayList()

            for (vm in item.banners) {
                val layoutChild: View = View.inflate(context, R.layout.item_panel_full_screen_banner_child, null)
                val ivImage = layoutChild.findViewById<ImageView>(R.id.ivImage)

                // A zero radius is passed, so corners stay square; images are center-cropped and
                // cached both in memory and on disk.
                Glide.with(context)
                    .load(vm.image)
                    .apply(RoundCornerOption(dp2px(0f, context), RoundedCornersTransformation.CornerType.TOP, ImageView.ScaleType.CENTER_CROP).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivImage)

                // Each listener captures its own vm, so every slide opens its own route.
                ivImage.setOnClickListener {
                    RouteProxy.navigate(vm.route, context)
                }

                listViews.add(layoutChild)
            }

            vBanner.setData(listViews)
        }

        override fun unbindView(item: FullScreenBannerViewModel) {
        }
    }
}
