/*
 * Builds a horizontally scrolling grid panel from a PanelPojo. The init block reads the panel's
 * properties once, into item height, span count, row count, spacing and background fields, and
 * keeps the pojo's children as groups. When FastAdapter binds the item, the ViewHolder sizes the
 * scroll list and the background image from those fields and applies the background color and a
 * Glide-loaded picture. It then installs a horizontal StaggeredGridLayoutManager, a spacing
 * decoration and a GridSlideSmoothAdapter over the groups, so bindView only reads values parsed at
 * construction.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.lanvalor.xhcommonlib.utils.startWithPoundSign

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.scrollrecyclerview.ScrollRecyclerView
import zenmeto.com.widget.scrollrecyclerview.SpaceItemDecoration

class GridSlideInSmoothModeViewModelNew(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, GridSlideInSmoothModeViewModelNew, GridSlideInSmoothModeViewModelNew.ViewHolder>(
        pojo
    ) {

    companion object {
        const val TAG = "GridSlideByGroupViewModel"

        // 默认行数
        var DEFAULT_ITEM_COUNT_PER_ROW = 1
        /**
         * Fallback for spanCount when lane_module_visible_maximum is absent; these companion
         * values are mutable vars shared by every instance.
         */
        var DEFAULT_ITEM_COUNT_PER_COLUMN = 4

        // 默认高度
        var ITEM_HEIGHT = 85f

        // 默认底部指示器高度
        var INDICATOR_HEIGHT = 5

        // 默认条目高度（dp）
        var DEFAULT_ITEM_HEIGHT =
            85
    }

    /**
     * Overwritten in init with spanCount * numberOfRow, for example 4 * 1 = 4.
     */
    var itemCountOfGroup: Int = DEFAULT_ITEM_COUNT_PER_COLUMN
    /**
     * Row height in dp, never below DEFAULT_ITEM_HEIGHT once init has run.
     */
    var itemHeight: Int = 0
    /**
     * Number of horizontal lanes given to the StaggeredGridLayoutManager in bindView.
     */
    var spanCount: Int = 0
    var numberOfRow: Int = 0
    var backgroundScaleType: String? = null
    var backgroundColor: String? = null
    var backgroundUrl: String? = null

    /**
     * This and the three spacing and description fields below default to 0 when the property is
     * absent or not a number.
     */
    var displayMode: Int = 0
    var rowSpacing: Int = 0
    var columnSpacing: Int = 0
    var showDescription: Int = 0

    /**
     * Data set handed to GridSlideSmoothAdapter; init reads pojo.children with !!, so a pojo
     * without children throws NullPointerException during construction.
     */
    lateinit var groups: List<PanelPojo>

    init {
        // A missing or non-numeric value falls back to the default height.
        itemHeight = pojo.properties?.getIgnoreKeyCase( "common_module_item_height")?.toIntOrNull()
            ?: DEFAULT_ITEM_HEIGHT
        // Clamps small heights: a configured 60 becomes 85, while 120 is kept.
        if (itemHeight < DEFAULT_ITEM_HEIGHT) itemHeight = DEFAULT_ITEM_HEIGHT

        // Uses toInt rather than toIntOrNull, so a present value must be a numeric string or
        // construction throws NumberFormatException.
        spanCount = pojo.properties?.get("lane_module_visible_maximum")?.toInt()
            ?: DEFAULT_ITEM_COUNT_PER_COLUMN

        numberOfRow =
            pojo.properties?.get( "common_module_row_number")?.toInt()
                ?: DEFAULT_ITEM_COUNT_PER_ROW

        itemCountOfGroup = spanCount * numberOfRow

        // An empty string here selects the CENTER_CROP branch in handleBackground.
        backgroundScaleType =
            pojo.properties?.get( "common_module_background_url_type") ?: ""

        // 未配置背景色时保持为 null
        pojo.properties?.get( "common_module_background_color").run {
            // A null or blank color leaves backgroundColor null, so bindView does not touch the
            // view's background color.
            if (!this.isNullOrBlank())
                backgroundColor =
                    pojo.properties?.get("common_module_background_color")?.startWithPoundSign() ?: ""
        }

        // May stay null; handleBackground skips loading when it is null or blank.
        backgroundUrl =
            pojo.properties?.get( "common_module_background_url")
        displayMode = pojo.properties?.get( "grid_module_show_type")?.toIntOrNull() ?: 0
        rowSpacing = pojo.properties?.getIgnoreKeyCase( "grid_module_line_spacing")?.toIntOrNull() ?: 0
        columnSpacing = pojo.properties?.getIgnoreKeyCase( "grid_module_column_spacing")?.toIntOrNull() ?: 0
        showDescription = pojo.properties?.getIgnoreKeyCase( "entryDescVisible")?.toIntOrNull() ?: 0

        groups = pojo.children!!
    }


    override fun transform() {
    }

    /**
     * The view type comes from the panel's pid, so panels sharing a pid share a view type.
     */
    override fun getType() = pojo.pid.toInt()

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_grid_smooth_slide_new
    }

    /**
     * Being an inner class, it reads spanCount and groups from the enclosing model it was created
     * with, while the other values come from the bound item.
     */
    inner class ViewHolder(
        val view: View
    ) : FastAdapter.ViewHolder<GridSlideInSmoothModeViewModelNew>(view) {
        private val context: Context = view.context
        val ivBgPicture: ImageView = view.findViewById(R.id.ivBgPicture)
        private val mScrollRecyclerView: ScrollRecyclerView =
            view.findViewById<ScrollRecyclerView>(R.id.mScrollRecyclerView)

        override fun unbindView(item: GridSlideInSmoothModeViewModelNew) {
        }

        override fun bindView(
            item: GridSlideInSmoothModeViewModelNew,
            payloads: MutableList<Any>
        ) {

            // Gaps between rows number numberOfRow - 1, floored at 0 so a zero row count adds no
            // gap.
            var dividerNum = item.numberOfRow - 1
            if (dividerNum < 0) {
                dividerNum = 0
            }
            // Each part is converted to pixels separately, for example 2 rows of 85 dp give 170 dp
            // plus one 5 dp gap.
            val contentHeight = (item.numberOfRow * item.itemHeight).dp2px(context)+(INDICATOR_HEIGHT.dp2px(context))*dividerNum

            // 设置滚动布局高度
            val scrollViewLayoutParam = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                contentHeight
            )
            // The list and the background image get the same height, so the picture covers exactly
            // the grid area.
            mScrollRecyclerView.layoutParams = scrollViewLayoutParam

            // 设置背景容器高度
            val containerLayoutParam = FrameLayout.LayoutParams(
                -2,
                contentHeight
            )
            // A width of -2 is WRAP_CONTENT.
            ivBgPicture.layoutParams = containerLayoutParam

            item.backgroundColor?.let { color ->
                val mColor = color.calculateColor()
                view.setBackgroundColor(mColor)
            }
            handleBackground(item)

            // A new animator and layout manager are set on every bind, laying items out
            // horizontally in spanCount lanes.
            mScrollRecyclerView.itemAnimator = DefaultItemAnimator()
            mScrollRecyclerView.layoutManager = StaggeredGridLayoutManager(
                spanCount,
                StaggeredGridLayoutManager.HORIZONTAL
            )
            // Column spacing and row spacing are converted from dp to pixels before being passed
            // in.
            val spacingInpixel =
                SpaceItemDecoration(
                    item.columnSpacing.dp2px(context),
                    item.rowSpacing.dp2px(context)
                )

            if (mScrollRecyclerView.itemDecorationCount > 0) {
                for (i in 0 until mScrollRecyclerView.itemDecorationCount) {
                    mScrollRecyclerView.removeItemDecorationAt(i)
                }
            }
            mScrollRecyclerView.addItemDecoration(spacingInpixel)
            // A new adapter is created on every bind and replaces the previous one.
            val gridSlideSmoothAdapter =
                GridSlideSmoothAdapter(
                    context, groups,
                    item
                )

            mScrollRecyclerView.adapter = gridSlideSmoothAdapter


        }

        /**
         * 处理背景
         */
        private fun handleBackground(item: GridSlideInSmoothModeViewModelNew) {
            if (!item.backgroundUrl.isNullOrBlank()) {
                Glide.with(context)
                    .load(item.backgroundUrl)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // Maps "1" to CENTER_CROP, "2" to FIT_CENTER and "3" to FIT_XY; any
                            // other value, including the empty default, falls back to CENTER_CROP.
                            when (item.backgroundScaleType) {
                                "1" -> {
                                    ivBgPicture.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                }

                                "2" -> {
                                    ivBgPicture.setScaleType(ImageView.ScaleType.FIT_CENTER)
                                }

                                "3" -> {
                                    ivBgPicture.setScaleType(ImageView.ScaleType.FIT_XY)
                                }

                                else -> {
                                    ivBgPicture.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                }
                            }
                            ivBgPicture.setImageDrawable(resource)
                        }

                        // A failed load clears the picture instead of keeping an earlier drawable.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            ivBgPicture.setImageDrawable(null)
                        }
                    })
            }

        }

    }
}
