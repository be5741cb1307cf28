/*
 * Turns each PanelPojo into the view model item that renders it, choosing by the pojo's type
 * string after upper-casing it. Types that match no branch, including a null type, produce null,
 * so no item is built for them. Before mapping, the pojo and its whole child tree are written to
 * the verbose log. Only some view models receive the optional child click listener; the rest are
 * built from the pojo alone.
 */
package zenmeto.cn.xiaohui.chameleon.adapter

import com.mikepenz.fastadapter.IInterceptor
import com.mikepenz.fastadapter.IItem

import zenmeto.cn.xiaohui.adapter.FileModuleViewModel
import zenmeto.cn.xiaohui.adapter.MapModuleViewModel
import zenmeto.cn.xiaohui.chameleon.panels.H5WindowViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomeChatViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomePersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyPersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.PreviousTabulationViewModel
import zenmeto.cn.xiaohui.chameleon.panels.TabulationViewModel
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.BannerViewModel
import zenmeto.com.slot.CatalogViewModel
import zenmeto.com.slot.CloudEntrancePanelViewModel
import zenmeto.com.slot.CommonButtonViewModel
import zenmeto.com.slot.CommonHeaderViewModel
import zenmeto.com.slot.CommonTitleViewModel
import zenmeto.com.slot.DividerViewModel
import zenmeto.com.slot.FlexibleCatalogViewModel
import zenmeto.com.slot.FullScreenBannerViewModel
import zenmeto.com.slot.GridSlideByBlockViewModel
import zenmeto.com.slot.GridSlideInSmoothModeViewModel
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNewWaterFallViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel
import zenmeto.com.slot.HomeWaterFallViewModel
import zenmeto.com.slot.HotNewsModuleBannerViewModel
import zenmeto.com.slot.HotNewsModuleHeadLineViewModel
import zenmeto.com.slot.HotNewsModuleLeftImageViewModel
import zenmeto.com.slot.HotNewsModuleRightImageViewModel
import zenmeto.com.slot.HotNewsModuleViewModel
import zenmeto.com.slot.HotSpotModuleViewModel
import zenmeto.com.slot.HugeWaterFallViewModel
import zenmeto.com.slot.ImageListViewModel
import zenmeto.com.slot.ImageModule3dEffectModeViewModel
import zenmeto.com.slot.ImageModuleGridModeViewModel
import zenmeto.com.slot.ImageModuleSlideModeViewModel
import zenmeto.com.slot.PluginViewModel
import zenmeto.com.slot.TextModuleViewModel
import zenmeto.com.slot.VideoModuleViewModel
import zenmeto.com.slot.VideoTopModuleViewModel

/**
 * The listener may be null and is passed unchanged to the view models that accept one, such as
 * HOME_NOTICE_BOARD, COMMON_BUTTON, H5_WINDOW and the two catalog types.
 */
class PanelListAdapterInterceptor (private val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener? = null) : IInterceptor<PanelPojo, IItem<*, *>> {

    /**
     * Builds an item only for the pojo passed in. Its children are logged here but not mapped by
     * this method.
     */
    override fun intercept(it: PanelPojo): IItem<*, *>? {
        debugLog(it)
        // Case is ignored by upper-casing in the default locale. For example, "banner" becomes
        // "BANNER" and maps to BannerViewModel, while a null type becomes an empty string and
        // falls to else. Several keys share one view model: TABULATION and INTEGRATED_TABULATION,
        // CLOUD_ENTRANCE_1 and CLOUD_ACCOUNT_GROUP, and HOT_NEWS_MODULE and
        // HOT_NEWS_MODULE_NORMAL_MODE. Keys must match their spelling exactly, as in
        // "CLASSIFIED_CATELOG".
        return when ((it.type ?: "").toUpperCase()) {

            "HOME_NOTICE_BOARD" -> HomeNoticeBoardViewModel(it, fastAdapterItemChildClickListener)
            "TABULATION" -> PreviousTabulationViewModel(it)
            "INTEGRATED_TABULATION" -> PreviousTabulationViewModel(it)
            "LIST_MODULE" -> TabulationViewModel(it)

            "COMMON_BUTTON" -> CommonButtonViewModel(it, fastAdapterItemChildClickListener)
            "CLOUD_ENTRANCE_1", "CLOUD_ACCOUNT_GROUP" -> CloudEntrancePanelViewModel(it)
            "COMMON_HEADER" -> CommonHeaderViewModel(it)
            "COMMON_TITLE" -> CommonTitleViewModel(it)

            "BANNER" -> BannerViewModel(it)
            "FULL_SCREEN_BANNER" -> FullScreenBannerViewModel(it)
            "GRID_SLIDE" -> GridSlideByBlockViewModel(it)
            "INTEGRATED_GRID_SLIDE_INDIVIDUAL" -> GridSlideInSmoothModeViewModel(it)
            "DIVIDER_MODULE" -> DividerViewModel(it)

            "HOME_DILIGENCE" ->HomeDiligenceViewModel(it,fastAdapterItemChildClickListener)
            "HOME_TODO_AFFAIRS" ->HomeTodoAffairsViewModel(it,fastAdapterItemChildClickListener)

            "WATER_FALL_ITEM" -> HomeWaterFallViewModel(it)
            "WATER_FALL_ITEM2" -> HomeNewWaterFallViewModel(it)
            "HUGE_WATER_FALL" -> HugeWaterFallViewModel(it)
            "IMAGE_LIST" -> ImageListViewModel(it)

            "IMAGE_MODULE_FROM1" -> ImageModuleGridModeViewModel(it)
            "IMAGE_MODULE_FROM2" -> ImageModule3dEffectModeViewModel(it)
            "IMAGE_MODULE_FROM3" -> ImageModuleSlideModeViewModel(it)

            "VIDEO_MODULE" -> VideoModuleViewModel(it)
            "TEXT_MODULE" -> TextModuleViewModel(it)
            "PLUGIN_MODULE" -> PluginViewModel(it)

            "HOT_SPOT_MODULE" -> HotSpotModuleViewModel(it)
            "VIDEO_TOP_MODULE" -> VideoTopModuleViewModel(it)
            "MAP_MODULE" -> MapModuleViewModel(it)

            "HOT_NEWS_MODULE_BANNER_MODE" -> HotNewsModuleBannerViewModel(it)
            "HOT_NEWS_MODULE_HEADLINE_MODE" -> HotNewsModuleHeadLineViewModel(it)
            "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE" -> HotNewsModuleLeftImageViewModel(it)
            "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE" -> HotNewsModuleRightImageViewModel(it)
            "HOT_NEWS_MODULE_NORMAL_MODE" -> HotNewsModuleViewModel(it)
            "HOT_NEWS_MODULE" -> HotNewsModuleViewModel(it)

            "H5_WINDOW" -> H5WindowViewModel(it,fastAdapterItemChildClickListener)
            "HOME_CHAT" -> HomeChatViewModel(it)
            "HOME_PERSONAL_PROFILE" -> HomePersonalProfileViewModel(it)
            "ME_PERSONAL_PROFILE" -> MyPersonalProfileViewModel(it)
            "MY_CLOUD_MODULE" -> MyCloudModuleViewModel(it)

            "CLASSIFIED_CATELOG" -> CatalogViewModel(it, fastAdapterItemChildClickListener)
            "FLEXIBLE_CATALOG" -> FlexibleCatalogViewModel(it, fastAdapterItemChildClickListener)
            "FILE_MODULE" -> FileModuleViewModel(it)
            else -> null
        }
    }

    /**
     * Walks the tree depth first: each node logs itself, then its children, then "item end". The
     * end markers therefore nest like closing brackets, one per node.
     */
    private fun debugLog(it: PanelPojo) {
        LogUtils.v("PanelListAdapterInterceptor", it.toString())
        // A null children list skips the recursion, so leaf nodes log only themselves and their
        // end marker.
        it.children?.forEach {
            debugLog(it)
        }
        LogUtils.v("PanelListAdapterInterceptor", "item end")
    }
}
