/*
 * Turns each child of a panel into a MoreOptionViewModel from its image1, title and route, with
 * nulls becoming empty strings; no children gives an empty list.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MoreOptionViewModel

object ToolbarMoreOptionsMapper : Function<PanelPojo, List<MoreOptionViewModel>> {
    override fun apply(panelPojo: PanelPojo): List<MoreOptionViewModel> {
        return (panelPojo.children.orEmpty()).map {
            MoreOptionViewModel(
                    it.image1.orEmpty(),
                    it.title.orEmpty(),
                    it.route.orEmpty()
            )
        }
    }
}
