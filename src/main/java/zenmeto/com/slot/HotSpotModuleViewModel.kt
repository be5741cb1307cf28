/*
 * Turns a panel pojo into an image module with tappable hot spots for a FastAdapter list. When the
 * view model is built, transformPojoToVm reads the image URL, aspect ratio, scale type and corner
 * flags from the pojo into private fields. ViewHolder.bindView then sizes the card from the
 * display width and the ratio, applies margins and corners, and loads the image with Glide. Once
 * the drawable is set, setupHotSpotIntoImageView turns each child's fractional spec into a
 * rectangle that opens a route when tapped. boundItem ties each asynchronous load to the item it
 * was started for.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.HotSpotImageView
import zenmeto.com.widget.HotSpotRect
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

class HotSpotModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HotSpotModuleViewModel, HotSpotModuleViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "HotSpotModuleViewModel"
        //一开始默认是 16:9的比例
        private const val DEFAULT_IMAGE_RATIO : Float = 16f/9f
        /**
         * 将POJO直接转换到VM内部
         */
        fun transformPojoToVm(vm : HotSpotModuleViewModel){
            vm.apply {
                pojo.apply {
                    // An empty or null image1 falls back to the background URL property, then to
                    // an empty string, so imageUrl is always initialised before binding.
                    imageUrl = image1.takeIf { !it.isNullOrEmpty() }?:properties.getIgnoreKeyCase("common_module_background_url")?:""
                    // Ratio is width divided by height; if either is missing, unparsable or zero
                    // it stays 16:9. For width 3 and height 1 the ratio is 3, so a card 1080 px
                    // wide is 360 px tall.
                    ratio = (properties.getIgnoreKeyCase("image_module_ratio_height")?.toFloatOrNull() ?: 0f)
                        .takeIf { it != 0f }?.let { ratioHeight ->
                            (properties.getIgnoreKeyCase("image_module_ratio_width")?.toFloatOrNull() ?: 0f)
                                .takeIf { it != 0f }?.let { ratioWidth -> ratioWidth / ratioHeight } ?: DEFAULT_IMAGE_RATIO
                        }
                        ?: DEFAULT_IMAGE_RATIO
                    // Unknown or missing type codes fall through to FIT_XY, the same result as
                    // code 3.
                    scaleType = when (properties.getIgnoreKeyCase("common_module_background_url_type")?:"") {
                        "1" -> ImageView.ScaleType.CENTER_CROP
                        "2" -> ImageView.ScaleType.FIT_CENTER
                        "3" -> ImageView.ScaleType.FIT_XY
                        else -> {
                            // 其他情况默认使用 FIT_XY
                            ImageView.ScaleType.FIT_XY
                        }
                    }
                    // 1. 取圆角大小, 再取各角是否有圆角
                    properties?.get("common_module_item_corner_radius")?.toIntOrNull()
                        ?.let { radius ->
                            radiusInPx = radius.dp2px(Cxt.get()).toFloat()
                            // Runs only when the radius parses as an integer; otherwise radiusInPx
                            // stays 0 and every corner below resolves to 0.
                            hasRadiusList.clear()

                            (properties?.get("common_module_item_radius_rect")
                                ?: "").split(",").map { radiusStr -> radiusStr == "1" }.toMutableList().also {
                                // Each comma-separated entry counts as set only when it is exactly
                                // "1", so "1,0,1" flags the first and third entries; these two
                                // keys are read with plain get, not getIgnoreKeyCase.
                                hasRadiusList = it
                            }
                        }

                    // 2. 取左上右下
                    leftRadiusInPx = hasRadiusList.getOrNull(0)?.takeIf { it }?.let { radiusInPx } ?: 0f
                    // Missing entries count as false, and bindView applies these four values in
                    // order to the top-left, top-right, bottom-right and bottom-left corners.
                    topRadiusInPx = hasRadiusList.getOrNull(1)?.takeIf { it }?.let { radiusInPx } ?: 0f
                    rightRadiusInPx = hasRadiusList.getOrNull(2)?.takeIf { it }?.let { radiusInPx } ?: 0f
                    bottomRadiusInPx = hasRadiusList.getOrNull(3)?.takeIf { it }?.let { radiusInPx } ?: 0f
                }
            }

        }
    }

    private var leftRadiusInPx = 0f
    private var topRadiusInPx = 0f
    private var rightRadiusInPx = 0f
    private var bottomRadiusInPx = 0f
    private lateinit var imageUrl: String
    private var ratio: Float = 1.0f
    private var radiusInPx: Float = 0f
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
    private var hasRadiusList: MutableList<Boolean> = mutableListOf()

    /**
     * This block must stay after the field initialisers: they run in declaration order, so if it
     * ran earlier the values it writes would be reset to their defaults.
     */
    init {
        transformPojoToVm(this)
    }

    override fun transform() {

    }

    override fun getType(): Int {
        // FastAdapter uses this id to tell view types apart, so it reuses holders inflated from
        // item_hot_spot_module for items that return the same id.
        return R.id.fastadapter_panel_hot_spot_module_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_hot_spot_module
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotSpotModuleViewModel>(view) {

        internal val context: Context = itemView.context

        internal val ivHotSpotImageView: HotSpotImageView =
            itemView.findViewById(R.id.ivHotSpotImageView)
        private val vCommonBg: ChameleonCommonConfigBgView =
            view.findViewById(R.id.vCommonBg)

        private val cardView: MaterialCardView =
            view.findViewById(R.id.cardView)

        /**
         * Holds the item from the latest bindView; asynchronous callbacks compare against it to
         * drop results meant for an earlier item after the holder is recycled.
         */
        private var boundItem: HotSpotModuleViewModel? = null

        /**
         * A null width or height leaves that dimension unchanged; reassigning layoutParams makes
         * the view request a new layout.
         */
        private fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val lp = view.layoutParams
            width?.let { lp.width = it }
            height?.let { lp.height = it }
            view.layoutParams = lp
        }

        /**
         * Hot spot coordinates are fractions of the drawable's bounds, so this must run only after
         * the drawable has been set.
         */
        internal fun setupHotSpotIntoImageView(item: HotSpotModuleViewModel) {
            // 获取当前 Drawable 的边界
            val drawable = ivHotSpotImageView.drawable
            val drawableLeft = drawable.bounds.left
            val drawableTop = drawable.bounds.top
            val drawableRight = drawable.bounds.right
            val drawableBottom = drawable.bounds.bottom

            val hotSpotRects = item.pojo.children?.map {
                val url = it.route ?: ""
                val rectSpec = it.properties.getIgnoreKeyCase("hot_spot_spec") ?: ""
                val factors = rectSpec.split(",")

                if (rectSpec.isNotBlank() && factors.size == 4) {
                    // The spec gives left, top, width and height as fractions; with bounds right
                    // 1000 and bottom 500, "0.1,0.2,0.3,0.4" gives the rectangle 100,100 to
                    // 400,300. An unparsable factor counts as 0.
                    val left = drawableRight * (factors.getOrNull(0)?.toFloatOrNull() ?: 0f)
                    val top = drawableBottom * (factors.getOrNull(1)?.toFloatOrNull() ?: 0f)
                    val right = left + drawableRight * (factors.getOrNull(2)?.toFloatOrNull() ?: 0f)
                    val bottom = top + drawableBottom * (factors.getOrNull(3)?.toFloatOrNull() ?: 0f)
                    // The rectangle stays in drawable coordinates, and the current image matrix is
                    // passed along with it.
                    HotSpotRect(left, top, right, bottom, color = null, route = url, matrix = ivHotSpotImageView.getImageMatrix())
                } else {
                    // Children without a spec of exactly four parts get no hot spot.
                    null
                }
            } ?: listOf()

            // Nulls are dropped and the order is reversed, so the last child comes first in the
            // list handed to the view.
            val filteredHotSpotRects = hotSpotRects.filterNotNull().reversed()

            if (filteredHotSpotRects.isNotEmpty()){
                LogUtils.v(TAG, "hot spots : $filteredHotSpotRects")
                // Old rectangles are cleared first so a recycled holder does not keep the previous
                // item's spots.
                ivHotSpotImageView.clearAllHotSpotRects()
                ivHotSpotImageView.addHotSpotRects(filteredHotSpotRects)
                ivHotSpotImageView.postInvalidate()
                // A tap navigates with the route stored on the tapped rectangle, using the
                // holder's context.
                ivHotSpotImageView.onHotSpotZoneListener = (object : HotSpotImageView.OnHotSpotZoneListener{
                    override fun onHotSpotClicked(hotSpotRect: HotSpotRect, route: String) {
                        RouteProxy.navigate(hotSpotRect.route, context)
                    }
                })
            }else{
                LogUtils.v(TAG, "hot spot 为空: $filteredHotSpotRects")
                // Even with no valid spots, the view is cleared and redrawn.
                ivHotSpotImageView.clearAllHotSpotRects()
                ivHotSpotImageView.postInvalidate()
            }
        }

        override fun bindView(item: HotSpotModuleViewModel, payloads: MutableList<Any>) {
            LogUtils.d(
                TAG,
                "bindView position=${position} item=${item.pojo} payload=${payloads}"
            )

            // Set before the Glide request so its callback can tell whether this holder still
            // shows item.
            boundItem = item

            // 1. 加载common的相关属性
            handleCommonBg(item)

            // 2. 圆角这有
            cardView.shapeAppearanceModel = cardView.shapeAppearanceModel.toBuilder()
                .setTopLeftCornerSize(item.leftRadiusInPx)
                .setTopRightCornerSize(item.topRadiusInPx)
                .setBottomRightCornerSize(item.rightRadiusInPx)
                .setBottomLeftCornerSize(item.bottomRadiusInPx)
                .build()

            // The request is bound to this anonymous target rather than to the ImageView, so a
            // later load for the next item does not cancel it; the identity checks below drop a
            // stale result.
            Glide.with(context).load(item.imageUrl).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (boundItem !== item) return
                    ivHotSpotImageView.apply {
                        setScaleType(item.scaleType)
                        setImageDrawable(resource)
                        // Deferred to a later main-thread pass so the view has applied the new
                        // drawable and scale type before bounds and matrix are read; the holder
                        // may be rebound in the meantime, hence the second check.
                        post {
                            if (boundItem === item) setupHotSpotIntoImageView(item)
                        }
                    }

                }

            })


        }

        override fun unbindView(item: HotSpotModuleViewModel) {

        }

        private fun handleCommonBg(item: HotSpotModuleViewModel) {
            // Cleared first so properties from the holder's previous item do not carry over when
            // the new map lacks them.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)

            val fullMargins =
                vCommonBg.bgConfigMargins.takeIf { !it.isNullOrEmpty() }
                    ?.let {
                        vCommonBg.bgConfigPaddings?.let { paddingList ->
                            it.mapIndexed { i, margin -> margin + paddingList[i] }
                        }
                    }
            // Margins are read at indexes 1 and 3, the same left and right positions used for the
            // padding list below.
            val marginLeft =
                vCommonBg.bgConfigMargins?.getOrNull(1) ?: 0
            val marginRight =
                vCommonBg.bgConfigMargins?.getOrNull(3) ?: 0

            // The padding list is ordered top, left, bottom, right and is applied as image view
            // margins; without one they are 0, whatever the holder's previous item had.
            with(vCommonBg.bgConfigPaddings) {
                val paddingTop = this?.getOrNull(0) ?: 0
                val paddingLeft = this?.getOrNull(1) ?: 0
                val paddingBottom = this?.getOrNull(2) ?: 0
                val paddingRight = this?.getOrNull(3) ?: 0
                (ivHotSpotImageView.layoutParams as? FrameLayout.LayoutParams).apply {
                    this?.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
            }

            // 每条的宽高 最紧凑的方式计算
            val contentWidth = DensityUtils.getDisplayWidth(context) - marginLeft - marginRight
            // The Int width is divided by the Float ratio and truncated: a display 1080 px wide
            // with 16 px margins on each side gives a card 1048 px wide and 589 px tall at 16:9.
            val height = (contentWidth / item.ratio).toInt()
            val width = contentWidth

            setupViewWidthAndHeight(cardView, width, height)
        }


    }
}
