/*
 * Displays a PanelPojo handed in at construction rather than fetching one. Its children go through
 * PanelChildrenExtractor and PanelTransformStep on an IO thread. On the main thread the view then
 * gets a toolbar titled specificTitle, empty right slots and options, and the panels. Success also
 * runs checkAndRunRelevantFunctions and posts the panels on the default EventBus, while failure
 * shows an error instead, and both paths dismiss loading.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.com.pojo.PanelPojo
import org.greenrobot.eventbus.EventBus

/**
 * Shows the panels of an already given [PanelPojo] instead of loading them.
 */
class ChameleonHomeWithDataPresenter(private val specificData: PanelPojo
                                     , private val specificTitle: String
                                     ,view:ChameleonGeneralProtocol.View
) : ChameleonHomePresenter(view) {

    companion object {
        const val TAG = "ChameleonHomeWithDataPresenter"
    }

    /**
     * The type argument is unused; the panels come from specificData on every call.
     */
    override fun loadPanelList(type: String) {
        val shouldStickyOnTop = true
        val showRightScan = false
        // A panel with null children makes the first map return null, which RxJava 2 turns into an
        // error, so that case ends in the failure branch.
        Observable.just(specificData)
                .map(PanelChildrenExtractor)
                .map(PanelTransformStep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { transformedPanel ->
                    view.initToolBar(shouldStickyOnTop,buildToolbarVmBySpecifiedData(specificTitle,showRightScan,emptyList()))
                    view.initRightSlotsAndMoreOptions(emptyList(),emptyList())
                    view.onLoadingPanelListSucceed(transformedPanel)
                    checkAndRunRelevantFunctions()
                    view.dismissLoading()
                    EventBus.getDefault().post(transformedPanel)
                }, {
                    view.initToolBar(shouldStickyOnTop,buildToolbarVmBySpecifiedData(specificTitle,showRightScan,emptyList()))
                    view.initRightSlotsAndMoreOptions(emptyList(),emptyList())
                    view.onLoadingPanelListFailed(if (BuildConfig.DEBUG) it.localizedMessage  else "获取千人千面数据不成功,请检查设置并稍候再试")
                    view.dismissLoading()
                }).addTo(compositeDisposable)
    }
}
