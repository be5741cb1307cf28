/*
 * Maps a panel pojo to a floating-window view model, leaving all field conversion to the view
 * model's own transform.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.FloatWindowViewModel

object FloatWindowPojoToVmMapper : Function<PanelPojo, FloatWindowViewModel> {
    override fun apply(panel: PanelPojo): FloatWindowViewModel {
        return FloatWindowViewModel.transformPojoToVm(panel)
    }
}
