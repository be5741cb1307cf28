/*
 * Models one image cell of a grid panel for a FastAdapter list, built from a PanelPojo whose
 * image, route and properties it reads once at construction. When bound, the ViewHolder gives the
 * image an equal share of the container width, or of the display width if containerWidth is still
 * null. It derives the height from ratio, clips the container's corners and routes taps through
 * RouteProxy. The image then loads through Glide, either as a PictureDrawable or as a plain
 * Drawable whose scale type comes from the scaleType code.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.opensource.svgaplayer.SVGAImageView

import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class ImageModuleGridModeChildViewModel(
    pojo: PanelPojo,
    val itemPadding: Int?,
    val scaleType: String?,
    val ratio: Float?,
    val spanCount: Int
) : MultiAdapterModelWrapper<PanelPojo, ImageModuleGridModeChildViewModel,
        ImageModuleGridModeChildViewModel.ViewHolder>(pojo) {

    var containerWidth: Int? = null
    private val image = pojo.image1?:""
    internal val route = pojo.route?:""
    private val loops = pojo.imageLoop1?:0
    /**
     * The property is parsed as a float and truncated, so "8.7" gives 8; a missing or unparsable
     * value gives 0.
     */
    var cornerRadius : Int = pojo.properties?.get("common_module_item_corner_radius")?.toFloatOrNull()?.toInt() ?: 0

    /**
     * Falls back to white when the property is absent.
     */
    private val backgroundColorInt = pojo.properties?.get("common_module_background_color")?.calculateColor(Color.WHITE)?:Color.WHITE

    override fun transform() {
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_image_module_grid_mode_child_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_image_module_grid_mode_item
    }

    /**
     * As an inner class this holder reads spanCount, ratio, containerWidth and scaleType from the
     * model that created it, while the route, corner radius and image come from the item passed to
     * bindView.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<ImageModuleGridModeChildViewModel>(view) {
        val context: Context = itemView.context
        private val vCommonBg:ChameleonCommonConfigBgView = itemView.findViewById(R.id.vCommonBg)
        val ivImage:SVGAImageView = itemView.findViewById(R.id.ivImage)
        private val clImageContainer:ConstraintLayout = itemView.findViewById(R.id.clImageContainer)
        private var imageTarget: SimpleTarget<Drawable>? = null

        override fun bindView(item: ImageModuleGridModeChildViewModel, payloads: List<Any>) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            //根据屏幕宽度计算图片宽高
            val displayTotalWidth = containerWidth?: DensityUtils.getDisplayWidth(context)
            // For example, containerWidth 1080 with spanCount 3 gives a width of 360.
            val width = displayTotalWidth / spanCount
            // ratio is width over height, so a ratio of 1.5 turns width 360 into height 240; a
            // null ratio gives a square cell.
            val height = ratio?.let { (width / it).toInt() } ?: width

            ivImage.layoutParams.width = width
            ivImage.layoutParams.height = height

            clImageContainer.layoutParams.height = height
            view.setOnClickListener {
                RouteProxy.navigate(item.route, context)
            }
            // cornerRadius is held in dp and converted to pixels here.
            ClipViewCornerUtil.clipViewCornerByDp(clImageContainer,item.cornerRadius.dp2px(Cxt.get()))
            loadImage(item)
        }

        override fun unbindView(item: ImageModuleGridModeChildViewModel) {

        }

        private fun loadImage(item: ImageModuleGridModeChildViewModel) {
            // Clearing the earlier target and the view stops a recycled holder from showing an
            // image requested for a previous item.
            imageTarget?.let { Glide.with(context).clear(it) }
            imageTarget = null
            Glide.with(context).clear(ivImage)
            if (SvgaLoader.isSvga(item.image) && ivImage is SVGAImageView){
                // SvgaLoader.isSvga images always stretch with FIT_XY and ignore the scaleType
                // code.
                ivImage.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.image)
                    .into(ivImage)
            } else {
                // With memory and disk caching both off, every bind fetches the image again.
                imageTarget = Glide.with(context).load(item.image).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?,
                        ) {
                            // Code "1" or any other value, including null, gives CENTER_CROP, "2"
                            // gives FIT_CENTER and "3" gives FIT_XY; the scale type is applied
                            // only once the resource has arrived.
                            when (scaleType) {
                                "1" -> {
                                    ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                                }

                                "2" -> {
                                    ivImage.scaleType = ImageView.ScaleType.FIT_CENTER
                                }

                                "3" -> {
                                    ivImage.scaleType = ImageView.ScaleType.FIT_XY
                                }

                                else -> {
                                    ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            }
                            ivImage.setImageDrawable(resource)
                        }

                    })
            }

        }
    }
}
