/*
 * Runs a panel list through ChameleonPanelTransformer.transform with false as the second argument
 * and returns the transformed list.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo

object PanelTransformStep : Function<List<PanelPojo>?, List<PanelPojo>> {
    override fun apply(panels: List<PanelPojo>): List<PanelPojo> {
        return ChameleonPanelTransformer.transform(panels, false)
    }
}
