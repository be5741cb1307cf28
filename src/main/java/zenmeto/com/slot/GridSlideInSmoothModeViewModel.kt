/*
 * Builds a horizontally scrolling grid panel from a PanelPojo. The init block reads string
 * properties for item height, column and row counts, spacing, description visibility and
 * background, then wraps each child into a GridSlideChildViewModel. When there are more children
 * than columns times rows, the column count is widened so every child fits into the fixed number
 * of rows, and isNeedSmooth is set and passed to each child model. The ViewHolder paints the
 * background colour, loads the background image with Glide, and puts a single RecyclerView grid
 * holding all groups into the scroll container, replacing what an earlier bind left there.
 */
package zenmeto.com.slot

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.lanvalor.xhcommonlib.utils.startWithPoundSign

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator

class GridSlideInSmoothModeViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, GridSlideInSmoothModeViewModel, GridSlideInSmoothModeViewModel.ViewHolder>(pojo) {

    /**
     * Column count the grid actually lays out. It starts equal to spanCount and is widened in init
     * when the children overflow the grid.
     */
    var itemCountOfGroup: Int = DEFAULT_ITEM_COUNT_PER_COLUMN
    var itemHeight: Int = 0
    var spanCount: Int = 0
    var numberOfRow: Int = 0
    var isNeedSmooth: Boolean = false
    var backgroundScaleType: String? = null
    var backgroundColor: String? = null
    var backgroundUrl: String? = null
    var rowSpacing: Int = 0
    var columnSpacing: Int = 0
    var showDescription: Int = 0
    /**
     * One child model per pojo child, or an empty list when the pojo has no children.
     */
    var groups: List<GridSlideChildViewModel>

    init {
        val properties = pojo.properties
        itemHeight = properties?.let { properties.getIgnoreKeyCase("common_module_item_height") }?.toIntOrNull()?: DEFAULT_ITEM_HEIGHT
        // The default works as a minimum as well as a fallback, so a property of "60" ends up as
        // 85.
        if(itemHeight < DEFAULT_ITEM_HEIGHT){
            itemHeight = DEFAULT_ITEM_HEIGHT
        }
        // A non-numeric value falls back to the default, as for the height; the row number also
        // falls back when it is not positive.
        spanCount = properties?.get("lane_module_visible_maximum")?.toIntOrNull()?: DEFAULT_ITEM_COUNT_PER_COLUMN
        numberOfRow = properties?.get("common_module_row_number")?.toIntOrNull()?.takeIf { it > 0 }?: DEFAULT_ITEM_COUNT_PER_ROW
        itemCountOfGroup = spanCount
        // Capacity of the grid before widening, for example 4 columns by 1 default row gives 4.
        val rowColumnMultiply = itemCountOfGroup * numberOfRow
        val children = pojo.children
        isNeedSmooth = false
        // Example: 10 children, spanCount 4 and 2 rows give 10 > 8, so itemCountOfGroup becomes
        // ceil(10 / 2) = 5 columns. spanCount stays 4, and that unchanged value is what each child
        // model receives.
        if (children != null && children.size > rowColumnMultiply) {
            isNeedSmooth = true
            itemCountOfGroup = Math.ceil((children.size.toDouble()) / numberOfRow).toInt()
        }
        //背景设置规则【类型、颜色、图片地址】
        backgroundScaleType = properties?.get("common_module_background_url_type")?:""
        // The colour is stored only when the property is non-blank. Otherwise backgroundColor
        // stays null and bindView leaves the root view's background as it was.
        val backgroundColorValue = properties?.get("common_module_background_color")?:""
        if (backgroundColorValue.isNotBlank()) {
            backgroundColor = properties?.get("common_module_background_color")?.startWithPoundSign()?:""
        }
        backgroundUrl = properties?.get("common_module_background_url")
        // Spacings are read as dp, fall back to 0 when missing or non-numeric, and are turned into
        // pixels in getDecorationByProperties.
        rowSpacing = properties?.let { properties.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() } ?: 0
        columnSpacing = properties?.let { properties.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() } ?: 0

        // Read without case sensitivity and handed unchanged to every child model.
        showDescription = properties?.let { properties.getIgnoreKeyCase("entryDescVisible")?.toIntOrNull() } ?: 0
        groups = children?.map {
            GridSlideChildViewModel(it, spanCount, itemHeight, columnSpacing, showDescription, isNeedSmooth)
        } ?: emptyList()
    }

    override fun transform() {
    }

    override fun getType(): Int {
        // A resource id doubles as the adapter view type for this panel.
        return R.id.fastadapter_panel_grid_slide_by_individual_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes() = R.layout.item_panel_grid_smooth_slide

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<GridSlideInSmoothModeViewModel>(view) {
        private val context = view.context
        val ivBgPicture = view.findViewById<ImageView>(R.id.ivBgPicture)
        private val vScrollView = view.findViewById<HorizontalScrollView>(R.id.vScrollView)
        private val llScrollViewContainer = view.findViewById<LinearLayout>(R.id.llScrollViewContainer)
        /**
         * Nothing to release here, because bindView rebuilds the whole grid on each bind.
         */
        override fun unbindView(item: GridSlideInSmoothModeViewModel) {

        }

        override fun bindView(item: GridSlideInSmoothModeViewModel, payloads: MutableList<Any>) {
            item.backgroundColor?.let {
                val color = it.calculateColor()
                view.setBackgroundColor(color)
            }

            handleBackground(item)
            // Clearing first stops a recycled holder from stacking grids from earlier binds on top
            // of each other.
            llScrollViewContainer.removeAllViews()
            llScrollViewContainer.addView(getViewsContainingEachGroup(item))

        }

        private fun getDecorationByProperties(item: GridSlideInSmoothModeViewModel): RecyclerView.ItemDecoration {
            // This reads itemCountOfGroup from the bound item.
            val countOfColumns = item.itemCountOfGroup
            val countOfRows = item.numberOfRow
            val rowSpacing = item.rowSpacing.dp2px(context)
            val columnSpacing = item.columnSpacing.dp2px(context)
            // The decoration receives pixel spacings along with the row count and the possibly
            // widened column count.
            return DecorationGenerator.generateDecorationByProperties(rowSpacing, columnSpacing, countOfRows, countOfColumns)

        }

        private fun getViewsContainingEachGroup(item: GridSlideInSmoothModeViewModel): View {
            val view = View.inflate(context, R.layout.item_panel_grid_slide_child, null)
            val rvList = view.findViewById<RecyclerView>(R.id.rvList)
            // Each bind creates a new adapter and a new RecyclerView, so no adapter state carries
            // over between binds.
            val childrenAdapter = ItemAdapter.items<GridSlideChildViewModel>()
            val fastAdapter: FastAdapter<GridSlideChildViewModel> = FastAdapter.with(childrenAdapter)
            // groups and itemCountOfGroup here also come from the bound item.
            childrenAdapter.add(item.groups)
            // The span count is itemCountOfGroup, so in the 10-child example the grid has 5
            // columns and fills 2 rows.
            rvList.layoutManager = GridLayoutManager(context, item.itemCountOfGroup)
            rvList.adapter = fastAdapter
            val decoration = getDecorationByProperties(item)
            rvList.removeItemDecoration(decoration)
            rvList.addItemDecoration(decoration)
            // Nested scrolling is switched off on the inner list, which sits inside the horizontal
            // scroll container.
            rvList.isNestedScrollingEnabled = false
            return view
        }

        private fun handleBackground(item: GridSlideInSmoothModeViewModel) {
            // With no URL the old picture is removed, so a recycled holder never shows the
            // previous panel's image.
            if (item.backgroundUrl.isNullOrBlank()) {
                ivBgPicture.setImageDrawable(null)
            }
            item.backgroundUrl?.apply {
                // A blank URL loads nothing; ivBgPicture has already been cleared above.
                if (item.backgroundUrl.isNullOrBlank()) return
                // A custom target is used so the scale type can be chosen before the drawable is
                // put into ivBgPicture.
                Glide.with(context).load(item.backgroundUrl!!).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        item.backgroundScaleType?.apply {
                            // "1" maps to CENTER_CROP, "2" to FIT_CENTER and "3" to FIT_XY. Any
                            // other value falls back to CENTER_CROP, including the empty string
                            // that init stores when the property is missing.
                            when (this) {
                                "1" -> {
                                    ivBgPicture.scaleType = (ImageView.ScaleType.CENTER_CROP)
                                }
                                "2" -> {
                                    ivBgPicture.scaleType = (ImageView.ScaleType.FIT_CENTER)
                                }
                                "3" -> {
                                    ivBgPicture.scaleType = (ImageView.ScaleType.FIT_XY)
                                }
                                else -> {
                                    ivBgPicture.scaleType = (ImageView.ScaleType.CENTER_CROP)
                                }
                            }
                        } ?: run { ivBgPicture.scaleType = (ImageView.ScaleType.CENTER_CROP) }
                        ivBgPicture.setImageDrawable(resource)

                    }

                    // A failed load leaves the image view empty rather than showing an error
                    // drawable.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        ivBgPicture.setImageDrawable(null)
                    }
                })
            }

        }

    }

    /**
     * These defaults are mutable vars shared by every instance, so changing them affects models
     * created later.
     */
    companion object {
        const val TAG = "GridSlideByGroupViewModel"
        var DEFAULT_ITEM_COUNT_PER_ROW = 1
        var DEFAULT_ITEM_COUNT_PER_COLUMN = 4
        var ITEM_HEIGHT = 85f
        var INDICATOR_HEIGHT = 5
        var DEFAULT_ITEM_HEIGHT = 85
    }

}
