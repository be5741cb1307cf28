/*
 * Hosts the contact screen: a toolbar with a search box and switch icon, a guide shown to users
 * with no company, and a container that swaps between an enterprise list, an all-contacts list and
 * a search fragment. The list fragments are created in initArgumentData or picked up from the
 * fragment manager in onCreate, and switchView (first called from initData) reads both, so neither
 * may run before those fields are set. Typed text is lowercased and held back through a
 * main-looper Handler for 300 ms before reaching onSearch, which subclasses override together with
 * the other empty search hooks. Back handling is passed to the enterprise list when it is current,
 * and the host activity is finished only when this fragment is not inside MainActivity. EventBus
 * handlers are registered in initEvent and unregistered in onDestroyView, so they only run while
 * the view exists.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.SoftInputUtils
import com.lanvalor.xhcommonlib.widget.Watermark
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiFragment
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.event.CheckUserNeedShowBackEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.event.PublicVersionCheckEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.event.ShowWaterMarkerEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactParentInterface
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.report.biz.ContactBookEventReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ViewUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so subclasses can supply their own list fragments through the create methods and react to
 * search through the empty hooks.
 */
open class BaseContactWrapperFragment : BaseXiaoHuiFragment(), EnterpriseContactParentInterface {
    companion object {
        const val TAG: String = "BaseContactWrapperFragment"
        /**
         * Tags given to the child fragments so they can be found again with findFragmentByTag
         * after the fragment is recreated.
         */
        const val FRAGMENT_CONTACT: String = "Fragment_Contact"
        const val FRAGMENT_ENTERPRISE: String = "Fragment_Enterprise"
        const val FRAGMENT_SEARCH: String = "Fragment_Search"
    }

    /**
     * Set in initArgumentData or restored in onCreate; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var enterpriseContactFragment: EnterpriseContactListFragment
    open lateinit var allContactFragment: AllContactListFragment
    /**
     * Created eagerly, unlike the two lists, so the hide calls in showEnterpriseList and
     * showAllContactList always have an instance; onCreate replaces it with the one the manager
     * restored, if any.
     */
    var searchContactFragment: ContactSearchFragment = ContactSearchFragment()
    /**
     * Null until the first switchView; canGoBack, onBackPressed and goBack compare it by reference
     * with enterpriseContactFragment.
     */
    protected var currentFragment: BaseContactListFragment? = null

    /**
     * True when the host is MainActivity; then the back button stays hidden unless the enterprise
     * list can go back, goBack never finishes the activity, and the toolbar is resized for the
     * status bar.
     */
    protected var isStandAloneMode= false

    /**
     * Flipped by the switch icon; true shows the enterprise list, false the all-contacts list.
     */
    protected var isEnterpriseList = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // restore the child fragments kept by the fragment manager
        if(savedInstanceState!=null){
            childFragmentManager.findFragmentByTag(FRAGMENT_ENTERPRISE)?.let {
                enterpriseContactFragment =it as  EnterpriseContactListFragment
            }
            childFragmentManager.findFragmentByTag(FRAGMENT_CONTACT)?.let {
                allContactFragment= it as AllContactListFragment
            }
            childFragmentManager.findFragmentByTag(FRAGMENT_SEARCH)?.let {
                searchContactFragment= it as ContactSearchFragment
            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the toolbar sizes, since the status bar height can change with the
        // configuration.
        initImmersionBarWithStandAlone()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_enterprise_contact
    }

    override fun initArgumentData(argument: Bundle?) {
        // Only creates a fragment when onCreate did not restore one.
        if(!::enterpriseContactFragment.isInitialized)
            enterpriseContactFragment =createEnterpriseContactFragment()
        if(!::allContactFragment.isInitialized)
            allContactFragment=createAllContactFragment()
    }

    override fun initView(rootView: View) {
        isStandAloneMode = activity is MainActivity
        if (isStandAloneMode) {
            requireView().findViewById<LinearLayout>(R.id.llBack).visibility = View.INVISIBLE
        }
        // Applies to the whole host activity window, not just this fragment.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        GroupChatService.getInstance().cachedAllChatRooms()
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            CommonUtils.parseColor(
                SkinService.getSkinEntity().titleBarColor
            )
        )
        initImmersionBarWithStandAlone()
        showWatermark(true)
        // Passes false so the first check only sets visibility and starts no refresh.
        getUserPublicStatusCheck(false)
    }

    /**
     * When the user is on the public version with no company, the guide layout shows and the list
     * hides; otherwise the list shows and, if autoRefresh is true, a pull-to-refresh is started in
     * code, which reaches onRefresh through the listener set in initEvent.
     */
    internal fun getUserPublicStatusCheck(autoRefresh: Boolean) {
        val user = UserService.getInstance().currentUser
        if (user.isPublicVersionAndHaveNoCompany) {
            requireView().findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.GONE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
            if (autoRefresh) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
            }
        }
    }

    /**
     * The first show draws the watermark into flContainer through ViewUtils and clears
     * isFirstShowWaterMarker; later calls only resume or hide that watermark.
     */
    open fun showWatermark(show: Boolean) {
        if (show) {
            if (isFirstShowWaterMarker) {
                activity?.let {
                    ViewUtils.showCommonWatermark(
                        it,
                        requireView().findViewById<FrameLayout>(R.id.flContainer)
                    )
                }
                isFirstShowWaterMarker = false
            } else {
                Watermark.getInstance().resumeWaterMark(requireView().findViewById<FrameLayout>(R.id.flContainer))
            }
        } else {
            Watermark.getInstance().hideWaterMark(requireView().findViewById<FrameLayout>(R.id.flContainer))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateShowRemark(event: ShowWaterMarkerEvent) {
        showWatermark(event.isShow)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateUserPublicVersionStatus(event: PublicVersionCheckEvent) {
        // Passes true so a status change also refreshes the list when it becomes visible.
        getUserPublicStatusCheck(true)
    }

    /**
     * Same name as the handler above; EventBus tells them apart by the event parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateUserPublicVersionStatus(event: CheckUserNeedShowBackEvent) {
        changeBackButtonStatus()
    }

    override fun initEvent() {
        // Navigates first, then recomputes back button visibility for the new depth.
        requireView().findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            goBack()
            changeBackButtonStatus()
        }
        requireView().findViewById<EditText>(R.id.etSearchInput).onFocusChangeListener = focusChangedListener

        requireView().findViewById<EditText>(R.id.etSearchInput).addTextChangedListener(inputTextWatcher)

        // Emptying the text also fires the watcher, which schedules an onSearch with an empty
        // keyword if the last keyword was not empty.
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etSearchInput).setText("")
            onClearSearchKeyWord()
        }
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).clickWithTrigger {
            isEnterpriseList=!isEnterpriseList
            switchView(isEnterpriseList)
            changeBackButtonStatus()
        }
        // The setText above schedules an empty-keyword search through the watcher; removing
        // messages afterwards drops it and any pending search, so onSearch does not fire after
        // onCloseSearch.
        requireView().findViewById<TextView>(R.id.tvSearchCancel).clickWithTrigger {
            requireView().findViewById<EditText>(R.id.etSearchInput).setText("")
            requireView().findViewById<EditText>(R.id.etSearchInput).clearFocus()
            onCloseSearch()
            handle.removeMessages(message.what)
        }

        // Only pull-down is used; load-more stays off for both refresh layouts.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableNestedScroll(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            onRefresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide).setEnableNestedScroll(true)
        // Pull-down on the guide reloads the user info, then checks the status again. The
        // callbacks use the nullable view instead of requireView, because the view may be gone
        // when the request returns and requireView would throw.
        requireView().findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide).setOnRefreshListener {
            UserApiService.getInstance().loadUserInfo(BizIgnoreResultListener {
                LogUtils.v(TAG, "reload user info success")
                val root = view ?: return@BizIgnoreResultListener
                root.findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide).finishRefresh()
                getUserPublicStatusCheck(true)
            }, BizFailListener { code, msg ->
                LogUtils.v(TAG, "reload user info failed, code:$code msg:$msg")
                view?.findViewById<SmartRefreshLayout>(R.id.clPublicVersionGuide)?.finishRefresh()
            })
        }

        // Reports the event before opening the company management screen.
        requireView().findViewById<TextView>(R.id.tvJoinCompany).setOnClickListener {
            ContactBookEventReporter.enterContactBookGfReport()
            val intent = Intent(context, CompanyManagerActivity::class.java)
            startActivity(intent)
        }
        // Registered here and unregistered in onDestroyView, matching the view's lifetime; the
        // handlers call requireView and would throw without a view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        // First display of a list; needs both lateinit list fragments to be set already.
        switchView(isEnterpriseList)

    }

    override fun reloadDataFromResume() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initImmersionBarWithStandAlone()
        }
    }

    /**
     * Cleared after the first showWatermark(true), so later shows resume the existing watermark
     * instead of drawing a new one.
     */
    private var isFirstShowWaterMarker = true

    open fun onRefresh() {
        currentFragment?.refresh()
    }

    open fun createEnterpriseContactFragment(): EnterpriseContactListFragment {
        return EnterpriseContactListFragment()
    }

    open fun createAllContactFragment(): AllContactListFragment {
        return AllContactListFragment()
    }

    /**
     * Pull-to-refresh is enabled only while the enterprise list is shown.
     */
    open fun switchView(isEnterpriseList: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(isEnterpriseList)
        if (isEnterpriseList) {
            showEnterpriseList()
        } else {
            showAllContactList()
        }
    }

    open fun showEnterpriseList() {
        requireView().findViewById<TextView>(R.id.tvSearchCancel).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).setImageResource(
            R.drawable.icon_search_contact
        )
        // Adds the field's fragment only when it is not added and nothing carries the tag;
        // otherwise the field is replaced by the tagged fragment, so the same fragment is never
        // added twice.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val tmpFragment = childFragmentManager.findFragmentByTag(FRAGMENT_ENTERPRISE)
        if(!enterpriseContactFragment.isAdded&&tmpFragment==null){
            fragmentTransaction.add(zenmeto.cn.xiaohui.rc.R.id.flContainer, enterpriseContactFragment, FRAGMENT_ENTERPRISE)
        }else{
            enterpriseContactFragment=tmpFragment as EnterpriseContactListFragment
        }
        fragmentTransaction.show(enterpriseContactFragment)
            .hide(allContactFragment)
            .hide(searchContactFragment)
            .commit()
        // Passes true here and false from showAllContactList, telling the child which mode it is
        // shown in.
        enterpriseContactFragment.onModeSwitch(true)
        currentFragment = enterpriseContactFragment
    }

    open fun showAllContactList() {
        requireView().findViewById<TextView>(R.id.tvSearchCancel).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).setImageResource(
            R.drawable.icon_search_organization
        )
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val tmpFragment = childFragmentManager.findFragmentByTag(FRAGMENT_CONTACT)
        // Same add-or-reuse rule as showEnterpriseList, with the contact tag.
        if(!allContactFragment.isAdded&&tmpFragment==null){
            fragmentTransaction.add(zenmeto.cn.xiaohui.rc.R.id.flContainer, allContactFragment, FRAGMENT_CONTACT)
        }else{
            allContactFragment=tmpFragment as AllContactListFragment
        }
        fragmentTransaction.show(allContactFragment)
            .hide(enterpriseContactFragment)
            .hide(searchContactFragment)
            .commit()
        allContactFragment.onModeSwitch(false)
        currentFragment = allContactFragment
    }



    /**
     * Changes the given list in place. Null or empty input is left as is, with no assistant added.
     * Otherwise the first entry whose imUserName equals the current user's imUser is removed, and
     * an assistant entry is appended; for example [A, me, B] becomes [A, B, assistant].
     */
    override fun onContactListUpdate(branchUsers: ArrayList<BranchUser>?) {
        if(branchUsers.isNullOrEmpty()){
            return
        }
        for(bu in branchUsers!!){
            if(bu.imUserName == UserService.getInstance().currentUser.imUser){
                // Breaking right after remove keeps the for-each loop from advancing its iterator
                // over a changed list, which would throw ConcurrentModificationException.
                branchUsers.remove(bu)
                break
            }
        }

        val assistant = BranchUser()
        assistant.imUserName = UserService.getInstance().currentUser.imRobotName
        assistant.nickname = resources.getString(R.string.user_im_robot_title)
        // Pinyin and initial are fixed values, not derived from the localized title.
        assistant.pinyin="xiaohuizhushou"
        assistant.name =resources.getString(R.string.user_im_robot_title)
        assistant.initial ="X"
        branchUsers.add(assistant)
    }



    /**
     * The dialog is never cancelable by touch. Enterprise loads allow a back press to cancel and
     * use the plain loading text; other loads block back cancel and use the other text. This setup
     * runs even when only hiding.
     */
    override fun onLoadingDialogShow(isShow: Boolean, isEnterprise: Boolean) {
        loadingDialog.setCancelable(false)
        val msg = if (isEnterprise) {
            loadingDialog.setPressBackCancel()
            Cxt.getStr(R.string.loading)
        } else {
            loadingDialog.isEnableBackCancel(false)
            Cxt.getStr(R.string.loading_computer)
        }
        if (isShow) {
            showLoading(msg)
        } else {
            dismissLoading()
        }
    }

    /**
     * Lazy, so the watcher and listener are built on first use in initEvent.
     */
    private val inputTextWatcher by lazy { InputTextWatch() }
    private val focusChangedListener by lazy { View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) onSearchFocus() } }


    /**
     * Acts only in standalone mode; outside it the back button is left untouched.
     */
    private fun changeBackButtonStatus() {
        if(isStandAloneMode) {
            if(canGoBack()){
                requireView().findViewById<LinearLayout>(R.id.llBack).visibility=View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.llBack).visibility=View.INVISIBLE
            }
        }
    }

    /**
     * Only the enterprise list has a navigation depth, so any other current list returns false.
     */
    fun canGoBack(): Boolean {
        if (currentFragment == enterpriseContactFragment) {
            return enterpriseContactFragment.canGoBack()
        }
        return false
    }
    fun onBackPressed(){
        if (currentFragment == enterpriseContactFragment) {
            enterpriseContactFragment.onBackPressed()
        }
    }
    /**
     * If the enterprise list is current and cannot go back further, or another list is current,
     * the host activity is finished, except in standalone mode, where nothing more happens.
     */
    private fun goBack() {
        if (currentFragment == enterpriseContactFragment) {
            if (!enterpriseContactFragment.goBack()) {
                if(!isStandAloneMode)
                activity?.finish()
            }
        } else {
            if(!isStandAloneMode)
            activity?.finish()
        }
    }

    /**
     * Clearing the text here also goes through the watcher and may schedule an empty-keyword
     * search.
     */
    protected fun hideSoftInput() {
        SoftInputUtils.closeSoftInput(context, requireView().findViewById<EditText>(R.id.etSearchInput))
        requireView().findViewById<EditText>(R.id.etSearchInput).clearFocus()
        requireView().findViewById<EditText>(R.id.etSearchInput).setText("")
    }

    /**
     * Hides the watermark while the search box has focus.
     */
    open fun onSearchFocus() {
        showWatermark(false)
    }

    open fun onSearch(keyword: String) {

    }


    open fun onClearSearchKeyWord() {

    }

    open fun onCloseSearch() {

    }

    /**
     * Holds back searches: a change that leaves the lowercased text equal to the last keyword is
     * ignored (changing "a" to "A" starts no search). Each other change cancels the pending
     * message and posts a new one 300 ms later, so typing "l" then "li" 100 ms apart searches only
     * "li", 300 ms after the last key.
     */
    inner class InputTextWatch : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val originalString = searchKeyWord
            val lowerCaseString =
                    requireView().findViewById<EditText>(R.id.etSearchInput).text.toString().toLowerCase()
            if (originalString == lowerCaseString) {
                return
            }

            if (System.currentTimeMillis() - lastSearchTime > 500) {
                isFirstSearch = true
            }
            searchKeyWord = requireView().findViewById<EditText>(R.id.etSearchInput).text.toString().toLowerCase()
            lastSearchTime = System.currentTimeMillis()

            // Removes by what, so every pending search message of this handler is dropped, not
            // just the last one.
            handle.removeMessages(message.what)
            message = handle.obtainMessage()    //每次都需要new一个message对象,否则连续发送消息会出现显示的文字错乱
            message.what = INPUTTEXT_WHAT
            message.obj = searchKeyWord
            handle.sendMessageDelayed(message, INPUTTEXT_DELAY_TIME)
            isFirstSearch = false
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        /**
         * The clear icon shows only while the input has text.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            requireView().findViewById<ImageView>(R.id.ivClear).visibility = if (requireView().findViewById<EditText>(R.id.etSearchInput).text.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private var searchKeyWord = ""
    private var lastSearchTime = 0L
    protected var isFirstSearch = true

    /**
     * Built on the main looper so onSearch runs on the UI thread; messages with any other what are
     * ignored.
     */
    private val handle: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == INPUTTEXT_WHAT) {
                onSearch(msg.obj as String)
            }
        }
    }
    /**
     * Holds the last posted message so the cancel button can remove pending searches by its what.
     */
    var message = Message()
    val INPUTTEXT_WHAT = 100
    val INPUTTEXT_DELAY_TIME  = 300L



    /**
     * In standalone mode the toolbar container becomes 62 dp plus the status bar height and the
     * spacer's top margin 50 dp plus the status bar height; with 186 px for 62 dp and a 72 px
     * status bar the height is 258 px. The immersion bar is applied only while userVisibleHint is
     * true.
     */
    private fun initImmersionBarWithStandAlone() {
        if (isStandAloneMode) {
            requireView().findViewById<FrameLayout>(R.id.toolbarContainer).layoutParams.height =
                DisplayUtil.dp2px(50f + 12f) + DisplayUtil.getStatusHeight(Cxt.get())
            var lay = requireView().findViewById<Space>(R.id.emptySpace).layoutParams as ViewGroup.MarginLayoutParams
            lay.topMargin = DisplayUtil.dp2px(50f) + DisplayUtil.getStatusHeight(Cxt.get())
            if (userVisibleHint) {
                initImmersionBar()
            }
        }
    }

     /**
      * Offsets the toolbar below the status bar and colors the status bar with the skin's title
      * bar color, matching the toolbar color set in initView.
      */
     fun initImmersionBar() {
        ImmersionBar.with(this)
                .titleBarMarginTop(requireView().findViewById<Toolbar>(R.id.toolbar))
                .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
                .statusBarColorInt(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
                .init()
    }



}
