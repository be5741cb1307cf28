/*
 * Shows a panel as a fixed-column grid of image children inside one list row. Binding reads the
 * panel's string properties into holder fields and builds one child model per panel child. It then
 * applies the background view's margins and paddings to the inner list. Those side offsets shrink
 * the width given to each child, and the column count and spacing drive both the GridLayoutManager
 * and the item decoration. All holder state is rebuilt on every bind.
 */
package zenmeto.com.slot

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator
import zenmeto.com.xhbizlib.DensityUtils
import kotlin.math.ceil

class ImageModuleGridModeViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, ImageModuleGridModeViewModel, ImageModuleGridModeViewModel.ViewHolder>(pojo) {


    /**
     * Runs from the base class init during construction; here it does nothing, because the holder
     * reads the pojo directly at bind time.
     */
    override fun transform() {
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_image_module_grid_mode_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_image_module_grid_mode
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<ImageModuleGridModeViewModel>(view) {
        private val context = this.itemView.context
        private val vCommonBg = this.itemView.findViewById(R.id.vCommonBg) as ChameleonCommonConfigBgView
        private val rvList = this.view.findViewById(R.id.rvList) as RecyclerView
        /**
         * Rebuilt from the panel's children on every bind; its size also sets the row count used
         * by the decoration.
         */
        private var children: List<ImageModuleGridModeChildViewModel> = listOf()
        private var fastAdapter: FastAdapter<ImageModuleGridModeChildViewModel>? = null
        private var numberOfColumns: Int = DEFAULT_COLUMN_SIZE
        /**
         * Null when the property is missing or not an integer, and passed to every child as is.
         */
        private var itemPadding: Int? = 0
        private var imageScaleType: String? = null
        private var ratio: Float? = null
        var rowSpacing = 0
        var columnSpacing = 0

        /**
         * Kept so the next bind can remove it; RecyclerView keeps decorations across adapter
         * changes, so spacing would otherwise stack.
         */
        private var decoration: RecyclerView.ItemDecoration? = null
        override fun unbindView(item: ImageModuleGridModeViewModel) {
        }

        /**
         * Properties must be read first because initAdapter uses the children and column count
         * they set; clearing the background view before updating keeps settings from the last
         * panel out.
         */
        override fun bindView(item: ImageModuleGridModeViewModel, payloads: MutableList<Any>) {
            initCommonProperties(item.pojo)
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val bgMargins = vCommonBg.getBgConfigMargins()
            val bgPaddings = vCommonBg.getBgConfigPaddings()
            // Background margins plus paddings, ordered top, left, bottom, right
            val list = bgMargins?.let { margins ->
                bgPaddings?.let { paddings ->
                    margins.mapIndexed { index, value ->
                        value + paddings[index]
                    }
                }
            } ?: bgMargins ?: bgPaddings
            val top = list?.getOrNull(0) ?: 0
            val left = list?.getOrNull(1) ?: 0
            val bottom = list?.getOrNull(2) ?: 0
            val right = list?.getOrNull(3) ?: 0
            // Margins are set from the list when it exists, and reset to 0 with no background
            // config so margins from an earlier bind do not stay.
            if (list?.isNotEmpty() == true) {
                (rvList.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            } else {
                (rvList.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(0, 0, 0, 0)
            }

            initAdapter(item, left, right)
        }

        private fun initCommonProperties(pojo: PanelPojo) {
            val properties = pojo.properties
            // A missing or non-numeric column count falls back to 4.
            numberOfColumns = properties?.get("image_module_column_number")?.toIntOrNull() ?: DEFAULT_COLUMN_SIZE
            itemPadding = properties?.get("image_module_padding")?.toIntOrNull()
            imageScaleType = properties?.get("image_module_zoom_mode")
            val width = properties?.get("image_module_ratio_width")?.toFloatOrNull()
            val height = properties?.get("image_module_ratio_height")?.toFloatOrNull()
            // Ratio is width over height, e.g. 16 and 9 give about 1.78; it is null unless both
            // parse.
            if (width != null && height != null) {
                ratio = width / height
            } else {
                ratio = null
            }
            // Spacing keys are looked up through getIgnoreKeyCase rather than a plain get, and
            // stay in dp until the decoration converts them.
            rowSpacing = properties?.let { getIgnoreKeyCase(it, "grid_module_line_spacing") }?.toIntOrNull() ?: 0
            columnSpacing = properties?.let { getIgnoreKeyCase(it, "grid_module_column_spacing") }?.toIntOrNull() ?: 0
            children = pojo.children?.map {
                ImageModuleGridModeChildViewModel(it, itemPadding, imageScaleType, ratio, numberOfColumns)
            } ?: listOf()
        }

        /**
         * A fresh ItemAdapter and FastAdapter are built on each bind rather than reused.
         */
        private fun initAdapter(item: ImageModuleGridModeViewModel, leftMargin: Int, rightMargin: Int) {
            val childrenAdapter = ItemAdapter<ImageModuleGridModeChildViewModel>()
            fastAdapter = FastAdapter.with(childrenAdapter)
            children.forEach {
                // Each child gets the screen width minus the list's side margins; for example,
                // 1080 px with 24 px on the left and 24 px on the right leaves 1032 px.
                it.containerWidth =
                    DensityUtils.getDisplayWidth(context) - leftMargin - rightMargin
            }
            childrenAdapter.add(children)
            // Removing the previous decoration before adding the new one keeps row and column
            // spacing from adding up over repeated binds.
            decoration?.let { rvList.removeItemDecoration(it) }
            decoration = getDecorationByProperties(item)
            decoration?.let { rvList.addItemDecoration(it) }
            rvList.layoutManager = GridLayoutManager(context, numberOfColumns)
            decoration?.let { rvList.removeItemDecoration(it) }
            decoration = getDecorationByProperties(item)
            decoration?.let { rvList.addItemDecoration(it) }
            rvList.adapter = fastAdapter
        }

        private fun getDecorationByProperties(
            item: ImageModuleGridModeViewModel
        ): RecyclerView.ItemDecoration {
            val countOfColumns = this.numberOfColumns
            val countOfItems = children.size
            // Rows round up: 10 children in 4 columns give ceil(2.5) = 3 rows, and no children
            // give 0 rows.
            val countOfRows = ceil(countOfItems.toDouble() / countOfColumns).toInt()
            return DecorationGenerator.generateDecorationByProperties(
                rowSpacing.dp2px(context),
                columnSpacing.dp2px(context),
                countOfRows,
                countOfColumns
            )
        }
    }

    companion object {
        const val DEFAULT_COLUMN_SIZE = 4
        const val TAG = "ImageModuleGridModeViewModel"
    }
}
