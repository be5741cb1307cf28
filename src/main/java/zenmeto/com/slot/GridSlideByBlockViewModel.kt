/*
 * Builds a paged grid panel from a PanelPojo: the init block reads sizing, spacing, background and
 * indicator settings from the pojo's properties, then splits its children into groups of spanCount
 * × numberOfRow child view models. Each group becomes one page of a BGABanner, and each page holds
 * its own RecyclerView grid backed by a FastAdapter. On bind, the ViewHolder first sizes the
 * banner and background image from the row count, item height and row spacing. It then applies the
 * background color and image, hands the pages to the banner, and finally recolors the banner's
 * indicator dots by reading a private banner field through reflection.
 */
package zenmeto.com.slot

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import com.opensource.svgaplayer.SVGAImageView

import java.lang.reflect.Field

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class GridSlideByBlockViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, GridSlideByBlockViewModel, GridSlideByBlockViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "GridSlideByGroupViewModel"

        /**
         * These defaults are mutable vars shared by every instance, so assigning one changes the
         * defaults for view models built later, and DEFAULT_INDICATOR_HEIGHT is read on every
         * bind.
         */
        var DEFAULT_ITEM_COUNT_PER_ROW = 1
        var DEFAULT_ITEM_COUNT_PER_COLUMN = 4
        var DEFAULT_ITEM_HEIGHT = 85
        var DEFAULT_INDICATOR_HEIGHT = 5
    }

    /**
     * Recomputed in init as spanCount * numberOfRow, so the initializer value only holds until the
     * constructor finishes.
     */
    var itemCountOfGroup = DEFAULT_ITEM_COUNT_PER_COLUMN  // 每个group包含的item个数
    var itemHeight: Int = DEFAULT_ITEM_HEIGHT // item的高度
    var spanCount: Int = DEFAULT_ITEM_COUNT_PER_COLUMN  // 每行显示多少个item（即LayoutManager中的SpanCount）
    var numberOfRow: Int = DEFAULT_ITEM_COUNT_PER_ROW  // 每个group包含的item的行数
    var backgroundScaleType: String? = null // 背景的缩放模式
    var backgroundColor: String? = null // 背景颜色
    var backgroundUrl: String? = null // 背景url
    var rowSpacing: Int = 0 // 行间距
    var columnSpacing: Int = 0  // 列间距
    var showDescription: Int = 0
    var indicatorSelectedColor = 0  // Indicator选中的颜色
    var indicatorDefaultColor = 0  // Indicator默认的颜色
    /**
     * Each inner list is one banner page; every page is full except possibly the last, and no
     * children means no pages.
     */
    var groups: List<List<GridSlideChildViewModel>> = emptyList()

    init {
        // item的高度，最小为DEFAULT_ITEM_HEIGHT
        itemHeight = pojo.properties?.getIgnoreKeyCase("common_module_item_height")?.toIntOrNull() ?: DEFAULT_ITEM_HEIGHT
        // The configured height is a floor, not just a fallback: "60" becomes 85, "120" stays 120,
        // and unparsable text also gives 85.
        if (itemHeight < DEFAULT_ITEM_HEIGHT) {
            itemHeight = DEFAULT_ITEM_HEIGHT
        }
        // 每行显示多少个item（即LayoutManager中的SpanCount）
        spanCount = pojo.properties?.get("lane_module_visible_maximum")?.toIntOrNull() ?: DEFAULT_ITEM_COUNT_PER_COLUMN

        // Like the spacing fields, non-numeric text falls back to the default; the row number also
        // falls back when it is not positive. Their product is the group size passed to chunked.
        // With 4 columns and 1 row, 10 children give groups of 4, 4 and 2.
        numberOfRow = pojo.properties?.get("common_module_row_number")?.toIntOrNull()?.takeIf { it > 0 } ?: DEFAULT_ITEM_COUNT_PER_ROW

        // 每个group包含的item个数
        itemCountOfGroup = spanCount * numberOfRow

        // 背景的缩放模式
        backgroundScaleType = pojo.properties?.get("common_module_background_url_type") ?: ""

        // 背景颜色
        if ((pojo.properties?.get("common_module_background_color") ?: "").isNotBlank()) {
            // The property is looked up twice, and the field keeps its null default when the value
            // is blank, so bindView then leaves the view's background color untouched.
            backgroundColor = pojo.properties?.get("common_module_background_color")?.startWithPoundSign() ?: ""
        }

        // 背景url
        backgroundUrl = pojo.properties?.get("common_module_background_url")

        // 行间距
        rowSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0

        // 列间距
        columnSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0

        // 描述的显示类型
        val showType = pojo.properties?.get("grid_module_show_type") ?: ""

        // 描述是否显示
        showDescription = pojo.properties?.getIgnoreKeyCase("entryDescVisible")?.toIntOrNull() ?: 0

        // 指示器的颜色
        indicatorSelectedColor = (pojo.properties?.getIgnoreKeyCase("common_module_page_control_select_color") ?: "")
            .calculateColor(Cxt.getColor(R.color.color_0859DB))
        // Both indicator colors pass an empty string to calculateColor when the key is absent,
        // with a resource color as the fallback argument.
        indicatorDefaultColor = (pojo.properties?.getIgnoreKeyCase("common_module_page_control_default_color") ?: "")
            .calculateColor(Cxt.getColor(R.color.color_999999))

        // 自己把子布局的item分组处理
        this@GridSlideByBlockViewModel.groups =
            pojo.children?.let { list ->
                list.chunked(itemCountOfGroup)
                    .map { childList ->
                        childList.map {
                            // This writes into each child pojo's own property map, so the child
                            // sees the parent's show type (empty if unset) before its view model
                            // is built; a child with null properties gets nothing written.
                            it.properties?.put("grid_module_show_type", showType)
                            // Every child receives the same spanCount, itemHeight, columnSpacing
                            // and showDescription as its parent panel.
                            GridSlideChildViewModel(it, spanCount, itemHeight, columnSpacing, showDescription)
                        }
                    }
            } ?: emptyList()
    }

    override fun transform() {
    }

    override fun getType(): Int {
        // FastAdapter uses this id as the item's view type, so it must differ from the ids of
        // other panel types sharing the adapter.
        return R.id.fastadapter_panel_grid_slide_by_group_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_grid_slide
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<GridSlideByBlockViewModel>(view) {
        private val context = view.context
        private val vBanner = view.findViewById<BGABanner>(R.id.vBanner)  // 模板的主体
        /**
         * Receives the same LayoutParams as vBanner in bindView, so the background image always
         * covers exactly the banner's area.
         */
        val ivBgPicture: SVGAImageView = view.findViewById(R.id.ivBgPicture)  // 模板的背景

        /**
         * Declared inside the holder as an extension so it can reach this holder's context for the
         * dp-to-pixel conversion; each call returns a new decoration.
         */
        private fun GridSlideByBlockViewModel.getDecorationByProperties(): RecyclerView.ItemDecoration {
            val countOfColumns: Int = this.spanCount
            val countOfRows: Int = this.numberOfRow
            val rowSpacingInPixel: Int = this.rowSpacing.dp2px(context)
            val columnSpacingInPixel: Int = this.columnSpacing.dp2px(context)
            return DecorationGenerator.generateDecorationByProperties(
                rowSpacingInPixel,
                columnSpacingInPixel,
                countOfRows,
                countOfColumns
            )
        }

        override fun unbindView(item: GridSlideByBlockViewModel) {
        }

        override fun bindView(item: GridSlideByBlockViewModel, payloads: List<Any>) {
            // 设置布局高度
            vBanner.let {
                // Each term is converted to pixels separately. With 2 rows of 85 dp and 10 dp row
                // spacing, the height is 170 dp + 5 dp for the indicator + 10 dp (one gap between
                // two rows), which is 185 dp before density scaling.
                val height: Int =
                    (item.numberOfRow * item.itemHeight).dp2px(context) +
                            DEFAULT_INDICATOR_HEIGHT.dp2px(context) +
                            (item.rowSpacing * (item.numberOfRow - 1)).dp2px(context)
                val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    height
                )
                it.layoutParams = lp
                ivBgPicture.layoutParams = lp
            }

            // The color is applied to the whole item view rather than the banner, so it shows
            // around and behind the background image.
            item.backgroundColor?.let {
                val color: Int = it.calculateColor()
                view.setBackgroundColor(color)
            }
            // handlePointerBg runs after setData, and it only recolors the ImageView dots present
            // in the container at that moment.
            handleBackground(item)
            vBanner.setData(getViewsContainingEachGroup(item))
            handlePointerBg(item, view)
        }

        /**
         * 处理banner中的每个group
         */
        private fun getViewsContainingEachGroup(item: GridSlideByBlockViewModel): List<View> {
            // Every bind inflates fresh page views and builds a new adapter for each group. A page
            // is a GridLayoutManager with spanCount columns, so a short last group simply leaves
            // empty cells.
            return item.groups.map {
                val v = View.inflate(context, R.layout.item_panel_grid_slide_child, null)
                val rvList = v.findViewById<RecyclerView>(R.id.rvList)
                val itemAdapter = ItemAdapter<GridSlideChildViewModel>()
                val fastAdapter: FastAdapter<GridSlideChildViewModel> = FastAdapter.with(itemAdapter)
                itemAdapter.add(it)
                val gridLayoutManager = GridLayoutManager(context, item.spanCount)
                rvList.layoutManager = gridLayoutManager
                rvList.adapter = fastAdapter
                // The decoration carries row and column spacing in pixels plus the row and column
                // counts, so it needs the panel's full layout, not just the page's item count.
                val decorationByProperties: RecyclerView.ItemDecoration = item.getDecorationByProperties()
                rvList.removeItemDecoration(decorationByProperties)
                rvList.addItemDecoration(decorationByProperties)
                return@map v
            }
        }

        /**
         * 处理背景
         * @param item
         */
        private fun handleBackground(item: GridSlideByBlockViewModel) {
            // Null or blank URLs clear any image left over from a previous bind; the branches
            // below then load nothing for them.
            if (item.backgroundUrl.isNullOrBlank()) {
                ivBgPicture.setImageDrawable(null)
            }
            item.backgroundUrl?.apply {
                // URLs accepted by SvgaLoader.isSvga are decoded as a PictureDrawable with both
                // memory and disk caching off. SvgSoftwareLayerSetter is attached as the request
                // listener, and the view is forced to FIT_XY.
                if (SvgaLoader.isSvga(this)) {
                    ivBgPicture.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(context)
                        .`as`(PictureDrawable::class.java)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(this)
                        .into(ivBgPicture)
                } else if (isNotBlank()) {
                    // A blank URL loads nothing; ivBgPicture has already been cleared above.
                    Glide.with(context)
                        .load(this)
                        .into(object : SimpleTarget<Drawable>() {
                            // The scale type is chosen only once the bitmap arrives: "1" or any
                            // unknown value gives CENTER_CROP, "2" gives FIT_CENTER and "3" gives
                            // FIT_XY. Init stores "" when the property is missing, which also
                            // lands on CENTER_CROP.
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                item.backgroundScaleType?.apply {
                                    when (this) {
                                        "1" -> ivBgPicture.scaleType = ImageView.ScaleType.CENTER_CROP
                                        "2" -> ivBgPicture.scaleType = ImageView.ScaleType.FIT_CENTER
                                        "3" -> ivBgPicture.scaleType = ImageView.ScaleType.FIT_XY
                                        else -> ivBgPicture.scaleType = ImageView.ScaleType.CENTER_CROP
                                    }
                                } ?: let {
                                    ivBgPicture.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                                ivBgPicture.setImageDrawable(resource)
                            }

                            // A failed load clears the view, so an image from an earlier bind is
                            // not left showing.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                ivBgPicture.setImageDrawable(null)
                            }
                        })
                }
            }
        }

        /**
         * 更新指示器的背景颜色，colorEnable、colorDisable是从data中取到的
         */
        private fun handlePointerBg(
            item: GridSlideByBlockViewModel,
            view: View,
        ) {
            try {
                val clsBanner: Class<BGABanner> = vBanner.javaClass
                // Any exception here, such as a missing field or a failed cast, is caught and
                // printed, leaving the dots with their existing drawables.
                val fieldPointContainerLl: Field = clsBanner.getDeclaredField("mPointRealContainerLl")
                val isFieldAccessible: Boolean = fieldPointContainerLl.isAccessible()
                fieldPointContainerLl.setAccessible(true)
                val mPointRealContainerLl: LinearLayout = fieldPointContainerLl.get(vBanner) as LinearLayout
                mPointRealContainerLl.let {
                    updateIndicatorView(it, item.indicatorSelectedColor, item.indicatorDefaultColor)
                }
                fieldPointContainerLl.set(vBanner, mPointRealContainerLl)
                // Puts the field's accessibility flag back to the value read before it was opened.
                fieldPointContainerLl.setAccessible(isFieldAccessible)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        private fun updateIndicatorView(viewGroup: ViewGroup, colorEnable: Int, colorDisable: Int) {
            for (i in 0 until viewGroup.childCount) {
                val view = viewGroup.getChildAt(i)
                if (view is ImageView) {
                    // Each dot gets its own StateListDrawable. It shows colorEnable while the dot
                    // view is enabled and colorDisable otherwise.
                    val drawable = StateListDrawable()
                    val bg = Cxt.getRes().getDrawable(R.drawable.shape_grid_slider_banner_point_enable, null)
                    // mutate() gives this drawable its own state, so setColor does not change
                    // other drawables loaded from the same resource.
                    val enable = bg.mutate() as GradientDrawable
                    val bgDisable = Cxt.getRes().getDrawable(R.drawable.shape_grid_slider_banner_point_disable, null)
                    val disable = bgDisable.mutate() as GradientDrawable
                    enable.setColor(colorEnable)
                    disable.setColor(colorDisable)
                    // The negative attribute matches the not-enabled state; with only these two
                    // entries, every state of the dot resolves to one of the two colors.
                    drawable.addState(intArrayOf(android.R.attr.state_enabled), enable)
                    drawable.addState(intArrayOf(-android.R.attr.state_enabled), disable)
                    view.setImageDrawable(drawable)
                }
            }
        }
    }
}
