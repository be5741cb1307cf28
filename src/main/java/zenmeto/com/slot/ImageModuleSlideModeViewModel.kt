/*
 * Renders a panel as a sliding banner of child images inside a FastAdapter list. The ViewHolder's
 * bindView first calls initCommonProperties, which turns the panel's children and string
 * properties into per-child models, an aspect ratio, a scale type and a background color, all kept
 * in holder fields. It then sizes and rounds the banner, works out margins from the background
 * view, and gives the banner one inflated view per child from getImageViewsToInflate. Each child
 * view gets its container corners through cornerView, its image through either an SVGA path or
 * setupBackgroundPicture, and a click that navigates to the child's route.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.CornerTypeCalculator
import zenmeto.com.widget.rounded.RoundBgaBanner
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * Wraps one PanelPojo; the type id and layout below tell the adapter how to create and recognize
 * this item.
 */
class ImageModuleSlideModeViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, ImageModuleSlideModeViewModel, ImageModuleSlideModeViewModel.ViewHolder>(
        pojo
    ) {
    companion object {
        const val TAG = "ImageModuleSlideModeViewModel"
    }

    /**
     * Nothing is precomputed here; all parsing of the panel happens while the holder binds.
     */
    override fun transform() {
    }

    /**
     * A resource id serves as the item type, so holders are only reused between items of this
     * kind.
     */
    override fun getType(): Int {
        return R.id.fastadapter_panel_image_module_mode_slide_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_image_module_slide_mode
    }

    /**
     * Loads one image into imageView with the chosen scale type and, when the corner flags and
     * radius allow it, rounded corners. The four booleans go to CornerTypeCalculator, and radius
     * is in pixels.
     */
    private fun setupBackgroundPicture(
        url: String?, scaleType: String?,
        radius: Float,
        hasLeftRadius: Boolean,
        hasTopRadius: Boolean,
        hasRightRadius: Boolean,
        hasBottomRadius: Boolean, context: Context, imageView: ImageView
    ) {
        // "2" gives FIT_CENTER and "3" gives CENTER_INSIDE; "1", null and any other value give
        // CENTER_CROP.
        val scaleTypeTrans = when (scaleType) {
            "1" -> ImageView.ScaleType.CENTER_CROP
            "2" -> ImageView.ScaleType.FIT_CENTER
            "3" -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.CENTER_CROP
        }
        LogUtils.v(
            "wdf_scale_type",
            "scaleType: $scaleTypeTrans , panel scale type: $scaleType"
        )

        // The color shows while loading and when the load fails; memory caching stays on and every
        // form of the image is kept on disk.
        val cacheOption = RequestOptions.placeholderOf(R.color.color_dddddd).error(R.color.color_dddddd)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        // The same scale type is also passed to the rounding option below.
        imageView.setScaleType(scaleTypeTrans)
        Glide.with(context)
            .load(url)
            .apply(cacheOption).also {
                // Rounding is added only when the calculator returns a corner type and radius is
                // above zero; otherwise the image loads without it. The radius is truncated to
                // whole pixels, so 10.7 becomes 10.
                CornerTypeCalculator.calculateCornerType(
                    hasLeftRadius, hasTopRadius, hasRightRadius, hasBottomRadius
                )?.also { cornerType ->
                    if (radius > 0) {
                        it.apply(RoundCornerOption(radius.toInt(), cornerType, scaleTypeTrans))
                    }
                }
            }
            .into(imageView)
    }

    /**
     * Clips a child's container to the four radii stored in that child's model.
     */
    private fun cornerView(
        banner: ImageModuleSlideModeChildViewModel,
        clContainer: CornerViewGroup
    ) {
        // Deferred with post so width and height are read later rather than right after inflation,
        // when the new view has not been measured and both are 0.
        clContainer.post() {
            clContainer.setRadius(
                clContainer.width.toFloat(),
                clContainer.height.toFloat(),
                banner.leftRadius,
                banner.topRadius,
                banner.rightRadius,
                banner.bottomRadius
            )
        }
    }

    /**
     * Holds per-bind state (banners, ratio, imageScaleType, childBackgroundColor), which
     * initCommonProperties reassigns in full at the start of every bind.
     */
    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<ImageModuleSlideModeViewModel>(view) {
        var banners = listOf<ImageModuleSlideModeChildViewModel>()
        val context: Context = view.context
        private val vBanner: RoundBgaBanner = view.findViewById(R.id.vBanner)
        private val vCommonBg: ChameleonCommonConfigBgView =
            view.findViewById(R.id.vCommonBg)
        private var imageScaleType: String? = null

        override fun unbindView(item: ImageModuleSlideModeViewModel) {
        }

        private var ratio: Float? = null

        override fun bindView(item: ImageModuleSlideModeViewModel, payloads: List<Any>) {
            // Must run first: the ratio, banners, scale type and background color it sets are read
            // later in this method and in getImageViewsToInflate.
            initCommonProperties(item.pojo)
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            // Panel-level corners for the banner itself. With corner_radius "8" and radius_rect
            // "1,0,1,0", radius becomes 8 dp in pixels and only positions 0 and 2 get it. If the
            // radius is missing or not an integer, the list stays empty and every corner is 0,
            // whatever the rect says.
            var radius = 0f
            var hasRadiusList = mutableListOf<Boolean>()
            item.pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull()
                ?.let { radiusInDp ->
                    radius = dp2px(radiusInDp, context).toFloat()
                    hasRadiusList.clear()
                    hasRadiusList = (item.pojo.properties?.get(
                        "common_module_item_radius_rect"
                    ) ?: "").split(",").map {
                        // Any token other than exactly "1" counts as false.
                        it == "1"
                    }.toMutableList()
                }
            // Positions beyond the parsed list fall back to 0 because getOrNull returns null
            // there.
            vBanner.setRadius(
                if (hasRadiusList.getOrNull(0) == true) radius else 0f,
                if (hasRadiusList.getOrNull(1) == true) radius else 0f,
                if (hasRadiusList.getOrNull(2) == true) radius else 0f,
                if (hasRadiusList.getOrNull(3) == true) radius else 0f,
            )
            // 用户配置的距离上一个模块 + 自身padding作为需要的外边距
            val margins = vCommonBg.bgConfigMargins
            // Both lists are read only after vCommonBg has received this item's properties above.
            val paddings = vCommonBg.bgConfigPaddings
            // Each side's outer spacing is the configured margin plus the configured padding,
            // index by index. If only one of the two lists exists, it is used alone. If neither
            // exists, the margins are 0, whatever the holder's previous item had.
            val list = if (margins != null && paddings != null) {
                margins.mapIndexed { index, margin ->
                    margin + paddings[index]
                }
            } else {
                margins ?: paddings
            }
            // The combined list is ordered top, left, bottom, right. Example: margins [10,0,10,0]
            // plus paddings [4,8,4,8] give top 14, left 8, bottom 14, right 8.
            val topMargin = list?.getOrNull(0) ?: 0
            val leftMargin = list?.getOrNull(1) ?: 0
            val bottomMargin = list?.getOrNull(2) ?: 0
            val rightMargin = list?.getOrNull(3) ?: 0
            (vBanner.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin,
                )
            }
            // Width available to the banner and to every child image, e.g. a 1080 px display with
            // left and right margins of 8 gives 1064.
            val totalWidth = DensityUtils.getDisplayWidth(context) - leftMargin - rightMargin
            // Height is width divided by ratio, truncated: 1064 with ratio 2.0 gives 532. Without
            // a ratio the layout params keep the size they already had.
            ratio?.let {
                vBanner.layoutParams.width = totalWidth
                vBanner.layoutParams.height = (totalWidth / it).toInt()
            }
            // Rebuilds all page views on each bind from the banners list that initCommonProperties
            // just refreshed.
            vBanner.setData(getImageViewsToInflate(item, totalWidth))
        }

        /**
         * Background for every child container, taken from the first child's properties only; when
         * it is null no color is set.
         */
        private var childBackgroundColor: String?=null
        private fun initCommonProperties(pojo: PanelPojo) {
            // Each child model carries its own corner radii from the child's properties, with
            // position 0 as left, 1 top, 2 right and 3 bottom. A null children list gives no
            // pages, and null image, route and loop values become empty strings or 0.
            banners = pojo.children?.map {
                val imageLoop1 = it.imageLoop1 ?: 0
                val image1 = it.image1 ?: ""
                val route = it.route ?: ""
                ImageModuleSlideModeChildViewModel(image1, route, imageLoop1).let { _ ->
                    var radius = 0f
                    var hasRadiusList = mutableListOf<Boolean>()
                    it.properties?.get("common_module_item_corner_radius")?.toIntOrNull()
                        ?.let { radiusInDp ->
                            radius = dp2px(radiusInDp, context).toFloat()
                            hasRadiusList.clear()
                            hasRadiusList = (it.properties?.get(
                                "common_module_item_radius_rect"
                            ) ?: "").split(",").map { flag ->
                                flag == "1"
                            }.toMutableList()
                        }
                    val leftRadius = if (hasRadiusList.getOrNull(0) == true) {
                        radius
                    } else 0f
                    val topRadius = if (hasRadiusList.getOrNull(1) == true) {
                        radius
                    } else 0f
                    val rightRadius = if (hasRadiusList.getOrNull(2) == true) {
                        radius
                    } else 0f
                    val bottomRadius = if (hasRadiusList.getOrNull(3) == true) {
                        radius
                    } else 0f
                    ImageModuleSlideModeChildViewModel(
                        image1 ?: "",
                        route ?: "",
                        imageLoop1,
                        leftRadius, topRadius, rightRadius, bottomRadius
                    )
                }

            } ?: emptyList()
            // The ratio is width divided by height, so 16 and 9 give about 1.78. It is only
            // assigned when both values parse. Otherwise it is cleared.
            val ratioWidth = pojo.properties?.get("image_module_ratio_width")?.toFloatOrNull()
            val ratioHeight = pojo.properties?.get("image_module_ratio_height")?.toFloatOrNull()
            ratio = if (ratioWidth != null && ratioHeight != null) {
                ratioWidth / ratioHeight
            } else null
            // Panel zoom mode; when null, the non-SVGA image path falls back to
            // common_module_background_url_type.
            imageScaleType = pojo.properties?.get("image_module_zoom_mode")
            childBackgroundColor =
                if (!pojo.children.isNullOrEmpty())
                    pojo.children?.let { list ->
                        if (list.size>0) pojo.children?.get(0)?.properties?.get("common_module_background_color") else ""
                    }
                else
                    ""
        }

        /**
         * Inflates one page per banner entry, without a parent, and wires its clipping, image
         * size, image, background and click.
         */
        private fun getImageViewsToInflate(
            item: ImageModuleSlideModeViewModel,
            totalWidth: Int
        ) = banners.map {
            View.inflate(
                context,
                R.layout.item_panel_image_module_slide_mode_item,
                null
            ).also { view ->
                val clContainer = view.findViewById<CornerViewGroup>(R.id.clContainer)
                val image = view.findViewById<SVGAImageView>(R.id.ivImage)
                RequestOptions
                    .placeholderOf(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                cornerView(it, clContainer)
                // Same sizing rule as the banner, so with a ratio every image matches the banner's
                // width and height.
                ratio?.let {
                    image.layoutParams.width = totalWidth
                    image.layoutParams.height = (totalWidth / it).toInt()
                }
                // Sources detected as SVGA are stretched with FIT_XY and decoded as a
                // PictureDrawable with no disk caching; all others go through
                // setupBackgroundPicture.
                if (SvgaLoader.isSvga(it.image) && image is SVGAImageView) {
                    image.setScaleType(ImageView.ScaleType.FIT_XY)
                    Glide.with(context)
                        .`as`(PictureDrawable::class.java)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(it.image)
                        .into(image)
                } else {
                    // Unlike the container, the image's rounding uses the panel's radius and
                    // flags, not the child's, parsed the same way as in bindView.
                    var radius = 0f
                    var hasRadiusList = mutableListOf<Boolean>()
                    item.pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull()
                        ?.let { radiusInDp ->
                            radius = dp2px(radiusInDp, context).toFloat()
                            hasRadiusList.clear()
                            hasRadiusList = (item.pojo.properties?.get(
                                "common_module_item_radius_rect"
                            ) ?: "").split(",").map { flag ->
                                flag == "1"
                            }.toMutableList()
                        }
                    val leftRadius = if (hasRadiusList.getOrNull(0) == true) {
                        radius
                    } else 0f
                    val topRadius = if (hasRadiusList.getOrNull(1) == true) {
                        radius
                    } else 0f
                    val rightRadius = if (hasRadiusList.getOrNull(2) == true) {
                        radius
                    } else 0f
                    val bottomRadius = if (hasRadiusList.getOrNull(3) == true) {
                        radius
                    } else 0f
                    // Each flag is true only when that corner was marked and the radius is above
                    // zero.
                    setupBackgroundPicture(
                        it.image,
                        imageScaleType ?: item.pojo.properties?.get("common_module_background_url_type"),
                        radius,
                        leftRadius > (0f),
                        topRadius > (0f),
                        rightRadius > (0f),
                        bottomRadius > (0f),
                        context,
                        image
                    )
                }
                childBackgroundColor?.also({
                    clContainer.setBackgroundColor(calculateColor(it, 0))
                })
                // The click covers the whole page view and uses that child's route, which was
                // turned into an empty string when null.
                view.setOnClickListener { _ ->
                    RouteProxy.navigate(it.route, context)
                }
            }
        }
    }

}
