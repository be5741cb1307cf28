/*
 * Builds a list item that shows a cover image, with an optional description under it, sized from a
 * panel's properties. The init block reads the cover, route, aspect ratio and description settings
 * from the pojo once. The ViewHolder's bindView then applies the background config to clContainer
 * and sums its margins and paddings into insets. It sizes the image from the screen width less the
 * side insets and the ratio, loads it with Glide and routes clicks through RouteProxy. Finally it
 * sizes llContent to hold the image plus any visible description.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

//顶部图片视频
class VideoTopModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, VideoTopModuleViewModel, VideoTopModuleViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "VideoTopModuleViewModel"
        /**
         * Used when the ratio property is missing or not a number.
         */
        const val DEFAULT_RATIO = 1.33f
    }

    private var ratio: Float = 0f

    private var route: String = ""
    private var cover: String = ""
    private var description: String = ""
    private var isShowDescription = false
    override fun getType(): Int {
        return R.id.fastadapter_panel_video_module_top_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun transform() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_video_module_desc_on_top
    }

    init {
        ratio = DEFAULT_RATIO
        cover = pojo.image1 ?: ""
        route = pojo.route ?: ""
        // The ratio is width over height: "1.5" gives 1.5, and "abc" or a missing key gives 1.33.
        ratio = pojo.properties?.get("video_module_type_num")?.toFloatOrNull() ?: DEFAULT_RATIO
        description = pojo.properties?.get("video_module_comment") ?: ""
        // The description shows only when the display flag is exactly "1" and the comment text is
        // not empty.
        isShowDescription = (pojo.properties?.get("video_module_comment_display") ?: "") == "1" && description.isNotEmpty()
        LogUtils.v(TAG, "title:${pojo.properties?.get("common_module_title")}---" +
                "description:${description}----location:${pojo.properties?.get("video_module_comment_location")}")
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<VideoTopModuleViewModel>(view) {
        val context: Context = view.context
        private val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
        private val ivContent: ImageView = view.findViewById(R.id.ivContent)

        private val clContainer: ChameleonCommonConfigBgView = view.findViewById(R.id.clContainer)

        private val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        private val screenWidth = ScreenUtils.getScreenWidth()

        private val llContent: LinearLayout = view.findViewById(R.id.llContent)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: VideoTopModuleViewModel, payloads: List<Any>) {
            // Holders are reused across items, so the properties are cleared before this item's
            // are applied.
            clContainer.clearProperties()
            clContainer.updateProperties(item.pojo.properties)
            val margins = clContainer.bgConfigMargins
            val paddings = clContainer.bgConfigPaddings

            // When both lists exist, each margin is added to the padding at the same index, so
            // paddings needs at least as many entries as margins.
            val margin = when {
                margins != null && paddings != null -> margins.mapIndexed { index, element ->
                    element + paddings[index]
                }
                margins != null -> margins
                paddings != null -> paddings
                else -> null
            }


            // The inset order is top, left, bottom, right, and a missing entry counts as 0.
            val top = margin?.getOrNull(0) ?: 0
            val left = margin?.getOrNull(1) ?: 0
            val bottom = margin?.getOrNull(2) ?: 0
            val right = margin?.getOrNull(3) ?: 0

            val width = screenWidth - left - right


            // For example, a 1080 screen with left and right insets of 20 gives a width of 1040,
            // and 1040 / 1.33 = 781.95 truncates to 781.
            val height = (width.div(item.ratio)).toInt()

            val params = ConstraintLayout.LayoutParams(width, height)
            ivContent.layoutParams = params

            Glide.with(context).load(item.cover).into(ivContent)

            // The listener is replaced on each bind, so it always navigates with the route of the
            // item currently bound.
            ivContent.setOnClickListener {
                item.route?.let { it1 -> RouteProxy.navigate(it1, context) }
            }


            if (item.isShowDescription) {
                tvDescription.visibility = View.VISIBLE
                tvDescription.text = item.description
            } else {
                tvDescription.visibility = View.GONE
            }

            // The TextView's layout-param height is added only when the description is visible, so
            // the container holds both views.
            val totalHeight = if (item.isShowDescription) height + tvDescription.layoutParams.height else height

            // Without an inset list llContent gets margins of 0, whatever the holder's previous
            // item had.
            val layoutParams = llContent.layoutParams
            // The insets are applied as margins only when llContent sits in a ConstraintLayout.
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.setMargins(left, top, right, bottom)
            }

            // The width is recomputed from DensityUtils' display width less the same side insets.
            val finalWidth = DensityUtils.getDisplayWidth(context) - left - right
            ChameleonViewUtils.setupViewWidthAndHeight(llContent, finalWidth, totalHeight)


        }

        override fun unbindView(item: VideoTopModuleViewModel) {


        }
    }
}
