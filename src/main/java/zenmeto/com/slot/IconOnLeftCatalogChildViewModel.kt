/*
 * A catalog child item that passes every constructor argument unchanged to CatalogChildViewModel
 * and only replaces the layout with the variant that puts the icon on the left.
 */
package zenmeto.com.slot

import com.example.xh_resource_slot.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

/**
 *  图标在左的目录界面
 */
class IconOnLeftCatalogChildViewModel(
    pojo: PanelPojo,
    isInUsedOftenGroup: Boolean = false,
    inTheEditMode: Boolean = false,
    fastAdapterListener: FastAdapterItemChildClickListener? = null,
    parentPanelId: Long? = null,
) : CatalogChildViewModel(pojo, isInUsedOftenGroup, inTheEditMode, fastAdapterListener, parentPanelId) {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_catalog_child_icon_on_left
    }

}
