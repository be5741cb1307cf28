/*
 * Builds and refreshes a configurable home page from a tree of panels. loadPanelList fetches the
 * panels for a page type, filters and transforms them into list view models, hands them to the
 * view, and starts side loads for the toolbar, background, float window and two-level header. The
 * view passes in its live item list through setViewModelList, and checkAndRunRelevantFunctions
 * then walks that list and starts one loader per module type. Each loader subscribes on the io
 * scheduler and observes on the main thread. It finds matching view models in presenterData by
 * type, changes them in place and asks the view to redraw that index. rawPanelData and
 * rawCacheData keep the last panel list, for catalog rebuilds and for change detection.
 */
package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.addTo
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.lanvalor.xhcommonlib.utils.startWithPoundSign

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomeChatViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomePersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleChildViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyPersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.PreviousTabulationViewModel
import zenmeto.cn.xiaohui.chameleon.panels.TabulationViewModel
import zenmeto.cn.xiaohui.home.Info
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.HomePageRepository
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.repository.api.HotNewsDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.MyCloudApplicationDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.BaseHotNewsModuleViewModel
import zenmeto.com.slot.CatalogViewModel
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.FloatWindowViewModel
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.xhbizlib.model.MyCloudAppPojo
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.SPUtils

import org.greenrobot.eventbus.EventBus

/**
 * Open presenter bound to a ChameleonGeneralProtocol.View. Subclasses can replace
 * handlePageBackground. All other behaviour reads and mutates the shared presenterData list.
 */
open class ChameleonHomePresenter constructor(view: ChameleonGeneralProtocol.View) : BasePresenterImpl<ChameleonGeneralProtocol.View>(view), ChameleonGeneralProtocol.Presenter {
    companion object {
        const val TAG = "ChameleonHomePresenter"
    }

    /**
     * Wrapper around the last transformed panel list, used only by isNetworkAndCacheDataTheSame.
     * It is null until the first panel emission, which is how the first load is detected.
     */
    private var rawCacheData: PanelPojo? = null
    private val chatServerService: ChatServerService = ChatServerService.getInstance()
    private var templateService = TemplateService.getInstance()
    /**
     * Set from the TabulationViewModel in checkAndRunRelevantFunctions. checkIfNewFriendsRequest
     * returns early while it is false.
     */
    var hasContactAddressView: Boolean = false
    /**
     * Set from the TabulationViewModel in checkAndRunRelevantFunctions. checkIfNeedUpdate returns
     * early while it is false.
     */
    var hasUpdateView: Boolean = false
    /**
     * Holds whatever list the view last passed in. Until then it is empty, so every loader's
     * forEachIndexed finds no item to update, and readCacheFirst in loadPanelList is true.
     */
    private var presenterData: MutableList<IItem<*, *>> = mutableListOf()
    /**
     * Panel children after the personal-auth filter but before transformation. The recalculate
     * methods search it for the source pojo of a catalog.
     */
    private var rawPanelData: List<PanelPojo> = listOf()

    /**
     * All three repositories are built from the presenter's context when the presenter is
     * constructed.
     */
    private val homePageRepository = HomePageRepository.get(context)
    private val panelRepository = ResourcePanelsRepository.get(context)
    private val noticeBoardRepository = NoticeBoardRepository.get(context)

    /**
     * Stores the reference itself, so later changes made through presenterData, such as catalog
     * replacement, act on the same list object the view passed in.
     */
    override fun setViewModelList(viewModels: MutableList<IItem<*, *>>) {
        presenterData = viewModels
    }

    /**
     * concat subscribes to the network source only after the cache source completes, so the cached
     * list is usually drawn first and then replaced by the network list. Every emission rewrites
     * each HomeDiligenceViewModel in presenterData.
     */
    override fun loadDiligenceData() {
        val subscription =
                Observable.concat(
                        homePageRepository.loadDiligenceDataFromCache(),
                        homePageRepository.loadDiligenceDataFromNetwork()
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ diligenceList ->
                            presenterData.forEachIndexed { index, item ->
                                if (item is HomeDiligenceViewModel) {
                                    LogUtils.v(TAG, "loadDiligenceData onNext，更新天天向上 index: $index")
                                    //根据模板配置过滤数据
                                    val currentTemplate = templateService.currentTemplate
                                    // A non-null flag on the item overrides the template. For
                                    // example, an item flag of false hides other companies'
                                    // entries even when the template's everyday-poll setting is
                                    // true. A null flag falls back to the template.
                                    val showAllCompanyes = item.isShowAllCompaniesItems ?: currentTemplate.isEverydaypollEnable
                                    val currentChatServerId = chatServerService.currentChatServer.chatServerId
                                    // Show-all mode copies every entry, whatever chat server it
                                    // belongs to.
                                    if (showAllCompanyes) {
                                        item.diligenceList.clear()
                                        item.diligenceList.addAll(diligenceList)
                                    } else {
                                        // Keeps only entries whose chatServerId equals the current
                                        // server's. For example, entries from servers 3, 5 and 3
                                        // with current server 3 leave the two server-3 entries.
                                        var tempDiligenceList = diligenceList.filter { diligenceItemPojo -> diligenceItemPojo.chatServerId == currentChatServerId }
                                        if (tempDiligenceList.isNotEmpty()) {
                                            if (diligenceList.size == 1) {
                                                diligenceList.lastOrNull()?.let { lastItem ->
                                                    tempDiligenceList = tempDiligenceList.plus(lastItem)
                                                }
                                            }
                                        }
                                        // Clearing before adding stops entries from an earlier
                                        // cache emission from staying beside the network ones.
                                        item.diligenceList.clear()
                                        item.diligenceList.addAll(tempDiligenceList)
                                    }
                                    //更新item
                                    view.notifyRecyclerViewItemChanged(index)
                                }
                            }
                        }, { throwable ->
                            LogUtils.v(TAG, "[loadDiligenceData] onError: ${throwable.message}")
                        })
        // Registers the subscription in compositeDisposable together with the presenter's other
        // subscriptions.
        subscription.addTo(compositeDisposable)
    }

    override fun loadNoticeBoardData(pageSizeOfCurrentDomain: Int) {
        val param = mutableMapOf<String, Any>().apply {
            put("pageSize", pageSizeOfCurrentDomain)
            put("pageNum", 1)
        }
        // This map runs before observeOn, so the cache write happens on the io scheduler, while the
        // badge flags are posted to the main thread. The view sees the badge only when the later
        // notifyRecyclerViewItemChanged runs.
        val networkSource = homePageRepository
            .loadNoticeBoardListFromNetwork()
            .map {
                homePageRepository.saveNoticeCache(it) //异步做缓存
                // 根据发布时间更新红点
                val noticeItemies: List<NoticeBoardItemPojo> = it
                // An empty network list leaves the badge flags as they are. It is still returned
                // below and drawn as an empty board.
                if (noticeItemies.isNotEmpty()) {
                    // The badge is shown when any notice from the current chat server is newer
                    // than the stored time, regardless of list order.
                    val currentNotices = noticeItemies.filter { noticeItemPojo -> noticeItemPojo.chatServerId == chatServerService.currentChatServerId }
                    if (currentNotices.isNotEmpty()) {
                        // The stored time is kept per chat server id and defaults to 0. For
                        // example, with a stored value of 1000, notices created at 900 and 1200
                        // give hasNewNotice true because of the second one.
                        val notifyPubTime = SPUtils.getLong(context, "NOTIFY_ITEMIES_CREATE_TIME" + chatServerService.currentChatServerId, 0L)
                        val hasNewNotice = currentNotices.any { noticeItemPojo -> noticeItemPojo.createTime > notifyPubTime }
                        AndroidSchedulers.mainThread().scheduleDirect {
                            presenterData.forEach { item ->
                                if (item is HomeNoticeBoardViewModel) {
                                    item.isRedBadgeShown = hasNewNotice
                                }
                            }
                        }
                    }
                }
                return@map noticeItemies.toMutableList()
            }
        // The cached list arrives first and the network list (after the map above) second. Each
        // one is filtered again and replaces the board contents.
        val subscription = Observable
            .concat(homePageRepository.loadNoticeBoardFromCache(), networkSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                presenterData.forEachIndexed { index, item ->
                    if (item is HomeNoticeBoardViewModel) {
                        LogUtils.v(TAG, "loadNoticeBoardData onNext，更新公告栏 index: $index")
                        //根据模板配置过滤数据
                        val currentTemplate = templateService.currentTemplate
                        // Same override rule as in loadDiligenceData: the item's own flag wins,
                        // and the template setting is used only when that flag is null.
                        val showAllCompanyes = item.isShowAllCompaniesNotices ?: currentTemplate.isCompanyNoticePollEnable
                        val currentCompanyName = chatServerService.currentChatServer.companyName
                        if (showAllCompanyes) {
                            item.noticeList.clear()
                            item.noticeList.addAll(it)
                        } else {
                            // Notices are narrowed by companyName here, while the badge above
                            // matches notices by chatServerId.
                            var tempItems = it.filter { noticeBoardItemPojo -> noticeBoardItemPojo.companyName == currentCompanyName }
                            if (tempItems.isNotEmpty()) {
                                if (it.size == 1) {
                                    it.lastOrNull()?.let { lastItem ->
                                        tempItems = tempItems.plus(lastItem)
                                    }
                                }
                            }
                            item.noticeList.clear()
                            item.noticeList.addAll(tempItems)
                        }
                        // Redraws the board, which is also when the isRedBadgeShown value set from
                        // the network map becomes visible.
                        view.notifyRecyclerViewItemChanged(index)
                    }
                }
            }, { throwable ->
                LogUtils.v(TAG, "[loadNoticeBoardData] onError: ${throwable.message}")
            })
        subscription.addTo(compositeDisposable)
    }

    /**
     * 刷新之后要进行额外数据调用的方法
     */
    protected fun checkAndRunRelevantFunctions() {
        // Runs after every panel list emission in loadPanelList. Each module type starts its own
        // loader, so two notice boards in the list start loadNoticeBoardData twice. Every such
        // loader again updates all matching items.
        presenterData.forEachIndexed { index, item ->
            when (item) {
                is HomeChatViewModel -> {
                    // Users of the public version without a company get a shorter robot tip. Both
                    // branches pass the same title resource and the same trailing arguments, 2 and
                    // false.
                    if (UserService.getInstance().currentUser.isPublicVersionAndHaveNoCompany) {
                        IMChatDataDao.getInstance()
                            .saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">欢迎使用小慧，加入企业使用完整功能～</p><font color=\"#dddddd\"><small>————————————————</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> 如何创建</p>\n<p style=\"font-size: 14px; color: #666666\"><small><a href=\"xiaohui://schemas.zenmeto.cn/me/joinEnterprise\">点击这里前往 </a>，创建新公司或加入已有企业。</small></p>"
                                , Cxt.getStr(R.string.user_im_robot_title), 2, false)
                    } else {
                        IMChatDataDao.getInstance()
                            .saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">欢迎使用小慧助手，请按照指引完成工作吧～</p><font color=\"#dddddd\"><small>————————————————</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> 创建群聊</p>\n<p style=\"font-size: 14px; color: #666666\"><small>创建<a href=\"xiaohui://schemas.zenmeto.cn/im/create_group\"> 群聊</a>，与小伙伴在不同的讨论组中跟进工作内容或项目。</small></p><font color=\"#dddddd\"><small>————————————————</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> 创建视频会议</p>\n<p style=\"font-size: 14px; color: #666666\"><small>创建<a href=\"xiaohui://schemas.zenmeto.cn/cloud/create_meeting\"> 视频会议</a> 远程面对面沟通。</small></p><font color=\"#dddddd\"><small>————————————————</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> 前往云桌面</p>\n<div style=\"font-size: 14px; color: #666666\"><small>前往<a href=\"xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop\"> 云桌面</a> 随时进入远程云桌面办公。</small></div>\n<div style=\"font-size: 14px; color: #666666\"><small>请参考<a href=\"xiaohui://schemas.zenmeto.cn/h5/webview?url=https://help.example/html/help/zhiyin.html\"> 云桌面登录指引 </a></small></div>"
                                , Cxt.getStr(R.string.user_im_robot_title), 2, false)
                    }
                    // loadLatestMessage compares against the email currently cached in SPUtils.
                    // The network email request below runs separately.
                    loadLatestMessage()
                    loadLatestEmailInfoFromNetwork()
                }
                is HomeNoticeBoardViewModel -> {
                    val currentTemplate = templateService.currentTemplate
                    //获取展示的条数
                    //Default：如果是全集团的公告那么由模版来决定是否显示其他公司的模版
                    //如果是关联公司,那么根据模版里的number_of_item_shown_if_asociated值来显示多少条公告
                    val showAllCompanyes = item.isShowAllCompaniesNotices ?: currentTemplate.isCompanyNoticePollEnable
                    // Showing all companies always asks for one notice. Otherwise the panel
                    // property decides, and a missing or non-numeric value falls back to 1. For
                    // example, "3" gives 3 and "abc" gives 1.
                    val number: Int = if (showAllCompanyes) 1 else {
                        item.pojo.properties?.getIgnoreKeyCase("notice_board_number_of_item_shown_if_asociated")?.toIntOrNull()
                                ?: 1
                    }
                    loadNoticeBoardData(number)
                }
                is HomeDiligenceViewModel -> {
                    loadDiligenceData()
                }
                is HomeTodoAffairsViewModel -> {
                    loadTodoAffairs()
                }
                is TabulationViewModel -> {
                    // Each flag is assigned before its check runs, because both checks return
                    // early when their flag is false.
                    hasUpdateView = item.isUpdateRelevantPanel
                    checkIfNeedUpdate()
                    hasContactAddressView = item.isContactListRelevantPanel
                    checkIfNewFriendsRequest()
                }
                is MyCloudModuleViewModel -> {
                    loadMyCloudApp()
                }
                is BaseHotNewsModuleViewModel<*, *, *> -> {
                    val channelId = item.channelId
                    val numberOfNews = item.numberOfNews
                    // A channelId of 0 or less skips loading, and the module keeps its current
                    // status and items.
                    if (channelId > 0) loadHotNewsByChannelId(channelId, numberOfNews, item)
                }
                else -> {
                    // Types with no loader are only logged.
                    LogUtils.v(TAG, "没有相关的模块：$item")
                }
            }
        }
    }

    /**
     * Like loadDiligenceData, but with no template filtering. Each cache or network emission
     * replaces every HomeTodoAffairsViewModel's list completely.
     */
    override fun loadTodoAffairs() {
        val subscription =
                Observable.concat(
                        homePageRepository.loadTodoAffairsFromCache(),
                        homePageRepository.loadTodoAffairsFromNetwork()
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ todoList ->
                            presenterData.forEachIndexed { index, item ->
                                if (item is HomeTodoAffairsViewModel) {
                                    LogUtils.v(TAG, "[loadTodoAffairs] onNext，更新待办事项 in presenter, index: $index")
                                    item.todoList.clear()
                                    item.todoList.addAll(todoList)
                                    //更新item
                                    view.notifyRecyclerViewItemChanged(index)
                                }
                            }
                        }, { throwable ->
                            LogUtils.v(TAG, "[loadTodoAffairs] onError: ${throwable.message}")
                        })
        subscription.addTo(compositeDisposable)
    }

    /**
     * No schedulers are applied here, so the subscription starts on the calling thread. Inside
     * loadPanelList that is the thread running its doOnNext. A boolean2 of true makes the toolbar
     * non-sticky, and null counts as sticky.
     */
    private fun handleToolbarProcedure(toolbarPanel: PanelPojo, type: String, readCacheFirst: Boolean) {
        val isToolbarSticky = !(toolbarPanel.boolean2 ?: false)
        val isScanButtonVisible = toolbarPanel.boolean3
        // Any title containing the home-page marker is replaced by the current company name, or by
        // "" when there is none.
        val toolBarTitle = if (toolbarPanel.title.orEmpty().contains("首页")) {
            ChatServerService.getInstance()?.companyName ?: ""
        } else {
            toolbarPanel.title ?: ""
        }
        panelRepository
            .loadChameleonToolbar(type)
            .map { toolbarPojo -> toolbarPojo.children.orEmpty().map { child -> MoreOptionViewModel(title = child.title ?: "") } }
            .subscribe(object : RxSubscriber<List<MoreOptionViewModel>>() {
                // Adding the disposable here ties this request to compositeDisposable, because
                // subscribe with an observer returns nothing to store.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onNext(t: List<MoreOptionViewModel>) {
                    view.initToolBar(isToolbarSticky, buildToolbarVmBySpecifiedData(toolBarTitle, isScanButtonVisible, t))
                }

                // On failure the toolbar is still built, with no more-options.
                // buildToolbarVmBySpecifiedData then leaves the right slot empty.
                override fun onError(code: Int, msg: String) {
                    view.initToolBar(isToolbarSticky, buildToolbarVmBySpecifiedData(toolBarTitle, isScanButtonVisible, emptyList()))
                }
            })
    }

    override fun loadPanelList(type: String) {
        // Captured by the error handler. It stays "" when the stream fails before doOnNext has
        // run.
        var toolBarTitle = ""
        // True only while the view has no items yet. It asks the repository to prefer its cache,
        // which it passes together with the force-refresh flag.
        val readCacheFirst = presenterData.isEmpty()
        val subscription =
                panelRepository
                        .loadPanelListByType(type, true, readCacheFirst) //强制刷新，列表为空时优先读取缓存
                        .doOnNext {
                            // doOnNext sits before observeOn, so the view and side-load calls
                            // below run on the scheduler that delivers the repository emission,
                            // not necessarily the main thread.
                            val newType = it.type ?: ""
                            //用响应中的Type更新视图
                            view.resetType(newType)

                            toolBarTitle = if (it.title.orEmpty().contains("首页")) {
                                ChatServerService.getInstance()?.companyName ?: ""
                            } else {
                                it.title ?: ""
                            }
                            // These four side loads start again for every emission of the panel
                            // list.
                            handleToolbarProcedure(it, newType, readCacheFirst)
                            handlePageBackground(it)
                            loadFloatWindow(newType)
                            loadTwoLevelHeader(newType)
                        }
                        .map { it.children ?: listOf() }
                         // 个人认证用户过滤掉审批新员工的面板
                        .map {
                            // Works on a copy so filterPanel can remove top-level panels without
                            // changing the pojo's own children list.
                            val rawList = mutableListOf<PanelPojo>().apply {
                              addAll(it)
                            }
                           val isAuthByPersonal = UserService.getInstance().currentUser.isAuthByPersonal
                            if (isAuthByPersonal){
                                // The top level is passed with a null parent, so only rawList
                                // itself is trimmed at this level.
                                filterPanel(null, rawList)
                            }
                            // Written off the main thread here and read later on the main thread
                            // by the recalculate methods.
                            rawPanelData = rawList
                            ChameleonPanelTransformer.transform(rawList)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            LogUtils.v(TAG, "loadPanelList , onNext , type: $type")
                            // The first emission always counts as different, so the view always
                            // receives the first list.
                            val isSame = isNetworkAndCacheDataTheSame(it)
                            if (isSame) {
                                LogUtils.v(TAG, "数据相同无需刷新列表!")
                                view.onlyFinishRefresh()
                            } else {
                                LogUtils.v(TAG, "数据不相同，要刷新列表!---$it")
                                view.onLoadingPanelListSucceed(it)
                            }
                            // Module loaders run even when the list is unchanged, so module
                            // contents still refresh on every pull.
                            checkAndRunRelevantFunctions()
                            view.dismissLoading()
                            // Posts the transformed panel list to the default EventBus after the
                            // view has been updated.
                            EventBus.getDefault().post(it)
                        }, { throwable ->
                            view.initToolBar(false, buildToolbarVmBySpecifiedData(toolBarTitle, true, emptyList()))
                            view.dismissLoading()
                            // Debug builds show the raw exception message, and other builds show a
                            // fixed user message.
                            view.onLoadingPanelListFailed(if (BuildConfig.DEBUG) throwable.localizedMessage
                                    ?: "" else "获取千人千面数据不成功,请检查设置并稍候再试")
                        })
        subscription.addTo(compositeDisposable)
    }

    //过滤掉审批新员工的面板（包括子面板）
    private fun filterPanel(item: PanelPojo?, list: MutableList<PanelPojo>) {
        // Walks the tree depth first. Each element's children are copied into temp and filtered
        // with that element as the parent. When a list holds an element whose route contains the
        // approve-new-staff path, that element is removed, and the parent's children are replaced
        // by the trimmed list. For example, a panel A with children [C, D], where D's route
        // matches, ends with A.children = [C]. Lists with no match are left as they were.
        if (list.isNullOrEmpty()) return
        var  filterItem: PanelPojo? = null
        for (element in list) {
            val index = element
            // The null check comes first, so the non-null assertion on route cannot throw.
            if (index.route != null && index.route!!.contains("/me/approveNewStaff")) {
                filterItem = index
            }
            val temp = mutableListOf<PanelPojo>()
            index.children?.let { temp.addAll(it) }
            filterPanel(index, temp)
        }
        filterItem?.let {
            list.remove(it)
            item?.children = list
        }
    }

    /**
     * The scan button goes in the left slot only when isScanVisible is true. The more button goes
     * in the right slot only when there is at least one option, so an empty options list gives an
     * empty right slot.
     */
    fun buildToolbarVmBySpecifiedData(title: String, isScanVisible: Boolean, moreOptions: List<MoreOptionViewModel>) =
            ChameleonToolbarViewModel(
                    title,
                    leftSlots = listOfNotNull(if (isScanVisible) MoreOptionViewModel(title = "扫一扫", iconResourceId = R.drawable.scan_btn, optionType = ChameleonSpecialIconType.ScanButton) else null).toMutableList(),
                    rightSlots = listOfNotNull(if (moreOptions.isNotEmpty()) MoreOptionViewModel(title = "更多", iconResourceId = R.drawable.toolbar_more, optionType = ChameleonSpecialIconType.MoreButton) else null).toMutableList(),
                    moreOptions = moreOptions
            )

    /**
     * 刷新数据时，判断是不是和之前拿到的数据是不是不同了
     */
    private fun isNetworkAndCacheDataTheSame(panels: List<PanelPojo>): Boolean {
        // Wraps the panels in a fresh PanelPojo("") and compares it with the stored wrapper using
        // PanelPojo's equals. The first call stores the wrapper and reports a difference. Later
        // calls replace the stored wrapper only when the lists differ, and the three log lines
        // only record diagnostics.
        val networkData = if (rawCacheData == null) {
            //首次获取数据
            rawCacheData = PanelPojo("").apply {
                children = panels
            }
            return false
        } else {
            PanelPojo("").apply {
                children = panels
            }.apply {
                LogUtils.v(TAG, "toString equals = ${rawCacheData.toString() == toString()}")
                LogUtils.v(TAG, "equals = ${rawCacheData == this}")
                LogUtils.v(TAG, "hasCode = ${(rawCacheData?.hashCode() ?: 0) == hashCode()}")
            }
        }
        val isSame = rawCacheData == networkData
        if (!isSame) {
            //记录最新数据供下次比较
            rawCacheData = networkData
        }
        return isSame
    }

    /**
     * On success the right slot always holds the more button, even when the returned options list
     * is empty. This differs from buildToolbarVmBySpecifiedData. On error both slots and options
     * are cleared.
     */
    override fun loadToolbarMoreOptions(type: String) {
        val subscription =
                panelRepository
                        .loadMoreOptionsByType(type)
                        .map { pojo -> pojo.children.orEmpty().map { child -> MoreOptionViewModel(title = child.title ?: "") } }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val rightSlots = listOf(MoreOptionViewModel(title = "更多", iconResourceId = R.drawable.toolbar_more, optionType = ChameleonSpecialIconType.MoreButton))
                            view.initRightSlotsAndMoreOptions(rightSlots, it)
                        }, { throwable ->
                            LogUtils.v(TAG, "loadToolbarMoreOptions: throw: $throwable")
                            view.initRightSlotsAndMoreOptions(listOf(), listOf())
                        })

        subscription.addTo(compositeDisposable)
    }

    /**
     * Shows whichever item is newer: the cached email when its createAt is greater than or equal
     * to the message's, otherwise the message. With no cached email, createAt is -1, so the
     * message wins. For example, email at 500 and message at 400 shows the email, and a tie also
     * goes to the email.
     */
    override fun loadLatestMessage() {
        val subscription = homePageRepository
                .getLatestMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    presenterData.forEachIndexed { index, item ->
                        if (item is HomeChatViewModel) {
                            val emailInfoOne = getEmailInfoFromCache()
                            val emailCreateAt = emailInfoOne?.createAt ?: -1L
                            LogUtils.v(TAG, "[loadLatestMessage] onNext , 更新info: $info , emailInfo: $emailInfoOne")
                            if (emailCreateAt >= info!!.createAt) item.message = emailInfoOne else item.message = info
                            //更新item
                            view.notifyRecyclerViewItemChanged(index)
                        }
                    }
                }, { throwable ->
                    LogUtils.v(TAG, "[loadLatestMessage] onError: ${throwable.message}")
                })
        subscription.addTo(compositeDisposable)
    }

    /**
     * The key joins the newest-email prefix, the current IM user and the chat server id, so each
     * account and server keeps its own entry. Any parse exception is logged and returns null.
     */
    override fun getEmailInfoFromCache(): Info? {
        val imUser = UserService.getInstance()?.currentUser?.imUser ?: ""
        val chatServerId = UserService.getInstance()?.currentUser?.chatServerId ?: 0L
        return try {
            GsonUtil.gsonToBean(
                    SPUtils.getString(context, "newest_email$imUser${chatServerId}", ""),
                    Info::class.java)
        } catch (e: Exception) {
            LogUtils.v(TAG, "[updateEmailMessage] , onError")
            null
        }
    }

    /**
     * Only delegates to ConversationService. Nothing here reads its result or updates a view
     * model.
     */
    override fun loadLatestEmailInfoFromNetwork() {
        ConversationService.getInstance().loadNewestEmailFromNet()
    }

    override fun checkHasNewNotice(index: Int, viewModel: HomeNoticeBoardViewModel) {
    }

    /**
     * Changes no data. It only asks the view to redraw every personal-profile item of either type.
     */
    override fun updateNewAvatar() {
        presenterData.forEachIndexed { index, item ->
            when (item) {
                is HomePersonalProfileViewModel -> view.notifyRecyclerViewItemChanged(index)
                is MyPersonalProfileViewModel -> view.notifyRecyclerViewItemChanged(index)
            }
        }
    }

    /**
     * Runs only after a TabulationViewModel has set hasUpdateView to true in
     * checkAndRunRelevantFunctions.
     */
    override fun checkIfNeedUpdate() {
        if (!hasUpdateView) {
            LogUtils.v(TAG, "[checkIfNeedUpdate] 没有关于（需要显示红点的地方）")
            return
        }
        // The emitted value is copied into every tabulation item of either kind, and each one is
        // redrawn.
        val subscription = checkIfNeedUpdateObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    presenterData.forEachIndexed { index, item ->
                        when (item) {
                            is TabulationViewModel -> {
                                LogUtils.v(TAG, "[checkIfNeedUpdate] onNext: $result")
                                item.updateVersionBadgeVisible = result
                                view.notifyRecyclerViewItemChanged(index)
                            }
                            is PreviousTabulationViewModel -> {
                                LogUtils.v(TAG, "[checkIfNeedUpdate] onNext: $result")
                                item.setUpdateVersionBadgeVisible(result)
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }
                }, {
                    LogUtils.v(TAG, "[checkIfNeedUpdate] onError")
                })
        subscription.addTo(compositeDisposable)
    }

    private fun checkIfNeedUpdateObservable(): Observable<Boolean> {
        // Emits exactly one false and completes during subscription, so subscribers set the badge
        // to false.
        return Observable.unsafeCreate { observer ->
            observer.onNext(false)
            observer.onComplete()
        }
    }

    /**
     * Two gates must both pass: the page has a contact-list tabulation, and friends are enabled
     * for the current user.
     */
    override fun checkIfNewFriendsRequest() {
        if (!hasContactAddressView) {
            LogUtils.v(TAG, "[checkIfNewFriendsRequest] 没有通讯录（需要显示红点的地方）")
            return
        }
        if (!UserService.getInstance().currentUser.isFriendEnable) {
            LogUtils.v(TAG, "currentUser.isFriendEnable = false , 不检查通讯录红点....")
            return
        }
        LogUtils.v(TAG, "开始检查通讯录红点....")
        val subscription = checkIfNewFriendsRequestObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    presenterData.forEachIndexed { index, item ->
                        when (item) {
                            is TabulationViewModel -> {
                                LogUtils.v(TAG, "[checkIfNewFriendsRequest] onNext: $result")
                                // Only TabulationViewModel items get this badge.
                                // PreviousTabulationViewModel is not handled here.
                                item.contactListBadgeVisible = result
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }
                }, { throwable ->
                    LogUtils.v(TAG, "[checkIfNewFriendsRequest] onError: $throwable")
                })
        subscription.addTo(compositeDisposable)
    }

    private fun checkIfNewFriendsRequestObservable(): Observable<Boolean> {
        // Emits exactly one false and completes during subscription, so the contact badge is set
        // to false.
        return Observable.unsafeCreate { observer ->
            observer.onNext(false)
            observer.onComplete()
        }
    }

    /**
     * Rebuilds the last CatalogViewModel in the list from the first CLASSIFIED_CATELOG panel, with
     * summarizeCatalog set. Nothing changes when there is no such panel, when the transformation
     * yields no view model, or when the list has no catalog item.
     */
    private fun recalculateUsedOftenCatalogsWhenNoPanelId() {
        val position = presenterData.indexOfLast { it is CatalogViewModel }
        val catelogPojo = rawPanelData.firstOrNull { it.type == "CLASSIFIED_CATELOG" }

        catelogPojo?.let {
            val viewModel = ChameleonPanelTransformer.handleCatalogTransformation(summarizeCatalog = true, panel = catelogPojo).firstOrNull()
            if (viewModel != null) {
                // A new view model instance replaces the old one. Removing and adding at the same
                // index keeps the list size and the item's position.
                val newViewModel = CatalogViewModel(viewModel, view.chameleonFastAdapter)
                if (position != -1) {
                    presenterData.removeAt(position)
                    presenterData.add(position, newViewModel)
                    view.notifyRecyclerViewItemChanged(position)
                }
            }
        }
    }

    /**
     * A panelId of -1 means the catalog has no panel id, and the search falls back to matching by
     * panel type.
     */
    override fun recalculateUsedOftenCatalogs(panelId: Long) {
        if (panelId == -1L) {
            recalculateUsedOftenCatalogsWhenNoPanelId()
            return
        }
        // Takes the last catalog whose panelId matches. A safe cast keeps other item types from
        // matching.
        val position = presenterData.indexOfLast { (it as? CatalogViewModel)?.panelId == panelId }
        val catelogPojo =
                rawPanelData.filter {
                    val token1 = it.type == "GRID_MODULE"
                    val token2 = (it.properties?.get("grid_module_overflow_item_display") ?: "") == "3"
                    val token3 = it.pid == panelId
                    token1 && token2 && token3
                }
                        .firstOrNull()
        catelogPojo?.let {
            val viewModel = ChameleonPanelTransformer.handleCatalogTransformation(summarizeCatalog = true, panel = catelogPojo).firstOrNull()
            if (viewModel != null) {
                val newViewModel = CatalogViewModel(viewModel, view.chameleonFastAdapter)
                if (position != -1) {
                    presenterData.removeAt(position)
                    presenterData.add(position, newViewModel)
                    view.notifyRecyclerViewItemChanged(position)
                }
            }
        }
    }

    //下面cloudApp 相关内容先写在这里
    private val myCloudApRepository = MyCloudApplicationDataSourceImpl()
    private val hotNewsRepository = HotNewsDataSourceImpl()
    /**
     * Requests the user's apps and recent apps together. Each request turns any error into an
     * empty list, so zip still emits one pair when a request fails. All my apps are kept. Recent
     * apps are cut to three and then get a "more" entry. For example, five recent apps give four
     * tiles.
     */
    override fun loadMyCloudApp() {
        val companyName = ChatServerService.getInstance().currentChatServer.companyName
        val chatServerId = UserService.getInstance().currentUser.chatServerId
        val token = UserService.getInstance().currentUser.token
        // The company name is URL-encoded as UTF-8 before it is passed to the request.
        val encodeName = URLEncoder.encode(companyName, "utf-8")
        // Reads from the network only, skips cache writes and toasts, and accepts either 0 or 200
        // as a successful code.
        val myAppRTX = RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .defineSuccessfulCode(0, 200)
                .build()
                .loadDataWithDefinedSuccessfulCode(myCloudApRepository.loadMyApp(encodeName, chatServerId, token))
                .onErrorResumeNext(ObservableSource<List<MyCloudAppPojo>> { observer ->
                    observer.onNext(emptyList())
                    observer.onComplete()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val myAppRTX2 = RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .defineSuccessfulCode(0, 200)
                .build()
                .loadDataWithDefinedSuccessfulCode(myCloudApRepository.loadMyRecentApp(encodeName, chatServerId, token))
                .onErrorResumeNext(ObservableSource<List<MyCloudAppPojo>> { observer ->
                    observer.onNext(emptyList())
                    observer.onComplete()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // zip pairs the first emission of each source, so the module updates once when both lists
        // have arrived.
        val subscription = Observable.zip(
                myAppRTX, myAppRTX2,
                BiFunction<List<MyCloudAppPojo>, List<MyCloudAppPojo>, Pair<MutableList<MyCloudModuleChildViewModel>, MutableList<MyCloudModuleChildViewModel>>> { t1, t2 ->
                    return@BiFunction t1.map {
                        MyCloudModuleChildViewModel(
                                it.id,
                                it.name ?: "",
                                if (it.h5Url?.startsWith("http://") == true || it.h5Url?.startsWith("https://") == true) {
                                    RouteProxy.convertH5LinkToRoute(it.h5Url ?: "")
                                } else {
                                    it.h5Url ?: ""
                                }, it.icon
                                ?: "",
                                fastAdapterListener = view.chameleonFastAdapter
                        )
                    }.toMutableList() to t2.map {
                        MyCloudModuleChildViewModel(
                                it.id,
                                it.name ?: "",
                                 if (it.h5Url?.startsWith("http://") == true || it.h5Url?.startsWith("https://") == true) {
                                    RouteProxy.convertH5LinkToRoute(it.h5Url ?: "") } else it.h5Url ?: "",
                                it.icon ?: "",
                                fastAdapterListener = view.chameleonFastAdapter
                        )
                    }.take(3).toMutableList().apply {
                        // The appended entry uses id -1 and a drawable instead of an icon URL, so
                        // it is always the last recent tile.
                        add(MyCloudModuleChildViewModel(-1, "更多", RouteProxy.convertH5LinkToRoute("https://apps.example/recent"), drawable = R.drawable.icon_my_cloud_app_more, fastAdapterListener = view.chameleonFastAdapter))
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    presenterData.forEachIndexed { index, item ->
                        if (item is MyCloudModuleViewModel) {
                            LogUtils.v(TAG, "[loadMyCloudApp] onNext: $item")
                            item.myApps.clear()
                            item.myApps.addAll(it.first)
                            item.recentApps.clear()
                            item.recentApps.addAll(it.second)
                            // Triggers a full data refresh for each cloud module found, not a
                            // redraw of a single index.
                            view.notifyRecyclerViewDataChanged()
                        }
                    }
                }, { throwable ->
                    LogUtils.v(TAG, "[loadMyCloudApp] onError: $throwable")
                }, {
                }, {
                }
                )
        subscription.addTo(compositeDisposable)
    }

    /**
     * Posts the JSON object {"appId": id} for the current company, server and token. Only a
     * completed request reloads the cloud apps, so the recent list can show the app just used. A
     * failure is only logged.
     */
    override fun postMyCloudAppHistory(id: Long) {
        val companyName = ChatServerService.getInstance().currentChatServer.companyName
        val chatServerId = UserService.getInstance().currentUser.chatServerId
        val token = UserService.getInstance().currentUser.token
        val encodeName = URLEncoder.encode(companyName, "utf-8")
        var map = HashMap<String, Long>()
        map.put("appId", id)
        val contentType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val string = GsonUtil.objToJsonStr(map)
        val requestBody = RequestBody.create(contentType, string)
        RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadRemoteSensingData(myCloudApRepository.postUseApp(encodeName, chatServerId, token, requestBody))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(TAG, "postUseApp error: $msg")
                    }

                    override fun onNext(t: Void) {

                    }

                    override fun onComplete() {
                        super.onComplete()
                        loadMyCloudApp()
                    }
                })
    }

    /**
     * An image background wins. When the background property is non-empty, it is shown with the
     * scale type, which defaults to 1, and the method returns before hiding anything. Otherwise
     * the background is hidden, and then a colour is applied when the colour property is
     * non-empty. For example, a panel with both properties gets only the image.
     */
    protected open fun handlePageBackground(panel: PanelPojo) {
        val hasBackground = (panel.properties?.getIgnoreKeyCase("common_layout_backgroud")?.length
                ?: 0) > 0
        val hasBackgroundColor = (panel.properties?.getIgnoreKeyCase("common_layout_color")?.length
                ?: 0) > 0
        val propertyValueOfBackgroundType = panel.properties
                ?.getIgnoreKeyCase("common_layout_scale_type")
                ?.toIntOrNull() ?: Integer.parseInt("1")
        if (hasBackground) {
            view.setBackground(panel.properties?.getIgnoreKeyCase("common_layout_backgroud") ?: "", propertyValueOfBackgroundType)
            return
        }
        view.hideBackground()
        if (hasBackgroundColor) {
            view.setBackgroundColor(panel.properties?.getIgnoreKeyCase("common_layout_color")?.startWithPoundSign()
                    ?: "")
            return
        }
    }

    /**
     * Exposes the repository's float-window stream, so loadFloatWindow can be given another source
     * by overriding this method.
     */
    fun loadFloatWindowFromRepo(type: String) = panelRepository.loadFloatWindow(type)

    /**
     * No schedulers are applied here either. The disposable is added to compositeDisposable in
     * onSubscribe.
     */
    override fun loadFloatWindow(type: String) {
        loadFloatWindowFromRepo(type)
            .map { pojo -> FloatWindowViewModel.transformPojoToVm(pojo) }
            .subscribe(object : RxSubscriber<FloatWindowViewModel>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.onLoadingFloatWindowFailure(msg)
                }

                override fun onNext(viewModel: FloatWindowViewModel) {
                    view.onLoadingFloatWindowSuccess(viewModel)
                }
            })
    }

    //二楼
    override fun loadTwoLevelHeader(type: String) {
        // The header pojo is turned into a view model before delivery. The subscription is
        // registered in onSubscribe, as in loadFloatWindow.
        panelRepository.loadTwoLevelHeader(type).map { pojo -> ChameleonTwoLevelHeaderViewModel.transformPojoToViewModel(pojo) }
                .subscribe(object : RxSubscriber<ChameleonTwoLevelHeaderViewModel>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v("[SECOND_FLOOR]",  "请求二楼失败 msg: $msg")
                        view.onLoadingFloatWindowFailure(msg)

                    }

                    override fun onNext(viewModel: ChameleonTwoLevelHeaderViewModel) {
                        LogUtils.v("[SECOND_FLOOR]",  "请求二楼成功 msg: $viewModel")
                        view.onLoadingTwoLevelHeaderSuccess(viewModel)
                    }
                })
    }

    /**
     * Network only, with no cache writes or toasts. The map runs after observeOn, so records are
     * cut to numberOfNews on the main thread. On error, every hot-news module with this channelId
     * is marked Error. On success, only the item equal to hostViewModel gets the news. For
     * example, with two modules on the same channel, a failure marks both, and a success fills
     * only the one that asked.
     */
    override fun loadHotNewsByChannelId(channelId: Int, numberOfNews: Int, hostViewModel: BaseHotNewsModuleViewModel<*, *, *>) {
        RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(hotNewsRepository.loadHotNewsByChannelIdAndTransformToBaseDataPojo("fRt7uyo0oKDQU7+A8s8iGKwEtUgBmiKmNs+JDg7sPlIDqKH6dwnS/IXltto0V6hEO5T+Y2XEyEgWo3dANUPHYRyS4WbolCAZ/XxUw18m2Tr/m2jk57a+bNXNTBv2Dow3Ft3m600nwjMYacscjPiHQnkwm9dSvIbXb4xmkSYh2EBSkddsUuiur5xHFUaZTLYiUtlQZ0rZgnPhnNhCtM2aABwKCbQmSbmk9j6RO1pRNMrO3khvO1r81Y4M2HcVFbgFqptUzR7d2Raq8s0SwFzHWJZHuBHbPcTgmUDgyxyxHe52T8QVII2MlH94mCocF+cnX75fCbxLHD453GTSlQN7rA==", UserService.getInstance().currentUser.mobile ?: "", channelId, 5, 1, UserService.getInstance().currentUser.companyName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { newsList -> HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(newsList.records?.take(numberOfNews)).toMutableList() }
                .subscribe(object : RxSubscriber<MutableList<HotNewsModuleChildViewModel>>(){
                    override fun onError(code: Int, msg: String) {
                        view.onLoadingHotNewsByChannelIdFailed(msg)
                        presenterData.forEachIndexed { index, item ->
                            if (item !is BaseHotNewsModuleViewModel<*, *, *>) return@forEachIndexed
                            if (item.channelId != channelId) return@forEachIndexed
                            item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.Error
                            view.notifyRecyclerViewDataChanged(index, msg)
                        }
                    }

                    override fun onNext(result: MutableList<HotNewsModuleChildViewModel>) {
                        view.onLoadingHotNewsByChannelIdSuccess(result)

                        presenterData.forEachIndexed { index, item ->
                            if (item !is BaseHotNewsModuleViewModel<*, *, *>) return@forEachIndexed
                            if (item.channelId != channelId) return@forEachIndexed
                            // A second module on the same channel keeps its own items, because the
                            // check uses equality with hostViewModel.
                            if (hostViewModel != item) return@forEachIndexed
                            item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished
                            item.newsItems = result
                            view.notifyRecyclerViewDataChanged(index, result)
                        }
                    }
                })
    }
}
