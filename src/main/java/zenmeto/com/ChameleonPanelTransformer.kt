/*
 * Rewrites a flat list of configured panels into the list a renderer consumes: transform
 * dispatches on each panel's type string and flattens the results, so one input panel can become
 * zero, one or several output panels. Panels whose title display flag is "1" are split into a
 * COMMON_HEADER panel followed by the body, with copyAndModifyPropsIfHeaderExist dividing
 * backgrounds, corner radii, outer margins and padding between the two. Container panels are often
 * unwrapped so that their children become top-level items with a new type, and grid and catalog
 * panels are capped by row and column counts or summarized into one catalog ending with a "更多"
 * entry. Many handlers change the given panels in place, so objects in the input list end up
 * altered.
 */
package zenmeto.com

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

/**
 *  module_find:
 *  CLASSIFIED_CATELOG 查询分类
 *  HOT_NEWS_MODULE    热点资讯
 *  FILE_MODULE        云文件
 *  LANE_MODULE        栏
 *  HOT_SPOT_MODULE    热点
 *  MAP_MODULE         巡店
 *  IMAGE_LIST         图片列表
 *  TEXT_MODULE        文本列表 通知公告
 *  VIDEO_MODULE       视频列表
 *  FLEXIBLE_CATALOG   灵活分类
 *  WATER_FALL_ITEM    瀑布流item
 *  WATER_FALL_ITEM2   瀑布流item
 *  HUGE_WATER_FALL    海量瀑布流item
 *  IMAGE_MODULE       图片模块
 *  LIST_MODULE        列表模块(栏的卡片模式)
 *  h5窗口比较特殊
 *  H5_WINDOW          h5窗口
 *
 */
object ChameleonPanelTransformer {

    const val TAG = "ChameleonPanelTransformer"

    /**
     * summarizeCatalog 分类模块是否自动汇总
     */
    fun transform(rawPanels: List<PanelPojo>,
                  summarizeCatalog:Boolean = true,
    ): List<PanelPojo> {
        // Each panel is mapped to a list and the lists are concatenated in input order; a handler
        // returning an empty list removes that panel, and any type not matched below passes
        // through unchanged as a single-item list. With summarizeCatalog false, CLASSIFIED_CATELOG
        // panels and grid mode "3" panels are only flattened into their groups rather than
        // summarized.
        return rawPanels.flatMap { panel ->
            when (panel.type) {
                /// 热点资讯
                "HOT_NEWS_MODULE"  -> transformHotNewsModuleToDifferentFormAndHeader(panel)
                /// 云文件
                "FILE_MODULE" -> splitPanelIntoModuleAndHeader(panel)
                /// 栏 　
                "LANE_MODULE" -> transformLaneModuleAndHeader(panel)
                /// 宫格模块
                "GRID_MODULE"     -> transformGridModuleAndHeader(summarizeCatalog, panel)
                /// 分类模块
                "CLASSIFIED_CATELOG"     -> handleCatalogTransformation(summarizeCatalog, panel)
                /// 热点
                "HOT_SPOT_MODULE"     -> splitPanelIntoModuleAndHeader(panel)
                /// 瀑布流item
                "WATER_FALL_ITEM" -> transformWaterFallItem(panel)
                /// 巡店
                "MAP_MODULE" -> splitPanelIntoModuleAndHeader(panel)
                /// 图片列表
                "IMAGE_LIST"      -> transformImageList(panel)
                /// 文本列表 通知公告
                "TEXT_MODULE" -> splitPanelIntoModuleAndHeader(panel)
                /// 视频列表
                "VIDEO_MODULE" -> splitPanelIntoModuleAndHeader(panel)
                /// 灵活分类
                "FLEXIBLE_CATALOG" -> transformFlexibleCatalog(panel)
                /// 列表模块
                "LIST_MODULE" -> transformListModuleAndHeader(panel)
                /// 瀑布流item
                "WATER_FALL_ITEM2"     -> transformNewWaterFallItem(panel)
                /// 图片模块
                "IMAGE_MODULE" -> transformImageModuleAndHeader(panel)
                ///海量瀑布流
                "HUGE_WATER_FALL" -> transformHugeWaterFallItem(panel)
                ///一拖四
                "INTEGRATED_GRID_SLIDE" -> transformIntegratedGridSlide(panel)
                ///云工作台
                "CLOUD_ENTRANCE_1" -> transformCloudEntrance(panel)
                "H5_WINDOW" -> splitPanelIntoModuleAndHeader(panel)
                /// 云空间分组
                "CLOUD_ACCOUNT_GROUP" -> transformCloudGroup(panel)
                else -> arrayListOf(panel)
            }
        }
    }

    private fun transformIntegratedGridSlide(panel: PanelPojo):List<PanelPojo>{
        // Only text1 values "INDIVIDUAL" and "GROUP" keep the panel, retyping it in place; any
        // other value, including null, falls through to the empty list and drops the panel from
        // the output.
        when (panel.text1){
            "INDIVIDUAL" -> {
                /// 独立样式 走新样式
                panel.type = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
                return listOf(panel)
            }
            "GROUP" -> {
                /// 群组模块
                panel.type = "GRID_SLIDE"
                return listOf(panel)
            }
        }
        return listOf()
    }

    private fun transformHugeWaterFallItem(panel: PanelPojo):List<PanelPojo>{
        // The item-level title flags are read with a key-case-insensitive lookup and default to an
        // empty string, then written onto each child below so every child item carries the
        // parent's setting.
        val titleDisplay = getIgnoreKeyCase(panel.properties, "common_module_item_title_display") ?: ""
        val titleSubDisplay = getIgnoreKeyCase(panel.properties, "common_module_item_sub_title_display") ?: ""
        // Elvis binds tighter than ==, so a missing properties map or key compares "" with "1" and
        // takes the no-header path.
        if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            /// 将头部拆分成column
            val header = PanelPojo("COMMON_HEADER")
            // The header copy must be taken from the original properties before the body copy
            // replaces them; in the reverse order the header would be built from a map whose top
            // corners and top margin were already zeroed.
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            // Children are retyped in place and the mapped list is assigned back; a null children
            // list becomes an empty list here.
            panel.children = (panel.children ?: listOf()).map { child ->
                child.type = "HUGE_WATER_FALL"
                child.properties?.put("common_module_item_title_display", titleDisplay)
                child.properties?.put("common_module_item_sub_title_display", titleSubDisplay)
                child
            }
            val output = mutableListOf<PanelPojo>()
            output.add(header)
            output.add(panel)
            return output
        }
        // Without a header the same per-child updates are applied in place on the existing child
        // objects, and the panel itself is returned with its original type and properties.
        val newChildren = panel.children?.map {
            it.type = "HUGE_WATER_FALL"
            it.properties?.put("common_module_item_title_display", titleDisplay)
            it.properties?.put("common_module_item_sub_title_display", titleSubDisplay)
            it
        }
        return listOf(panel)
    }

    private fun transformWaterFallItem(panel: PanelPojo):List<PanelPojo>{
        /// 瀑布流包一层兼容渲染器 我这个格式直接拆出来即可
        return panel.children?.map {
            // The wrapper panel is discarded and each child becomes a top-level WATER_FALL_ITEM; a
            // panel with null children produces an empty list and vanishes.
            it.type = "WATER_FALL_ITEM"
            it
        }?: listOf()
    }

    private fun transformNewWaterFallItem(panel: PanelPojo):List<PanelPojo>{
        /// 瀑布流包一层兼容渲染器 我这个格式直接拆出来即可
        return panel.children?.map {
            // Same unwrapping as transformWaterFallItem; only the assigned type differs.
            it.type = "WATER_FALL_ITEM2"
            it
        }?: listOf()
    }

    private fun transformImageList(panel: PanelPojo):List<PanelPojo>{
        /// 图片列表 直接拆出子项
        return panel.children?.map {
            // Children are retyped in place to IMAGE_LIST; null children drop the panel entirely.
            it.type = "IMAGE_LIST"
            it
        }?: listOf()
    }

    private fun transformFlexibleCatalog(panel: PanelPojo):List<PanelPojo>{
        /// 既然使用了panel某些需要的属性 需要把它拿到组件中拿出来传递
        val spanCount = panel.int1
        // Only groups with at least one child survive; each is retyped and receives the parent's
        // int1 so it can render without its parent. Example: a panel with int1 = 3 and groups of
        // 5, 0 and 2 items yields two FLEXIBLE_CATALOG panels, both with int1 = 3.
        return panel.children?.filter { it.children?.size ?:0 > 0 }?.map {
            it.type = "FLEXIBLE_CATALOG"
            it.int1 = spanCount
            it
        }?: listOf()
    }

    private fun transformCloudGroup(panel: PanelPojo):List<PanelPojo>{
        // Empty groups are filtered out; each remaining group becomes its own CLOUD_ACCOUNT_GROUP
        // panel, and the container's own properties are not carried over.
        return panel.children?.filter { it.children?.size ?:0 > 0 }?.map {
            it.type = "CLOUD_ACCOUNT_GROUP"
            it
        }?: listOf()
    }

    private fun transformCloudEntrance(panel: PanelPojo):List<PanelPojo>{
        // Same flattening as transformCloudGroup, with the groups retyped to CLOUD_ENTRANCE_1.
        return panel.children?.filter { it.children?.size ?:0 > 0 }?.map {
            it.type = "CLOUD_ENTRANCE_1"
            it
        }?: listOf()
    }

     /**
      * Public, and also reached through grid display mode "3". When summarizing, the result is a
      * single CLASSIFIED_CATELOG panel; otherwise it is one panel per non-empty group.
      */
     fun handleCatalogTransformation(summarizeCatalog: Boolean, panel: PanelPojo):List<PanelPojo> {
        return if (summarizeCatalog) {
            // The cap computed below leaves one slot for the trailing "更多" entry: with 2 rows and
            // the default 4 columns it is 2 * 4 - 1 = 7, giving 8 cells in total. A missing,
            // non-numeric or non-positive row count removes the cap by using Int.MAX_VALUE.
            val panelId = panel.pid
            /// 读取常用分类缓存
            val usedOftenIdsFromCache = (ARouter.getInstance()
                .build("/service/catalog_id")
                .navigation() as? ChameleonOftenUsedCatalogService)
                ?.fetchOftenUsedCatalogIdsFromCache(panelId)
            /// 行数
            val numberOfRow = panel.properties?.get("grid_module_row_number")?.toIntOrNull()
            /// 列数
            val numberOfColumn = panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
            /// 最大item数
            val thresholdCount = if (numberOfRow != null && numberOfRow > 0){ numberOfRow * numberOfColumn -1 } else Int.MAX_VALUE
            // A cached id set, even an empty one, selects the cache path, and an empty set yields
            // a catalog holding only "更多". Only when the service cannot be resolved as
            // ChameleonOftenUsedCatalogService, or returns null, does the int1-based ranking run.
            if (usedOftenIdsFromCache != null) {
                /// 通过常用分类缓存来筛选
                summarizeCatalogFromCache(panel, usedOftenIdsFromCache, thresholdCount)
            } else {
                /// 使用默认规则筛选
                summarizeCatalogIfNotDefineUsedOften(panel, thresholdCount)
            }
        } else {
            // Non-summarized path: the groups are flattened without any ranking or cap.
            transformCatalog(panel)
        }
    }

    /**
     * Each non-empty group becomes a top-level CLASSIFIED_CATELOG panel given the parent's
     * properties and pid; groups without children are dropped.
     */
    private fun transformCatalog(panel: PanelPojo): List<PanelPojo> {
        /// 直接铺平化铺原始分类
        return panel.children?.filter { it.children?.size ?: 0 > 0 }?.map {
            it.type = "CLASSIFIED_CATELOG"
            it.properties = panel.properties
            /// 这个panel_id需要赋值到class_item里 后续拼装跳转黑盒链接的时候要使用这个panelId拼成visual_id
            it.pid = panel.pid
            it
        } ?: listOf()
    }

    /**
     * Items are gathered from all groups, one level down, then picked in the iteration order of
     * the cached id set by matching pid; several items sharing a pid are all kept. Example: ids
     * {12, 7} with threshold 7 yield the item with pid 12, then the one with pid 7, then "更多"; ids
     * absent from the catalog are skipped.
     */
    private fun summarizeCatalogFromCache(panel: PanelPojo, usedOftenIdsFromCache: Set<Long>, threshold:Int): List<PanelPojo> {
        /// 根据缓存数据筛选
        val listItemList = panel.children?.flatMap { it.children?: listOf() }
        val selected = usedOftenIdsFromCache.flatMap { id -> listItemList?.filter { it.pid == id }?: listOf() }
        /// 筛选出不超过threshold个作为常用应用
        val resultList = selected.take(threshold).toMutableList()
        /// 尾部添加更多
        val morePanel = PanelPojo("")
        // The trailing entry has an empty type and holds the full original group list and
        // properties, so the whole catalog stays reachable from it; it is appended after the cap,
        // so the list can reach threshold + 1 items.
        morePanel.title = "更多"
        morePanel.children = panel.children
        morePanel.properties = panel.properties
        resultList.add(morePanel)
        /// 包装下
        val result = PanelPojo("CLASSIFIED_CATELOG")
        // The wrapper takes over the source panel's pid and properties, so only its children
        // differ from the original.
        result.children = resultList
        result.pid = panel.pid
        result.properties = panel.properties
        return listOf(result)
    }

    private fun summarizeCatalogIfNotDefineUsedOften(panel: PanelPojo, threshold: Int): List<PanelPojo> {
        /// 不是上面那么专业汇总 按int1取前threshold个
        /// 降序排序
        val resultPanel = PanelPojo("CLASSIFIED_CATELOG")
        // Only leaf items, those without children of their own, with a non-zero int1 are ranked;
        // sortedByDescending is stable, so equal int1 values keep their catalog order. Example:
        // int1 values 5, 0, 9, 3 with threshold 2 give 9, 5, then "更多".
        val filterList = (panel.children ?: listOf()).flatMap { it.children ?: listOf() }.asSequence()
            .filter { it.children?.size ?:0 <= 0 && it.int1 != 0 }.sortedByDescending { it.int1 }
        // Keeping indices below threshold is the same as taking the first threshold items; with
        // Int.MAX_VALUE every ranked item is kept.
        val resultList = filterList.filterIndexed { index, _ -> index < threshold }.toMutableList()
        /// 尾部添加更多
        val morePanel = PanelPojo("")
        // As in the cache path, "更多" is added after the cap and carries the untouched groups and
        // properties.
        morePanel.title = "更多"
        morePanel.children = panel.children
        morePanel.properties = panel.properties
        resultList.add(morePanel)
        return if (resultList.size > 0){
            resultPanel.children = resultList
            resultPanel.pid = panel.pid
            resultPanel.properties = panel.properties
            listOf(resultPanel)
        }else{
            listOf()
        }
    }

    /**
     * Header split only; the body keeps its LIST_MODULE type and follows the header.
     */
    private fun transformListModuleAndHeader(panel: PanelPojo):List<PanelPojo>{
        return if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            val header = PanelPojo("COMMON_HEADER")
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            listOf(header, panel)
        }else{
            listOf(panel)
        }
    }

    private fun transformLaneModuleAndHeader(panel: PanelPojo): List<PanelPojo> {
        // When the slide mode is neither "1" nor "2" the body list is empty, so with titles on
        // only the header is emitted, and with titles off the panel vanishes.
        return if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            val header = PanelPojo("COMMON_HEADER")
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            // The header is inserted at index 0 of a mutable copy so it precedes every body panel.
            val transformLaneModules = transformLaneModuleToDifferentForm(panel)
            val output = transformLaneModules.toMutableList()
            output.add(0, header)
            return output
        }else{
            return  transformLaneModuleToDifferentForm(panel)
        }
    }

    private fun transformLaneModuleToDifferentForm(panel: PanelPojo):List<PanelPojo>{
        // A missing slide mode reads as "", which matches no branch.
        val slideMode = panel.properties?.get("lane_module_slide_mode") ?: ""
        return when(slideMode) {
            "1" -> {
                /// 转化为一拖四
                panel.type = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
                listOf(panel)
            }
            "2" -> {
                /// 群组模块
                panel.type = "GRID_SLIDE"
                listOf(panel)
            }
            else -> listOf()
        }
    }

    private fun transformGridModuleAndHeader(summarizeCatalog: Boolean,
                                             panel: PanelPojo): List<PanelPojo> {
        return if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            val header = PanelPojo("COMMON_HEADER")
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            // Only the body of a titled grid gets this flag, set after the split so it lands in
            // the body's new copy; untitled grids never receive it.
            panel.properties?.put("common_module_hide_hide_top_stroke", "1")
            // Every output panel of the grid follows the header, whichever display mode is chosen.
            val transformGrids = transformGridModuleTodDifferentForm(summarizeCatalog, panel)
            val output = transformGrids.toMutableList()
            output.add(0, header)
            return output
        }else{
            return transformGridModuleTodDifferentForm(summarizeCatalog, panel)
        }
    }

    private fun transformGridModuleTodDifferentForm(summarizeCatalog: Boolean,
                                                    panel: PanelPojo): List<PanelPojo> {
        // Mode "3" hands the grid to catalog handling; any other value, including a missing key,
        // falls back to form 1.
        val mode = panel.properties?.get("grid_module_overflow_item_display")
        when (mode){
            /// “滑动展示”
            "1" -> return  transformGridModuleForm1(panel)
            /// “滑动展示（多一个更多按钮"
            "2" -> return  transformGridModuleForm2(panel)
            /// "汇总到云商店"
            "3" ->  return  transformGridModuleForm3(summarizeCatalog, panel)
        }
        return transformGridModuleForm1(panel)//默认按第一个方式处理
    }

    /**
     * Returns an insertion-ordered copy without the title and subtitle keys, so flexible catalogs
     * built from the grid inherit its layout settings but not its heading; null in gives null out.
     */
    private fun copyMapAndExcludeSomeKeys(rawMap: Map<String, String>?): MutableMap<String, String>?{
        if (rawMap == null)return null
        val ignoreKeys = arrayOf(
            "common_module_title", "common_module_title_align", "common_module_title_background_color", "common_module_title_background_url",
            "common_module_title_background_url_type", "common_module_title_display", "common_module_title_text_size",
            "common_module_sub_title" , "common_module_sub_title_route", "common_module_sub_title_text_color", "common_module_sub_title_text_size"
        )
        val targetProperties = LinkedHashMap(rawMap)
        ignoreKeys?.forEach {
            if (targetProperties.containsKey(it)){
                targetProperties.remove(it)
            }
        }
        return targetProperties
    }

    /**
     * Produces one FLEXIBLE_CATALOG per non-empty group. With a non-zero row count, a group larger
     * than rows * columns (columns default to 4) is replaced by a new panel holding the first rows
     * * columns children, and smaller groups are retyped in place. Example: 2 rows by 4 columns
     * caps at 8, so a group of 10 becomes a new panel with 8 children while a group of 6 is kept.
     */
    private fun transformGridModuleForm1(panel:PanelPojo): List<PanelPojo>{
        return panel.children?.filter { it.children?.size ?:0 > 0 }?.map {
            /// 看看是不是带有滑动属性的列表 是的话处理成灵活分类
            val rowNumber = panel.properties?.get("grid_module_row_number")?.toIntOrNull()
            if (rowNumber != null && rowNumber != 0){
                val columnNumber = panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
                val maxCount = rowNumber * columnNumber
                val childSize = it.children?.size?:0
                if (childSize > maxCount){
                    /// 超过最大数量才需要自己改造成灵活分类
                    val newChildren = it.children?.take(maxCount)?.toMutableList()
                    // The replacement is a fresh panel, so only the grid's filtered properties and
                    // the kept children reach it; the group's own properties and title are not
                    // copied.
                    val newNestedCatalog = PanelPojo("")
                    newNestedCatalog.type = "FLEXIBLE_CATALOG"
                    val copyProperties = copyMapAndExcludeSomeKeys(panel.properties)
                    if (copyProperties != null) {
                        if (newNestedCatalog.properties != null){
                            newNestedCatalog.properties?.putAll(copyProperties)
                        }else{
                            newNestedCatalog.properties = copyProperties
                        }
                    }
                    newNestedCatalog.children = newChildren
                    newNestedCatalog
                } else it.also {nestedCatalog ->
                    ///吧滑动属性摊平赋值
                    nestedCatalog.type = "FLEXIBLE_CATALOG"
                    val copyProperties = copyMapAndExcludeSomeKeys(panel.properties)
                    if (copyProperties != null) {
                        // Grid properties overwrite the group's matching keys, except that a
                        // non-empty group background color is kept by first removing the grid's
                        // color from the copy.
                        if (nestedCatalog.properties != null){
                            /// 处理颜色覆盖问题
                            val originColor = nestedCatalog.properties?.get("common_module_background_color")
                            if (originColor.isNullOrEmpty()) nestedCatalog.properties?.putAll(copyProperties)
                            else{
                                copyProperties.remove("common_module_background_color")
                                nestedCatalog.properties?.putAll(copyProperties)
                            }
                        }else{
                            nestedCatalog.properties = copyProperties
                        }
                    }
                }
            }else it.also {nestedCatalog ->
                nestedCatalog.type = "FLEXIBLE_CATALOG"
                /// 个数不跟行数列数联动 直接滚动 转化为主题列配置
                val copyProperties = copyMapAndExcludeSomeKeys(panel.properties)
                // Without a row count nothing is truncated; every non-empty group is retyped and
                // merged with the grid properties, and here the grid's background color does
                // override the group's.
                if (copyProperties != null) {
                    if (nestedCatalog.properties != null){
                        nestedCatalog.properties?.putAll(copyProperties)
                    }else{
                        nestedCatalog.properties = copyProperties
                    }
                }

            }
        }?: listOf()
    }

    /**
     * Like form 1, but a group reaching rows * columns keeps only rows * columns - 1 children and
     * gets a "更多" item appended, so the cell count stays at rows * columns. Example: with 2 by 4,
     * a group of exactly 8 becomes 7 items plus "更多", while a group of 7 is kept whole.
     */
    private fun transformGridModuleForm2(panel:PanelPojo): List<PanelPojo>{
        return panel.children?.filter { it.children?.size?:0 > 0 }?.map {
            /// 看看是不是带有滑动属性的列表 是的话处理成灵活分类
            val rowNumber = panel.properties?.get("grid_module_row_number")?.toIntOrNull()
            if (rowNumber != null && rowNumber != 0){
                val columnNumber = panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
                val maxCount = rowNumber * columnNumber
                val childSize = it.children?.size?:0
                if (childSize >= maxCount){
                    /// 超过最大数量才需要自己改造成灵活分类
                    val newChildren = it.children?.take(maxCount -1)?.toMutableList()
                    /// 添加一个更多
                    val morePanel = PanelPojo("")
                    // The "更多" item is marked by its isMore property and carries the whole grid
                    // panel in extra, which holds every group and item beyond the cut.
                    morePanel.properties = hashMapOf<String, String>().also {pp->
                        pp["isMore"] = "true"
                    }
                    morePanel.title = "更多"
                    morePanel.extra = panel
                    newChildren?.add(morePanel)
                    val newNestedCatalog = PanelPojo("")
                    newNestedCatalog.type = "FLEXIBLE_CATALOG"
                    val copyProperties = copyMapAndExcludeSomeKeys(panel.properties)
                    if (copyProperties != null) {
                        if (newNestedCatalog.properties != null){
                            newNestedCatalog.properties?.putAll(copyProperties)
                        }else{
                            newNestedCatalog.properties = copyProperties
                        }
                    }
                    newNestedCatalog.children = newChildren
                    newNestedCatalog
                }else it.also {nestedCatalog ->
                    ///吧滑动属性摊平赋值
                    nestedCatalog.type = "FLEXIBLE_CATALOG"
                    val copyProperties = copyMapAndExcludeSomeKeys(panel.properties)
                    if (copyProperties != null) {
                        // Unlike form 1, form 2 does not preserve the group's own background
                        // color; grid values overwrite every shared key.
                        if (nestedCatalog.properties != null){
                            nestedCatalog.properties?.putAll(copyProperties)
                        }else{
                            nestedCatalog.properties = copyProperties
                        }
                    }
                }
            }else it.also {nestedCatalog ->
                nestedCatalog.type = "FLEXIBLE_CATALOG"
                /// 个数不跟行数列数联动 直接滚动 转化为主题列配置
                val copyProperties = copyMapAndExcludeSomeKeys(panel.properties)
                if (copyProperties != null) {
                    if (nestedCatalog.properties != null){
                        nestedCatalog.properties?.putAll(copyProperties)
                    }else{
                        nestedCatalog.properties = copyProperties
                    }
                }
            }
        }?: listOf()
    }

    private fun transformGridModuleForm3(summarizeCatalog: Boolean,panel:PanelPojo):List<PanelPojo>{
        // Display mode "3" reuses catalog handling, so the summarizeCatalog flag decides between a
        // summarized catalog and flattened groups.
        return handleCatalogTransformation(summarizeCatalog, panel)
    }

    private fun transformImageModuleAndHeader(panel: PanelPojo):List<PanelPojo>{
        return if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            val header = PanelPojo("COMMON_HEADER")
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            val transformImageModules = transformImageModuleToDifferentForm(panel)
            val output = transformImageModules.toMutableList()
            output.add(0, header)
            return output
        }else{
            return  transformImageModuleToDifferentForm(panel)
        }
    }

    private fun transformImageModuleToDifferentForm(panel: PanelPojo):List<PanelPojo>{
        // Missing or unknown display modes are treated as mode "2".
        val displayMode = panel.properties?.get("image_module_display_mode")
        return when(displayMode) {
            "1"-> transformImageModuleForm1(panel)
            "2"-> transformImageModuleForm2(panel)
            "3"-> transformImageModuleForm3(panel)
            else -> transformImageModuleForm2(panel)//默认和第二种一致
        }
    }

    private fun transformImageModuleForm1(panel: PanelPojo):List<PanelPojo>{
        panel.type = "IMAGE_MODULE_FROM1"//为了区分重新赋值
        // Only form 1 is capped: with a non-zero row count the children are cut to rows *
        // image_module_column_number (default 4), so 3 rows by 2 columns keeps the first 6 images;
        // null children become an empty list.
        val rowNumber = panel.properties?.get("image_module_row_number")?.toIntOrNull()
        if (rowNumber != null && rowNumber != 0){
            val columnNumber = panel.properties?.get("image_module_column_number")?.toIntOrNull() ?: 4
            val maxCount = rowNumber * columnNumber
            panel.children = panel.children?.take(maxCount)?.toMutableList() ?: listOf()
        }
        return listOf(panel)
    }
    private fun transformImageModuleForm2(panel: PanelPojo):List<PanelPojo>{
        panel.type = "IMAGE_MODULE_FROM2"//为了区分重新赋值
        return listOf(panel)
    }
    private fun transformImageModuleForm3(panel: PanelPojo):List<PanelPojo>{
        panel.type = "IMAGE_MODULE_FROM3"//为了区分重新赋值
        return listOf(panel)
    }



    private fun transformHotNewsModuleToDifferentForm(panel: PanelPojo):List<PanelPojo>{
        // A missing or non-numeric mode becomes 0, and numbers outside 0 to 4 also map to the
        // normal mode.
        val displayMode = panel.properties?.get("hot_news_module_display_mode")?.toIntOrNull() ?: 0
        panel.type = when(displayMode) {
            0-> "HOT_NEWS_MODULE_NORMAL_MODE"//普通模式
            1-> "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE"//右概要文件模式
            2-> "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE"//左概要文件模式
            3-> "HOT_NEWS_MODULE_BANNER_MODE"//banner模式
            4-> "HOT_NEWS_MODULE_HEADLINE_MODE"//headLine模式
            else -> "HOT_NEWS_MODULE_NORMAL_MODE"
        }
        return listOf(panel)
    }

    private fun transformHotNewsModuleToDifferentFormAndHeader(panel: PanelPojo): List<PanelPojo>{
        return if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            val header = PanelPojo("COMMON_HEADER")
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            // The body is retyped after its properties were split, then the header is placed in
            // front of it.
            return transformHotNewsModuleToDifferentForm(panel).toMutableList().also {
                it.add(0, header)
            }
        }else{
            return transformHotNewsModuleToDifferentForm(panel)
        }
    }


    /**
     * Serves FILE, HOT_SPOT, MAP, TEXT, VIDEO and H5_WINDOW panels: an optional header split, plus
     * a retype to VIDEO_TOP_MODULE for videos whose comment is shown and whose location is not
     * "0".
     */
    private fun splitPanelIntoModuleAndHeader(panel: PanelPojo): List<PanelPojo> {
        return if ("1" == panel.properties?.get("common_module_title_display") ?: ""){
            val header = PanelPojo("COMMON_HEADER")
            header.properties = copyAndModifyPropsIfHeaderExist(panel.properties, true)
            panel.properties = copyAndModifyPropsIfHeaderExist(panel.properties, false)
            if (panel.type == "VIDEO_MODULE"){
                /// 视频描述展示且不在底部时 使用顶部描述样式
                val videoComment = panel.properties?.get("video_module_comment") ?: ""
                val videoCommentDisplay = panel.properties?.get("video_module_comment_display")
                // VIDEO_TOP_MODULE needs all three: comment display "1", a non-empty comment and a
                // location other than "0", where a missing location counts as "0". Example:
                // display "1", comment "abc", location "1" gives VIDEO_TOP_MODULE; the same with
                // no location stays VIDEO_MODULE.
                val shouldShowVideoTopView = videoCommentDisplay.orEmpty() == "1" && videoComment.isNotEmpty()
                val videoLocationTop = panel.properties?.get("video_module_comment_location") ?: "0"
                val shouldShowVideoModule = videoLocationTop == "0"
                panel.type = if (shouldShowVideoTopView && !shouldShowVideoModule) "VIDEO_TOP_MODULE" else "VIDEO_MODULE"
            }
            return listOf(header, panel)
        }else{
            // Same video decision without a header; the header split leaves the video keys
            // untouched, so both branches decide identically.
            if (panel.type == "VIDEO_MODULE"){
                /// 视频描述展示且不在底部时 使用顶部描述样式
                val videoComment = panel.properties?.get("video_module_comment") ?: ""
                val videoCommentDisplay = panel.properties?.get("video_module_comment_display")
                val shouldShowVideoTopView = videoCommentDisplay.orEmpty() == "1" && videoComment.isNotEmpty()
                val videoLocationTop = panel.properties?.get("video_module_comment_location") ?: "0"
                val shouldShowVideoModule = videoLocationTop == "0"
                panel.type = if (shouldShowVideoTopView && !shouldShowVideoModule) "VIDEO_TOP_MODULE" else "VIDEO_MODULE"
            }
            return listOf(panel)
        }
    }

    // 属性表示的是最上层的panel和它的children之间的差异，这里按逻辑将其重新分回头部和主体两部分。
     fun copyAndModifyPropsIfHeaderExist(properties: Map<String, String>?, isHeader: Boolean): MutableMap<String, String>? {
        // Returns a new copy for either the header (isHeader true) or the body; the input map is
        // only read, and null gives null.
        if (properties == null) return null
        val newProperties = LinkedHashMap(properties)
        if (isHeader) {
            // For the header, the body background keys are dropped and replaced by the title
            // background keys when those exist; a missing title background url leaves the header
            // with no background url at all.
            newProperties.remove("common_module_background_url")
            newProperties.get("common_module_title_background_url")?.let {
                newProperties.put("common_module_background_url", it)
            }
            newProperties.remove("common_module_background_color")
            newProperties.get("common_module_title_background_color")?.let {
                // A title color that is empty or starts with "00" falls back to the original body
                // color, or stays as it is when the body has no color. Example: title "00AA" with
                // body "FF11" gives the header "FF11".
                val colorString = if (it.startsWith("00") || it.isEmpty()) properties["common_module_background_color"] ?: it else it
                newProperties.put("common_module_background_color", colorString)
            }
            newProperties.remove("common_module_background_url_type")
            newProperties.get("common_module_title_background_url_type")?.let {
                newProperties.put("common_module_background_url_type", it)
            }
        }

        // 前两个值是topLeftRadius，topRightRadius, 后两个值是bottomLeftRadius, bottomRightRadius
        newProperties.get("common_module_item_radius_rect")?.split(",")?.toMutableList()?.let {
            // Only four-part values are rewritten; other lengths stay as given. Example: "8,8,8,8"
            // gives the header "8,8,0,0" and the body "0,0,8,8", so the two pieces meet without
            // rounded corners between them.
            if (it.size == 4) {
                if (isHeader) {
                    it[2] = "0";it[3] = "0" // header底部的圆角，要全部设置成0
                } else {
                    it[0] = "0";it[1] = "0" // header编码，要把header剩余部分的顶部的圆角，要全部设置成0
                }
                newProperties.put("common_module_item_radius_rect", it.joinToString(","))
            }
        }

        newProperties.get("common_module_outside")?.split(",")?.toMutableList()?.let {
            // Example: "10,6,10,6" yields "10,6,0,6" for the header and "0,6,10,6" for the body,
            // so no margin is left where header and body meet.
            if (it.size == 4) {
                if (isHeader) {
                    it[2] = "0" // header底部的outside值一定要设置成0
                } else {
                    it[0] = "0" // header编码，要把header剩余部分的顶部outside值，一定要设置成0
                }
                newProperties.put("common_module_outside", it.joinToString(","))
            }
        }

        newProperties.get("common_module_padding")?.split(",")?.toMutableList()?.let {
            // The header loses all padding, while the body's four-part value is rejoined
            // unchanged, so only the header differs.
            if (it.size == 4) {
                if (isHeader) {
                    it[0] = "0"
                    it[1] = "0"
                    it[2] = "0"
                    it[3] = "0" // header的padding值，直接设置成0
                }
                newProperties.put("common_module_padding", it.joinToString(","))
            }
        }
        return newProperties
    }

}
