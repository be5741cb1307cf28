/*
 * Returns a panel's children, or an empty list when children is null.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo

object PanelChildrenMapper : Function<PanelPojo, List<PanelPojo>> {
    override fun apply(panel: PanelPojo): List<PanelPojo> {
        return panel.children ?: emptyList()
    }

}
