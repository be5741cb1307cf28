/*
 * Hosts a configurable home page whose content is a list of panels loaded by a
 * ChameleonHomePresenter and shown in a two-column staggered RecyclerView. The toolbar is either
 * fixed on top or laid over the list, where it becomes more opaque as the list scrolls. The
 * fragment serves as the presenter's view: the presenter calls back with panel data, toolbar and
 * background settings, a float window and an optional two-level (second floor) refresh header. The
 * fragment turns item child clicks into navigation, account switches and presenter requests, while
 * EventBus events drive message reloads and a network error panel whose state is kept in
 * networkShow. Arguments from newInstance supply the panel type and stand-alone flag in initData,
 * and that type is reused on every refresh, resume and visibility change.
 */
package zenmeto.cn.xiaohui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.annotation.Keep
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

import java.net.URISyntaxException
import java.util.Arrays

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_chameleon_home.*
import kotlinx.android.synthetic.main.fragment_chameleon_home.view.*

import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.AllCatalogsChameleonActivity
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.activity.ChameleonWithDataStandAloneActivity
import zenmeto.cn.xiaohui.bean.event.EmailEvent
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapter
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapterHelper
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.chameleon.panels.H5WindowViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleChildViewModel
import zenmeto.cn.xiaohui.cloudaccount.event.NetWorkEvent
import zenmeto.cn.xiaohui.cof.util.ColorUtil
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMMessageWrapper
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent
import zenmeto.cn.xiaohui.im.accountassociation.NoticeBoardMessageChangedEvent
import zenmeto.cn.xiaohui.im.announcement.AnnouncementDialog
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardActivity
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomePresenter
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader
import zenmeto.cn.xiaohui.upcoming.UpcomingBean
import zenmeto.cn.xiaohui.upcoming.UpcomingPops
import zenmeto.cn.xiaohui.upcoming.UpcomingService
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskDetailActivity
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelFacade
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel
import zenmeto.com.slot.FlexibleCatalogChildViewModel
import zenmeto.com.slot.FloatWindowViewModel
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.xhbizlib.model.DiligenceItemPojo
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.dp2px

/**
 * Open so subclasses can override initAdapter and initChameleonToolbarListener. All view access
 * goes through the kotlinx synthetic views of fragment_chameleon_home, so those calls only work
 * while the fragment's view exists.
 */
open class ChameleonFragment : BaseXiaoHuiMvpFragment<ChameleonGeneralProtocol.Presenter>(), ChameleonGeneralProtocol.View {
    /**
     * Wrapper returned by panelListAdapter.install(). This wrapper, not panelListAdapter, is set
     * as the RecyclerView adapter, so every notify call goes through it. It is null until
     * initAdapter runs, hence the ?. calls.
     */
    private var adapterHelper: PanelListAdapterHelper? = null
    /**
     * Last alpha (0 to 255) applied to the overlay toolbar by scrolling. Elsewhere it is only
     * logged.
     */
    private var currentToolBarAlpha: Int = 0
    /**
     * Null until initToolBar runs. True shows vChameleonToolbar on top with a solid color; false
     * shows vBottomChameleonToolbar over the list with a scroll-driven alpha.
     */
    protected var isFixedOnTop: Boolean? = null
    /**
     * Read from arguments in initData and passed to both toolbars' updateWithViewModel.
     */
    private var isStandAloneMode: Boolean = false
    /**
     * State of the full network error panel. It is 0 before any error, 1 once showErrorView has
     * shown the panel, and 2 after a successful panel load or after the retry timeout hid it. Once
     * it is 2, showErrorView shows only the thin error bar.
     */
    private var networkShow: Int = 0
    private lateinit var panelListAdapter: PanelListAdapter
    internal lateinit var rootView: View
    /**
     * Running sum of every dy reported by the scroll listener, used as the list's vertical offset
     * when computing toolbar alpha; it only ever accumulates.
     */
    private var rvScrollY: Int = 0
    /**
     * Red, green and blue of themeColor, captured in initImmersionBar. While it is null,
     * setToolbarAndStatusBarAlpha falls back to the opaque themeColor.
     */
    private var toolBarRgbColorArray: IntArray? = null
    /**
     * Built by openTwoLevelHeader; its image views are moved and faded from the refresh layout's
     * listeners.
     */
    internal var twoLevelHeaderFacade: ChameleonTwoLevelFacade? = null
    /**
     * Last two-level header data applied. A later value equal to it is ignored in
     * onLoadingTwoLevelHeaderSuccess.
     */
    private var twoLevelHeaderViewModel: ChameleonTwoLevelHeaderViewModel? = null
    /**
     * Panel type passed to every loadPanelList and loadTwoLevelHeader call. It is lateinit, so
     * initData or resetType must assign it before onResume or a pull-refresh reads it.
     */
    private lateinit var type: String
    /**
     * Toolbar background color from the last toolbar view model. setUserVisibleHint writes it back
     * into themeColor.
     */
    private var viewModelBgColorInt: Int? = null
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It runs the
     * delayed hide of the network panel and is cleared in onDestroyView.
     */
    internal var handler = Handler()
    /**
     * Icon size in pixels for popup menu items, read from dimension resources when the fragment is
     * constructed.
     */
    private val titleIconWidth = Cxt.getRes().getDimension(R.dimen.chameleon_tool_bar_icon_width)
    private val titleIconHeight = Cxt.getRes().getDimension(R.dimen.chameleon_tool_bar_icon_height)


    /**
     * Sets up the panel list: rounds the container's corners, creates the adapter with
     * fastAdapterListener, lays items out in two vertical staggered columns and wires
     * pull-to-refresh. fastAdapterListener is a property initialized at construction, so it is
     * already set when this runs from initView.
     */
    protected open fun initAdapter(contentView: View) {
        // A 12 value is converted by dp2px before it is handed to the corner clipping helper.
        val radiusInDp = 12f.dp2px(iContext)
        ClipViewCornerUtil
                .clipViewCornerByDp(contentView.vContainerFragment, radiusInDp)
        panelListAdapter = PanelListAdapter(fastAdapterListener)
        // install() returns the helper that becomes the RecyclerView adapter at the end of this
        // method.
        adapterHelper = panelListAdapter.install()

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        contentView.rvList.layoutManager = layoutManager
        // The decoration keeps the offsets computed by super. An exception while looking up the
        // item's view type is caught and logged, so layout continues.
        contentView.rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val dp10 = 10f.dp2px(iContext)
            val dp5 = 5f.dp2px(iContext)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                try {
                    val viewType = parent.adapter?.getItemViewType(pos) ?: -9999999
                } catch (e: Exception) {
                    LogUtils.v(TAG, "getItemOffset, pos: $pos, exception: ${e.localizedMessage ?: ""}")
                }
            }
        })
        contentView.vRefreshLayout.run {
            setEnableLoadMore(false)
            // A pull reloads the panels for the current type and re-checks the server connection,
            // which shows or hides the error message bar.
            setOnRefreshListener {
                presenter.loadPanelList(type)
                checkConnectionStatus()
            }
        }
        contentView.rvList.adapter = adapterHelper
        // With no item animator, notifyItemChanged calls rebind items without the default change
        // animation. H5 window height updates are one such call.
        contentView.rvList.itemAnimator = null
    }

    private fun initAdapterItemEvent(contentView: View) {
        adapterHelper?.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_chameleon_home

    /**
     * Both toolbars get the same height (TOOLBAR_HEIGHT in dp) and the same icon listener, because
     * initToolBar decides later which one is visible. Back finishes the host only when iContext is
     * an Activity; scan opens the QR code scanner; more opens a popup of the given options.
     */
    protected open fun initChameleonToolbarListener(contentView: View) {
        val builtInSlotListener = object : ChameleonToolbar.ChameleonToolbarSpecialIconListener {
            override fun onBackButtonClicked() {
                (iContext as? Activity)?.finish()
            }

            override fun onScanButtonClicked() {
                openScanQrCodeActivity()
            }

            override fun onCloudSwitchButtonClicked() {
            }

            override fun onMoreButtonClicked(view: View, moreOptions: List<MoreOptionViewModel>) {
                showMenuWithOption(view, moreOptions)
            }
        }
        vChameleonToolbar.layoutParams.height = DensityUtil.dp2px(ChameleonFragment.TOOLBAR_HEIGHT)
        vBottomChameleonToolbar.layoutParams.height = DensityUtil.dp2px(ChameleonFragment.TOOLBAR_HEIGHT)
        vChameleonToolbar.chameleonToolbarSpecialIconListener = builtInSlotListener
        vBottomChameleonToolbar.chameleonToolbarSpecialIconListener = builtInSlotListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; every other result code is ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // This result carries a panel id extra. A missing or non-positive id (for example 0)
            // is normalized to -1 before the frequently used catalogs are recalculated.
            10001 -> {
                val panelId = data?.getLongExtra("KEY_OF_PANEL_ID", -1L) ?: -1L
                LogUtils.v(TAG, "自定义网格选中东西了！ panel id : " + panelId)
                if (panelId <= 0) {
                    presenter.recalculateUsedOftenCatalogs(-1L)
                } else {
                    presenter.recalculateUsedOftenCatalogs(panelId)
                }
            }
            // Request code 100 is the one gotoNoticeBoardActivity uses. Coming back reloads the
            // notice board data with a page size of 1.
            100 -> {
                val pageSize = 1
                presenter.loadNoticeBoardData(pageSize)
            }
            else -> {
            }
        }
    }

    override fun initPresenter(): ChameleonGeneralProtocol.Presenter = ChameleonHomePresenter(this)

    override fun initView(rootView: View) {
        // Kept for onResume, which reloads the primary color only after this lateinit field has
        // been set here.
        this.rootView = rootView
        initAdapter(rootView)
        initChameleonToolbarListener(rootView)


        reloadPrimaryColor(rootView)

        // This registration is paired with unRegisterEventReceiver in onDestroyView.
        MessageEventProcessor.getInstance()
                .registerEventReceiver(this)
    }

    override fun onDestroyView() {
        // Callbacks are removed first, so the 4-second delayed hide posted by
        // openLoadNetWorkStatus cannot touch the network panel after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        MessageEventProcessor.getInstance()
                .unRegisterEventReceiver(this)
    }

    override fun getRedefinedActionBar(): View {
        return vChameleonToolbar
    }

    /**
     * Missing arguments or a missing type give an empty type string, and stand-alone mode defaults
     * to false. The first panel load starts here.
     */
    override fun initData() {
        arguments?.getString(KEY_PANEL_TYPE)?.run {
            this@ChameleonFragment.type = this
        } ?: let {
            this@ChameleonFragment.type = ""
        }
        isStandAloneMode = arguments?.getBoolean(KEY_IS_STAND_ALONE) ?: false
        LogUtils.v(TAG, "init data--type:" + type)
        presenter.loadPanelList(type)
    }

    override fun reloadDataFromResume() {
    }

    /**
     * Any successful load hides the network error panel and sets networkShow to 2, so later
     * network drops show only the error bar. A non-empty list replaces all items, and the
     * resulting adapter items are handed back to the presenter. An empty list shows the empty
     * state instead. In both cases the refresh indicator stops.
     */
    override fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        llNetworkError.visibility = View.GONE
        networkShow = 2
        if (data.isNotEmpty()) {
            LogUtils.v(TAG, "onLoadingPanelListSucceed--type:" + type + "---\n" + "data: ${data.run { Arrays.toString(arrayOf(this)) }}")
            panelListAdapter.clear()
            panelListAdapter.add(data)
            rvList.visibility = View.VISIBLE
            clEmpty.visibility = View.GONE
            presenter.setViewModelList(panelListAdapter.adapterItems)
        } else {
            rvList.visibility = View.GONE
            clEmpty.visibility = View.VISIBLE
        }
        vRefreshLayout?.finishRefresh()
    }

    /**
     * Used when the presenter has changed items in place. It rebinds everything and stops the
     * refresh spinner without replacing data.
     */
    override fun onlyFinishRefresh() {
        adapterHelper?.notifyAdapterDataSetChanged()
        vRefreshLayout?.finishRefresh()
    }

    /**
     * On failure, existing items stay on screen, and the empty state appears only when no items
     * were loaded before. msg is not displayed.
     */
    override fun onLoadingPanelListFailed(msg: String) {
        if (panelListAdapter.adapterItemCount == 0) {
            rvList.visibility = View.GONE
            clEmpty.visibility = View.VISIBLE
        }
        vRefreshLayout?.finishRefresh()
    }

    /**
     * When panels are already shown, no loading dialog opens and any running pull-refresh is ended
     * instead. The dialog is used only while the list is empty.
     */
    override fun showLoading(loadingMsg: String) {
        if (panelListAdapter.adapterItemCount > 0) {
            vRefreshLayout?.finishRefresh()
        } else {
            super.showLoading(loadingMsg)
        }
    }

    override fun dismissLoading() {
        // Ends the pull-refresh as well, whichever way the loading was shown.
        super.dismissLoading()
        vRefreshLayout?.finishRefresh()
    }

    override fun notifyRecyclerViewItemChanged(position: Int) {
        adapterHelper?.notifyItemChanged(position)
    }

    override fun notifyRecyclerViewDataChanged() {
        adapterHelper?.notifyAdapterDataSetChanged()
    }

    override fun notifyRecyclerViewDataChanged(position: Int, payloads: Any) {
        // The payload is passed through for a partial rebind of that item, as done for H5 window
        // heights.
        adapterHelper?.notifyAdapterItemChanged(position, payloads)
    }

    /**
     * Applies toolbar settings from the presenter. The toolbar's background color replaces
     * themeColor only when it is non-zero and different; a color of 0, for example, keeps the
     * current themeColor. Exactly one of the two toolbars is then shown and filled from the view
     * model.
     */
    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        this.viewModelBgColorInt = viewModel.barBackgroundColorInt

        if (viewModelBgColorInt?.takeIf { it != 0 } != null && themeColor != viewModelBgColorInt) {
            LogUtils.v("CTOOLBAR", "有新颜色!")
            themeColor = viewModelBgColorInt ?: 0
        } else {
            LogUtils.v("CTOOLBAR", "没有新颜色，不需要更新")
        }
        this.isFixedOnTop = isFixedOnTop
        // Overlay mode: the bottom toolbar sits over the list, and its background and the status
        // bar become more opaque as the list scrolls.
        if (!isFixedOnTop) {
            LogUtils.v("CTOOLBAR", "初始化 initToolBar isFixedOnTop: $isFixedOnTop")
            vBottomChameleonToolbar.visibility = View.VISIBLE
            vChameleonToolbar.visibility = View.GONE
            vBottomChameleonToolbar.updateWithViewModel(viewModel, isStandAloneMode)
            rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scroll amounts are summed so that alpha follows the total offset. Below the
                    // threshold (64 dp in px), alpha grows linearly up to 40%. With a 192 px
                    // threshold and rvScrollY 96, alpha = (255 * 0.4 * 96 / 192).toInt() = 51. At
                    // or past the threshold, alpha is 255.
                    rvScrollY += dy
                    val threshold = DensityUtil.dp2px(ChameleonFragment.TOOLBAR_SCROLL_THRESHOLD)
                    val alpha = if (Math.abs(rvScrollY) < threshold) {
                        (255 * (0.4f * Math.abs(rvScrollY) / threshold)).toInt()
                    } else {
                        255
                    }
                    LogUtils.v(TAG, "[toolbar color] 1. recycler view onScroll , threshold: $threshold , dy: $dy , rvScrollY: $rvScrollY , alpha: $alpha")
                    setToolbarAndStatusBarAlpha(alpha)
                }
            })
        } else {
            // Fixed mode: the top toolbar is painted solid with themeColor, and the status bar is
            // set to match it.
            vChameleonToolbar.visibility = View.VISIBLE
            vBottomChameleonToolbar.visibility = View.GONE
            vChameleonToolbar.updateWithViewModel(viewModel, isStandAloneMode)
            vChameleonToolbar.setBackgroundColor(themeColor)
            setStatusBarColourManually(themeColor)
        }
        // System bar settings are applied only while the fragment is visible to the user, so a
        // hidden tab does not repaint them.
        if (userVisibleHint) {
            initImmersionBar()
        }
    }

    /**
     * Besides configuring the system bars, this captures themeColor's RGB components, which
     * setToolbarAndStatusBarAlpha combines with the scroll alpha. Until this runs, the overlay
     * toolbar uses the opaque themeColor.
     */
    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this)
                .navigationBarColorInt(themeColor, 0.5f)
        toolBarRgbColorArray = ColorUtil.int2Rgb(themeColor)

        if (isFixedOnTop == null) {
            LogUtils.v(TAG, "initImmersionBar : isToolbarSticky = null")
        } else if (isFixedOnTop!!) {
            LogUtils.v(TAG, "initImmersionBar : isToolbarSticky = true, titleBarColor: $themeColor")
        } else if (!isFixedOnTop!!) {
            LogUtils.v(TAG, "initImmersionBar : isToolbarSticky = false, currentToolBarAlpha: $currentToolBarAlpha")
        }
        statusBarDarkFont(bar)
        bar.init()
    }

    private fun setStatusBarColourManually(themeColor: Int) {
        // Nothing is changed while the fragment is not visible to the user. The color is only set
        // on API 23 (M) and above.
        if (!userVisibleHint) {
            LogUtils.v("CTOOLBAR", "[toolbar color] 用户已经看不见了")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(activity, themeColor)
        }

    }

    /**
     * EventBus BACKGROUND mode delivers on a background thread when the event is posted from the
     * main thread, and otherwise on the posting thread. This handler and the next two only ask the
     * presenter to reload.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun onEvent(iMMessageWrapper: IMMessageWrapper) {
        LogUtils.v(TAG, "[ChameleonFragment] receive local message:" + iMMessageWrapper.imMessage)
        presenter.loadLatestMessage()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun updateAssociateUnReadCount(event: AssociateUnReadMsgChangedEvent) {
        LogUtils.v(TAG, "[ChameleonFragment] receive associate unread message count changed!")
        presenter.loadLatestMessage()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun updateNoticeboardMessage(event: NoticeBoardMessageChangedEvent) {
        LogUtils.v(TAG, "[ChameleonFragment] receive NoticeBoardMessageChangedEvent!")
        presenter.loadNoticeBoardData(1)
    }
    /*
      * 用户调整了自己的头像等图片信息后，需要及时刷新
      * */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateUserAvatar(updateUserAvatarEvent: UpdateUserAvatarEvent) {
        LogUtils.v(TAG, "updateUserAvatar 改变了头像了, 需要及时刷新")
        presenter?.updateNewAvatar()
    }
    /**
     * Email
     * 接受到新的Email消息 抛出EventBus事件
     * @param emailEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateNewEmailMsg(emailEvent: EmailEvent) {
        LogUtils.v(TAG, "updateNewEmailMsg")
        // Messages are reloaded only for events flagged as new, and only when the presenter
        // already holds cached email info.
        if (!emailEvent.isRefreshNew) return
        if (presenter?.emailInfoFromCache != null) {
            presenter?.loadLatestMessage()
        }
    }

    /**
     * Combines alpha with the cached RGB of themeColor. For example, alpha 51 with (0, 120, 215)
     * gives Color.argb(51, 0, 120, 215), which is applied to the bottom toolbar and the status
     * bar. The status bar part is skipped when the fragment is not visible or the device is below
     * API 23.
     */
    private fun setToolbarAndStatusBarAlpha(alpha: Int) {
        currentToolBarAlpha = alpha
        if (toolBarRgbColorArray != null) {
            val red = toolBarRgbColorArray!![0]
            val green = toolBarRgbColorArray!![1]
            val blue = toolBarRgbColorArray!![2]
            LogUtils.v(TAG, "[toolbar color]  setToolbar background color, alpha: $currentToolBarAlpha , red: $red , green: $green , blue: $blue")
            val toolbarColor1 = Color.argb(alpha, red, green, blue)
            vBottomChameleonToolbar.setBackgroundColor(toolbarColor1)
            setStatusBarColourManually(toolbarColor1)
        } else {
            vBottomChameleonToolbar.setBackgroundColor(themeColor)
            setStatusBarColourManually(themeColor)
        }

    }

    /**
     * Builds a popup with one item per option, all with id 0. Each icon loads asynchronously and
     * is set on its item when ready, so icons may appear after the menu is shown. Nothing happens
     * if no activity is attached.
     */
    protected fun showMenuWithOption(view: View, options: List<MoreOptionViewModel>) {
        activity?.let { activity ->
            val popupMenu = PopupMenu(activity, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset)
            val menu = popupMenu.menu
            setMenuIconVisible(menu)
            options.forEach {
                val menuItem = menu.add(0, 0, 0, it.title)
                // The current server's chameleon API base, or an empty string when there is no
                // current chat server, turns the option's icon into a full link.
                val chameleonApi = ChatServerService.getInstance()?.currentChatServer?.chameleonApi ?: ""
                // Glide.with(activity) ties the load to the activity's lifecycle. Width is rounded
                // and height truncated, so 24.6 px gives 25 by 24.
                Glide.with(activity)
                        .load(it.icon.getFullLink(chameleonApi))
                        .centerCrop()
                        .override(titleIconWidth.roundToInt(), titleIconHeight.toInt())
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                menuItem.icon = resource
                            }
                        })
                // Returning true marks the click as handled.
                menuItem.setOnMenuItemClickListener {
                    true
                }
            }
            popupMenu.show()
        }
    }

    override fun initRightSlotsAndMoreOptions(rightSlots: MutableList<MoreOptionViewModel>, moreOptions: MutableList<MoreOptionViewModel>) {
        // Both toolbars get the same slots, so showing either one gives the same right-hand icons
        // and more options.
        vChameleonToolbar.updateRightSlots(rightSlots, moreOptions)
        vBottomChameleonToolbar.updateRightSlots(rightSlots, moreOptions)
    }

    private fun openAnnouncementDialog(extra: Bundle?) {
        activity?.let {
            // Content, logo and company name come from the click extras, each defaulting to an
            // empty string.
            val content = extra?.getString("content") ?: ""
            val companyLogo = extra?.getString("companyLogo") ?: ""
            val compatibleCompanyName = extra?.getString("companyName") ?: ""
            val announcementDialog = AnnouncementDialog(it, content, companyLogo, compatibleCompanyName)
            announcementDialog.show()
        }
    }

    /**
     * Checks notice board permission first; when it is disabled, a toast is shown and the method
     * returns. The board then opens only when no account switch is in progress and the activity is
     * alive. Request code 100 brings a reload in onActivityResult.
     */
    private fun gotoNoticeBoardActivity() {
        if (!UserService.getInstance().currentUser.isEnableNoticeBoard) {
            showToastMsg(Cxt.getStr(R.string.notice_board_no_permission))
            return
        }
        if (!AssociateAccountService.getInstance().isSwitching && activity != null
                && !activity!!.isFinishing && !activity!!.isDestroyed) {
            val intent = Intent(activity, NoticeBoardActivity::class.java)
            intent.putExtra("from_home", true)
            startActivityForResult(intent, 100)
        }
    }

    private fun gotoDiligenceActivity(item: HomeDiligenceViewModel) {
        // Picks the last diligence entry belonging to the current chat server; a null list or no
        // match does nothing. The user's token (empty when null) is appended as a query parameter.
        // If the link cannot be parsed as a URI, the original link is opened unchanged.
        val bean: DiligenceItemPojo? = item.diligenceList
                ?.filter { it.chatServerId == ChatServerService.getInstance().currentChatServerId }
                ?.lastOrNull()
        bean?.let {
            var linkUrl = it.linkUrl
            val currentUserToken = UserService.getInstance().currentUserToken ?: ""
            try {
                linkUrl = StringUtils.appendUri(linkUrl, "token=$currentUserToken")
            } catch (e: URISyntaxException) {
                LogUtils.v(TAG, "gotoDiligenceActivity error: " + e.localizedMessage)
            }
            ARouter.getInstance().build("/h5/webview")
                    .withString("url", linkUrl)
                    .withString("title", it.functionTitle)
                    .navigation()
        }
    }

    private fun switchAccount(chatServerId: Long) {
        val associatedService = AssociateAccountService.getInstance()
        // Shows loadingDialog while switching. Result code -111 shows the returned message as a
        // long toast; no other code is handled here.
        associatedService.switchAssociatedAccount(chatServerId, loadingDialog) { code, msg ->
            if (code == -111) {
                ToastUtils.showLong(msg)
            }
        }
    }

    private fun switchAccountThenToNoticeBoard(chatServerId: Long) {
        val associatedService = AssociateAccountService.getInstance()
        // Same switch, but code 0 continues to the notice board, which then runs its own
        // permission and switching checks.
        associatedService.switchAssociatedAccount(chatServerId, loadingDialog) { code, msg ->
            when (code) {
                -111 -> ToastUtils.showLong(msg)
                0 -> gotoNoticeBoardActivity()
            }
        }
    }

    private fun openTodoAffairItem(viewModel: HomeTodoAffairsViewModel, extra: Bundle?) {
        val bean = extra?.getSerializable("todo") as? TodoAffairsItemPojo
        if (bean != null) {
            when (bean.catalog) {
                0 -> {
                    UpcomingPops.getInstance().showNullDetailPop(activity, viewModel.icon, mRootView)
                }
                1 -> {
                    if (bean.backlogType != 1 && bean.backlogType != 3) {
                        if (bean.current) {
                            toChatPointChatlet(mRootView, bean)
                        } else {
                            switchAccount(bean.chatserverId)
                        }
                    } else {
                        UpcomingService.getInstance().getOneUpcoming(bean.chatserverId.toString(),
                                bean.businessId.toString(), bean.imUserName,
                                UpcomingService.GetOneUpcomingListener { upcomingBean: UpcomingBean ->
                                    UpcomingPops.getInstance().showHomeDetailPop(upcomingBean, iContext, viewModel.icon, mRootView)
                                },
                                BizFailListener { _, msg -> ToastUtils.showShort(msg) })
                    }
                }
                else -> {
                    // With a blank business id there is nothing to fetch, so an alert is shown
                    // instead.
                    if (bean.businessId.toString().isBlank()) {
                        DialogAlertUtil.alert(iContext, R.string.hint_title, R.string.no_upcoming) { dialog, _ ->
                            dialog.dismiss()
                        }
                    } else {
                        UpcomingTaskService.getInstance().getOneUpcomingTask(bean.businessId.toString(),
                                bean.chatserverId.toString(), bean.imUserName,
                                UpcomingTaskService.GetOneTaskSucListener { taskBean: UpcomingTaskBean ->
                                    val intent = Intent(activity, UpcomingTaskDetailActivity::class.java)
                                    intent.putExtra("upcomingTaskBean", taskBean)
                                    iContext.startActivity(intent)
                                },
                                BizFailListener { _, msg -> ToastUtils.showShort(msg) })
                    }
                }
            }
        }
    }

    private fun gotoUpComingActivity() {
        ARouter.getInstance().build("/im/upcoming").navigation()
    }

    /**
     * Looks up the stored chat history by the backlog message id (empty string when null). When
     * none exists, a toast is shown and nothing opens. Group items open the group chat and the
     * others the one-to-one chat; both pass the server id and the history id. itemView is used
     * only for its context.
     */
    private fun toChatPointChatlet(itemView: View, bean: TodoAffairsItemPojo) {
        val msgId = bean.backlogChatXmppid ?: ""
        val upcomingChatletHis: ChatHistory? = IMChatDataDao.getInstance().getUpcomingChatletHis(msgId)
        if (upcomingChatletHis == null) {
            ToastUtils.showShort(R.string.upcoming_msgdelete)
            return
        }
        if (bean.backlogChatGroup) {
            val intent = Intent(itemView.context, ChatGroupActivity::class.java)
            intent.putExtra("username", upcomingChatletHis.target ?: "")
            intent.putExtra("subjectId", upcomingChatletHis.subjectId ?: 0L)
            intent.putExtra("companyId", bean.chatserverId)
            intent.putExtra("markHistoryId", upcomingChatletHis.id ?: 0L)
            startActivity(intent)
        } else {
            val intent = Intent(itemView.context, CoupleChatActivity::class.java)
            intent.putExtra("conTitle", upcomingChatletHis.targetNickName ?: "")
            intent.putExtra("username", upcomingChatletHis.target ?: "")
            intent.putExtra("companyId", bean.chatserverId)
            intent.putExtra("markHistoryId", upcomingChatletHis.id ?: 0L)
            startActivity(intent)
        }
    }

    override fun onResume() {
        // Each resume reapplies the primary color once the view exists, checks for updates, and
        // reloads the two-level header and the latest messages for the current type.
        super.onResume()
        if (this::rootView.isInitialized) {
            reloadPrimaryColor(rootView)
        }
        presenter.checkIfNeedUpdate()
        presenter.loadTwoLevelHeader(type)
        presenter.loadLatestMessage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // themeColor is restored to this fragment's toolbar color before the superclass call.
        // Becoming visible reloads the two-level header and checks for updates.
        viewModelBgColorInt?.let {
            themeColor = it
        }
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            presenter.loadTwoLevelHeader(type)
            presenter.checkIfNeedUpdate()
        }
    }


    /**
     * Receives child clicks from panel items. The overload is chosen by the static type of extra:
     * Any? for catalog items and Bundle? for the other items.
     */
    private val fastAdapterListener = object : FastAdapterItemChildClickListener {
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {
            // Regular catalog: opens the full catalog list for that panel for a result, passing
            // the parent panel id (-1 when null) and the item's properties.
            if (adapterItem is CatalogChildViewModel) {
                val extraSpecificData = extra as? PanelPojo
                if (extraSpecificData != null) {
                    val parentPanelId = adapterItem.parentPanelId ?: -1L
                    AllCatalogsChameleonActivity.goActivityForResult(extraSpecificData, this@ChameleonFragment, parentPanelId, adapterItem.pojo.properties)
                }
            } else if (adapterItem is FlexibleCatalogChildViewModel) {
                val extraSpecificData = extra as? PanelPojo
                if (extraSpecificData != null) {
                    extraSpecificData.properties?.put("grid_module_overflow_item_display", "1")
                    extraSpecificData.properties?.put("grid_module_row_number", "0")
                    val data = PanelPojo("").apply {
                        children = listOf(extraSpecificData)
                    }
                    ChameleonWithDataStandAloneActivity.goActivity(iContext, "全部", data)
                }
            }
        }

        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
            // Notice board and diligence cards share this branch and are told apart by the id of
            // the clicked view.
            if (adapterItem is HomeNoticeBoardViewModel || adapterItem is HomeDiligenceViewModel) {
                when (triggerView.id) {
                    R.id.clRoot -> { // 前往公告栏
                        gotoNoticeBoardActivity()
                    }
                    R.id.clHomeDiligenceRoot -> {
                        if (adapterItem is HomeDiligenceViewModel) {
                            gotoDiligenceActivity(adapterItem)
                        }
                    }
                    R.id.info_content -> {
                        openAnnouncementDialog(extra)
                    }
                    R.id.info_head, R.id.info_title -> {
                        // The chat server id comes from the extras, 0 when missing. The notice
                        // board opens directly for the current server; otherwise it opens after
                        // switching accounts.
                        val associatedChatserverId = extra?.getLong("chatServerId") ?: 0L
                        val chatServerService = ChatServerService.getInstance()
                        if (chatServerService.currentChatServerId == associatedChatserverId) {
                            gotoNoticeBoardActivity()
                        } else {
                            switchAccountThenToNoticeBoard(associatedChatserverId)
                        }
                    }
                    else -> {

                    }
                }
            } else if (adapterItem is HomeTodoAffairsViewModel) {
                // To-do card: the company name switches account, the row opens the item, and the
                // icon opens the to-do list route.
                when (triggerView.id) {
                    R.id.tvCompanyName -> {
                        val associatedChatserverId = extra?.getLong("chatServerId") ?: 0L
                        switchAccount(associatedChatserverId)
                    }
                    R.id.rootView -> {
                        openTodoAffairItem(adapterItem, extra)
                    }
                    R.id.vIconDummy -> {
                        gotoUpComingActivity()
                    }
                }
            } else if (adapterItem is H5WindowViewModel) {
                // The H5 window reports its content height, which becomes the payload of a partial
                // rebind; it is null when extras are missing.
                val height = extra?.getInt("height")
                LogUtils.v("H5_WINDOW", "在外面notifyAdapterItemChanged, position: $position, height: $height")
                adapterHelper?.notifyAdapterItemChanged(position, height)
            } else if (adapterItem is MyCloudModuleChildViewModel) {
                // Records the cloud app in history through the presenter, then navigates to its
                // route.
                presenter.postMyCloudAppHistory(adapterItem.appId)
                RouteProxy.navigate(adapterItem.route, iContext)
            }
        }
    }
    override fun getChameleonFastAdapter(): FastAdapterItemChildClickListener {
        return fastAdapterListener
    }

    /**
     * Loads the background image with Glide and sets it on the list. Scale type 2 uses FitCenter,
     * while 1, 3 and any other value use CenterCrop; Integer.parseInt("1") is simply 1. A failed
     * load leaves the current background in place.
     */
    override fun setBackground(backgroundImage: String, scaleType: Int) {
        val requestManager = Glide.with(iContext)
                .load(backgroundImage)
        if (scaleType == Integer.parseInt("1")) {
            //填充
            requestManager.apply(RequestOptions()
                    .transform(CenterCrop()))
        } else if (scaleType == Integer.parseInt("2")) {
            //适合长度
            requestManager.apply(RequestOptions()
                    .transform(FitCenter()))
        } else if (scaleType == Integer.parseInt("3")) {
            //适合
            requestManager.apply(RequestOptions()
                    .transform(CenterCrop()))
        } else {
            requestManager.apply(RequestOptions()
                    .transform(CenterCrop()))
        }
        requestManager.into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                rvList.setBackground(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
            }
        })
    }

    override fun hideBackground() {

    }

    override fun setBackgroundColor(hexColor: String) {
        // Applies the parsed color to both the refresh layout and the list. If parsing throws, the
        // error is logged and both keep their colors.
        try {
            val color = CommonUtils.parseColor(hexColor)
            vRefreshLayout.setBackgroundColor(color)
            rvList.setBackgroundColor(color)
        } catch (e: Exception) {
            LogUtils.v(TAG, "parse color error!")
        }
    }

    override fun setRecyclerViewColor(hexColor: String) {

    }

    override fun onLoadingFloatWindowSuccess(viewModel: FloatWindowViewModel) {
        // The float window stays visible only after its data has loaded and is hidden again when a
        // load fails.
        vFloatWindow.visibility = View.VISIBLE
        vFloatWindow.updateFloatWindow(viewModel)
    }

    override fun onLoadingFloatWindowFailure(errMsg: String) {
        LogUtils.v(TAG, "获取浮窗信息失败!")
        vFloatWindow.visibility = View.GONE
    }

    override fun onLoadingTwoLevelHeaderSuccess(viewModel: ChameleonTwoLevelHeaderViewModel) {
        // Both onResume and visibility changes request the header, so data equal (by equals) to
        // the last applied value is skipped to avoid rebuilding it. Close restores the common
        // header, while AlreadyOpen and GoingToOpen build the two-level header.
        if (twoLevelHeaderViewModel == viewModel) {
            LogUtils.v("[SECOND_FLOOR]", "两个二楼数据相等，所以不刷新!")
            return
        }
        this.twoLevelHeaderViewModel = viewModel
        when {
            viewModel.status == ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.Close -> {
                closeTwoLevelHeader()
            }
            viewModel.status == ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.AlreadyOpen -> {
                openTwoLevelHeader(viewModel)
            }
            viewModel.status == ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.GoingToOpen -> {
                openTwoLevelHeader(viewModel)
            }
        }
    }

    override fun onLoadingTwoLevelHeaderFailed(errMsg: String) {
        LogUtils.v(TAG, "获取二楼信息失败!")
    }

    override fun resetType(type: String) {
        // Changes the type used by later loads; it does not start a reload by itself.
        this.type = type
    }

    private fun closeTwoLevelHeader() {
        LogUtils.v("[SECOND_FLOOR]", "closeTwoLevelHeader")
        // Replaces any two-level header with the common refresh header.
        vRefreshLayout.setRefreshHeader(XiaoHuiCommonRefreshHeader(iContext))
    }

    /**
     * Builds the two-level header facade, installs listeners on the refresh layout, and sets the
     * header. The second floor is enabled only when the status is AlreadyOpen, so GoingToOpen
     * installs the header with the second floor disabled.
     */
    private fun openTwoLevelHeader(viewModel: ChameleonTwoLevelHeaderViewModel) {
        LogUtils.v("[SECOND_FLOOR]", "openTwoLevelHeader, viewModel: $viewModel")
        twoLevelHeaderFacade = ChameleonTwoLevelFacade.build(iContext, viewModel, vRefreshLayout)
        vRefreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // translationY = min(offset - imageHeight, layoutHeight - imageHeight). With a 300
                // px image, offset 100 gives -200, leaving the image mostly above the top. With a
                // 1500 px layout and offset 2000, min(1700, 1200) = 1200, which keeps the image's
                // bottom at the layout's bottom.
                twoLevelHeaderFacade?.ivFloorImage?.let {
                    // 二楼图片跟随下拉移动，但不超出刷新布局底部
                    it.translationY = Math.min(offset.toFloat() - it.height, (vRefreshLayout.height - it.height).toFloat())
                }
                LogUtils.v("[SECOND_FLOOR]", "onHeaderMoving isDragging: $isDragging, refresh state: ${vRefreshLayout.state}")
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                // Leaving the TwoLevel state fades the content image out over one second. Entering
                // it, in the listener below, fades the image back in.
                if (oldState == RefreshState.TwoLevel) {
                    twoLevelHeaderFacade?.ivContentImage?.animate()?.alpha(0f)?.setDuration(1000L)
                }
            }
        })
        // In SmartRefreshLayout's TwoLevelHeader, these rates are multiples of the header height:
        // a drag can reach 4.5 times it, and releasing past 3.2 times enters the second floor. The
        // listener returns true to let the second floor open.
        twoLevelHeaderFacade?.twoLevelHeader
                ?.setMaxRate(4.5f)
                ?.setFloorRate(3.2f)
                ?.setOnTwoLevelListener {
                    twoLevelHeaderFacade?.ivContentImage?.animate()?.alpha(1f)?.setDuration(1000L)
                    true
                }
        twoLevelHeaderFacade?.twoLevelHeader?.let {
            val isAlReadyOpen = viewModel.status == ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.AlreadyOpen
            it.setEnableTwoLevel(isAlReadyOpen)
            vRefreshLayout.setRefreshHeader(it)
        }
    }

    override fun onLoadingHotNewsByChannelIdSuccess(data: MutableList<HotNewsModuleChildViewModel>) {
        LogUtils.v(TAG, "onLoadingHotNewsByChanelIdSuccess")
    }

    override fun onLoadingHotNewsByChannelIdFailed(errMsg: String) {
        LogUtils.v(TAG, "onLoadingHotNewsByChanelIdFailed: $errMsg")
    }



    /**
     * 隐藏错误信息条
     */
    private fun hideErrorView() {
        // Always hides the thin error bar. The full network panel is hidden, and networkShow set
        // to 2, unless it is in state 1; a panel shown by showErrorView therefore stays until a
        // successful load or the retry timeout hides it.
        llErrorMsgBar.visibility = View.GONE
        if(networkShow == 0 || networkShow == 2){
            llNetworkError.visibility = View.GONE
            networkShow = 2
        }
    }

    private fun showErrorView() {
        // State 0 becomes 1 on the first error. State 2 shows only the bar and keeps the panel
        // hidden, while state 1 shows the full panel with a retry button.
        if(networkShow == 0) {
            networkShow = 1
        }
        llErrorMsgBar.visibility = View.VISIBLE
        if(networkShow == 2) {
            llNetworkError.visibility = View.GONE
        } else {
            vRefreshLayout?.setEnableLoadMore(false)
            llNetworkError.visibility = View.VISIBLE
            tvNetworkRefresh.visibility = View.VISIBLE
            tvNetworkError.text = getText(R.string.desktop_list_network_error)
            ivNetworkError.setImageResource(R.drawable.icon_cloud_desktop_net_error)
            tvNetworkRefresh.setOnClickListener(object : View.OnClickListener {
                // Retry switches the panel to its loading look, schedules the timeout hide, and
                // starts an automatic refresh whose listener reloads the panels.
                override fun onClick(it: View?) {
                    tvNetworkError.text = getText(R.string.desktop_list_network_loading)
                    ivNetworkError.setImageResource(R.drawable.icon_network_loading)
                    tvNetworkRefresh.visibility = View.GONE
                    openLoadNetWorkStatus();
                    vRefreshLayout.autoRefresh()
                }
            })
        }
    }

    private fun openLoadNetWorkStatus() {
        // After 4000 ms, if the panel is still visible, hides it and sets networkShow to 2; a
        // successful load may already have done both.
        handler.postDelayed(object :Runnable{
            override fun run() {
                if (llNetworkError.visibility == View.VISIBLE) {
                    llNetworkError.visibility = View.GONE
                    networkShow = 2
                }
            }
        },4000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateNetWork(event: NetWorkEvent) {
        // Type 0 shows the error views; any other value hides them.
        if (0 == event.type) {
            showErrorView()
        } else {
            hideErrorView()
        }
    }

    /**
     * 检查与服务器的连接状态
     */
    private fun checkConnectionStatus() {
        // Asks the application whether it is connected, then shows the error message bar with the
        // not-connected text or hides it.
        val app = XiaohuiApp.getApp()
        val connected = app.isConnected
        if (!connected) {
            showErrorMsgBar(Cxt.getStr(R.string.sys_network_not_connected2))
        } else {
            hideErrorMsgBar()
        }
    }

    companion object {
        /**
         * Argument keys read in initData, plus toolbar height and scroll threshold in dp, which
         * are converted with DensityUtil.dp2px where used.
         */
        const val TAG = "ChameleonFragment"
        const val KEY_PANEL_TYPE = "KEY_PANEL_TYPE"
        const val KEY_IS_STAND_ALONE = "KEY_IS_STAND_ALONE"
        const val TOOLBAR_HEIGHT = 95f
        const val TOOLBAR_SCROLL_THRESHOLD = 64f
        /**
         * Creates the fragment with its panel type and stand-alone flag in the arguments that
         * initData reads.
         */
        @JvmStatic
        fun newInstance(type: String, isStandAlone: Boolean): ChameleonFragment {
            return ChameleonFragment().apply {
                arguments = Bundle().also {
                    it.putString(KEY_PANEL_TYPE, type)
                    it.putBoolean(KEY_IS_STAND_ALONE, isStandAlone)
                }
            }
        }
    }
}
