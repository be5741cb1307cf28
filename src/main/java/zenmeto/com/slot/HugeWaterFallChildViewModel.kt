/*
 * Turns one PanelPojo into a waterfall grid cell and renders it. The init block copies the title,
 * image, aspect ratio, corner radius, route, description and two display flags out of the pojo and
 * its properties map, with fallbacks. The inner ViewHolder then reads those fields in bindView. It
 * sizes the image from the cell's measured width, loads it with Glide, reapplies background
 * properties, and shows the title and description only when each is non-empty and its flag is on.
 * A tap navigates to the route only while the title is shown.
 */
package zenmeto.com.slot

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation
import unnamed.dp2px

/**
 * 瀑布流
 */
class HugeWaterFallChildViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, HugeWaterFallChildViewModel, HugeWaterFallChildViewModel.ViewHolder>(pojo) {
    /**
     * Both flags are overwritten in init and become true only when the property value is exactly
     * "1", so a missing key hides the title or description.
     */
    private var showItemTitle: Boolean = true
    private var showItemDesTitle: Boolean = true
    var title: String? = ""
    var image: String? = ""
    /**
     * Init never leaves this null, but it can be 0, which bindView treats as 1.
     */
    var ratio: Float? = 1f//宽度/高度
    private var itemRadio: String = ""
    var route: String? = ""
    private var description: String = ""

    init {
        title = if (pojo.title != null) {
            pojo.title
        } else {
            ""
        }
        image = if (pojo.image1 != null) {
            pojo.image1
        } else {
            ""
        }
        // The ratio property wins when it parses; for example, "1.5" gives 1.5 and the width and
        // height keys are ignored.
        val radio = getIgnoreKeyCase(pojo.properties, "common_module_item_ratio")
        ratio = radio?.toFloatOrNull()
        // Fallback: width 3 and height 4 give 0.75; if either key is missing or not numeric, the
        // ratio is 1.
        if (ratio == null) {
            ratio = pojo.properties?.get("image_module_ratio_width")?.toFloatOrNull()
            val height =
                pojo.properties?.get("image_module_ratio_height")?.toFloatOrNull()
            if (ratio != null && height != null) {
                ratio = ratio!! / height
            } else {
                ratio = 1f
            }
        }

        // Kept as the raw string and parsed to a dp value only at bind time.
        itemRadio =getIgnoreKeyCase(pojo.properties, "common_module_item_corner_radius")?:""

        route = pojo.route ?: ""
        // Non-empty text1 takes priority, then the sub-title property, then an empty string.
        description = if (!pojo.text1.isNullOrEmpty()) {
            pojo.text1 ?: ""
        } else {
            getIgnoreKeyCase(pojo.properties, "common_module_sub_title")?:""
        }
        showItemTitle = "1" ==getIgnoreKeyCase( pojo.properties,"common_module_item_title_display")
        showItemDesTitle = "1" ==getIgnoreKeyCase(pojo.properties, "common_module_item_sub_title_display")
    }


    override fun getType(): Int {
        return R.id.fastadapter_panel_huge_water_fall_id
    }

    override fun getViewHolder(v: View): HugeWaterFallChildViewModel.ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_huge_water_fall
    }

    override fun transform() {

    }

    /**
     * Looks up its child views once per inflated item view and reuses them on every bind.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HugeWaterFallChildViewModel>(view) {
        private val context: Context = itemView.context
         private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
         private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
         private val ivImageContainer = itemView.findViewById<RelativeLayout>(R.id.ivImageContainer)
         private val bgView = itemView.findViewById<ChameleonCommonConfigBgView>(R.id.vChameleonCommonConfigBgView)
        private val margin = 10f.dp2px(context) * 3
         private val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)


        override fun bindView(item: HugeWaterFallChildViewModel, payloads: MutableList<Any>) {
            // Posting defers the work until the view has been through a layout pass, so
            // measuredWidth holds the cell width instead of 0.
            view.post {
                if (item.image.isNullOrEmpty()) {
                    ivImage.visibility = View.GONE
                } else {
                    ivImage.visibility = View.VISIBLE
                    // For example, a width of 300 px with ratio 0.75 gives a height of 400 px,
                    // since the ratio is width over height.
                    val width = view.measuredWidth
                    // a missing or zero ratio falls back to a square image
                    val imageRatio = item.ratio ?: 0f
                    val height = width / (if (imageRatio != 0f) imageRatio else 1f)
                    // The image and its container get the same size, and requestLayout makes the
                    // new params take effect.
                    ivImage.layoutParams.width = width
                    ivImage.layoutParams.height = height.toInt()
                    ivImageContainer.layoutParams.width = width
                    ivImageContainer.layoutParams.height = height.toInt()
                    ivImage.invalidate()
                    ivImage.requestLayout()
                    ivImageContainer.invalidate()
                    ivImageContainer.requestLayout()
                    itemView.invalidate()
                    itemView.requestLayout()

//自定义圆角
                    val cornerRadius =
                        (if (item.itemRadio.isNullOrBlank()) 0 else (item.itemRadio.toIntOrNull() ?: 0)).dp2px(context)
                    val roundCornerOption =
                        RoundCornerOption(cornerRadius.toInt(), RoundedCornersTransformation.CornerType.TOP, ImageView.ScaleType.CENTER_CROP)
        // Placeholder and error both show color_dddddd; the memory and disk caches are skipped, so
        // every bind loads the image again.
        val apply =
            RequestOptions.placeholderOf(R.color.color_dddddd).error(R.color.color_dddddd).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(context)
            .load(item.image)
            .apply(apply)
            .apply(roundCornerOption)
            .into(ivImage)
                }
                // Reset before applying this item's properties, because the holder is reused for
                // other items.
                bgView.clearProperties()
                val pojo= item.pojo

                bgView.updateProperties(pojo.properties)
                // The click listener exists only while the title is visible; otherwise it is
                // removed, so a reused holder cannot navigate to a previous item's route.
                if (!TextUtils.isEmpty(item.title) && item.showItemTitle) {
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = item.title ?: ""
                    itemView.setOnClickListener {
                        RouteProxy.navigate(item.route ?: "", context)
                    }
                } else {
                    tvTitle.visibility = View.GONE
                    itemView.setOnClickListener(null)
                }
                // Same rule as the title: shown only when the text is non-empty and the sub-title
                // flag is "1".
                if (item.description.isNotEmpty() && item.showItemDesTitle) {
                    tvDescription.visibility = View.VISIBLE
                    tvDescription.text = item.description ?: ""
                } else {
                    tvDescription.visibility = View.GONE
                }
            }
        }

        override fun unbindView(item: HugeWaterFallChildViewModel) {
        }

    }

    companion object {
        const val TAG = "HugeWaterFallViewModel"
    }

}
