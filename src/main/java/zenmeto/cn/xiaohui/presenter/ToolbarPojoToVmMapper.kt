/*
 * Maps a panel pojo to the toolbar view model, leaving all field conversion to the view model's
 * own transform.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.com.pojo.PanelPojo

object ToolbarPojoToVmMapper : Function<PanelPojo, ChameleonToolbarViewModel> {
    override fun apply(pojo: PanelPojo): ChameleonToolbarViewModel {
        return ChameleonToolbarViewModel.transformPojoToVm(pojo)
    }

}
