/*
 * Drives the home page: it decides whether a server-configured popup should be fetched today,
 * loads the slide menu, records the offset between device and server clocks, and supplies the text
 * for the update popup. Each network call goes through a repository Observable subscribed with an
 * RxSubscriber, and results are pushed to the view. The popup and slide menu subscriptions add
 * their Disposable to compositeDisposable. Once-per-day popup state lives in a KeyValueDao keyed
 * per popup code.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Calendar

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.repository.ServerTimeRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.utils.TimeUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonPopupViewModel
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RxSubscriber

class HomePagePresenter(view: MainActivityProtocol.View) : BasePresenterImpl<MainActivityProtocol.View>(view), MainActivityProtocol.Presenter {

    private val panelRepository: ResourcePanelsRepository
    private val serverTimeRepository: ServerTimeRepository
    /**
     * Holds the cached change log text read by loadChangeLogObservable.
     */
    private val versionUpdateDao: KeyValueDao
    /**
     * Stores, per popup code, the timestamp at which that popup was last delivered to the view.
     */
    private val chameleonPopupDao: KeyValueDao

    init {
        val context = this.context
        this.panelRepository = ResourcePanelsRepository(context)
        this.serverTimeRepository = ServerTimeRepository(context)
        this.versionUpdateDao = KeyValueDao.getDao("system")
        this.chameleonPopupDao = KeyValueDao.getDao(KEY_OF_CHAMELEON_POPUP)
    }

    /**
     * Builds one cache key per popup inside the chameleonPopupDao store, so popups with different
     * codes are throttled independently.
     */
    private fun getKeyOfPopup(popupCode: String): String {
        return "KEY_OF_CHAMELEON_POP_UP_$popupCode"
    }

    /**
     * Limits each popup code to one successful display per calendar day by comparing the start of
     * today with the last delivery time. A null or empty code returns early without any network
     * call.
     */
    override fun loadChameleonPopup(popupCode: String?) {
        if (popupCode == null || popupCode.isEmpty()) {
            LogUtils.v(TAG, "loadChameleonPopup popup code is null or empty, return !")
            return
        }
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based (January is 0) and is passed to TimeUtil unchanged.
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val theFirstSecondOfToday = TimeUtil.getFirstSecondOfDay(currentYear, currentMonth, currentDay)
        // The cached value is written as System.currentTimeMillis() in onNext below, and only
        // after a successful load.
        val lastPopupTimeFromCache = chameleonPopupDao.getLong(getKeyOfPopup(popupCode))

        LogUtils.v(TAG, "currentYear: $currentYear, currentMonth: $currentMonth, currentDay: $currentDay, theFirstSecondOfToday: $theFirstSecondOfToday" )
        LogUtils.v(TAG, "The first second of toady is $theFirstSecondOfToday, the last popup time from cache is $lastPopupTimeFromCache , need pop up : ${theFirstSecondOfToday >= lastPopupTimeFromCache}")
        // For example, a popup delivered yesterday evening has a timestamp earlier than today's
        // first second, so it loads again. One delivered this morning is later, so the method
        // returns here.
        if (theFirstSecondOfToday < lastPopupTimeFromCache) {
            LogUtils.v(TAG, "the popup window $popupCode has been appeared already, no need to toast!")
            return
        }
        loadChameleonPopupFromNetwork(popupCode)
    }

    /**
     * Maps the response into a view model before delivery. The timestamp is saved only after the
     * view has received it, so a failed load leaves the cache unchanged and the next call tries
     * again.
     */
    private fun loadChameleonPopupFromNetwork(popupCode: String) {
        panelRepository.loadPopupByCode(popupCode)
                .map { pojo ->
                    ChameleonPopupViewModel.transformPojoToViewModel(pojo, popupCode)
                }
                .subscribe(object : RxSubscriber<ChameleonPopupViewModel>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        LogUtils.v(TAG, "loadChameleonPopup start: popupCode = $popupCode")
                        compositeDisposable.add(d)
                    }

                    override fun onNext(viewModel: ChameleonPopupViewModel) {
                        LogUtils.v(TAG, "loadChameleonPopup 成功!")
                        view.onLoadChameleonPopupSuccess(viewModel)
                        // Recording happens after the view callback, so only popups actually
                        // passed to the view count toward today's limit.
                        chameleonPopupDao.save(getKeyOfPopup(popupCode), System.currentTimeMillis())
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(TAG, "loadChameleonPopup 失败: msg = $msg")
                        view.onLoadChameleonPopupFailed(msg)
                    }
                })

    }

    /**
     * Fetches server time once and caches both the raw server time and its difference from the
     * device clock. Errors are only logged. The try/catch covers exceptions thrown while setting
     * up the subscription.
     */
    override fun loadAppccServerTime() {
        try {
            serverTimeRepository.loadServerTimeForNetwork()
                    .subscribe(object : RxSubscriber<ServerTimePojo>() {


                        override fun onError(code: Int, msg: String) {
                            LogUtils.i("[SERVER_TIME]", "在一进入APP时，timeDiff请求失败，msg: $msg")
                        }

                        override fun onNext(pojo: ServerTimePojo) {
                            if (pojo.time != null) {
                                val currentTimeMillis = System.currentTimeMillis()
                                // A positive difference means the device clock is ahead. For
                                // example, device 1000500 and server 1000000 give 500.
                                val timeDiff = currentTimeMillis- pojo.time!!
                                LogUtils.i("[SERVER_TIME]", "在一进入APP时，timeDiff 请求成功，timeDiff: $timeDiff")
                                serverTimeRepository.setServerTimeDiffIntoCache(timeDiff)
                                serverTimeRepository.setServerTimeIntoCache(pojo.time!!)
                            }
                        }

                    })
        } catch (e: Exception) {
            LogUtils.e(TAG, e.toString())
        }

    }

    override fun loadChameleonSlideMenuData() {
        // Passes the slide menu panel or the error message straight to the view, with no caching.
        panelRepository.loadHomePageSlideMenu()
                .subscribe(object : RxSubscriber<PanelPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(pojo: PanelPojo) {
                        view.onLoadChameleonSlideMenuDataSuccess(pojo)
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v("loadSlideMenu", "loadSlideMenu onError: $msg")
                        view.onLoadChameleonSlideMenuDataFailed(msg)
                    }
                })
    }

    /**
     * On error the fallback text is used, so the update popup is shown in either case.
     */
    override fun handleShowingUpdatePopupWindow() {
        loadChangeLogObservable().subscribe(object : RxSubscriber<String>() {

            override fun onNext(changeLog: String) {
                view.showUpdatePopupWindow(changeLog)
            }

            override fun onError(code: Int, msg: String) {
                view.showUpdatePopupWindow("你有新版本需要更新")
            }
        })
    }

    /**
     * Emits exactly one item, the stored change log for the current update version or a default
     * message when it is missing or empty, and then completes. The lambda runs synchronously when
     * subscribed.
     */
    private fun loadChangeLogObservable(): Observable<String> {
        return Observable.unsafeCreate { observer ->
            val key = UpdateService.getInstance().versionKeyForUpdateDescription
            val changeLog = versionUpdateDao.get(key)
            if (changeLog == null || changeLog.isEmpty()) {
                observer.onNext("你有新版本需要更新")
            } else {
                observer.onNext(changeLog)
            }
            observer.onComplete()
        }
    }

    companion object {
        const val TAG = "HomePagePresenter"
        /**
         * Name of the KeyValueDao store for popup timestamps; the individual keys inside it come
         * from getKeyOfPopup.
         */
        const val KEY_OF_CHAMELEON_POPUP = "chameleonPopDao"
        const val KEY_OF_APPCC_SERVER_TIME = "KEY_OF_APPCC_SERVER_TIME"
    }
}
