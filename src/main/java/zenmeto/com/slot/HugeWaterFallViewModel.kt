/*
 * Builds and binds a panel view model for a waterfall section from a panel's string property map
 * and its children. The init block parses properties into display flags, colours, text sizes and
 * grid spacing, and wraps each child in HugeWaterFallChildViewModel. On bind, the ViewHolder takes
 * one of two paths: with no children it shows only the title bar, and with children it hides the
 * title bar and fills a two-column staggered grid. Both paths end in handleCommonBg, which applies
 * the background config and margins to a different container in each case.
 */
package zenmeto.com.slot

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator
import zenmeto.com.xhbizlib.route.RouteProxy

import unnamed.px2dpIn750pEnv

import kotlin.math.ceil

class HugeWaterFallViewModel(pojo:PanelPojo):MultiAdapterModelWrapper<PanelPojo, HugeWaterFallViewModel,HugeWaterFallViewModel.ViewHolder>(pojo) {

    /**
     * Assigned only in handleChildView, so a new adapter is created on every bind that has
     * children and is never read before such a bind.
     */
    private lateinit var fastAdapter: FastAdapter<HugeWaterFallChildViewModel>

    /**
     * True only when the value is exactly "1". A missing map or key gives false.
     */
    var isDescriptionVisible = false
    var descriptionColorStr: String? = null

    private var showGroupTitle: Boolean = false
    private var title: String = ""
    private var textAlignMode: Int = 0
    var subTitleText: String = ""
    var subTitleRoute: String = ""
    var titleTextColor: Int = 0
    var subTitleTextColor: Int = 0
    var titleTextSize: Float = 0f
    var subTitleTextSize: Float = 0f
    var titleBarBackgroundColor: Int = 0

    var rowSpacing = 0
    var columnSpacing = 0

    companion object {
        const val TAG = "HugeWaterFallViewModel2"

        const val LEFT: Int = 1
        const val CENTER: Int = 2
        const val RIGHT: Int = 3
    }

    private var children: List<HugeWaterFallChildViewModel> = emptyList()

    init {
        LogUtils.d(TAG, pojo.properties.toString())
        val properties = pojo.properties
        //属性解析
        isDescriptionVisible =
            properties?.get("grid_module_describe_display")?.equals("1") ?: false
        descriptionColorStr = properties?.get("grid_module_describe_color")

        // A missing or non-numeric value shows the group title; otherwise only "1" does
        showGroupTitle = pojo.properties
            ?.get("grid_module_item_group_title_display")
            ?.toIntOrNull()
            ?.let {
                // The lambda discards the parsed number and compares the raw string. So "01"
                // parses but compares unequal to "1", which gives false, while "abc" fails to
                // parse and gives true.
                pojo.properties?.get("grid_module_item_group_title_display") ?: ""
            }?.equals("1") ?: true
        title = properties?.get("common_module_title") ?: ""
        // A missing or non-numeric value falls back to LEFT. Numbers outside 1 to 3 are also
        // treated as LEFT when handleTitleBar maps them to a gravity.
        textAlignMode = properties?.get("common_module_title_align")?.toIntOrNull() ?: LEFT
        subTitleText = properties?.get("common_module_sub_title") ?: ""
        subTitleRoute = properties?.get("common_module_sub_title_route") ?: ""
        // A missing colour key passes an empty string, so the given colour resource decides what
        // calculateColor returns.
        titleTextColor = (properties?.get("common_module_text_color") ?: "")
            .calculateColor(R.color.color_999999)
        subTitleTextColor = (properties?.get("common_module_sub_title_text_color") ?: "")
            .calculateColor(R.color.color_999999)
        // Sizes are read as numbers in a 750-wide design and converted by px2dpIn750pEnv. A
        // missing or non-numeric value gives 16 for the title and 14 for the subtitle.
        // TextView.setTextSize(float) later applies these as sp.
        titleTextSize = properties?.get("common_module_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv() ?: 16f
        subTitleTextSize = properties?.get("common_module_sub_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv() ?: 14f
        titleBarBackgroundColor = (properties?.get("common_module_background_color") ?: "").calculateColor(R.color.transparent)
        // Only the spacing keys are looked up with getIgnoreKeyCase. A non-integer value such as
        // "8.5" yields 0. Both values are treated as dp in handleChildView.
        rowSpacing = properties?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
        columnSpacing = properties?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0

        LogUtils.v(TAG, "rs=${rowSpacing}, cs=$columnSpacing")

        // A null children list becomes empty, which sends bindView down the title-only path.
        children = pojo.children?.map { child -> HugeWaterFallChildViewModel(child) } ?: emptyList()
    }

    override fun transform() {

    }

    override fun getType(): Int = R.id.fastadapter_panel_huge_water_fall_id
    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)
    override fun getLayoutRes(): Int = R.layout.item_panel_huge_water_fall_new

    inner class ViewHolder(val view: View) :FastAdapter.ViewHolder<HugeWaterFallViewModel>(view){
        val context = itemView.context
        private val vChameleonCommonConfigBgView = view.findViewById<ChameleonCommonConfigBgView>(R.id.vChameleonCommonConfigBgView)
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)
        private val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)
        private val clTitle = view.findViewById<ConstraintLayout>(R.id.clTitle)
        private val vTitleCommonBg = view.findViewById<ChameleonCommonTitleConfigBgView>(R.id.vTitleCommonBg)
        private val rvList = view.findViewById<RecyclerView>(R.id.rvList)

        /**
         * The item's children decide the layout. An empty list shows the title bar and hides the
         * grid and its background. Otherwise the reverse happens, and the background config goes
         * to clContent instead of clTitle.
         */
        override fun bindView(item: HugeWaterFallViewModel, payloads: MutableList<Any>) {
            if (item.children.isEmpty()) {
                handleTitleBar(item)
                val properties = item.pojo.properties
                handleCommonBg(properties, vTitleCommonBg, clTitle)
                vChameleonCommonConfigBgView.visibility = View.GONE

                rvList.visibility = View.GONE
            } else {
                clTitle.visibility = View.GONE
                vChameleonCommonConfigBgView.visibility = View.VISIBLE
                rvList.visibility = View.VISIBLE

                //容器里有子item
                handleChildView(item)

                val properties = item.pojo.properties
                handleCommonBg(properties, vChameleonCommonConfigBgView, clContent)

            }
        }

        private fun handleTitleBar(item: HugeWaterFallViewModel) {
            tvTitle.text = item.title
            tvTitle.setTextColor(item.titleTextColor)
            tvTitle.setTextSize(item.titleTextSize)

            tvSubTitle.text = item.subTitleText
            // The listener is replaced on every bind, so a click always routes with the currently
            // bound item's subTitleRoute.
            tvSubTitle.setOnClickListener {
                RouteProxy.navigate(item.subTitleRoute, context)
            }
            tvSubTitle.setTextColor(item.subTitleTextColor)
            tvSubTitle.setTextSize(item.subTitleTextSize)

            clTitle.setBackgroundColor(item.titleBarBackgroundColor)

            //标题栏显示
            if (item.showGroupTitle && item.title.isNotEmpty() && !TextUtils.equals(item.title, "未分组")) {
                clTitle.visibility = View.VISIBLE
            } else {
                clTitle.visibility = View.GONE
            }

            val titleGravity: Int = when (item.textAlignMode) {
                LEFT -> Gravity.LEFT
                CENTER -> Gravity.CENTER
                RIGHT -> Gravity.RIGHT
                else -> Gravity.LEFT
            }
            // With a subtitle present the title is always left-aligned
            tvTitle.gravity = if(item.subTitleText.isBlank()) titleGravity else Gravity.LEFT

            if(item.subTitleText.isBlank()){
                tvSubTitle.visibility = View.GONE
            }else{
                tvSubTitle.visibility = View.VISIBLE
            }
        }

        private fun handleChildView(item: HugeWaterFallViewModel){
            val adapter = ItemAdapter<HugeWaterFallChildViewModel>()
            item.fastAdapter = FastAdapter.with(adapter)
            adapter.add(item.children)
            // Two spans, matching the column count passed to DecorationGenerator.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            view.findViewById<RecyclerView>(R.id.rvList).apply {
                this.layoutManager = layoutManager

                // Rows are rounded up for an odd count, e.g. 5 children give ceil(2.5) = 3 rows.
                val rowCount = ceil(item.children.size.toDouble()/2f).toInt()
                val rowSpacing = dp2px(item.rowSpacing, this@ViewHolder.context)
                val columnSpacing = dp2px(item.columnSpacing, this@ViewHolder.context)
                LogUtils.v(TAG, "dp2px: rowSpacing=$rowSpacing, columnSpacing=$columnSpacing, countOfRows=${rowCount}")
                val generateDecorationByProperties = DecorationGenerator.generateDecorationByProperties(
                    rowSpacing, columnSpacing, rowCount, 2)
                view.findViewById<RecyclerView>(R.id.rvList).apply {
                    // Existing decorations are removed first so that repeated binds do not stack
                    // spacing on the same RecyclerView.
                    while (itemDecorationCount > 0) removeItemDecorationAt(0)
                    addItemDecoration(generateDecorationByProperties)
                }

                rvList.adapter = item.fastAdapter

                // The negative horizontal padding is half the column gap in pixels on each side,
                // e.g. a columnSpacing of 16 px gives -8 left and -8 right.
                rvList.setPadding(-columnSpacing/2, 0,-columnSpacing/2, 0)
            }
        }

        /**
         * Merges background margins and paddings into one inset list and applies it as margins on
         * the given container.
         */
        private fun handleCommonBg(
            properties: Map<String, String>?,
            vCommonBg: ChameleonCommonConfigBgView,
            llGroup: ViewGroup
        ) {
            // Properties are cleared before the update so that values from a previously bound item
            // do not carry over.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(properties)

            val bgMargins: List<Int>? = vCommonBg.getBgConfigMargins()
            val bgPaddings: List<Int>? = vCommonBg.getBgConfigPaddings()

            // When both lists exist they are summed element by element, e.g. margins [4,0,4,0]
            // plus paddings [2,2,2,2] give [6,2,6,2]. Otherwise whichever list is non-null is
            // used.
            val destination: List<Int>? = if(bgMargins != null && bgPaddings != null){
                bgMargins.mapIndexed { index,`val`-> `val` + bgPaddings[index]}
            } else bgMargins ?: bgPaddings

            // The list order is top, left, bottom, right, and any missing position counts as 0.
            val top = destination?.getOrNull(0) ?: 0
            val left = destination?.getOrNull(1) ?: 0
            val bottom = destination?.getOrNull(2) ?: 0
            val right = destination?.getOrNull(3) ?: 0
            // Margins change only for a non-empty list and only when the container uses
            // ConstraintLayout.LayoutParams; otherwise the previous margins stay.
            if(destination != null && destination.isNotEmpty())
                (llGroup.layoutParams as? ConstraintLayout.LayoutParams)
                    ?.setMargins(left,top,right,bottom)
        }

        override fun unbindView(item: HugeWaterFallViewModel) {

        }
    }


}
