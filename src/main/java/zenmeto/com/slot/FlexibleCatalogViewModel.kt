/*
 * Builds a grid panel from a PanelPojo and binds it into one list row. The constructor reads the
 * panel's string properties once into fields: column count, display mode, description settings,
 * title styling and spacing. It also wraps each child pojo in a child view model whose class
 * depends on the display mode. On each bind, ViewHolder.initView styles the title bar and puts the
 * children into a fresh inner FastAdapter on a GridLayoutManager with a spacing decoration. It
 * then applies the background margins and paddings to the content and title containers, and clips
 * bottom corners only when the content container ends up with no bottom margin.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import io.reactivex.disposables.CompositeDisposable
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator
import zenmeto.com.xhbizlib.route.RouteProxy
import unnamed.px2dpIn750pEnv
import kotlin.math.ceil

class FlexibleCatalogViewModel(pojo: PanelPojo, private var fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo, FlexibleCatalogViewModel, FlexibleCatalogViewModel.ViewHolder>(pojo) {
    /**
     * Starts at 4 and is overwritten in init, where it is kept at 2 or more.
     */
    private var spanCount: Int = 4
    var displayMode = 0 //0-默认 1-图标在左 2-图标在右
    private var title: String = ""
    var isDescriptionVisible: Boolean = false //子模块默认是否显示描述
    var descriptionColorStr: String? = null //描述颜色
    private var children: List<FlexibleCatalogChildViewModel> = listOf()
    var subTitleText: String = ""
    var subTitleRoute: String = ""
    var titleTextColor: Int = 0
    private var showGroupTitle: Boolean = false //显示分组名称
    var subTitleTextColor: Int = 0 //二级标题字体色
    var titleTextSize: Float = 0.0f //一级标题字体大小
    var subTitleTextSize: Float = 0.0f //二级标题字体大小
    var titleBarBackgroundColor: Int = 0
    private var fastAdapter: FastAdapter<FlexibleCatalogChildViewModel>? = null
    var rowSpacing: Int = 0
    var columnSpacing: Int = 0

    init {
        // A missing or non-numeric property keeps 4 columns; for example "3" gives 3.
        spanCount = pojo.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4

        val settingService: UserRouteService? = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
        settingService?.getChameleonApi()?.let {
        }

        // Values of 1 or less, including 0 and negatives, fall back to 4, so the row count
        // division in getDecorationByProperties never divides by zero.
        spanCount = if(spanCount <= 1) 4  else spanCount
        displayMode = pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0
        // Only the exact string "1" turns descriptions on; "true" or " 1" leave them off.
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display") == "1"
        descriptionColorStr = pojo.properties?.get("grid_module_describe_color")
        // The group title is shown when the property is absent or not a number, or equals "1"; any
        // other number such as "0" or "01" hides it.
        showGroupTitle = (pojo.properties?.get("grid_module_item_group_title_display")?.toIntOrNull() == null) ||
                (pojo.properties?.get("grid_module_item_group_title_display") ?: "") == "1"

        // Each child's property map is written in place with the panel's description flag and,
        // when set, its colour, overwriting any value the child had, so every child model sees the
        // panel-level setting. Children without a map get a new one holding just these keys.
        children = pojo.children?.map {
            val showStr = if (isDescriptionVisible) "1" else "0"
            if (it.properties != null) {
                it.properties?.put("grid_module_describe_display", showStr)
                descriptionColorStr?.let { it1 -> it.properties?.put("grid_module_describe_color", it1) }
            } else {
                val map = hashMapOf("grid_module_describe_display" to showStr)
                descriptionColorStr?.let { it1 -> map.put("grid_module_describe_color", it1) }
                it.properties = map
            }
            // Any mode other than 1 or 2 builds the same default child model as mode 0.
            when (displayMode) {
                0 -> FlexibleCatalogChildViewModel(it, fastAdapterListener)
                1 -> IconOnLeftGridModuleChildViewModel(it, fastAdapterListener)
                2 -> IconOnRightGridModuleChildViewModel(it, fastAdapterListener)
                else -> FlexibleCatalogChildViewModel(it, fastAdapterListener)
            }
        } ?: listOf()
        title = pojo.title ?: ""
        subTitleText = pojo.properties?.get("common_module_sub_title") ?: ""
        subTitleRoute = pojo.properties?.get("common_module_sub_title_route") ?: ""
        // An absent property becomes an empty string before calculateColor, which is given a
        // colour resource for that case.
        titleTextColor = pojo.properties?.get("common_module_text_color").orEmpty().calculateColor(R.color.color_999999)
        subTitleTextColor = pojo.properties?.get("common_module_sub_title_text_color").orEmpty().calculateColor(R.color.color_999999)
        // Sizes are parsed as numbers and converted with px2dpIn750pEnv; a missing or non-numeric
        // value gives 16 for the title and 14 for the subtitle.
        titleTextSize = pojo.properties?.get("common_module_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv() ?: 16.0f
        subTitleTextSize = pojo.properties?.get("common_module_sub_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv() ?: 14.0f
        titleBarBackgroundColor = pojo.properties?.get("common_module_background_color").orEmpty().calculateColor(R.color.transparent)
        // Keys are matched ignoring case; the numbers are dp and are converted to px in
        // getDecorationByProperties.
        rowSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
        columnSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0
    }

    companion object {
        const val KEY_OF_SHOW_BADGE: String = "KEY_OF_SHOW_BADGE"
        const val TAG = "FlexibleCatalogViewModel"
    }

    override fun transform() {

    }

    override fun getType(): Int {
        // The id FastAdapter uses to tell this item type apart when choosing a view holder.
        return R.id.fastadapter_panel_flexible_catalog_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_flexible_catalog_entrance
    }

    /**
     * Reads the corner radius in dp, converts it to px, and splits the rect flags on commas, where
     * only "1" counts as on. Only positions 2 and 3 are checked, and clipping happens only when
     * both are on, with the px radius truncated to Int. For example, radius "8" with "0,0,1,1"
     * clips the bottom, while "1,1,1,0" clips nothing.
     */
    private fun handleBottomCorner(properties: Map<String, String>?, viewGroup: ViewGroup) {
        var radiusRectList: MutableList<Boolean> = mutableListOf()
        // A missing or non-integer radius gives 0 and leaves the flag list empty, so nothing is
        // clipped.
        val cornerRadius: Float = properties?.get("common_module_item_corner_radius")?.toIntOrNull()?.let { radius ->
            //item方角度
            val radiusInPx = radius.dp2px(Cxt.get()).toFloat()
            radiusRectList.clear()
            val cornerPosition = properties["common_module_item_radius_rect"] ?: ""
            radiusRectList = cornerPosition.split(",").map {
                it == "1"
            }.toMutableList()
            radiusInPx
        } ?: 0f

        val topRightRadius = if (radiusRectList.getOrNull(2) == true) cornerRadius else 0f
        val bottomRightRadius = if (radiusRectList.getOrNull(3) == true) cornerRadius else 0f
        if (topRightRadius == bottomRightRadius && topRightRadius > 0 ){
            ClipViewCornerUtil.clipViewCornerBottomByDp(viewGroup, topRightRadius.toInt())
        }
    }

    /**
     * Looks up its views once in init; each bind then rebuilds the inner grid and reapplies the
     * styling, so recycled holders take on the new panel's values.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FlexibleCatalogViewModel>(view) {
        private val tvTitle: TextView
        private val context: Context
        /**
         * Holds the decoration added on the last bind so the next bind can remove it first.
         */
        private var decoration: RecyclerView.ItemDecoration? = null
        private val vChameleonCommonConfigBgView: ChameleonCommonNoPaddingBgView
        private val clContent: ConstraintLayout
        private val tvSubTitle: TextView
        private val clTitle: ConstraintLayout
        private val vTitleCommonBg: ChameleonCommonTitleConfigBgView
        override fun bindView(item: FlexibleCatalogViewModel, payloads: MutableList<Any>) {
            initView(item)
        }

        override fun unbindView(item: FlexibleCatalogViewModel) {
            compositeDisposable.dispose()
        }

        /**
         * Created on first access.
         */
        private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

        private fun initView(item: FlexibleCatalogViewModel) {
            handleTitleBar(item)
            val list: RecyclerView = view.findViewById<RecyclerView>(R.id.rvList)
            // A new ItemAdapter and FastAdapter are made on every bind and stored on the item,
            // replacing any earlier one. The children themselves are the list built once in the
            // constructor.
            val childrenAdapter: ItemAdapter<FlexibleCatalogChildViewModel> = ItemAdapter<FlexibleCatalogChildViewModel>()
            item.fastAdapter = FastAdapter.with<FlexibleCatalogChildViewModel, ItemAdapter<FlexibleCatalogChildViewModel>>(childrenAdapter)
            childrenAdapter.add(item.children)
            // A new GridLayoutManager is set each bind, so a changed column count takes effect.
            list.layoutManager = GridLayoutManager(context, item.spanCount)
            //adapter数据刷新后会重新调用bindView(),需先移除旧的decoration,否则会重复添加
            decoration?.let { list.removeItemDecoration(it) }
            decoration = getDecorationByProperties(item)
            decoration?.let { list.addItemDecoration(it) }
            list.adapter = item.fastAdapter
            //刷新通用背景框架
            handleCommonBg(item.pojo.properties, vChameleonCommonConfigBgView, clContent)
            handleCommonBg(item.pojo.properties, vTitleCommonBg, clTitle)
            vTitleCommonBg.clearStroke()
            // These are the margins handleCommonBg has just set, so the check below sees the
            // summed bottom margin and padding for this panel.
            val marginParam = clContent.layoutParams as ConstraintLayout.LayoutParams
            LogUtils.v(TAG,"title:"+pojo.properties?.get("common_module_title")+
                    "--margin:${marginParam.leftMargin}-${marginParam.topMargin}-${marginParam.rightMargin}-${marginParam.bottomMargin}-")
            // Corner clipping is only tried when the content container has no bottom spacing at
            // all.
            if(marginParam.bottomMargin == 0){
                handleBottomCorner(item.pojo.properties,clContent)
            }
        }

        private fun handleTitleBar(item: FlexibleCatalogViewModel) {
            tvTitle.text = item.title
            tvTitle.setTextColor(item.titleTextColor)
            tvTitle.textSize = item.titleTextSize
            tvSubTitle.text = item.subTitleText
            // The listener is replaced on every bind and reads the route at click time; an empty
            // route is passed to RouteProxy as is.
            tvSubTitle.setOnClickListener {
                //二级标题跳转
                val route: String = item.subTitleRoute
                RouteProxy.navigate(route, context)
            }
            tvSubTitle.setTextColor(item.subTitleTextColor)
            tvSubTitle.textSize = item.subTitleTextSize
            clTitle.setBackgroundColor(item.titleBarBackgroundColor)
            // The title bar is visible only when the switch is on and the title is non-empty and
            // differs from the fixed escaped string below.
            if (item.showGroupTitle) {//先判断标题开关是否打开
                if (item.title.isNotEmpty() && item.title != "\u672a\u5206\u7ec4") {
                    clTitle.visibility = View.VISIBLE
                } else {
                    clTitle.visibility = View.GONE
                }
            } else {
                clTitle.visibility = View.GONE
            }

            // A whitespace-only subtitle is hidden just like an empty one.
            if (item.subTitleText.isBlank()) {
                tvSubTitle.visibility = View.GONE
            } else {
                tvSubTitle.visibility = View.VISIBLE
            }
        }

        private fun getDecorationByProperties(item: FlexibleCatalogViewModel): RecyclerView.ItemDecoration? {
            val col = item.spanCount
            // For example, 10 children in 4 columns give ceil(2.5) = 3 rows, and 0 children give 0
            // rows.
            val row = ceil(item.children.size.toDouble() / col.toDouble()).toInt()
            val rowSpacing = item.rowSpacing.dp2px(context)
            val columnSpacing = item.columnSpacing.dp2px(context)
            return DecorationGenerator.generateDecorationByProperties(rowSpacing,columnSpacing,row,col)
        }

        /**
         * Clears and reloads the background view's properties, then sums its margins and paddings
         * element by element in top, left, bottom, right order. For example, margins [8,0,8,0]
         * plus paddings [4,12,4,12] give [12,12,12,12]. When only one list is present, that list
         * is used alone.
         */
        private fun handleCommonBg(properties: Map<String, String>?, vCommonBg: ChameleonCommonConfigBgView, llGroup: ViewGroup) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(properties)
            val margin = vCommonBg.bgConfigMargins
            val padding = vCommonBg.bgConfigPaddings
            val sum = if (margin != null && padding != null) {
                margin.mapIndexed { index, i -> i + padding[index] } //上左下右
            } else {
                margin ?: padding
            }
            val marginTop = sum?.getOrNull(0) ?: 0
            val marginLeft = sum?.getOrNull(1) ?: 0
            val marginBottom = sum?.getOrNull(2) ?: 0
            val marginRight = sum?.getOrNull(3) ?: 0
            // A null or empty result gives margins of 0, whatever the holder's previous panel had.
            // setMargins takes its arguments as left, top, right, bottom.
            (llGroup.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        }

        init {
            // The context comes from the inflated row, so the spacing conversion and sub-title
            // navigation use the hosting screen.
            context = itemView.context
            tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            vChameleonCommonConfigBgView = view.findViewById<ChameleonCommonNoPaddingBgView>(R.id.vChameleonCommonConfigBgView)
            clContent = view.findViewById<ConstraintLayout>(R.id.clContent)
            tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)
            clTitle = view.findViewById<ConstraintLayout>(R.id.clTitle)
            vTitleCommonBg = view.findViewById(R.id.vTitleCommonBg)
        }
    }


}
