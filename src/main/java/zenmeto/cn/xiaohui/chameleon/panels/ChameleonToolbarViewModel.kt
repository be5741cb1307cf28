/*
 * Builds a toolbar panel's display settings from a PanelPojo. transformPojoToVm reads title,
 * colour, background and slot-count properties and sorts child entries into left and right slots
 * by text1. It then hands the right-side entries to trimMoreOptionsAtRightSide, which fills the
 * visible right slots and an overflow list. The result is Serializable and compares by value,
 * while titleAlignMode, barBackgroundColorInt and leftSlots stay reassignable.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import com.lanvalor.xhcommonlib.utils.calculateColor
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.MoreOptionViewModel

class ChameleonToolbarViewModel(
    val title: String = "",
    var titleAlignMode: Int? = null,
    val titleColor: String = "",
    val titleTextSize: Int? = null,
    val barBackgroundUrl: String = "",
    val barBackgroundUrlScaleType: String = "",
    var barBackgroundColorInt: Int? = null,
    val maximumDisplaySlotCountAtRightSide: Int = 0,
    var leftSlots: MutableList<MoreOptionViewModel> = mutableListOf(),
    val rightSlots: MutableList<MoreOptionViewModel> = mutableListOf(),
    val moreOptions: List<MoreOptionViewModel> = emptyList(),
    val isShowTitle: Boolean = true
) : Serializable {

    /**
     * Compares every constructor property except isShowTitle. The javaClass check also rejects
     * subclasses, and list fields match only when their elements are equal in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChameleonToolbarViewModel

        if (title != other.title) return false
        if (titleAlignMode != other.titleAlignMode) return false
        if (titleColor != other.titleColor) return false
        if (titleTextSize != other.titleTextSize) return false
        if (barBackgroundUrl != other.barBackgroundUrl) return false
        if (barBackgroundUrlScaleType != other.barBackgroundUrlScaleType) return false
        if (barBackgroundColorInt != other.barBackgroundColorInt) return false
        if (maximumDisplaySlotCountAtRightSide != other.maximumDisplaySlotCountAtRightSide) return false
        if (leftSlots != other.leftSlots) return false
        if (rightSlots != other.rightSlots) return false
        if (moreOptions != other.moreOptions) return false

        return true
    }

    /**
     * Uses the equals fields minus barBackgroundColorInt and isShowTitle, treating null Ints as 0.
     * Omitting fields still keeps equal objects hashing alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (titleAlignMode ?: 0)
        result = 31 * result + titleColor.hashCode()
        result = 31 * result + (titleTextSize ?: 0)
        result = 31 * result + barBackgroundUrl.hashCode()
        result = 31 * result + barBackgroundUrlScaleType.hashCode()
        result = 31 * result + maximumDisplaySlotCountAtRightSide
        result = 31 * result + leftSlots.hashCode()
        result = 31 * result + rightSlots.hashCode()
        result = 31 * result + moreOptions.hashCode()
        return result
    }

    /**
     * Includes every property except isShowTitle.
     */
    override fun toString(): String {
        return "ChameleonToolbarViewModel(title='$title', titleAlignMode=$titleAlignMode, titleColor='$titleColor', titleTextSize=$titleTextSize, barBackgroundUrl='$barBackgroundUrl', barBackgroundUrlScaleType='$barBackgroundUrlScaleType', barBackgroundColorInt=$barBackgroundColorInt, maximumDisplaySlotCountAtRightSide=$maximumDisplaySlotCountAtRightSide, leftSlots=$leftSlots, rightSlots=$rightSlots, moreOptions=$moreOptions)"
    }

    companion object {
        /**
         * Puts up to [threshold] options into [rightSlots]; when there are more, the last slot
         * becomes a "more" button and the remaining options go into [moreOptions].
         */
        @JvmStatic
        fun trimMoreOptionsAtRightSide(rightAndMoreOptions: MutableList<MoreOptionViewModel>,
                                       rightSlots: MutableList<MoreOptionViewModel>,
                                       moreOptions: MutableList<MoreOptionViewModel>,
                                       threshold: Int) {
            // The button is created on each call but is added only when the options exceed
            // threshold.
            val moreButton = MoreOptionViewModel(title = "更多", route = "", iconResourceId = R.drawable.toolbar_more,
                    optionType = ChameleonSpecialIconType.MoreButton)
            if (rightAndMoreOptions.size <= threshold) {
                rightSlots.addAll(rightAndMoreOptions)
            } else {
                // One visible place goes to the more button, so only threshold - 1 options show.
                // For example, threshold 3 with options A to E gives rightSlots A, B, more.
                rightSlots.addAll(rightAndMoreOptions.take(threshold - 1))
                rightSlots.add(moreButton)
                // Copies all options, then drops those already in rightSlots, which leaves C, D, E
                // in the example. Matching relies on MoreOptionViewModel equality, so an entry
                // equal to a shown one is removed as well.
                moreOptions.addAll(rightAndMoreOptions)
                moreOptions.removeAll(rightSlots)
            }
        }

        @JvmStatic
        fun transformPojoToVm(pojo: PanelPojo): ChameleonToolbarViewModel {
            // A missing title becomes empty, which later sets isShowTitle to false.
            val toolbarTitle = pojo.title ?: ""
            // Properties arrive as strings, so non-numeric values give null here, while the text
            // size falls back to 18.
            val titleAlignMode = pojo.properties?.get("title_align")?.toIntOrNull()
            val titleColor = pojo.properties?.get("title_text_color") ?: ""
            val titleTextSize = pojo.properties?.get("title_text_size")?.toIntOrNull() ?: 18
            val barBackgroundUrl = pojo.properties?.get("title_background_url") ?: ""
            val barBackgroundColorExpression = pojo.properties?.get("title_background_color") ?: ""
            // The colour expression is evaluated together with the current skin's titleBarColor,
            // so the result depends on the skin active at build time.
            val barColorInt = barBackgroundColorExpression.calculateColor(SkinService.getSkinEntity().titleBarColor)
            // Capped at 3 visible right slots, and a missing or non-numeric value gives 0.
            var maximumDisplaySlotCountAtRightSide = pojo.properties?.get("maximum_display_item_count")?.toIntOrNull() ?: 0
            if (maximumDisplaySlotCountAtRightSide > 3) {
                maximumDisplaySlotCountAtRightSide = 3
            }
            val isShowTitle = toolbarTitle.isNotEmpty()
            val barBackgroundUrlScaleType = pojo.properties?.get("title_background_display_mode") ?: ""
            // Only children whose text1 is "left" or "right" are kept, and a missing image, title
            // or route becomes an empty string.
            val leftSlots: MutableList<MoreOptionViewModel> = pojo.children?.filter { it.text1 == "left" }
                ?.map {
                    MoreOptionViewModel(icon = it.image1 ?: "", title = it.title ?: "", route = it.route ?: "")
                }?.toMutableList() ?: mutableListOf()
            val rightAndMoreOptions = pojo.children?.filter { it.text1 == "right" }
                ?.map {
                    MoreOptionViewModel(icon = it.image1 ?: "", title = it.title ?: "", route = it.route ?: "")
                }?.toMutableList() ?: mutableListOf()
            val rightSlots = mutableListOf<MoreOptionViewModel>()
            val moreOptions = mutableListOf<MoreOptionViewModel>()
            // With a count of 0, no right slots or more options are produced, so every right child
            // is discarded. Both lists are still empty when cleared.
            if (maximumDisplaySlotCountAtRightSide == 0) {
                rightSlots.clear()
                moreOptions.clear()
            } else {
                trimMoreOptionsAtRightSide(rightAndMoreOptions, rightSlots, moreOptions, maximumDisplaySlotCountAtRightSide)
            }
            // Arguments are passed by position, so this call must follow the constructor's
            // parameter order.
            return ChameleonToolbarViewModel(toolbarTitle, titleAlignMode, titleColor, titleTextSize, barBackgroundUrl, barBackgroundUrlScaleType, barColorInt,
                    maximumDisplaySlotCountAtRightSide, leftSlots, rightSlots, moreOptions, isShowTitle)
        }
    }
}
