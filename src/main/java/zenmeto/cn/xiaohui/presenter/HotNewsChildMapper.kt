/*
 * Converts a hot-news data set into child view models and trims the list only when the host is a
 * banner. A banner host gets up to numberOfNews items that have a non-blank image. If no item has
 * an image, it keeps only the first converted item.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.slot.BaseHotNewsModuleViewModel
import zenmeto.com.slot.HotNewsModuleBannerViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.xhbizlib.model.HotNewsDataSetPojo

class HotNewsChildMapper(private val hostViewModel: BaseHotNewsModuleViewModel<*, *, *>, private val numberOfNews: Int) :
        Function<HotNewsDataSetPojo, List<HotNewsModuleChildViewModel>> {
    override fun apply(pojo: HotNewsDataSetPojo): List<HotNewsModuleChildViewModel> {
        if (hostViewModel is HotNewsModuleBannerViewModel) {
            // Banners need pictures; fall back to the first item if none has one
            val image =
                    HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(pojo.records).filter { it.image.isNotBlank() }
                            .take(numberOfNews)
            // Example: with numberOfNews 3 and five records, none with an image, the result holds
            // one item. With numberOfNews 0, the filter leaves nothing, so it also falls back to
            // one item. Empty records give an empty list.
            if (image.isNullOrEmpty()) {
                return HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(pojo.records).take(1)
            } else {
                return image
            }
        } else {
            // Non-banner hosts get every record converted, and numberOfNews is ignored.
            return HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(pojo.records)
        }
    }

}
