/*
 * Presenter for the device login screen; it adds no behaviour beyond its base.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class ControlLoginPresenter(view: ControlLoginProtocol.View) : BasePresenterImpl<ControlLoginProtocol.View>(view), ControlLoginProtocol.Presenter
