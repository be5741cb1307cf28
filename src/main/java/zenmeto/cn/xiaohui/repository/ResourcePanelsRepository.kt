/*
 * Supplies the app's server-driven UI configuration: bottom tabs, panels, popups, toolbars, float
 * windows, skin and side-menu modules. Every network method first resolves the per-server host
 * through loadChameleonApi, then flatMaps into a request. For the bottom tabs that request is a
 * raw ChatServerRequest to that host's /style path; every other method uses RxRetrofitEnhancer.
 * Bottom-tab JSON and per-type panels are cached in a key-value store under keys that combine the
 * current chat server id and user id, so switching server or account reads a different entry.
 * mapPanelToTabs turns a PanelPojo into tab view models for both cached and fresh data, and
 * getDefaultAppTabs supplies the fallback tab set.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.calculateColorIntOrNull
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import okhttp3.Request
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.crashreport.BuglyManager
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.CustomPanelTabViewModel
import zenmeto.cn.xiaohui.repository.api.ChameleonApiDataSourceImpl
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.com.pojo.CurrentStylePidsPojo
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * 功能服务化 model 接口
 */
class ResourcePanelsRepository(val context: Context) {

    /**
     * Key-value store holding raw panel JSON. The app-tab entry is written here after a successful
     * tab response, and both the tab cache and the per-type panel cache are read from it.
     */
    private val panelDao = KeyValueDao.getDao("panelsHistory")

    private val userService = UserService.getInstance()

    private val chatServerService=ChatServerService.getInstance()

    /**
     * One data source instance serves every RxRetrofitEnhancer-backed request in this repository.
     */
    private val chameleonDataSource = ChameleonApiDataSourceImpl()

    companion object {
        private const val CHAMELEON_HOST_ERROR = "千人千面的域名失败,请稍候再试.."
        private const val TAG = "ResourcePanelsRepo"
        // Returns a fresh repository on every call rather than a shared instance, so the instance
        // fields are not shared between callers; cached data persists only through the key-value
        // store.
        @JvmStatic
        fun get(context: Context): ResourcePanelsRepository = ResourcePanelsRepository(context)
    }

    /**
     * APP模板（底部导航）缓存key：服务器id + 用户id
     */
    private fun getCacheKeyAppTabs():String{
        // Example: server id 7 and user id 42 give KEY_APP_TABS_7_42, so each server and account
        // pair has its own tab cache entry.
        return "KEY_APP_TABS_" + chatServerService.getCurrentChatServerId() + "_" + userService?.currentUserId
    }

    /** 样式缓存key：服务器id + 用户id */
    private fun getCacheKeyChameleonType():String{
        // Per-type panel keys append an underscore and the type to this, e.g.
        // KEY_CHAMELEON_TYPE_7_42_HOME; the skin key appends _skin_module.
        return "KEY_CHAMELEON_TYPE_" + chatServerService.getCurrentChatServerId() + "_" + userService?.currentUserId
    }

    /**
     * A string counts as valid when it is non-empty and OkHttp's Request.Builder.url accepts it.
     * url throws IllegalArgumentException for input it cannot parse as an HTTP or HTTPS URL, and
     * the catch turns that into false.
     */
    private fun isUrlValid(urlStr: String?): Boolean {
        if (urlStr.isNullOrEmpty()) {
            return false
        }
        return try {
            Request.Builder().url(urlStr) != null
        } catch (e: Exception) {
            LogUtils.v(TAG, "url 不合法")
            false
        }
    }

    //region 根据style 加载对应的模块，对接chameleon
    /**
     * 读取千人千面域名：当前服务器信息中的域名合法则直接使用，否则重新获取服务器信息
     */
    private fun loadChameleonApi(): Observable<String> {
        // Fast path: a valid host already stored on the current chat server is emitted
        // immediately, without any request.
        val chameleonApi = ChatServerService.getInstance()?.currentChatServer?.chameleonApi ?: ""
        // Both branches are subscribed on the io scheduler and observed on the main thread. The
        // flatMap bodies in callers therefore run on the main thread before their own requests
        // switch back to io.
        return if (isUrlValid(chameleonApi)) {
            LogUtils.v(TAG, "读取千人千面域名成功,从缓存读取.")
            Observable.just(chameleonApi)
        } else {
            // Slow path: fetch the server info again by the current server id. Every failure below
            // surfaces as an error carrying CHAMELEON_HOST_ERROR, which then fails whichever load
            // method flatMapped on this observable.
            val currentChatServerId = ChatServerService.getInstance().currentChatServerId
            Observable.unsafeCreate<String> { subscriber ->
                ChatServerService.getInstance()
                        .getChatServerInfo(currentChatServerId, {
                            if (it.chameleonApi.isNullOrEmpty()) {
                                LogUtils.v(TAG, "读取千人千面域名失败，空值")
                                subscriber.onError(Throwable(CHAMELEON_HOST_ERROR))
                            } else if (!isUrlValid(it.chameleonApi)) {
                                LogUtils.v(TAG, "读取千人千面域名失败，url不合法: ${it.chameleonApi}")
                                subscriber.onError(Throwable(CHAMELEON_HOST_ERROR))
                            } else {
                                LogUtils.v(TAG, "读取千人千面域名成功 : ${it.chameleonApi}")
                                // Storing the refreshed server info lets the next call take the
                                // fast path instead of refetching.
                                ChatServerService.getInstance().updateCurrentChatServer(it)
                                subscriber.onNext(it.chameleonApi)
                                subscriber.onComplete()
                            }
                        }, { _, s ->
                            LogUtils.v(TAG, "读取千人千面域名失败, $s")
                            // The failure callback's second argument is only logged. The
                            // subscriber gets the same generic error message as for an empty or
                            // invalid host.
                            subscriber.onError(Throwable(CHAMELEON_HOST_ERROR))
                        })
            }

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 从缓存读取type对应的面板/模块
     */
    fun loadPanelListByTypeFromCache(type: String): Observable<PanelPojo> {
        // Emits at most one PanelPojo. When the entry is missing, blank or fails to parse, only
        // onComplete is sent, so subscribers must handle an empty stream rather than an error.
        return Observable.unsafeCreate { subscriber ->
            val key = "${getCacheKeyChameleonType()}_$type"
            // This key is built the same way as the cacheKey that loadPanelListByType hands to the
            // enhancer for the same type, server and user.
            val cache = panelDao.get(key) ?: ""
            if (cache.isNullOrBlank()) {
                // 缓存不存在，直接结束
                subscriber.onComplete()
            } else {
                // 转换缓存数据
                try {
                    val result = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
                    subscriber.onNext(result)
                    subscriber.onComplete()
                }catch (e:Exception){
                    subscriber.onComplete()
                }
            }
        }
    }

    /**
     * 根据不同的type读取样式，并返回一个具体的面板/模块
     */
    fun loadPanelListByType(
        type: String,
        needCache: Boolean = false,
        readCacheFirst: Boolean = false
    ): Observable<PanelPojo> {
        // The two flags pick independent builder options. readCacheFirst chooses
        // readCacheThenNetwork(cacheKey) or onlyReadNetwork, and needCache chooses
        // writeCache(cacheKey) or dontWriteCache. With both defaults false, the request only hits
        // the network and stores nothing.
        return this.loadChameleonApi().flatMap {
            val cacheKey = "${getCacheKeyChameleonType()}_$type"
            // The token falls back to an empty string when there is no user service or token, and
            // the request is still built and sent.
            val token = UserService.getInstance()?.currentUserToken ?: ""
            // apply returns the builder itself, so the option calls' own return values are
            // discarded and the later calls still chain on the same builder.
            val rxEnhancer = RxRetrofitEnhancer.Builder(context)
                    .apply {
                        if (readCacheFirst) {
                            readCacheThenNetwork(cacheKey)
                        } else {
                            onlyReadNetwork()
                        }
                    }
                    .apply {
                        if (needCache) {
                            writeCache(cacheKey)
                        } else {
                            dontWriteCache()
                        }
                    }
                    .errorToastShown(false)
                    .build()
            rxEnhancer.loadData(chameleonDataSource.loadPanelList(type, token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }


    /**
     * 根据不同的type读取更多的type,用于展开面板.
     */
    fun loadMoreOptionsByType(type: String): Observable<PanelPojo> {
        // Same request as loadPanelListByType, but with the extra true argument to loadPanelList;
        // it always reads only the network and never writes a cache.
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            // run passes on whatever onlyReadNetwork and dontWriteCache return, so this chain
            // depends on those calls returning the builder.
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }
                .run {
                    dontWriteCache()
                }
                .errorToastShown(false)
                .build()
                .loadData(chameleonDataSource.loadPanelList(type, token, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 从缓存读取底部tabs，无缓存或无tabs时返回空列表
     */
    fun loadAppTabsFromCacheByRx(): Observable<List<CustomPanelTabViewModel>> {
        // Unlike the non-Rx variants, a missing cache or a cache with no tabs yields an empty list
        // here, never the default tabs. Exactly one list is emitted before completion.
        return Observable.unsafeCreate { subscriber ->
            val cache = panelDao.get(getCacheKeyAppTabs()) ?: ""
            val result = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
            if (cache.isNullOrBlank()) {
                // 缓存不存在 给一个空的
                subscriber.onNext(emptyList())
                subscriber.onComplete()
            } else {
                val tabs = mapPanelToTabs(result)
                if (tabs.isEmpty()) {
                    subscriber.onNext(emptyList())
                } else{
                    subscriber.onNext(tabs)
                }
                subscriber.onComplete()
            }
        }
    }
    /**
     * Synchronous read, also used as the fallback of the account-switch flow. Returns the default
     * tabs when the cache is missing or maps to zero tabs, otherwise the cached tabs.
     */
    fun loadAppTabsFromCache(): List<CustomPanelTabViewModel> {
        val cache = panelDao.get(getCacheKeyAppTabs()) ?: ""
        // 转换缓存数据
        val result = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
        return if (cache.isNullOrBlank()) {
            // 缓存不存在 给一个默认的
            getDefaultAppTabs()
        } else {
            val tabs = mapPanelToTabs(result)
            if (tabs.isEmpty()) {
                getDefaultAppTabs()
            } else{
                tabs
            }
        }
    }

    /**
     * Differs from loadAppTabsFromCache only when no cache entry exists: it returns null instead
     * of defaults, so the caller can tell that nothing is stored. A stored layout with zero tabs
     * still gives the default tabs.
     */
    fun loadAppTabsFromCacheEmpty(): List<CustomPanelTabViewModel>? {
        val cache = panelDao.get(getCacheKeyAppTabs()) ?: ""
        // 转换缓存数据
        val result = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
        LogUtils.v(TAG, "get Tabs cache:" + cache)
        return if (cache.isNullOrBlank()) {
            // 缓存不存在 返回null
            null
        } else {
            val tabs = mapPanelToTabs(result)
            if (tabs.isEmpty()) {
                getDefaultAppTabs()
            } else{
                tabs
            }
        }
    }

    /**
     * Whole-layout values come from the panel's own properties and are copied onto every tab,
     * while the other fields come from each child. A panel without children yields an empty list,
     * which the callers treat as no tabs.
     */
    fun mapPanelToTabs(pojo: PanelPojo): List<CustomPanelTabViewModel> {
        val model = pojo.properties?.get("common_module_background_url")
        val color = pojo.properties?.get("common_module_background_color")?.calculateColorIntOrNull()
        // show_bottom_layout and has_slide_menu default to "1" when absent. Only the exact string
        // "1" means true, so "0", "true" or an empty value all give false.
        val visible = pojo.properties?.get("show_bottom_layout") ?: "1"
        val drawer = pojo.properties?.get("has_slide_menu") ?: "1"
        val isShow = visible == "1"
        val isLeft = drawer == "1"
        LogUtils.v("[mapPanelToTabs]","mapPanelToTabs: ${pojo}")
        // Any child style other than only_text or only_image, including a missing one, becomes
        // both_image_text.
        return (pojo.children ?: emptyList()).map { child ->
            val style = when (child.properties?.get("style") ?: "") {
                "only_text" -> "only_text"
                "only_image" -> "only_image"
                else -> "both_image_text"
            }
            val code = child.properties?.get("pop_up_code")
            // Text colors pass the raw property string, empty when absent, to calculateColor
            // together with a fallback color resource for selected and unselected text.
            val selectColor = (child.properties?.get("text_color_selected") ?: "").calculateColor(R.color.colorText)
            val unSelectColor = (child.properties?.get("text_color_normal") ?: "").calculateColor(R.color.colorTextUnActive)
            // Missing strings become empty and missing icon loop counts become 0.
            CustomPanelTabViewModel(
                title = child.title ?: "",
                url = child.route ?: "",
                unSelectedIcon = child.image1 ?: "",
                selectedIcon = child.image2 ?: "",
                type = child.type ?: "",
                navStyle = style,
                isRedirectToSubPge = child.boolean1,
                subPageRoute = child.text1 ?: "",
                unSelectedIconLoopTimes = child.imageLoop1 ?: 0,
                selectedIconLoopTimes = child.imageLoop2 ?: 0,
                selectedColorInt = selectColor,
                unSelectedColorInt = unSelectColor,
                popupCode = code,
                bgPictureOfWholeLayout = model,
                bgColorOfWholeLayout = color,
                isBottomLayoutVisible = isShow,
                hasSlideMenu = isLeft
            )
        }
    }

    /**
     * 底部的模块 特殊处理的接口 有结果，有缓存。。
     */
    private fun loadAppTabsFromNetworkSource(url:String,
        compareCache: Boolean
    ): Observable<Pair<Boolean, List<CustomPanelTabViewModel>>> {
        // Pair.first tells the caller whether to apply the list. It is false with an empty list
        // when the response matches the cache or the request fails. It is true with the defaults
        // when the response has no tabs or cannot be parsed, and true with the fresh tabs
        // otherwise.
        return Observable.unsafeCreate<Pair<Boolean, List<CustomPanelTabViewModel>>> { subscriber ->
            ChatServerRequest
                .build(url)
                .url("/style")
                .param("token", userService.currentUserToken)
                .param("type", "APP_TABS")
                .successOnMainThread(false)
                .success {
                    try {
                        LogUtils.v(TAG, "[loadAppTabsFromNetwork] onNext")
                        // Only the data object is parsed and, when it has tabs, saved as the cache
                        // entry, so cached and fresh JSON go through the same PanelPojo mapping.
                        val result = it.getJSONObject("data")
                        val pojo = GsonUtil.gsonToBean(result.toString(), PanelPojo::class.java)
                        val response = mapPanelToTabs(pojo)
                        if(compareCache){
                            // 与缓存对比
                            var isEqualsCache = false
                            val cache = panelDao.get(getCacheKeyAppTabs()) ?: ""
                            if (!cache.isNullOrBlank()) {
                                try {
                                    val cachePojo = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
                                    if (cachePojo != null) {
                                        val cacheTabs = mapPanelToTabs(cachePojo)
                                        // Equality needs both the mapped tab lists and the
                                        // top-level properties maps to match. Comparing the
                                        // properties means a change in any top-level property,
                                        // even one the tabs do not carry, counts as new data.
                                        isEqualsCache = cacheTabs == response && cachePojo.properties == pojo.properties
                                        LogUtils.v(TAG, "[loadAppTabsFromNetwork] compare with cache，" +
                                            "--cache:${cacheTabs}--\n" +
                                            "response:\$$response\n" +
                                            "cacheProperties:${cachePojo.properties}---\n" +
                                            "responseProperties:${pojo.properties}--\n" +
                                            "---result:$isEqualsCache")
                                    }
                                } catch (ignore: Exception) {
                                    // A cache that cannot be parsed counts as different, so the
                                    // response is processed as new.
                                    isEqualsCache = false
                                }
                            }
                            if (isEqualsCache) { // 与缓存相同，不再更新
                                LogUtils.v(TAG, "[loadAppTabsFromNetwork] 与缓存相同的情况，return")
                                subscriber.onNext(Pair(false, emptyList()))
                                subscriber.onComplete()
                                return@success
                            }
                        }

                        // 有tab，开始写缓存, 无tab，给默认的
                        if (response.isEmpty()) {
                            // Empty tab lists are not written to the cache, so an earlier
                            // non-empty entry stays in place while the caller gets the defaults.
                            LogUtils.v(TAG, "[loadAppTabsFromNetwork] 没有tabs的情况，return")
                            subscriber.onNext(Pair(true, getDefaultAppTabs()))
                            subscriber.onComplete()
                        } else {
                            LogUtils.v(TAG, "[loadAppTabsFromNetwork] 有真正的新tabs的情况, tabs: $response")
                            // The cache is written only when the response has at least one tab,
                            // replacing the entry for the current server and user.
                            panelDao.save(getCacheKeyAppTabs(), result.toString())
                            subscriber.onNext(Pair(true, response))
                            subscriber.onComplete()
                        }
                    } catch (e: Exception) {
                        LogUtils.v(TAG, "[loadAppTabsFromNetwork] onError loadBottomTabStyle 解析错误")
                        // A parse failure is reported to the crash reporter and then treated like
                        // a response with no tabs.
                        BuglyManager.getInstance().postCatchedException(e)
                        // 解析错误，给默认的tabs
                        subscriber.onNext((Pair(true, getDefaultAppTabs())))
                        subscriber.onComplete()
                    }
                }.fail {
                    LogUtils.v(TAG, "[loadAppTabsFromNetwork] 请求错误 fail : response = $it")
                    BuglyManager.getInstance().postCatchedException(Throwable("[loadAppTabsFromNetwork] in fail, $it"))
                    // 请求错误，返回空的tabs
                    // Left open: MainActivity's timeout then shows the error view on a first load.
                    subscriber.onNext((Pair(false, emptyList())))
                }
                .get()
        }
    }

    /**
     * @param compareCache 是否与缓存对比，相同时返回空的tabs
     */
    fun loadAppTabsFromNetwork(compareCache:Boolean): Observable<Pair<Boolean, List<CustomPanelTabViewModel>>> {
        // The resolved host is passed as the base URL of the /style request. If the host cannot be
        // resolved, this observable fails with the host error instead of emitting a Pair.
        return this.loadChameleonApi().flatMap {
            loadAppTabsFromNetworkSource(it,compareCache)
        }
    }

    /**
     * 底部的模块 特殊处理的接口 有结果，有缓存。。
     */
    private fun switchAccountLoadAppTabsFromNetworkSource(url:String): Observable<Pair<Boolean, List<CustomPanelTabViewModel>>> {
        // Account-switch variant. It never compares with the cache and always emits a Pair whose
        // first value is true. On an empty response, a parse error or a request failure, it falls
        // back to loadAppTabsFromCache, which reads the entry keyed by whichever user is current
        // at that moment.
        return Observable.unsafeCreate<Pair<Boolean, List<CustomPanelTabViewModel>>> { subscriber ->
            ChatServerRequest
                .build(url)
                .url("/style")
                .param("token", userService.currentUserToken)
                .param("type", "APP_TABS")
                .successOnMainThread(false)
                .success {
                    try {
                        LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] onNext")
                        val result = it.getJSONObject("data")
                        val pojo = GsonUtil.gsonToBean(result.toString(), PanelPojo::class.java)
                        val response = mapPanelToTabs(pojo)
                        if (response.isEmpty()) {
                            LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] 没有tabs的情况，loadAppTabsFromCache")
                            subscriber.onNext(Pair(true, loadAppTabsFromCache()))
                            subscriber.onComplete()
                        } else {
                            LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] 有真正的新tabs的情况, tabs: $response")
                            // Saved under the key for the user id that is current when the
                            // response arrives.
                            panelDao.save(getCacheKeyAppTabs(), result.toString())
                            subscriber.onNext(Pair(true, response))
                            subscriber.onComplete()
                        }
                    } catch (e: Exception) {
                        LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] onError loadBottomTabStyle 解析错误。 loadAppTabsFromCache")
                        BuglyManager.getInstance()
                            .postCatchedException(Throwable("[loadBottomTabStyle] in exception, ${e.localizedMessage}"))
                        // 解析错误，读取缓存的tabs
                        subscriber.onNext((Pair(true, loadAppTabsFromCache())))
                        subscriber.onComplete()
                    }
                }.fail {
                    LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] 请求错误 ，loadAppTabsFromCache fail : response = $it")
                    BuglyManager.getInstance().postCatchedException(Throwable("[loadAppTabsFromNetwork] in fail, $it"))
                    // 请求错误，读取缓存的tabs
                    subscriber.onNext((Pair(true, loadAppTabsFromCache())))
                    subscriber.onComplete()
                }
                .get()
        }
    }
    /**
     * Fails with the host error when the host cannot be resolved; the cache fallbacks above apply
     * only once a request has been sent.
     */
    fun switchAccountLoadAppTabsFromNetwork(): Observable<Pair<Boolean, List<CustomPanelTabViewModel>>> {
        return this.loadChameleonApi().flatMap {
            switchAccountLoadAppTabsFromNetworkSource(it)
        }
    }

    /**
     * Icons come from the current skin's tab theme, so the defaults follow whichever skin is
     * active at the time of the call.
     */
    fun getDefaultAppTabs():List<CustomPanelTabViewModel>{
        // 默认tabs
        val originHomeTab = CustomPanelTabViewModel("首页", "",
            SkinService.getSkinEntity().tabTheme.tab_home,
            SkinService.getSkinEntity().tabTheme.tab_home_select,"ORIGINAL_HOME_TAB")
        val originCloud = CustomPanelTabViewModel("云块", "",
            SkinService.getSkinEntity().tabTheme.tab_cloud,
            SkinService.getSkinEntity().tabTheme.tab_cloud_select, "ORIGINAL_CLOUD_TAB")
        // The third tab's title is the current template store's title, or 赞品 when the store or its
        // title is absent or blank.
        val templateStore = TemplateService.getInstance()?.currentTemplate?.templateStore
        val templateStoreTitle =
            if (templateStore?.title.isNullOrBlank()) "赞品" else templateStore?.title ?: ""
        val originShop = CustomPanelTabViewModel(templateStoreTitle, "",
            SkinService.getSkinEntity().tabTheme.tab_mall,
            SkinService.getSkinEntity().tabTheme.tab_mall_select, "ORIGINAL_SHOP_TAB")
        val originNFJG = CustomPanelTabViewModel(templateStoreTitle, "",
            SkinService.getSkinEntity().tabTheme.tab_mall,
            SkinService.getSkinEntity().tabTheme.tab_mall_select, "ORIGINAL_NFJG_TAB")
        // A null store or linkType counts as 0 and picks the shop tab. Any other value picks the
        // ORIGINAL_NFJG_TAB tab, which has the same title and mall icons and differs only in type.
        val flexibleFragment =
            if (templateStore?.linkType ?: 0 == 0) {
                originShop
            } else {
                originNFJG
            }
        val originUser = CustomPanelTabViewModel("我的", "",
            SkinService.getSkinEntity().tabTheme.tab_mine,
            SkinService.getSkinEntity().tabTheme.tab_mine_select, "ORIGINAL_MINE_TAB")
        // 千人千面、百度、聊一聊 tab（未加入默认列表）
        val originChameleon =  CustomPanelTabViewModel(title = "千人千面", url = "", unSelectedIcon = "https://panel.example/outer/business/user/company/logo.png", selectedIcon = "https://panel.example/outer/business/user/company/logo.png", type = "CHAMELEON_HOME")
        val originH5 =  CustomPanelTabViewModel(title = "百度", url = "https://www.baidu.com", unSelectedIcon = "https://panel.example/outer/business/user/company/logo.png", selectedIcon = "https://panel.example/outer/business/user/company/logo.png", type = "CUSTOM_H5_TAB")
        val originChat =  CustomPanelTabViewModel(title = "聊一聊", url = "", unSelectedIcon = "http://images.example/api/upload/image/1577206513731.png", selectedIcon = "http://images.example/api/upload/image/1577206513731.png", type = "ORIGINAL_CHAT_TAB")
        // Four tabs in order: home, cloud, the store tab chosen above and the user tab.
        return listOf(originHomeTab, originCloud, flexibleFragment, originUser)
    }

    /**
     * 读取当前样式的id
     */
    fun loadCurrentStylePids() :Observable<CurrentStylePidsPojo>{
        // Fetches the current style ids through the resolved host, reading only the network and
        // writing no cache.
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }
                .run {
                    dontWriteCache()
                }
                .errorToastShown(false)
                .build()
                .loadData(chameleonDataSource.loadCurrentStyleIds(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    }


    /**
     * 浮窗
     */
    fun loadFloatWindow(type: String): Observable<PanelPojo> {
        // Float-window panel for the given type, fetched via loadPanelExtra with category
        // float_window; it reads only the network and writes no cache.
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }
                .run {
                    dontWriteCache()
                }
                .errorToastShown(false)
                .build()
                .loadData(
                    chameleonDataSource.loadPanelExtra(
                        type,
                        token,
                        "float_window"
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 根据pop_up_code 获取弹窗模块
     */
    fun loadPopupByCode(code: String): Observable<PanelPojo> {
        // Here the popup code, such as a tab's popupCode from mapPanelToTabs, is passed where the
        // other loadPanelExtra callers pass a type, with category pop_up.
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }
                .run {
                    dontWriteCache()
                }
                .errorToastShown(false)
                .build()
                .loadData(
                    chameleonDataSource.loadPanelExtra(code, token, "pop_up")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        }
    }

    /**
     * 皮肤模块
     */
    fun loadSkinInfo(): Observable<PanelPojo> {
        // Unlike its neighbours, this builder is given no read or write cache option, so it runs
        // with the enhancer's defaults. The type and the category are both skin_module.
        return this.loadChameleonApi().flatMap {
            val cacheKey = "${getCacheKeyChameleonType()}_skin_module"
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(
                    chameleonDataSource.loadPanelExtra("skin_module", token, "skin_module")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        }
    }

    /**
     * 根据type 获取对应的toolbar模块
     */
    fun loadChameleonToolbar(type: String): Observable<PanelPojo> {
        // Toolbar panel for a type, fetched via category toolbar; it reads only the network and
        // writes no cache.
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }
                .run {
                    dontWriteCache()
                }
                .errorToastShown(false)
                .build()
                .loadData(
                    chameleonDataSource.loadPanelExtra(type, token, "toolbar")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }


    /**
     * Second-floor header panel for a type, fetched via category second_floor. Failures, including
     * an unresolved host, arrive as errors on the returned observable.
     */
    fun loadTwoLevelHeader(type: String): Observable<PanelPojo> {
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }.run {
                    dontWriteCache()
                }.errorToastShown(false)
                .build()
                .loadData(chameleonDataSource.loadPanelExtra(type, token, "second_floor"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    }

    /**
     * 侧边栏
     */
    fun loadHomePageSlideMenu(): Observable<PanelPojo> {
        // The side menu uses loadPanelList with the fixed type LEFT_DRAWER rather than
        // loadPanelExtra; it reads only the network and writes no cache.
        return this.loadChameleonApi().flatMap {
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                .run {
                    onlyReadNetwork()
                }
                .run {
                    dontWriteCache()
                }
                .errorToastShown(false)
                .build()
                .loadData(
                    chameleonDataSource.loadPanelList("LEFT_DRAWER", token)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
//endregion
