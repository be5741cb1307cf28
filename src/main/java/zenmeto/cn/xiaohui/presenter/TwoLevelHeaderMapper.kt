/*
 * Wraps ChameleonTwoLevelHeaderViewModel.transformPojoToViewModel as an RxJava Function, so a
 * panel can be mapped to a two-level header view model inside a stream.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.com.pojo.PanelPojo

object TwoLevelHeaderMapper : Function<PanelPojo, ChameleonTwoLevelHeaderViewModel> {

    override fun apply(baseChameleonEntityPojo: PanelPojo): ChameleonTwoLevelHeaderViewModel {
        return ChameleonTwoLevelHeaderViewModel.transformPojoToViewModel(baseChameleonEntityPojo)
    }
}
