/*
 * Intercepts routes whose path contains /chameleon/pop_up, reads the popup code from the type
 * query parameter and fetches that popup's data through ResourcePanelsRepository. On success the
 * data is turned into a view model and drawn in a ChameleonPopup over the calling activity, and
 * the show time is saved under a per-code key. On failure it is only logged. Each in-flight
 * request sits in the shared CompositeDisposable until its first result or error. The popup field
 * keeps the last one shown, so a newer popup replaces it.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.Postcard

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.widget.ChameleonPopup
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.com.slot.ChameleonPopupViewModel
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * 拦截变色龙弹窗路由，并弹出变色龙弹窗
 */
class PopupRoutePretreatment :
    MyPretreatmentService {
    /**
     * Holds one timestamp per popup code, written after each successful load under the key built
     * by getKeyOfPopup.
     */
    private val chameleonPopupDao = KeyValueDao.getDao(KEY_OF_CHAMELEON_POPUP)
    private val compositeDisposable = CompositeDisposable()
    private var panelRepository: ResourcePanelsRepository? = null
    private var chameleonPopup: ChameleonPopup? = null

    override fun onPretreatment(ctx: Context?, postcard: Postcard?): Boolean {
        val context = ctx ?: XiaohuiApp.getApp()
        // A new repository is built on every call, including for routes that are not popups, and
        // it must exist before loadPopupWindowData runs.
        panelRepository = ResourcePanelsRepository(context)
        var path = postcard?.path
        if (path == null) {
            path = ""
        }
        val isRoutePopup = path.contains("/chameleon/pop_up")
        val popupCode = postcard?.uri?.getQueryParameter(KEY_OF_POP_UP_TYPE) ?: ""
        // A popup route is consumed even when no code follows, because the empty-code check
        // happens later and only logs.
        if (isRoutePopup) {
            loadPopupWindowData(popupCode, context)
            return false //拦截路由
        }
        return true
    }

    /**
     * 校验弹窗code后从网络读取弹窗数据
     * @param popupCode 弹窗code
     * @param context 上下文
     */
    private fun loadPopupWindowData(popupCode: String, context: Context) {
        if (popupCode.isEmpty()) {
            LogUtils.v(TAG, "loadChameleonPopup popup code is null or empty, return !")
            return
        }
        panelRepository?.let { repository ->
            loadPopupWindowDataFromNetwork(popupCode, repository, context)
        }
    }

    /**
     * 从网络读取弹窗数据
     * @param popupCode 弹窗code
     * @param panelRepository 弹窗数据访问实现类
     * @param context 上下文
     */
    private fun loadPopupWindowDataFromNetwork(
        popupCode: String,
        panelRepository: ResourcePanelsRepository,
        context: Context
    ) {
        // No schedulers are applied here, so the callbacks run on whatever threads the stream from
        // loadPopupByCode uses.
        panelRepository.loadPopupByCode(popupCode)
            .map { pojo ->
                ChameleonPopupViewModel.transformPojoToViewModel(pojo, popupCode)
            }.subscribe(object : RxSubscriber<ChameleonPopupViewModel>() {
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    LogUtils.v(TAG, "loadChameleonPopup start: popupCode = $popupCode")
                    disposable = d
                    compositeDisposable.add(d)
                }

                override fun onNext(viewModel: ChameleonPopupViewModel) {
                    LogUtils.v(TAG, "loadChameleonPopup 成功!")
                    // delete removes the subscription from the composite without disposing it, so
                    // finished requests do not pile up there.
                    disposable?.let { compositeDisposable.delete(it) }
                    onLoadChameleonPopupSuccess(context, viewModel)
                    // Saved after the popup is shown. For code "abc" this writes the current epoch
                    // milliseconds under KEY_OF_CHAMELEON_POP_UP_abc.
                    chameleonPopupDao.save(
                        getKeyOfPopup(popupCode),
                        System.currentTimeMillis()
                    )
                }

                override fun onError(code: Int, msg: String) {
                    LogUtils.v(TAG, "loadChameleonPopup 失败: msg = $msg")
                    disposable?.let { compositeDisposable.delete(it) }
                    onLoadChameleonPopupFailed(
                        context,
                        msg
                    )
                }
            })
    }

    /**
     * 网络加载弹窗成功时处理，把弹窗渲染到页面上
     * @param context 上下文
     * @param viewModel 弹窗数据
     */
    private fun onLoadChameleonPopupSuccess(
        context: Context,
        viewModel: ChameleonPopupViewModel
    ) {
        // Copied into a local so the null and isShowing checks are made on one reference.
        val chameleonPopup = this.chameleonPopup
        if (chameleonPopup != null && chameleonPopup.isShowing) {
            this.chameleonPopup?.dismiss()
        }
        // With a non-Activity context, such as the application fallback, the old popup is still
        // dismissed but no new one appears, and the field keeps the old instance.
        if (context is Activity) {
            this.chameleonPopup = ChameleonPopup(context)
            this.chameleonPopup?.updateView(viewModel)
            this.chameleonPopup?.show()
        }
    }

    /**
     * 网络加载弹窗失败时处理，记录日志
     * @param context 上下文
     * @param msg 错误信息
     */
    private fun onLoadChameleonPopupFailed(context: Context, msg: String) {
        LogUtils.v(TAG, "onLoadChameleonPopupFailed, 读取弹窗失败, msg: $msg")
    }

    /**
     * 获取弹窗的key
     * @param popupCode 弹窗code
     * @return 弹窗的缓存key
     */
    private fun getKeyOfPopup(popupCode: String): String {
        return "KEY_OF_CHAMELEON_POP_UP_$popupCode"
    }

    companion object {
        const val KEY_OF_CHAMELEON_POPUP = "chameleonPopDao"
        const val KEY_OF_POP_UP_TYPE = "type"
        const val TAG = "PopupRoutePretreatment"
    }
}
