/*
 * Shows a panel as a horizontal banner of image pages inside a FastAdapter list, with parts of the
 * neighbouring pages visible at the sides and a scaling page transformer. On each bind, the holder
 * first reads the panel's properties and children into its own fields: the child list, aspect
 * ratio, zoom mode and child background colour. It then sizes the banner from the display width
 * minus the background margins and padding. Finally it builds one page view per child and hands
 * the pages to the BGABanner. These fields are shared between the steps, so initCommonProperties
 * must run before the sizing and page building that read them.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.opensource.svgaplayer.SVGAImageView

import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.CornerTypeCalculator
import zenmeto.com.view.ScaleInTransformer
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

import unnamed.dp2px

/**
 * Wraps one PanelPojo as a FastAdapter item; getType and getLayoutRes give it its own view type
 * and row layout.
 */
class ImageModule3dEffectModeViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, ImageModule3dEffectModeViewModel, ImageModule3dEffectModeViewModel.ViewHolder>(pojo) {

    /**
     * Left empty; all property reading happens when the holder binds.
     */
    override fun transform() {
    }

    override fun getType(): Int = R.id.fastadapter_panel_image_module_mode_3d_effect_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_image_module_3d_effect_mode

    /**
     * Inner, so page building can call the outer cornerView. Its fields hold per-bind state that
     * each bindView overwrites.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<ImageModule3dEffectModeViewModel>(view) {

        /**
         * Rebuilt from the panel's children on every bind; one page view is made per entry.
         */
        private var banners: List<ImageModuleSlideModeChildViewModel> = emptyList()

        val context: Context = view.context

        private val vBanner = view.findViewById<BGABanner>(R.id.vBanner)

        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        /**
         * Page gap and pager side inset, converted to pixels once per holder.
         */
        private val dp8 = 8f.dp2px(context)

        private val dp15 = 15f.dp2px(context)

        override fun unbindView(item: ImageModule3dEffectModeViewModel) {
        }

        override fun bindView(item: ImageModule3dEffectModeViewModel, payloads: List<Any>) {
            // Must come first: the sizing below reads ratio, and initViewPager reads banners,
            // imageScaleType and childBackgroundColor.
            initCommonProperties(item.pojo)
            // Cleared before updating, so settings from a panel bound earlier to this recycled
            // holder do not carry over.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            // 背景 padding 和 margin
            val margins = vCommonBg.bgConfigMargins
            val paddings = vCommonBg.bgConfigPaddings
            // When both lists exist they are added element by element, e.g. margins [10,20,10,20]
            // and paddings [5,5,5,5] give [15,25,15,25]. When only one exists it is used as is.
            // Entry order is top, left, bottom, right.
            val result = margins?.takeIf { paddings != null }
                ?.mapIndexed { index, margin -> margin + paddings!![index] }
                ?: margins ?: paddings
            val marginTop = result?.getOrNull(0) ?: 0
            val marginLeft = result?.getOrNull(1) ?: 0
            val marginBottom = result?.getOrNull(2) ?: 0
            val marginRight = result?.getOrNull(3) ?: 0
            // An absent or empty list gives the banner margins of 0, whatever the holder's
            // previous panel had.
            val layoutParams = vBanner.layoutParams as? ConstraintLayout.LayoutParams
            // setMargins takes left, top, right, bottom, so the entries are reordered from the
            // list's top-left-bottom-right order.
            layoutParams?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            // Banner width is the screen width less both side offsets, e.g. 1080 - 25 - 25 = 1030
            // px.
            val imageWidth = DensityUtils.getDisplayWidth(context) - marginLeft - marginRight
            // The size is fixed only when a ratio is configured; height = width / ratio, e.g. 1030
            // / (16/9) ≈ 579 px. Without a ratio the layout's own size stays.
            ratio?.let { ratio ->
                vBanner.layoutParams.width = imageWidth
                vBanner.layoutParams.height = (imageWidth / ratio).toInt()
            }
            initViewPager(item, imageWidth)
        }

        private var ratio: Float? = null

        private var imageScaleType: String? = null

        private var childBackgroundColor: String? = null

        private fun initCommonProperties(pojo: PanelPojo) {
            // A panel with null children yields an empty list, so the banner gets no pages.
            banners = pojo.children?.map {
                val longPicLoop = it.imageLoop1 ?: 0
                var conerList = mutableListOf<Boolean>()
                var conerR = 0f
                // 圆角配置
                it.properties?.get("common_module_item_corner_radius")?.toIntOrNull()?.let { radius ->
                    conerR = radius.dp2px(context).toFloat()
                    conerList.clear()
                    conerList = it.properties?.get("common_module_item_radius_rect")?.run {
                        split(",").map { item -> "1" == item }
                    }?.toMutableList() ?: listOf<Boolean>().toMutableList()
                }
                // Missing flags from a short or empty list count as not rounded. Positions 0 to 3
                // are left-top, right-top, right-bottom and left-bottom.
                val leftTop = if (conerList.getOrNull(0) == true) {
                    conerR
                } else {
                    0f
                }
                val rightTop = if (conerList.getOrNull(1) == true) {
                    conerR
                } else {
                    0f
                }
                val rightBottom = if (conerList.getOrNull(2) == true) {
                    conerR
                } else {
                    0f
                }
                val leftBottom = if (conerList.getOrNull(3) == true) {
                    conerR
                } else {
                    0f
                }
                // A null image or route becomes an empty string.
                ImageModuleSlideModeChildViewModel(
                    it.image1 ?: "",
                    it.route ?: "",
                    longPicLoop,
                    leftTop,
                    rightTop,
                    rightBottom,
                    leftBottom
                )
            } ?: emptyList()
            val width = pojo.properties?.get("image_module_ratio_width")?.toFloatOrNull()
            val height = pojo.properties?.get("image_module_ratio_height")?.toFloatOrNull()
            // Reset first so a ratio from a previously bound panel is not reused. Both values must
            // parse as floats, e.g. 16 and 9 give about 1.78.
            ratio = null
            if (width != null && height != null) {
                ratio = width / height
            }
            // 图片显示缩放类型
            imageScaleType = pojo.properties?.get("image_module_zoom_mode")
            // 布局背景色配置
            childBackgroundColor = pojo.children.let { children ->
                if (!children.isNullOrEmpty()) {
                    // Only the first child's colour is read, and it is applied to every page. With
                    // no children the colour is an empty string, which is still passed on. A first
                    // child without the key gives null, which skips colouring.
                    children.first().properties?.get("common_module_background_color")
                } else {
                    ""
                }
            }
        }

        private fun initViewPager(item: ImageModule3dEffectModeViewModel, imageWidth: Int) {
            // Pages are inflated anew on every bind and replace the banner's previous data.
            val viewsToAdd = getImageViewsToInflate(item, imageWidth)
            vBanner.setData(viewsToAdd)
            // Clipping is turned off and the pager is inset 15dp on each side with an 8dp page
            // gap, so parts of the neighbouring pages show beside the current one.
            vBanner.setClipChildren(false)
            vBanner.viewPager.pageMargin = dp8
            val params = vBanner.viewPager.layoutParams as RelativeLayout.LayoutParams
            params.apply {
                leftMargin = dp15
                rightMargin = dp15
            }
            vBanner.viewPager.layoutParams = params
            // The true argument reverses the pager's page drawing order; the transformer is
            // applied to pages as they scroll.
            vBanner.viewPager.setPageTransformer(true, ScaleInTransformer())
            // Runs last, so the clip uses the panel's corner settings on the finished banner.
            handleRoundedClip(item)
        }

        private fun getImageViewsToInflate(item: ImageModule3dEffectModeViewModel, imageWidth: Int): List<View> {
            return banners.map {
                val itemView = View.inflate(
                    context, R.layout.item_panel_image_module_3d_effect_mode_item, null
                )
                val ivImage = itemView.findViewById<SVGAImageView>(R.id.ivImage)
                val clContainer = itemView.findViewById<CornerViewGroup>(R.id.clContainer)
                // These placeholder and error drawables are used only by the non-SVG load.
                val options = RequestOptions.placeholderOf(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                loadImage(ivImage, it, options)
                cornerView(it, clContainer)
                childBackgroundColor?.let { color ->
                    val colorInt = color.calculateColor(0)
                    clContainer.setBackgroundColor(colorInt)
                }
                // Tapping a page navigates to that child's route, which is an empty string when
                // the child had none.
                itemView.setOnClickListener { _ ->
                    RouteProxy.navigate(it.route, context)
                }
                // Pages get the same width and ratio-derived height as the banner, so they match
                // its size.
                ratio?.let { ratio ->
                    ivImage.layoutParams.width = imageWidth
                    ivImage.layoutParams.height = (imageWidth / ratio).toInt()
                }
                itemView
            }
        }

        private fun loadImage(ivBanner: SVGAImageView, it: ImageModuleSlideModeChildViewModel, options: RequestOptions) {
            // Images that SvgaLoader recognises are decoded as PictureDrawable, stretched with
            // FIT_XY, not disk-cached, and passed through SvgSoftwareLayerSetter. The zoom mode
            // setting is ignored for them.
            if (SvgaLoader.isSvga(it.image)) {
                ivBanner.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context).`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter()).load(it.image)
                    .into(ivBanner)
            } else {
                // Other images are cached in memory and on disk. A custom target sets the scale
                // type only once the image is ready.
                Glide.with(context).load(it.image)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(options)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Zoom mode "1", or any other or missing value, crops to centre; "2"
                            // fits while keeping the aspect ratio; "3" stretches to fill.
                            when (imageScaleType) {
                                "1" -> { // 居中裁剪
                                    ivBanner.scaleType = ImageView.ScaleType.CENTER_CROP
                                }

                                "2" -> { // 保持长宽比缩放
                                    ivBanner.scaleType = ImageView.ScaleType.FIT_CENTER
                                }

                                "3" -> { // 填充控件
                                    ivBanner.scaleType = ImageView.ScaleType.FIT_XY
                                }

                                else -> {
                                    ivBanner.scaleType = ImageView.ScaleType.CENTER_CROP
                                }

                            }
                            ivBanner.setImageDrawable(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // On failure the view is left empty.
                            ivBanner.setImageDrawable(null)
                        }
                    })
            }
        }

        private fun handleRoundedClip(item: ImageModule3dEffectModeViewModel) {
            // Reads the panel's own radius and flags, not the children's.
            var radius = 0f
            var conerList = mutableListOf<Boolean>()
            item.pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull()?.let { _radius ->
                radius = _radius.dp2px(context).toFloat()
                conerList.clear()
                conerList = item.pojo.properties?.run {
                    get("common_module_item_radius_rect")
                }?.run {
                    split(",").map { item -> "1" == item }
                }?.toMutableList() ?: listOf<Boolean>().toMutableList()
            }
            // A missing flag string becomes an empty string before it is handed to
            // CornerTypeCalculator.
            val path = item.pojo.properties?.get("common_module_item_radius_rect") ?: ""
            // The banner is clipped only when the radius is positive and the flag string maps to a
            // corner type. Otherwise the clip is set to 0, which resets any clip left by a
            // previous bind of this holder.
            if (radius > 0 && CornerTypeCalculator.calculateCornerType(path) != null) {
                ClipViewCornerUtil.clipViewCornerByDp(vBanner, radius.toInt())
            } else {
                ClipViewCornerUtil.clipViewCornerByDp(vBanner, 0)
            }
        }

    }

    /**
     *imageContainer 绘制圆角
     */
    private fun cornerView(banner: ImageModuleSlideModeChildViewModel, clContainer: CornerViewGroup) {
        // Posted so that width and height are read after the container has been laid out; before
        // layout they would be 0.
        clContainer.post {
            clContainer.setRadius(
                clContainer.getWidth().toFloat(), clContainer.getHeight().toFloat(),
                banner.leftRadius,
                banner.topRadius,
                banner.rightRadius,
                banner.bottomRadius
            )
        }
    }

    companion object {
        const val TAG = "ImageModule3dEffectModeViewModel"
    }

}
