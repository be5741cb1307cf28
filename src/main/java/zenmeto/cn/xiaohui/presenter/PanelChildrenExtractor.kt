/*
 * Maps a panel to its list of child panels, which may be null.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo

object PanelChildrenExtractor: Function<PanelPojo, List<PanelPojo>?> {
    override fun apply(t: PanelPojo): List<PanelPojo>? {
        return t.children
    }
}
