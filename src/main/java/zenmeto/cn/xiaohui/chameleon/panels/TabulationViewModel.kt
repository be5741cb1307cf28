/*
 * Renders a configurable settings-style list panel from a PanelPojo inside a FastAdapter list. On
 * each bind, the view holder first turns the pojo's string properties into display flags and
 * rebuilds its group data from the pojo's two-level children. It then inflates one group view per
 * group and one setting row per item, applying background, spacing, corner clipping and route
 * navigation from the panel, group and item property maps. The model's two badge flags must be set
 * before binding, because they are copied into item badges during that rebuild. The two relevance
 * flags are only raised during a bind and are never reset, so they reflect routes seen in earlier
 * binds.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.startWithPoundSign

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.SettingItemView
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.ChameleonCommonTitleConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.route.RouteProxy

import unnamed.dp2px
import unnamed.px2dpIn750pEnv

class TabulationViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, TabulationViewModel, TabulationViewModel.ViewHolder>(pojo) {

    /**
     * Copied into the badge of every contact-related item in handleCommonData, so a change only
     * shows after the holder binds again.
     */
    var contactListBadgeVisible = false
    /**
     * Copied into the badge of every item whose route matches the update check, and likewise only
     * shown after a rebind.
     */
    var updateVersionBadgeVisible = false

    /**
     * Only ever set to true, by handleCommonData, when any item route matches one of the contact
     * paths; nothing here resets it.
     */
    var isContactListRelevantPanel = false// 是否和通讯录相关; true可以根据contactListBadgeVisible的状态
    /**
     * Set to true under the same rule as above, for routes matching the update check.
     */
    var isUpdateRelevantPanel = false// 是否和版本更新相关; true可以根据updateVersionBadgeVisible的状态


    override fun transform() {
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_tabulation_id
    }

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_tabulation

    /**
     * Every flag and the data list are overwritten by handleCommonData at the start of each
     * bindView, so their initial values only matter before the first bind.
     */
    class ViewHolder(val view: View) : FastAdapter.ViewHolder<TabulationViewModel>(view) {

        private val llContainer: LinearLayout = view.findViewById(R.id.llContainer)
        private val vContainerBg: ChameleonCommonConfigBgView = view.findViewById(R.id.vContainerBg)
        /**
         * One entry per pojo child: the group's item models, its title (empty when null), and its
         * own property map used for title styling and backgrounds.
         */
        lateinit var data: MutableList<Triple<MutableList<TabulationSubItemViewModel>, String, Map<String, String>?>>
        var showItemTitle: Boolean = true
        var showItemDescription: Boolean = true
        var showGroupTitle: Boolean = false
        var showItemIcon: Boolean = false
        var showItemArrow: Boolean = true
        var itemBackgroundColor : String? = null
        var rowLimit: Int? = null
        var context: Context = view.context

        override fun unbindView(item: TabulationViewModel) {
        }


        override fun bindView(item: TabulationViewModel, payloads: MutableList<Any>) {
            // Must run first: it fills the lateinit data and the display flags that the rest of
            // this method and getSubItemViewsInEachGroup read.
            handleCommonData(item.pojo, item)
            // Holders are reused, so without this clear a rebind would append a second copy of
            // every group.
            llContainer.removeAllViews()
            val properties = item.pojo.properties
            // Passing true applies the computed spacing as padding on llContainer; that bottom
            // padding later decides whether group corners are clipped.
            handleCommonBg(properties, vContainerBg, llContainer, true)
            //列表元素限制问题
            val rowLimit = properties?.get("list_module_row_number")?.toIntOrNull()
            data.forEach { (group, groupName, groupProperties) ->
                val llGroupContainer = LayoutInflater.from(context).inflate(R.layout.item_panel_tabulation_group, null)
                val clBottomContainer : ConstraintLayout = llGroupContainer.findViewById(R.id.clBottomContainer)
                val llGroup: LinearLayout = llGroupContainer.findViewById(R.id.llGroup)
                val tvGroupName: TextView = llGroupContainer.findViewById(R.id.tvGroupName)
                val clContainer: ConstraintLayout = llGroupContainer.findViewById(R.id.clContainer)
                val clTitleBar : ConstraintLayout = llGroupContainer.findViewById(R.id.clTitleBar)
                val tvSubTitle : TextView = llGroupContainer.findViewById(R.id.tvSubTitle)
                val vContainerCommonBg : ChameleonCommonConfigBgView = llGroupContainer.findViewById(R.id.vContainerCommonBg)
                val vTitleCommonBg : ChameleonCommonTitleConfigBgView = llGroupContainer.findViewById(R.id.vTitleCommonBg)

                // 标题相关
                var subTitleText = groupProperties?.get("common_module_sub_title") ?: ""
                var subTitleRoute =groupProperties?.get("common_module_sub_title_route")?: ""
                val subTitleTextColorValue = groupProperties?.get("common_module_sub_title_text_color")?:""
                val subTitleTextColor = subTitleTextColorValue.calculateColor(R.color.color_666666)
                // A configured size is converted with px2dpIn750pEnv; a missing or non-numeric
                // value falls back to 14, and textSize reads the result as sp.
                var subTitleTextSize = groupProperties?.get("common_module_sub_title_text_size")?.toFloatOrNull()?.let {
                    it.px2dpIn750pEnv()
                } ?: 14f
                var groupName = groupName
                val groupNameTextColorValue = groupProperties?.get("common_module_text_color")?:""
                val groupNameTextColor = groupNameTextColorValue.calculateColor(R.color.color_666666)
                var groupNameTextSize = groupProperties?.get("common_module_title_text_size")?.toFloatOrNull()?.let {
                    it.px2dpIn750pEnv()
                } ?: 16f

                // 标题
                if(!showGroupTitle || groupName.isEmpty() || groupName == "未分组"){
                    clTitleBar.visibility = View.GONE
                    tvGroupName.visibility = View.GONE
                }else {
                    clTitleBar.visibility = View.VISIBLE
                    tvGroupName.visibility = View.VISIBLE
                }

                tvGroupName.text = groupName
                tvGroupName.textSize = groupNameTextSize
                tvGroupName.setTextColor(groupNameTextColor)

                // The subtitle is hidden when its text is empty or whitespace, but the click
                // listener is attached regardless and navigates with the configured route, which
                // is an empty string when none is set.
                tvSubTitle.visibility = if(subTitleText.isNullOrBlank())View.GONE else View.VISIBLE
                tvSubTitle.text = subTitleText
                tvSubTitle.setOnClickListener {
                    RouteProxy.navigate(subTitleRoute, context)
                }
                tvSubTitle.setTextColor(subTitleTextColor)
                tvSubTitle.textSize = subTitleTextSize


                var realGroup = group
                // 是否表格元素数量限制问题, 默认展示所有元素
                rowLimit?.let {
                    // Example: with a limit of 3, a group of 5 items shows only its first 3, while
                    // a group of 2 keeps both. A limit of 0 or null shows every item.
                    if(it != 0){// 不等于0表示要展示N个
                        realGroup = group.take(it).toMutableList()
                    }
                }


                // Group and title backgrounds use the group's own properties and, not being the
                // outer container, apply their spacing as margins on clContainer and clTitleBar.
                handleCommonBg(groupProperties, vContainerCommonBg, clContainer)
                handleCommonBg(groupProperties, vTitleCommonBg, clTitleBar)

                val listSubItemViews = getSubItemViewsInEachGroup(realGroup, item, context)
                listSubItemViews.forEach {
                    llGroup.addView(it)
                }

                // 底部的圆角剪切
                if(llContainer.paddingBottom == 0){
                    handleBottomCorner(item.pojo.properties, clBottomContainer)
                }

                llContainer.addView(llGroupContainer)
            }
        }

        /**
         * 处理通用背景
         * @param isOutContainer 是否是表格背景
         */
        private fun handleCommonBg(properties: Map<String, String>?, vCommonBg: ChameleonCommonConfigBgView, llGroup : ViewGroup, isOutContainer: Boolean = false ) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(properties)
            val finalBgMargins = vCommonBg.bgConfigMargins
            val finalBgPaddings = vCommonBg.bgConfigPaddings
            // Margins and paddings are summed side by side when both exist; otherwise whichever
            // exists is used. Example: margins [4, 8, 4, 8] and paddings [2, 2, 2, 2] give [6, 10,
            // 6, 10].
            val finalMargins = if(finalBgMargins != null && finalBgPaddings != null){
                finalBgMargins.mapIndexed { index, margin ->
                    margin + finalBgPaddings[index]
                }
            }else if(finalBgMargins != null){
                finalBgMargins
            }else if(finalBgPaddings != null){
                finalBgPaddings
            }else{
                null
            }
            // 根据配置项处理间距
            val lineWidth = properties?.get("common_module_item_line_width")?.toIntOrNull()
            // The line width is read in dp and converted to pixels; it is 0 when unset and is
            // added to every side below, on top of the configured spacing.
            val margin = lineWidth?.dp2px(Cxt.get()) ?: 0

            // Entries are read in the order top, left, bottom, right. A side missing from a
            // shorter list falls back to the line-width margin, which is then added again, giving
            // twice that margin.
            val top = finalMargins?.getOrNull(0) ?: margin
            val left = finalMargins?.getOrNull(1) ?: margin
            val bottom = finalMargins?.getOrNull(2) ?: margin
            val right = finalMargins?.getOrNull(3) ?: margin
            // 如果有配置项则以配置项为准

            if(!finalMargins.isNullOrEmpty()){
                // Nothing is applied when no margin or padding is configured, so the line width
                // alone never changes spacing. Example: [6, 10, 6, 10] with a 3 px margin gives
                // padding left 13, top 9, right 13, bottom 9. Inner views get margins instead,
                // which only take effect when their params are ConstraintLayout params.
                if(isOutContainer){
                    // 表格在容器上,用容器的内间距提供表格的间距
                    llGroup.setPadding(
                        left + margin,
                        top + margin,
                        right + margin,
                        bottom + margin
                    )
                }else{
                    // 表格在cell上,用cell的外间距提供表格的间距
                    (llGroup.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                        left + margin,
                        top + margin,
                        right + margin,
                        bottom + margin
                    )
                }
            }
        }

        /**
         * 处理表格底部的圆角问题
         */
        private fun handleBottomCorner(properties: Map<String, String>?, llGroup : ViewGroup) {
            // A missing or non-numeric radius gives 0, which disables clipping below.
            val radius =  properties?.get("common_module_item_corner_radius")?.toIntOrNull()?.dp2px(Cxt.get())?.toFloat() ?: 0f
            var list = mutableListOf<Boolean>()
            properties?.get("common_module_item_radius_rect")?.let {
                list.clear()
                // The rect setting is comma-separated, and only the exact value "1" counts as on;
                // entries 2 and 3 drive the two radii. Example: "0,0,1,1" makes both radii equal
                // the converted radius and clips, while "0,0,1,0" leaves them unequal and nothing
                // is clipped.
                list = it.split(",").map { it == "1" }.toMutableList()
            }
            val topRadius = if(list.getOrNull(2) == true) radius else 0f
            val bottomRadius = if(list.getOrNull(3) == true) radius else 0f
            // 只有两个角的圆角相同时才剪切
            if(topRadius == bottomRadius && topRadius > 0){
                ClipViewCornerUtil.clipViewCornerBottomByDp(llGroup, topRadius.toInt())
            }
        }

        /**
         * Builds one wrapper view per item, in group order; bindView adds them to the group
         * layout.
         */
        private fun getSubItemViewsInEachGroup(
            realGroup: MutableList<TabulationSubItemViewModel>,
            item: TabulationViewModel,
            context: Context
        ) = realGroup.map { cItem ->//遍历组内元素
            val  vWrapper = LayoutInflater.from(context)
                .inflate(R.layout.item_tabulation_setting_view_wrapper, null) as ConstraintLayout

            // 图标样式
            val vSettingItem = vWrapper.findViewById<SettingItemView>(R.id.vSettingView)
            vSettingItem.setBackgroundColorInt(context.resources.getColor(android.R.color.transparent))
            val vChameleonCommonConfigBgView = vWrapper.findViewById<ChameleonCommonConfigBgView>(R.id.vChameleonCommonConfigBgView)
            vChameleonCommonConfigBgView.clearProperties()
            vChameleonCommonConfigBgView.updateProperties(cItem.properties)
            val finalBgMargins = vChameleonCommonConfigBgView.bgConfigMargins
            val finalBgPaddings = vChameleonCommonConfigBgView.bgConfigPaddings
            // Uses the same margin and padding merge as handleCommonBg, but from the item's own
            // properties and without the line-width term, so missing sides count as 0.
            val finalMargins = if(finalBgMargins != null && finalBgPaddings != null){
                finalBgMargins.mapIndexed { index, margin ->
                    margin + finalBgPaddings[index]
                }
            }else if(finalBgMargins != null){
                finalBgMargins
            }else if(finalBgPaddings != null){
                finalBgPaddings
            }else{
                null
            }
            // Row height is 70 dp with a description and 45 dp without, converted to pixels.
            val containerHeight = if(showItemDescription) 70f.dp2px(context) else 45f.dp2px(context)
            val topMargin = (finalMargins?.getOrNull(0) ?: 0)
            val startMargin = (finalMargins?.getOrNull(1) ?: 0)
            val bottomMargin = (finalMargins?.getOrNull(2) ?: 0)
            val endMargin = (finalMargins?.getOrNull(3) ?: 0)
            vSettingItem.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            vSettingItem.setContainerHeight(containerHeight)// 设置高度
            val vWidth = ViewGroup.LayoutParams.MATCH_PARENT
            // The wrapper was inflated without a parent, so it needs explicit params. Its height
            // adds the top and bottom spacing so that margins do not shrink the row. Example:
            // where 70 dp converts to 210 px, top and bottom spacing of 6 give a wrapper 222 px
            // tall.
            val vHeight = containerHeight + topMargin + bottomMargin
            val lp = ViewGroup.LayoutParams(vWidth, vHeight)
            vWrapper.layoutParams = lp
            // When no spacing is configured, the setting view keeps the margins from its inflated
            // layout.
            if(!finalMargins.isNullOrEmpty()){
                val settingItemLP = vSettingItem.layoutParams as? ConstraintLayout.LayoutParams
                settingItemLP?.setMargins(startMargin, topMargin, endMargin, bottomMargin)
            }
            // With descriptions off, the subtitle is also blanked, matching the shorter row
            // height.
            if (showItemDescription) {
                vSettingItem.setSubTitleVisible(true)
                vSettingItem.setSubTitle(cItem.subTitle)
            } else {
                vSettingItem.setSubTitleVisible(false)
                vSettingItem.setSubTitle("")
            }

            vSettingItem.setTitle(if (showItemTitle) cItem.title else "")
            // When icons are hidden, neither loops nor image are set, so the freshly inflated row
            // shows no configured image.
            if (showItemIcon) {
                vSettingItem.setImageVisible(true)
                vSettingItem.setImageLoops(cItem.loops)
                vSettingItem.setImage(cItem.image)
            } else {
                vSettingItem.setImageVisible(false)
            }

            // isBadgeVisible was set in handleCommonData from the model's badge flags.
            val visibility = if (cItem.isBadgeVisible) View.VISIBLE else View.GONE
            vSettingItem.setBadgeVisibility(visibility)
            vSettingItem.setOnClickListener {
                RouteProxy.navigate(cItem.route, context)
            }
            vSettingItem.setArrowVisible(showItemArrow)
            vWrapper
        }

        private fun handleCommonData(pojo: PanelPojo, item: TabulationViewModel) {
            // Each flag is true only for the exact string "1"; a missing key, null properties or
            // any other value gives false, overriding the field defaults.
            showGroupTitle = pojo.properties?.get("list_module_item_group_title_display") == "1"
            showItemIcon = pojo.properties?.get("list_module_item_icon_display") == "1"
            showItemTitle = pojo.properties?.get("list_module_item_title_display") == "1"
            showItemDescription = pojo.properties?.get("list_module_item_desc_display") == "1"
            showItemArrow = pojo.properties?.get("list_module_item_arrow_display") == "1"
            // Only a non-blank value is stored, prefixed by startWithPoundSign; an absent or blank
            // value leaves the color from an earlier bind in place.
            pojo.properties?.get("common_module_background_color")?.let {
                if(!it.isNullOrBlank()){
                    itemBackgroundColor = it.startWithPoundSign()
                }
            }
            // Rebuilt on every bind: each pojo child becomes a group and each grandchild an item.
            // Null text fields become empty strings, a null image loop becomes 0, and null
            // children give empty lists.
            data = pojo.children?.map {
                val list = it.children?.map {
                    val route = it.route ?: ""
                    // The route is matched case-insensitively anywhere in the string, and a match
                    // also raises the panel-level flag on the model.
                    val isUpdateRelevant = route.contains("me/about", true)
                    if(isUpdateRelevant){//如果是关于页面
                        item.isUpdateRelevantPanel = true
                    }
                    val isContactListRelevant = route.contains("/im/address_list", true) || route.contains("/im/contact", true) || route.contains("/enterprise/contact", true)
                    if(isContactListRelevant){//如果是通讯录相关
                        item.isContactListRelevantPanel = true
                    }
                    TabulationSubItemViewModel(it.title?:"", it.image1?:"", it.route?:"", it.text1?:"", isUpdateRelevant, isContactListRelevant, false, it.imageLoop1?:0, it.properties)
                } ?: mutableListOf()

                Triple(list.toMutableList(), it.title?:"", it.properties)
            }?.toMutableList() ?: mutableListOf()
            // Badges are applied after every item exists. An item matching both kinds ends with
            // the contact-list state, because that assignment runs second; items matching neither
            // keep their initial badge value.
            data.forEach { (t, _) ->
                t.forEach { c ->
                    if(c.isUpdateRelevant) {
                        c.isBadgeVisible = item.updateVersionBadgeVisible
                    }
                    if(c.isContactListRelevant) {
                        c.isBadgeVisible = item.contactListBadgeVisible
                    }
                }
            }
        }

    }


    companion object {
        const val TAG = "TabulationViewModel"
    }
}
