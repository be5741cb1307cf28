/*
 * Shows one remote image, sized to a configured aspect ratio, with tappable hot-spot rectangles
 * taken from the panel's children. transformPojoToVm reads the panel properties into imageUrl,
 * ratio and scaleType once, at construction. On bind, the ViewHolder first sizes the image view
 * from display width minus background margins and paddings, then loads the image with Glide. Hot
 * spots are computed only after the drawable is set and a layout pass has run. The imageTarget
 * field links these steps: a new bind or an unbind clears the earlier load, and a posted hot-spot
 * setup runs only while its own target is still current.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.HotSpotImageView
import zenmeto.com.widget.HotSpotRect
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

class HotSpotImage2ModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo,
        HotSpotImage2ModuleViewModel, HotSpotImage2ModuleViewModel.ViewHolder>(pojo) {

    companion object {
        /**
         * About 1.778; used whenever either ratio dimension is missing, non-numeric or zero.
         */
        private const val DEFAULT_IMAGE_RATIO = 16 * 1.0f / 9
        const val TAG = "HotSpotModuleViewModel"

        fun transformPojoToVm(vm: HotSpotImage2ModuleViewModel) {
            val pojo = vm.pojo
            // image1 takes priority over the background url property
            vm.imageUrl = if (pojo.image1.isNullOrEmpty()) {
                pojo.properties.getIgnoreKeyCase("common_module_background_url") ?: ""
            } else {
                pojo.image1 ?: ""
            }
            val ratioW = pojo.properties.getIgnoreKeyCase("image_module_ratio_width")?.toFloatOrNull() ?: 0f
            val ratioH = pojo.properties.getIgnoreKeyCase("image_module_ratio_height")?.toFloatOrNull() ?: 0f
            // The zero check prevents division by zero, e.g. width "3" and height "2" give 1.5,
            // while width "3" with no height falls back to 16/9.
            vm.ratio = if (ratioW == 0f || ratioH == 0f) {
                DEFAULT_IMAGE_RATIO
            } else {
                ratioW / ratioH
            }
            val scaleTypeStr = pojo.properties.getIgnoreKeyCase("common_module_background_url_type") ?: ""
            // Missing or unrecognised codes give FIT_XY, the same as "3", so the CENTER_CROP field
            // default is always overwritten here.
            vm.scaleType = when (scaleTypeStr) {
                "1" -> ImageView.ScaleType.CENTER_CROP
                "2" -> ImageView.ScaleType.FIT_CENTER
                "3" -> ImageView.ScaleType.FIT_XY
                else -> ImageView.ScaleType.FIT_XY
            }
        }
    }

    private lateinit var imageUrl: String
    private var ratio: Float = 1.0f
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    /**
     * Placed after the field declarations so their defaults are assigned first and then replaced;
     * imageUrl is lateinit and must be set here before any bind.
     */
    init {
        transformPojoToVm(this)
    }

    /**
     * Left empty because conversion happens only in init, so later changes to pojo do not reach
     * these fields.
     */
    override fun transform() {}

    override fun getType(): Int = R.id.fastadapter_panel_hot_spot_module_id

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.item_hot_spot_module

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotSpotImage2ModuleViewModel>(view) {
        val context: Context = itemView.context
        val ivHotSpotImageView: HotSpotImageView = itemView.findViewById(R.id.ivHotSpotImageView)

        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        /**
         * The current Glide target; the posted callback compares against it by identity to drop
         * hot-spot work after a rebind or recycle.
         */
        private var imageTarget: SimpleTarget<Drawable>? = null

        /**
         * A null dimension is left unchanged; reassigning layoutParams makes the view request a
         * new layout.
         */
        private fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            width?.let { layoutParams.width = it }
            height?.let { layoutParams.height = it }
            view.layoutParams = layoutParams
        }

        override fun bindView(item: HotSpotImage2ModuleViewModel, payloads: List<Any>) {
            handleCommonBg(item)

            // Clears the previous request so a recycled holder does not receive an image meant for
            // an earlier item.
            imageTarget?.let { Glide.with(context).clear(it) }
            imageTarget = Glide.with(context)
                    .load(item.imageUrl)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in
                            Drawable>?) {
                            ivHotSpotImageView.scaleType = item.scaleType
                            ivHotSpotImageView.setImageDrawable(resource)

                            // Posted so it runs after layout with the new drawable. Here `this` is
                            // the anonymous target, so hot spots are set only if no newer load has
                            // replaced it.
                            ivHotSpotImageView.post {
                                if (imageTarget === this) setupHotSpotIntoImageView(item)
                            }
                        }
                    })
        }

        fun setupHotSpotIntoImageView(item: HotSpotImage2ModuleViewModel) {
            val drawableW = ivHotSpotImageView.drawable.bounds.left
            val drawableH = ivHotSpotImageView.drawable.bounds.top
            val drawableW1 = ivHotSpotImageView.drawable.bounds.right
            val drawableH1 = ivHotSpotImageView.drawable.bounds.bottom

            // hot_spot_spec is "left,top,width,height" as ratios of the drawable bounds
            val hotSpotSpecs = item.pojo.children?.map {
                val route = it.route ?: ""
                val specs = (it.properties.getIgnoreKeyCase("hot_spot_spec") ?: "")
                val hotSpotSpecArray = specs.split(",")
                // A spec needs exactly four comma-separated parts or the child is skipped; any
                // non-numeric part becomes 0.
                if (specs.isBlank() || hotSpotSpecArray.size != 4) {
                    return@map null
                }
                val leftOffset = (hotSpotSpecArray.getOrNull(0)?.toFloatOrNull() ?: 0f)
                // Spec values are fractions of the drawable's right and bottom bounds. For
                // example, with bounds of 1000x500, the spec 0.1,0.2,0.3,0.4 gives a rect from
                // (100,100) to (400,300). The image matrix is passed along with each rect.
                val left = drawableW1 * leftOffset
                val topOffset = (hotSpotSpecArray.getOrNull(1)?.toFloatOrNull() ?: 0f)
                val top = drawableH1 * topOffset
                val widthOffset = (hotSpotSpecArray.getOrNull(2)?.toFloatOrNull() ?: 0f)
                val right = drawableW1 * (leftOffset + widthOffset)
                val heightOffset = (hotSpotSpecArray.getOrNull(3)?.toFloatOrNull() ?: 0f)
                val bottom = drawableH1 * (topOffset + heightOffset)
                val imageViewMatrix = ivHotSpotImageView.imageMatrix
                return@map HotSpotRect(left, top, right, bottom, null, route, imageViewMatrix)
            }.orEmpty().filterNotNull().reversed()

            // Invalid children were filtered out and the list reversed, so the last child comes
            // first; a null children list gives an empty list.
            if (hotSpotSpecs.isNotEmpty()) {
                LogUtils.v(TAG, "hot spots : $hotSpotSpecs")
                ivHotSpotImageView.clearAllHotSpotRects()
                ivHotSpotImageView.addHotSpotRects(hotSpotSpecs)
                ivHotSpotImageView.postInvalidate()

                // The route argument is ignored; navigation uses the rect's own route.
                ivHotSpotImageView.onHotSpotZoneListener = (object : HotSpotImageView.OnHotSpotZoneListener {
                    override fun onHotSpotClicked(hotSpotRect: HotSpotRect, route: String) {
                        RouteProxy.navigate(hotSpotRect.route, context)
                    }
                })
            } else {
                // Old rects are still cleared so a recycled view shows none of the previous item's
                // hot spots.
                LogUtils.v(TAG, "hot spot 为空: $hotSpotSpecs")
                ivHotSpotImageView.clearAllHotSpotRects()
                ivHotSpotImageView.postInvalidate()
            }
        }

        /**
         * Nulling the target also makes any already posted hot-spot setup skip its work.
         */
        override fun unbindView(item: HotSpotImage2ModuleViewModel) {
            imageTarget?.let { Glide.with(context).clear(it) }
            imageTarget = null

        }

        /**
         * Must run before the image load so the view already has its final size when the drawable
         * arrives.
         */
        private fun handleCommonBg(item: HotSpotImage2ModuleViewModel) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val margins = vCommonBg.getBgConfigMargins()
            val paddings = vCommonBg.getBgConfigPaddings()

            // Entries are summed by index in top, left, bottom, right order, e.g. margins
            // [8,16,8,16] plus paddings [4,4,4,4] give [12,20,12,20]. Paddings needs at least as
            // many entries as margins. If only one list is non-null, it is used alone.
            val clipOffsets = if (margins != null && paddings != null) {
                margins.mapIndexed { index, i -> i + paddings[index] }
            } else {
                margins ?: paddings
            }
            val clipOffsetTop = clipOffsets?.getOrNull(0) ?: 0
            val clipOffsetLeft = clipOffsets?.getOrNull(1) ?: 0
            val clipOffsetBottom = clipOffsets?.getOrNull(2) ?: 0
            val clipOffsetRight = clipOffsets?.getOrNull(3) ?: 0

            clipOffsets?.let {
                // The margins are applied only when the image view sits in a ConstraintLayout.
                if (it.isNotEmpty()) {
                    (ivHotSpotImageView.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                        layoutParams.setMargins(clipOffsetLeft, clipOffsetTop, clipOffsetRight, clipOffsetBottom)
                    }
                }
            }
            // For example, a display width of 1080 with offsets of 20 on each side gives a width
            // of 1040, and a ratio of 16/9 then gives a height of 585.
            val width = DensityUtils.getDisplayWidth(context) - clipOffsetLeft - clipOffsetRight
            val height = (width / item.ratio).toInt()
            setupViewWidthAndHeight(ivHotSpotImageView, width, height)
        }
    }
}
