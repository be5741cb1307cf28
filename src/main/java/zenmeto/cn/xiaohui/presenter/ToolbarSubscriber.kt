/*
 * Applies a loaded toolbar view model to the presenter's view. It registers its subscription with
 * the presenter's composite disposable so the presenter can dispose it. When loading fails, it
 * builds a fallback toolbar from the default title and scan-button flag with no right slots. The
 * panel's boolean1 then decides whether more options are fetched by type or both lists are
 * cleared.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.network.RxSubscriber

class ToolbarSubscriber(private val presenter: ChameleonHomePresenter, private val isToolbarSticky: Boolean,
                        private val defaultToolBarTitle: String, private val isScanButtonVisible: Boolean,
                        private val pojo: PanelPojo, private val type: String) : RxSubscriber<ChameleonToolbarViewModel>() {
    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        // Adding the disposable to the presenter's composite means clearing that composite also
        // cancels this toolbar request.
        presenter.compositeDisposable.add(d)
    }

    override fun onNext(viewModel: ChameleonToolbarViewModel) {
        // The success path uses the server-provided view model as it is, with the sticky flag
        // passed from the constructor.
        LogUtils.v("CTOOLBAR", "获取toolbar成功, 走新 逻辑 ")
        presenter.view.initToolBar(isToolbarSticky, viewModel)
    }

    override fun onError(code: Int, msg: String) {
        // Failure is logged as the case of a newer app against an older server. The fallback
        // toolbar gets an empty right-slot list.
        LogUtils.v("CTOOLBAR", "获取toolbar失败(新APP旧服务器的情况), 走旧逻辑. msg: ${msg}")
        presenter.view.initToolBar(isToolbarSticky,
                presenter.buildToolbarVmBySpecifiedData(defaultToolBarTitle, isScanButtonVisible,
                        emptyList()))
        // When true, loadToolbarMoreOptions fetches the options for type. When false, the view
        // gets empty right slots and empty more options.
        val isMoreOptionVisible = pojo.boolean1
        if (isMoreOptionVisible) {
            presenter.loadToolbarMoreOptions(type)
        } else {
            presenter.view.initRightSlotsAndMoreOptions(emptyList(), emptyList())
        }
    }

}
