package zenmeto.com.slot

import com.example.xh_resource_slot.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

/**
 * A flexible catalog cell with its icon on the left of its title (grid_module_show_type 1).
 */
class IconOnLeftGridModuleChildViewModel(
    pojo: PanelPojo,
    fastAdapterListener: FastAdapterItemChildClickListener?
) : FlexibleCatalogChildViewModel(pojo, fastAdapterListener) {

    override fun getLayoutRes(): Int = R.layout.item_panel_flexible_catalog_child_icon_on_left
}
