/*
 * Builds and refreshes the user's "mine" tab. It shows a profile header with name, avatar,
 * company, department and introduction, above a column of setting entries. Each entry gets an icon
 * from the current skin and opens a screen or web page. onCreateView inflates the layout and hands
 * it to initAllViews, which wires the header clicks, registers with MessageEventProcessor and
 * configures the entries through initItems. From then on, each onResume re-reads the profile,
 * update status, unread mail, personal card, wallet red dot and battery badge. Network and local
 * results arrive asynchronously into the inherited compositeDisposable. The shared departName
 * field lets a card fetch and a later profile redraw agree on the department text.
 */
package zenmeto.cn.xiaohui.user

import android.os.Build
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.widget.LinearLayoutCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.visibleOrGone

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import zenmeto.cn.powerbabe.mail.EmailItemReadedEvent
import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.EditPersonalCardActivity
import zenmeto.cn.xiaohui.activity.EditPersonalSimpleCardActivity
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.activity.UserFeedbackListActivity
import zenmeto.cn.xiaohui.adapter.UserFragmentEntranceViewModel
import zenmeto.cn.xiaohui.bean.event.EmailItemEvent
import zenmeto.cn.xiaohui.bean.event.UpdateUserInfoEvent
import zenmeto.cn.xiaohui.bean.event.UpdateUserName
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.activity.me.SettingsOriginActivity
import zenmeto.cn.xiaohui.report.biz.MinePageReporter
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.message.SystemMessageService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.user.statistics.StatisticsActivity
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.battery.BatteryHelper
import zenmeto.cn.xiaohui.utils.track.XHEventTracker
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.SimpleFastAdapterItemChildClickListener
import zenmeto.com.utils.XHMailBizUtils
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.route.RouteProxy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class NewUserFragment :AbstractMainActivityFragment(){

    private val itemAdapter: ItemAdapter<UserFragmentEntranceViewModel> by lazy {
        ItemAdapter<UserFragmentEntranceViewModel>()
    }
    /**
     * Snapshot of the skin taken once when the fragment is constructed; initItems and
     * initImmersionBar instead fetch SkinService.getSkinEntity() each time they run, so they
     * follow a skin change made after construction.
     */
    private  val skinEntity :SkinEntity
    companion object {
        /**
         * Tag passed to every LogUtils call in this class.
         */
        const val TAG = "NewUserFragment"
        const val TITLE_ABOUT = "关于"
    }

    /**
     * Shared singleton that supplies the current user, token and version flags read throughout the
     * click and refresh paths.
     */
    private val userService = UserService.getInstance()
    /**
     * Created per fragment instance and used only by getUnreadSystemMessage.
     */
    private val messageService = SystemMessageService()
    /**
     * Supplies the personal card request used by initPersonalCardPojo.
     */
    private val dataSource = PersonalCardDataSourceImpl()
    /**
     * Last department text built from the personal card's branches; initPersonalCardPojo writes it
     * and initProfile reads it, and an empty value makes the header show the company name alone.
     */
    private var departName = ""
    /**
     * Source of the wallet red-dot request in checkWalletRedDot.
     */
    val dataSourceNdb = ChatServerDataSourceImpl()

    init {
        skinEntity = SkinService.getSkinEntity()
    }

    /**
     * The layout is inflated without attaching it to the container; the fragment manager attaches
     * the returned view, and initAllViews runs on every new view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_new, container, false)
        initAllViews(view)
        return view
    }
    /**
     * Lets content draw under the status bar and tints the navigation bar with the skin background
     * at half alpha; statusBarDarkFont from the base class adjusts the builder before init()
     * applies everything.
     */
    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this).fitsSystemWindows(false)
            .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
        statusBarDarkFont(bar)
        bar.init()
    }

    /**
     * Each refresh below is independent and mostly asynchronous, so results may land in any order;
     * each one only touches its own views.
     */
    override fun onResume() {
        super.onResume()
        // The current time with true marks the start of a visible stay; onHiddenChanged sends the
        // matching time with the new visibility, so the reporter can pair show and hide moments.
        MinePageReporter.addStayEvent(System.currentTimeMillis(), true)
        initProfile()
        checkAppUpdate()
        getUnreadSystemMessage()
        checkMailRedDot()
        initPersonalCardPojo()

        // Waits 300 ms after resuming, then reapplies the bar styling and fetches the wallet dot
        // only if the fragment is still visible, so a fast switch to another tab skips both.
        view!!.findViewById<ImageView>(R.id.ivAvatar).postDelayed(Runnable {
            if (isVisible) {
                initImmersionBar()
                checkWalletRedDot()
            }
        }, 300)

        // The settings entry carries a small badge while the app is not exempt from battery
        // optimization on API 23 (M) or newer; on older systems it is always hidden.
        if (!BatteryHelper.isIgnoringBatteryOptimization() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view!!.findViewById<SettingItemView>(R.id.settingItem).setSmallBadgeVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<SettingItemView>(R.id.settingItem).setSmallBadgeVisibility(View.GONE)
        }
    }

    /**
     * Showing the tab again only re-runs the update check; the other onResume refreshes do not
     * repeat on a hide/show switch.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            checkAppUpdate()
        }
        // Passes !hidden, so hiding closes the stay period that showing opened.
        MinePageReporter.addStayEvent(System.currentTimeMillis(), !hidden)
    }

    /**
     * Every entry shares noDoubleClickListener, which dispatches on the view id; adding an entry
     * needs both the listener set here and a matching branch in noDoubleClick.
     */
    private fun initItems(contentView: View) {
        val skinEntity = SkinService.getSkinEntity()
        contentView.findViewById<SettingItemView>(R.id.xhWalletItem)
            .setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.xhWalletItem).setImage(skinEntity.mineTheme.mine_wallet)

        // wallet entry is shown only when the pay mode is enabled
        NdbConfigHelper.getInstance().getPayMode(requireActivity()) {
            // The pay-mode callback may deliver null; null or a disabled status hides the whole
            // wallet layout, not just the item.
            contentView.findViewById<LinearLayout>(R.id.wallet_layout)
                .visibleOrGone(it != null && it.isEnableStatus)
        }

        contentView.findViewById<SettingItemViewHorizontal>(R.id.statisticsItem)
                .setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemViewHorizontal>(R.id.statisticsItem).setImage(skinEntity.mineTheme.mine_statistics)

        contentView.findViewById<SettingItemViewHorizontal>(R.id.friendsItem)
                .setOnClickListener(noDoubleClickListener)
        // The friends entry stays clickable either way; when the relation book is off its icon is
        // greyed and the click branch in noDoubleClick ignores the tap.
        if (userService.currentUser.isRelationBookEnable) {
            contentView.findViewById<SettingItemViewHorizontal>(R.id.friendsItem).greyImage = false
        } else {
            contentView.findViewById<SettingItemViewHorizontal>(R.id.friendsItem).greyImage = true
        }
        contentView.findViewById<SettingItemViewHorizontal>(R.id.friendsItem)
            .setImage(skinEntity.mineTheme.mine_address)

        contentView.findViewById<SettingItemViewHorizontal>(R.id.emailItem).setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemViewHorizontal>(R.id.emailItem).setImage(skinEntity.mineTheme.mine_email)
        val chatServer = ChatServerService.getInstance().currentChatServer
        // URLUtil.isNetworkUrl is true only for http or https URLs, so a null, empty or
        // other-scheme mailApi hides the email entry.
        if (URLUtil.isNetworkUrl(chatServer.mailApi)) {
            contentView.findViewById<SettingItemViewHorizontal>(R.id.emailItem).visibility = View.VISIBLE
        } else {
            contentView.findViewById<SettingItemViewHorizontal>(R.id.emailItem).visibility = View.GONE
        }

        contentView.findViewById<SettingItemView>(R.id.clearItem).setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.clearItem).setImage(skinEntity.mineTheme.mine_clear_cache)


        contentView.findViewById<SettingItemView>(R.id.networkStatusItem)
                .setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.networkStatusItem).setImage(skinEntity.mineTheme.mine_network_status)

        contentView.findViewById<SettingItemView>(R.id.associateAccountItem)
                .setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.associateAccountItem).setImage(skinEntity.mineTheme.mine_switch_account)
        // Salable-version users lose the account-association entry together with its divider line;
        // others see both.
        if (UserService.getInstance().currentUser.isSalableVersionEnable()) {
            contentView.findViewById<SettingItemView>(R.id.associateAccountItem).visibility = View.GONE
            contentView.findViewById<View>(R.id.associateAccountline).visibility = View.GONE
        } else {
            contentView.findViewById<SettingItemView>(R.id.associateAccountItem).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.associateAccountline).visibility = View.VISIBLE
        }


        // The badge on this entry is set separately in onResume from the battery-optimization
        // check.
        contentView.findViewById<SettingItemView>(R.id.settingItem).setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.settingItem).setImage(skinEntity.mineTheme.mine_setting)

        // Its badge count is driven by checkAppUpdate through updateBadgeForAboutItem.
        contentView.findViewById<SettingItemView>(R.id.aboutItem).setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.aboutItem).setImage(skinEntity.mineTheme.mine_about)

        contentView.findViewById<SettingItemView>(R.id.feedbackItem).setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.feedbackItem).setImage(skinEntity.mineTheme.mine_feedback)


        contentView.findViewById<SettingItemView>(R.id.sivHelpItem).setOnClickListener(noDoubleClickListener)
        contentView.findViewById<SettingItemView>(R.id.sivHelpItem).setImage(skinEntity.mineTheme.mine_help)

    }

    /**
     * Device info is reported before the feedback list opens, so any report sent from there has
     * matching device data on record.
     */
    private fun gotoFeedbackActivity() {
        XHEventTracker.INSTANCE.reportDeviceInfo()
        startActivity(Intent(activity, UserFeedbackListActivity::class.java))
    }

    private fun initEntranceList() {
        val walletViewModel: UserFragmentEntranceViewModel? = if (UserService.getInstance().currentUser.isWalletEnable) {
            UserFragmentEntranceViewModel(
                    skinEntity.mineTheme.mine_wallet,
                    "内店宝",
                    object : SimpleFastAdapterItemChildClickListener() {
                        override fun onClick(v: View?) {
                            activity?.let { itActivity ->
                                if (itActivity.isFinishing || itActivity.isDestroyed) return
                                RouteProxy.navigate("/me/wallet")
                            }
                        }
                    }
            )
        } else {
            null
        }
        val statisticViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_statistics,
                "我的统计",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        gotoStatistics()
                    }
                })
        val addressListViewModel: UserFragmentEntranceViewModel? = if (userService.currentUser.isRelationBookEnable) {
            UserFragmentEntranceViewModel(
                    skinEntity.mineTheme.mine_address,
                    "通讯录",
                    object : SimpleFastAdapterItemChildClickListener() {
                        override fun onClick(v: View?) {
                            gotoAddressList()
                        }
                    })
        } else {
            null
        }
        val cloudZoneViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_space,
                "智慧空间",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        gotoCloudSpace()
                    }
                })
        val emailViewModel: UserFragmentEntranceViewModel? = if (URLUtil.isNetworkUrl(ChatServerService.getInstance().currentChatServer.getMailApi())) {
            UserFragmentEntranceViewModel(
                    skinEntity.mineTheme.mine_email,
                    "邮箱",
                    object : SimpleFastAdapterItemChildClickListener() {
                        override fun onClick(v: View?) {
                            gotoEmailActivity()
                        }
                    })
        } else {
            null
        }
        val clearCacheViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_clear_cache,
                "缓存清理",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        gotoClearCache()
                    }
                })
        val networkStatusViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_network_status,
                "网络状态",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        gotoNetworkStatusActivity()
                    }
                })
        val systemSettingViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_setting,
                "设置",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        gotoSettingActivity()
                    }
                })
        val aboutViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_about,
                TITLE_ABOUT,
                object : FastAdapterItemChildClickListener {
                    override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
                        gotoAboutActivity()
                    }

                    override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {
                    }
                })
        val helpCenterViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_help,
                "帮助中心",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        gotoHelpCenter()
                    }
                })
        val scanLoginHelper = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_icon_scan_login_helper,
                "扫码登录",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        startActivity(Intent(context, ScanLoginHelperActivity::class.java))
                    }
                })
        entrances = listOfNotNull(
                walletViewModel,
                statisticViewModel,
                addressListViewModel,
                cloudZoneViewModel,
                emailViewModel,
                clearCacheViewModel,
                networkStatusViewModel,
                systemSettingViewModel,
                aboutViewModel,
                helpCenterViewModel,
                scanLoginHelper
        )

    }

    private var entrances: List<UserFragmentEntranceViewModel>? = null
    private var fastAdapter: FastAdapter<UserFragmentEntranceViewModel>? = null
    private var personalCardPojo: PersonalCardPojo? = null
    /*-------------------------------- new init -----------------------------*/
    private fun initAllViews(contentView: View) {
        // Paired with unRegisterEventReceiver in onDestroy rather than in a view callback.
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        //初始化用户信息
        contentView.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener { goPersonalCardActivity() }
        contentView.findViewById<TextView>(R.id.tvName).setOnClickListener { goPersonalCardActivity() }
        contentView.findViewById<ImageView>(R.id.ivEdit).setOnClickListener { gotoEditPersonalCard() }

        // Header background follows the skin's title-bar color, parsed from its string form by
        // CommonUtils.parseColor.
        contentView.findViewById<LinearLayoutCompat>(R.id.flUserProfileBg)
            .setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        initItems(contentView)

        // The card is also fetched on every onResume; departName keeps the department text from
        // being rewritten when nothing changed.
        initPersonalCardPojo()
        contentView.findViewById<ImageView>(R.id.ivArrow).setOnClickListener { goPersonalCardActivity() }
        contentView.findViewById<TextView>(R.id.tvDepartment).setOnClickListener { goPersonalCardActivity() }

        // The scanner opens only after the host activity's camera-status check calls back; it
        // returns early if the activity is finishing or destroyed, and the cast requires the host
        // to be a BaseActivity.
        contentView.findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            activity?.let { activity ->
                if (activity.isFinishing || activity.isDestroyed) return@setOnClickListener
                (activity as BaseActivity).checkMeetingAndVideoCallCameraStatusBridge {
                    goScanActivity()
                }
            }
        }
    }
    /**
     * Reads mail info from local storage: the dot is hidden first, so a null or empty list leaves
     * no dot. Otherwise the count is reset to 0 and the dot turns on at the first mail with unread
     * content. For example, with mails [read, unread, read] the loop stops at the second. Failures
     * are ignored by the empty BizIgnoreResultListener.
     */
    private fun checkMailRedDot() {
        compositeDisposable.add(
                ConversationService.getInstance().loadEmailInfoFromLocal(Consumer {
                    view!!.findViewById<SettingItemViewHorizontal>(R.id.emailItem)
                                    .setBadgeVisibility(View.GONE)
                            if (it == null || it.isEmpty()) {
                                return@Consumer
                            }
                    view!!.findViewById<SettingItemViewHorizontal>(R.id.emailItem)
                                    .setBadge(0)
                            for (mail in it) {
                                if (mail != null && mail.isHasUnread) {
                            view!!.findViewById<SettingItemViewHorizontal>(R.id.emailItem)
                                            .setBadgeVisibility(View.VISIBLE)
                                    break
                                }
                            }
                }, BizIgnoreResultListener {
                }))
    }

    /**
     * Does nothing without a token. Otherwise it asks for red-dot type "1" from the network only,
     * without writing cache or showing error toasts. A true result sets badge 1; false, null or
     * any error sets 0, so a failed request never leaves a stale dot. onTerminateDetach drops
     * references to the callbacks once the stream ends.
     */
    private fun checkWalletRedDot() {
        val params = HashMap<String, Any>()
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) return
        params["token"] = UserService.getInstance().currentUserToken
        params["type"] = "1"
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(XiaohuiApp.getApp())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSourceNdb.instance.getWelfareRedDot(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe( {
                    view!!.findViewById<SettingItemView>(R.id.xhWalletItem).setBadge(if (it==true) 1 else 0)
                }, {
                    view!!.findViewById<SettingItemView>(R.id.xhWalletItem).setBadge(0)
                }))
    }

    /**
     * Internal so the camera-check callback in initAllViews and same-module code can start the
     * scanner; without an attached activity it does nothing.
     */
    internal fun goScanActivity() {
        activity?.let {
            val intent = Intent(it, ScanActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * The tap is reported before navigation, and navigation is skipped when the fragment has no
     * activity.
     */
    private fun goPersonalCardActivity() {
        MinePageReporter.personalNameCard()
        activity?.let {
            MyPersonalCardActivity.goActivity(it)
        }
    }

    /**
     * Request code 1000 goes to the activity, not this fragment; PMP-version users get the simple
     * card editor and others the full editor.
     */
    private fun gotoEditPersonalCard() {
        activity?.let {
            if (userService.isYesPMPVersion) {
                EditPersonalSimpleCardActivity.goActivityForResult(it, 1000, null)
            } else {
                EditPersonalCardActivity.goActivityForResult(it, 1000, null)
            }
        }
    }

    private fun gotoStatistics() {
        MinePageReporter.personalStatistic()
        startActivity(Intent(context, StatisticsActivity::class.java))
    }

    /**
     * Public users go to IM contacts; all others go to the enterprise contact screen.
     */
    private fun gotoAddressList() {
        if (UserService.getInstance().currentUser.isPublic) {
            startActivity(Intent(context, IMContactsActivity::class.java))
        } else {
            startActivity(Intent(context, ContactActivity::class.java))
        }
    }

    /**
     * An empty spaceApi opens the native zone screen; otherwise it appends
     * "login?need_toolbar=false" with exactly one separating slash, so both "base" and "base/"
     * give "base/login?need_toolbar=false". The page opens in the shared web view with its "more"
     * menu disabled.
     */
    private fun gotoCloudSpace() {
        val spaceApi = ChatServerService.getInstance().currentChatServer.spaceApi
        if (TextUtils.isEmpty(spaceApi)) {
            startActivity(Intent(activity, ZenmetoZoneActivity::class.java))
        } else {
            val afterFix = if (spaceApi.endsWith("/")) "" else "/"
            val webviewUrl = "$spaceApi${afterFix}login?need_toolbar=false"
            ARouter.getInstance().build("/h5/webview")
                    .withString("url", webviewUrl)
                    .withBoolean("disableMore", true)
                    .navigation()
        }
    }

    /**
     * 标记邮件已读，并发布邮件项事件
     *
     * @param updateEmailItemEvent 需要更新的邮件项事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateEmailItemReaded(updateEmailItemEvent: EmailItemReadedEvent) {
        // Runs queued on the main thread because of MAIN_ORDERED; marks the mail as read (true)
        // and ignores the outcome.
        LogUtils.v(TAG, "updateEmailItemEvent 改变了需要及时刷新")
        compositeDisposable.add(ConversationService.getInstance()
                .markEmailAsReadOrNot(true, updateEmailItemEvent.emailId, BizIgnoreResultListener{
                }))
        // Posted at once, without waiting for the mark request to finish, so receivers see the id
        // before the stored read state may have changed.
        EventBus.getDefault().post(EmailItemEvent(updateEmailItemEvent.emailId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateUserInfo(update: UpdateUserInfoEvent) {
        // Reloads the user from the server; only on success does it announce the new name and
        // redraw the header, and failures are silently dropped.
        UserApiService
            .getInstance()
            .loadUserInfo(BizIgnoreResultListener {
                EventBus.getDefault().post(UpdateUserName())
                initProfile()
            },
                BizFailListener { _, _ -> })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver added in initAllViews, so this fragment stops receiving events
        // once it is destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    /*-------------------------------------------- listeners -----------------------------------------*/
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        // Ids without a branch fall through and do nothing; the wallet entry routes by path, while
        // the other branches call the helper methods below.
        override fun noDoubleClick(v: View) {
            when (v.id) {
                R.id.xhWalletItem -> {
                    RouteProxy.navigate("/me/wallet")
                }
                R.id.emailItem -> {
                    gotoEmailActivity()
                }
                R.id.clearItem -> {
                    gotoClearCache()
                }
                R.id.networkStatusItem -> {
                    gotoNetworkStatusActivity()
                }
                R.id.associateAccountItem -> {
                    gotoAssociateAccountActivity()
                }
                R.id.friendsItem -> {
                    // Repeats the relation-book check from initItems, so a greyed friends entry
                    // does not navigate.
                    if (userService.currentUser.isRelationBookEnable) {
                        gotoAddressList()
                    }
                }
                R.id.settingItem -> {
                    gotoSettingActivity()
                }
                R.id.aboutItem -> {
                    gotoAboutActivity()
                }
                R.id.sivHelpItem -> {
                    gotoHelpCenter()
                }
                R.id.statisticsItem -> {
                    gotoStatistics()
                }
                R.id.feedbackItem->{
                    gotoFeedbackActivity()
                }
            }
        }
    }
    private fun gotoEmailActivity() {
        // Mail startup is delegated entirely to XHMailBizUtils, with the current (possibly null)
        // activity.
        XHMailBizUtils.startMainMail(activity)
    }

    private fun gotoClearCache() {
        // Each navigation helper that reports does so before starting its screen, so the event is
        // recorded even if the start fails.
        MinePageReporter.cleanCache()
        startActivity(Intent(activity, CacheClearTotalCountActivity::class.java))
    }

    private fun gotoNetworkStatusActivity() {
        startActivity(Intent(context, NetworkStatusActivity::class.java))
    }

    private fun gotoAssociateAccountActivity() {
        startActivity(Intent(context, AssociateAccountActivity::class.java))
    }

    private fun gotoSettingActivity() {
        MinePageReporter.setting()
        startActivity(Intent(context, SettingsOriginActivity::class.java))
    }

    private fun gotoAboutActivity() {
        MinePageReporter.about()
        startActivity(Intent(context, AboutActivity::class.java))
    }

    private fun gotoHelpCenter() {
        MinePageReporter.HelpCenter()
        val url: String
        // Debug builds load a separate help host; both URLs ask the page to hide its status area,
        // progress bar and toolbar.
        if (BuildConfig.DEBUG) {
            url = "https://help-debug.example/?need_status=false&hide_progress_bar=true&need_toolbar=false"
        } else {
            url = "https://help.example/?need_status=false&hide_progress_bar=true&need_toolbar=false"
        }
        // Opens the shared web view route with a localized title; unlike the cloud space page, its
        // "more" menu stays enabled and corners are not cropped.
        ARouter.getInstance().build("/h5/webview")
                .withString("url", url)
                .withString("title", resources.getString(R.string.user_help_center))
                .withBoolean("disableMore", false)
                .withBoolean("isCropCorner", false)
                .navigation()
    }
    /*-------------------------------------------- initData  -----------------------------------------*/
    private fun initPersonalCardPojo() {
        // Skips the request when the fragment has no context, and sends an empty token when none
        // is stored.
        context?.let {
            val param = HashMap<String, String>()
            param["token"] = userService.currentUserToken ?: ""
            compositeDisposable.add(RxRetrofitEnhancer.Builder(it)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(dataSource.loadPersonalCardDetail(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Branches are joined with ", ": ["Sales", "East"] gives "Sales, East" and
                        // header text "Co / Sales, East". The text only changes when the joined
                        // string differs from departName. Null branches count as an empty list,
                        // which after earlier data yields "Co / ".
                        if (departName != (it.branches ?: emptyList()).joinToString()) {
                            departName = (it.branches ?: emptyList()).joinToString()
                            view?.findViewById<TextView>(R.id.tvDepartment)?.text =
                                    "${it.company} / " + (it.branches ?: emptyList()).joinToString()
                        }

                        // An empty introduction returns early, leaving whatever introduction was
                        // shown before.
                        if (it.introduction.isNullOrEmpty()) {
                            return@subscribe
                        }
                        view?.findViewById<TextView>(R.id.tvIntroduction)?.text = it.introduction
                    }, {
                        // Failures are only logged; the header keeps its previous department and
                        // introduction.
                        LogUtils.v(TAG, "initPersonalCardPojo error, msg: " + it.message)
                    }))
        }
    }

    /**
     * Redraws name, avatar and company/department from cached data only; a null name shows as
     * empty text.
     */
    private fun initProfile() {
        val user = userService.currentUser
        view!!.findViewById<TextView>(R.id.tvName).text = user.trueName ?: ""

        // load avatar
        GlideApp.with(this).load(user.avatarURL)
            .circleCrop()
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(view!!.findViewById(R.id.ivAvatar))

        val companyName = ChatServerService.getInstance().companyName ?: ""
        // With departName "" the header shows "Co". With departName "Sales, East" it shows "Co /
        // Sales, East". A null company name becomes "", giving " / Sales, East".
        if (departName.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tvDepartment).text = companyName
        } else {
            view!!.findViewById<TextView>(R.id.tvDepartment).text = "" + (companyName + " / " + departName)
        }
    }

    private fun checkAppUpdate() {
        // An available update puts badge 1 on the about entry, and no update puts 0; a failure is
        // only logged and leaves the current badge untouched.
        UpdateService.getInstance().checkForUpdate(UpdateService.CheckForUpdateListener { result ->
            if (result.isUpdateAvailable()) {
                updateBadgeForAboutItem(true)
            } else {
                updateBadgeForAboutItem(false)
            }
        }, BizFailListener { code, msg ->
            LogUtils.v(TAG, "checkAppUpdateBadge error, code: " + code + ", msg: " + msg)
        })
    }

    /**
     * Maps the flag to a count of 1 or 0 on the about entry.
     */
    private fun updateBadgeForAboutItem(isBadgeVisible: Boolean) {
        view!!.findViewById<SettingItemView>(R.id.aboutItem).setBadge(if (isBadgeVisible) 1 else 0)
    }

    private fun getUnreadSystemMessage() {
        // The unread total is only logged; a missing or non-integer "total_size" raises
        // JSONException, which is caught and logged.
        messageService.getUnread(ReqCallback { response ->
            try {
                LogUtils.v(TAG, "getUnreadSystemMessage onNext, total size: " + response.getInt("total_size"))
            } catch (e: JSONException) {
                Log.e(TAG, "json error", e)
            }
        }, BizFailListener { code: Int, msg: String? ->
            handleBizErrorWithoutToastCommonErr(code,msg)
        })
    }
}
