/*
 * Floating-button presenter that reuses the base leave and end meeting calls unchanged.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import zenmeto.cn.xiaohui.videomeeting.wdget.FloatButtonsViewInitListener

class FloatButtonsPresenter(private val view0: FloatButtonsViewInitListener) :
    BaseFloatViewPresenter() {


}
