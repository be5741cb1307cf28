/*
 * Shows a paged feed of notices and handles every action on it: like and unlike, delete, comment
 * and reply with @-mentions, picture and video viewing, sharing, reporting, and replacing the
 * header background image. initView binds and styles the views. onViewCreated wires the listeners,
 * creates the adapter, registers a local broadcast receiver and requests page 1. The presenter
 * answers through the NoticeBoardProtocol.View callbacks, which update mList in place and notify
 * the adapter. mPageNum, hadMoreData and isLoading decide when the scroll listener asks for the
 * next page. Fields such as currentCommentIndex, commentContent and mMessageCommentBean carry
 * state from a comment dialog to the matching success callback.
 */
package zenmeto.cn.xiaohui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.io.Serializable
import java.net.URL

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.AppUtil
import zenmeto.cn.xiaohui.cof.util.ColorUtil
import zenmeto.cn.xiaohui.cof.util.FastClickUtil
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.cof.widget.CustomProgressDrawable
import zenmeto.cn.xiaohui.cof.widget.CustomSwipeRefreshLayout
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager
import zenmeto.cn.xiaohui.im.smack.IMVideoContent
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.noticeboard.adapter.NoticeBoardListAdapter
import zenmeto.cn.xiaohui.noticeboard.dialog.NoticeBoardChangeBackgroundDialog
import zenmeto.cn.xiaohui.presenter.NoticeBoardPresenter
import zenmeto.cn.xiaohui.presenter.NoticeBoardProtocol
import zenmeto.cn.xiaohui.report.biz.NoticeBoardPageReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.CropActivity
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhbizlib.utils.SPUtils

/**
 * The class implements both refresh listener interfaces, and the single onRefresh override serves
 * both by reloading page 1.
 */
class NoticeBoardFragment : BaseXiaoHuiMvpFragment<NoticeBoardProtocol.Presenter>(), SwipeRefreshLayout.OnRefreshListener,
        NoticeBoardProtocol.View, IOnItemClick<MainMessageBean>, CustomSwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to NoticeBoardListAdapter when it is created in initListener. The code only changes
     * it in place (clear, addAll, remove), and each change is followed by an adapter notify call.
     */
    private val mList = arrayListOf<MainMessageBean>()
    private lateinit var adapter: NoticeBoardListAdapter
    /**
     * Given a placeholder Dialog in initView so the lateinit is always set. Each showInputDialog
     * call replaces it with a fresh dialog.
     */
    private lateinit var inputDialog: Dialog
    /**
     * Feed position of the notice the open comment dialog belongs to. addCommentSuccess uses it to
     * choose the row that receives the new comment.
     */
    private var currentCommentIndex: Int = 0
    /**
     * Set together with delMessageCommentBean when a comment delete is requested.
     * doSomethingSuccess with type 4 reads both to remove that comment from this row.
     */
    private var currentDeleteCommentIndex: Int = 0
    private lateinit var footView: View
    private lateinit var tvFoot: TextView
    /**
     * Set true at the start of loadData and cleared by getNoticeDataSuccess,
     * getNoMoreDataFromCache and getDataError. While true, the scroll listener does not request
     * another page.
     */
    private var isLoading = false
    /**
     * Points at the EditText of the most recent comment dialog. onActivityResult edits it after
     * the contact picker returns.
     */
    internal var etCommentInput: EditText? = null

    private var delMessageCommentBean: NoticeMessageBean? = null
    /**
     * Raw text of the comment just submitted. addCommentSuccess uses it to build the local comment
     * without reloading the feed.
     */
    private var commentContent: String = ""

    /**
     * Recomputed on each data success as mList.size < total; false stops further page requests.
     */
    private var hadMoreData = true

    /**
     * Six notices per request. mPageNum holds the page number the server last reported.
     */
    private var mPageSize = 6
    private var mPageNum = 1
    /**
     * Running sum of vertical scroll deltas. The to-top button is shown while it is at least one
     * app-screen height, and the button resets it to 0.
     */
    private var currentScrolled = 0

    private lateinit var mIvToTop: ImageView
    private var mFromHome = false
    private var mNeedBack = false


    private lateinit var flNoticeBackground: FrameLayout
    private lateinit var ivNoticeBackground: ImageView
    private lateinit var changeBackgroundDialog: NoticeBoardChangeBackgroundDialog
    private lateinit var barView: LinearLayout
    internal lateinit var titleRootView: ConstraintLayout
    private lateinit var barLayout: AppBarLayout
    private lateinit var rvData: RecyclerView
    private lateinit var csrRefresh: CustomSwipeRefreshLayout
    private lateinit var tvNoticeSearchCancel: TextView
    private lateinit var vBackground: View
    internal lateinit var gpTitle: Group
    internal lateinit var gpSearch: Group
    internal lateinit var tietNoticeSearch: TextInputEditText
    private lateinit var ivNoticeSearch: ImageView
    private lateinit var ivHead: ImageView
    private lateinit var tvNick: TextView
    private lateinit var ivBack: ImageView
    internal lateinit var ivPublishNotice:ImageView
    private lateinit var ivNoticeHint:View



    /**
     * Null for a top-level comment. For a reply it holds the parent author and the current user,
     * and addCommentSuccess copies those fields into the new local comment.
     */
    private var mMessageCommentBean: NoticeMessageBean? = null

    internal lateinit var tvNewNoticeNum:TextView

    /**
     * Cleared whenever a comment dialog closes and after a comment succeeds.
     */
    internal val atArrayList = ArrayList<Conversation>()
    /**
     * Added as a text watcher to each comment EditText. It tracks the ids and display texts of
     * @-mentions, which are sent along with the comment.
     */
    private val inputManager = AitManager()
    /**
     * The notice awaiting delete confirmation; doSomethingSuccess with type 1 removes it from
     * mList.
     */
    private var mCurrentDeleteBean: MainMessageBean? = null
    /**
     * Reads the launch flags, binds all views, sizes the status-bar strip, styles the refresh
     * spinner, and loads the avatar and the cached background image.
     */
    override fun initView(rootView: View) {
        mFromHome = arguments?.getBoolean(KEY_FROM_HOME, false) ?: false
        mNeedBack = arguments?.getBoolean(NEED_BACK,false) ?: false

        barView = rootView.findViewById(R.id.bar_view)
        barLayout = rootView.findViewById(R.id.bar_layout)
        rvData = rootView.findViewById(R.id.recyclerView)
        csrRefresh = rootView.findViewById(R.id.refresh)
        titleRootView = rootView.findViewById(R.id.title_root_view)
        flNoticeBackground = rootView.findViewById(R.id.flTopImageContainer)
        ivNoticeBackground = rootView.findViewById(R.id.iv_bg)
        tvNoticeSearchCancel = rootView.findViewById(R.id.tvNoticeSearchCancel)
        vBackground = rootView.findViewById(R.id.vBackground)
        gpTitle = rootView.findViewById(R.id.gp_title)
        gpSearch = rootView.findViewById(R.id.gp_search)
        ivNoticeSearch = rootView.findViewById(R.id.ivNoticeSearch)
        tietNoticeSearch = rootView.findViewById(R.id.tietNoticeSearch)
        ivHead = rootView.findViewById(R.id.iv_head)
        tvNick = rootView.findViewById(R.id.tv_nick)
        ivBack = rootView.findViewById(R.id.ivBack)
        ivPublishNotice = rootView.findViewById(R.id.ivPublishNotice)
        mIvToTop = rootView.findViewById(R.id.iv_to_top)
        tvNewNoticeNum = rootView.findViewById(R.id.tvNewNoticeNum)
        ivNoticeHint = rootView.findViewById(R.id.ivNoticeHint)

        // Makes the colored strip exactly as tall as the status bar so the skin color fills that
        // area.
        val params = barView.layoutParams
        params.height = BaseActivity.getStatusBarHeight(context)
        barView.layoutParams = params

        val customProgressDrawable = CustomProgressDrawable(context, csrRefresh)
        val progressDrawableBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_refresh)
        customProgressDrawable.setBitmap(progressDrawableBitmap)
        csrRefresh.setProgressView(customProgressDrawable)
        csrRefresh.setProgressBackgroundColorSchemeColor(ColorUtil.getInstance().getColor(R.color.color_f6f6f6))

        //根据头像的位置来计算下拉刷新组件的位置
        ivHead.postDelayed(
                {
                    // Runs 300 ms later so ivHead has been laid out. The spinner stops at 5/6 of
                    // the head height below the head's screen top; for example, a head 120 px tall
                    // at y 300 gives 100 + 300 = 400.
                    val locations = IntArray(2)
                    ivHead.getLocationOnScreen(locations)
                    csrRefresh.setProgressViewEndTarget(false, ivHead.height * 5 / 6 + locations[1])
                }, 300)

        tvNick.text = XiaohuiUtil.getMInstance().xiaohui.nick_name
        ivPublishNotice.visibility = if (XiaohuiUtil.getMInstance().xiaohui.isNotice_enable) View.VISIBLE else View.GONE
        // An empty skin title-bar color falls back to the resource color; the same rule is applied
        // to barView on the next line.
        vBackground.setBackgroundColor(if (TextUtils.isEmpty(SkinService.getSkinEntity().titleBarColor)) ColorUtil.getInstance().getColor(R.color.color_37a8f1) else CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        barView.setBackgroundColor(if (TextUtils.isEmpty(SkinService.getSkinEntity().titleBarColor)) ColorUtil.getInstance().getColor(R.color.color_37a8f1) else CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))

        // The decor view is passed only to supply layout params; attachToRoot is false, so the
        // footer is later given to the adapter.
        footView = LayoutInflater.from(iContext).inflate(R.layout.item_foot, activity!!.window.decorView as ViewGroup, false)
        tvFoot = footView.findViewById(R.id.tv_foot)

        inputDialog = Dialog(iContext, android.R.style.Theme_Translucent_NoTitleBar)

        GlideApp.with(ivHead)
                .load(XiaohuiUtil.getMInstance().xiaohui.avatar_url)
                .placeholder(R.drawable.default_rounded_avator)
                .circleCrop()
                .into(ivHead)

        // Shows the background saved under the user id plus company id key. getTopBannerSuccess
        // writes that key, so a returning user sees the last banner at once.
        GlideApp.with(ivNoticeBackground)
                .load(NoticeBoardVideoCatchUtil.getCatchString(XiaohuiUtil.getMInstance().xiaohui.xiaohui + XiaohuiUtil.getMInstance().xiaohui.company_id))
                .placeholder(R.drawable.icon_notice_board_bg).error(R.drawable.icon_notice_board_bg).into(ivNoticeBackground)

        flNoticeBackground.setBackgroundColor( CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
    }

    /**
     * Releases the adapter and drops the receiver. unRegister also runs from onDestroyView, so it
     * can be called twice in one lifecycle.
     */
    override fun onDetach() {
        super.onDetach()
        adapter.release()
        unRegister()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unRegister()
    }

    /**
     * initListener must run before loadData because it creates the adapter that the data callbacks
     * notify.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        registerBroad()
        loadData(1)
    }


    /**
     * Public users are looked up through ChatUserService and other users through
     * EnterpriseContactService. An empty display name is replaced by a default label before it
     * reaches the failure callbacks.
     */
    private fun openUserInfo(context: Context, targetUserName: String, name: String) {
        val nickName = if (TextUtils.isEmpty(name)) "用户" else name
        if (UserService.getInstance().currentUser.isPublic) {
            ChatUserService.getInstance().getChatUser(targetUserName, NoticeBoardFragmentChatUserCallback(context, targetUserName), NoticeBoardFragmentUnavailableUserFailCallback(context, nickName))
        } else {
            EnterpriseContactService.getInstance().detailUser(targetUserName, NoticeBoardFragmentEnterpriseUserCallback(context), NoticeBoardFragmentUnavailableUserFailCallbackAlt(context, nickName))
        }
    }

    /**
     * The back button is visible only when NEED_BACK was true, but its click handler is installed
     * in both cases.
     */
    private fun initListener() {
        if (mNeedBack){
            ivBack.visibility = View.VISIBLE
            ivBack.setOnClickListener {
                activity?.onBackPressed()
            }
        } else {
            ivBack.visibility = View.GONE
            ivBack.setOnClickListener{
                activity?.onBackPressed()
            }
        }

        // createCompanyBackground
        changeBackgroundDialog = NoticeBoardChangeBackgroundDialog()
        // Choosing Change opens the system picker limited to JPEG and PNG. The result goes
        // CHOOSE_PICTURE, then handleImage, then CropActivity, then AVATAR_DONE in
        // onActivityResult.
        changeBackgroundDialog.setOnItemClickListener(View.OnClickListener {
            when (it.id) {
                R.id.tvChange -> {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpg", "image/png"))
                    startActivityForResult(intent, CHOOSE_PICTURE)

                    changeBackgroundDialog.dismiss()
                }
                R.id.tvCancel -> {
                    changeBackgroundDialog.dismiss()
                }
            }
        })

        ivNoticeBackground.setOnClickListener {
            changeBackgroundDialog.show(parentFragmentManager, "")
        }

        ivNoticeHint.setOnClickListener {
            // Ignored while a refresh is running.
            if (csrRefresh.isRefreshing) return@setOnClickListener
            ARouter.getInstance()
                    .build("/noticeboard/CommentActivity")
                    .navigation()
        }

        ivPublishNotice.setOnClickListener(NoticeBoardFragmentPublishClickListener)
        tvNick.setOnClickListener {
            // Proceeds only when FastClickUtil.isFastClick returns true. The user's own id is
            // passed as both the id and the name; the avatar below does the same.
            if (FastClickUtil.isFastClick()) {
                openUserInfo(iContext, XiaohuiUtil.getMInstance().xiaohui.xiaohui,XiaohuiUtil.getMInstance().xiaohui.xiaohui)
            }
        }
        ivHead.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                openUserInfo(iContext, XiaohuiUtil.getMInstance().xiaohui.xiaohui,XiaohuiUtil.getMInstance().xiaohui.xiaohui)
            }
        }

        // Besides scrolling the list, this resets the AppBarLayout offset to 0 so the collapsed
        // header expands again together with the list.
        mIvToTop.setOnClickListener {
            rvData.scrollToPosition(0)
            currentScrolled = 0
            mIvToTop.visibility = View.GONE
            val barParams = barLayout.layoutParams as CoordinatorLayout.LayoutParams
            val mBehavior = barParams.behavior
            if (mBehavior is AppBarLayout.Behavior) {
                mBehavior.topAndBottomOffset = 0
            }
        }

        val systemBarHeight = AppUtil.getStatusBarHeight(context)

        // The offset is 0 when the header is fully expanded and negative as it collapses, so
        // pull-to-refresh works only at full expansion.
        barLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                csrRefresh.isEnabled = verticalOffset >= 0
                // Alpha is (-offset / (bgHeight - titleHeight - statusBar)) * 1.5. With a 600 px
                // background, a 150 px title and a 50 px status bar, the range is 400, so offset
                // -200 gives 0.75 and full opacity comes near -267. Updates stop once -offset
                // reaches 550.
                if (systemBarHeight - verticalOffset < ivNoticeBackground.height) {
                    // 可滚动的距离 = 背景图高度 - 标题容器高度 - 状态栏高度
                    val scrollProgress = ((-verticalOffset).toFloat() / (ivNoticeBackground.height - titleRootView.height - systemBarHeight) * 3) / 2
                    vBackground.alpha = scrollProgress
                    barView.alpha = scrollProgress
                }
            }
        })

        csrRefresh.setOnRefreshListener(this)
        // The fragment passes itself as the item and comment click listener, so the adapter's
        // clicks arrive in onItemClick and onCommentItemClick.
        adapter = NoticeBoardListAdapter(activity, mList, mFromHome, this)
        adapter.setFootView(footView)
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var appScreenHeight = ScreenUtils.getAppScreenHeight()

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentScrolled = currentScrolled.plus(dy)
                if (currentScrolled >= appScreenHeight) {
                    mIvToTop.visibility = View.VISIBLE
                } else {
                    mIvToTop.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // On any scroll-state change, the next page is requested when the last visible
                // position is at or past the last notice. The footer view also counts as a
                // position, so showing the footer triggers it too.
                val lastVisibleItemPositionToEnd = (recyclerView.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition() ?: 0
                if (lastVisibleItemPositionToEnd >= mList.size - 1 && hadMoreData && !isLoading) {
                    loadData(mPageNum + 1)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })



        // The search icon opens the search page even with an empty query. Only the keyboard search
        // action checks for blank input.
        tvNoticeSearchCancel.setOnClickListener(NoticeBoardFragmentSearchCloseListener(this))
        ivNoticeSearch.setOnClickListener {
            NoticeBoardPageReporter.search()
            ARouter.getInstance()
                    .build("/noticeboard/NoticeSearchActivity")
                    .withString("searchContent",tietNoticeSearch.text.toString())
                    .navigation()
        }

        tietNoticeSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false for a blank query leaves the editor's default handling in place
                // after the toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInput(tietNoticeSearch)
                    if (StringUtils.isBlank(tietNoticeSearch.text)) {
                        showToastMsg("搜索内容不能为空")
                        return false
                    }
                    ARouter.getInstance()
                            .build("/noticeboard/NoticeSearchActivity")
                            .withString("searchContent",tietNoticeSearch.text.toString())
                            .navigation()
                    return true
                }
                return false
            }
        })

        // Shows the spinner for the page-1 request that onViewCreated starts right after this
        // method.
        csrRefresh.isRefreshing = true
        inputManager.setTextChangeListener(NoticeBoardFragmentAitListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        inputManager.reset()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showInputDialog(position: Int, messageCommentBean: NoticeMessageBean, commentView: View?) {
        mMessageCommentBean = NoticeMessageBean()
        mMessageCommentBean!!.setParentName(messageCommentBean.userName).setParentId(messageCommentBean.userId).setReplyCommentId(messageCommentBean.replyCommentId).setUserId(XiaohuiUtil.getMInstance().xiaohui.xiaohui).setUserName(XiaohuiUtil.getMInstance().xiaohui.nick_name)

        inputDialog = Dialog(iContext, android.R.style.Theme_Translucent_NoTitleBar)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input, activity!!.window.decorView as ViewGroup, false)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvCommit = view.findViewById<TextView>(R.id.tv_commit)
        etComment.hint = "回复: ${messageCommentBean.userName}"
        etCommentInput = etComment
        etCommentInput?.addTextChangedListener(inputManager)
        tvCommit.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                // Checks are made in order. First, text that is empty after removing newlines and
                // trimming is rejected. Second, text containing "^" is cleared and rejected.
                // Third, text longer than 200 characters, counted on the raw text with newlines,
                // is cleared and rejected. The untrimmed text is what gets sent.
                val comment = etComment.text.toString().replace("\n", "").trim { it <= ' ' }
                if (TextUtils.isEmpty(comment)) {
                    showToastMsg("不能发送空评论")
                    return@setOnClickListener
                } else if (etComment.text.toString().contains("^")) {
                    etComment.setText("")
                    showToastMsg("输入包含非法字符")
                    return@setOnClickListener
                } else if (etComment.text.toString().length > 200) {
                    etComment.setText("")
                    showToastMsg("不能超过200个文字")
                    return@setOnClickListener
                }
                showLoading("评论中...")
                currentCommentIndex = position
                commentContent = etComment.text.toString()
                // Sends the notice id, the replied user's id and name, the replied comment id, and
                // the mention ids and texts gathered by inputManager.
                presenter.addComment(etComment.text.toString(), mList[position].id, messageCommentBean.userId, messageCommentBean.userName, messageCommentBean.commentId,inputManager.aitMembersIdStr,inputManager.aitMembersText)
                inputDialog.dismiss()
            }
        }

        inputDialog.setContentView(view)
        // Any touch-up on the transparent area closes the dialog. The listener returns true, so it
        // consumes every touch on that view.
        inputDialog.findViewById<View>(R.id.scrollView).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                inputDialog.dismiss()
            }
            true
        }
        // Each time the input bar is laid out, for example when the keyboard pushes it up, the
        // list scrolls so the tapped comment stays visible above it.
        inputDialog.findViewById<LinearLayout>(R.id.ll_comment_input).addOnLayoutChangeListener(MoveTargetViewOnTopOfInputDialog(commentView,rvData))
        inputDialog.show()
        // Closing the dialog empties the field and the mention list, so the next dialog starts
        // empty.
        inputDialog.setOnDismissListener {
            etCommentInput?.setText("")
            etComment?.setText("")
            atArrayList.clear()
        }
        showInput(etComment)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showInputDialog(position: Int) {
        mMessageCommentBean = null
        inputDialog = Dialog(iContext, android.R.style.Theme_Translucent_NoTitleBar)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input, activity!!.window.decorView as ViewGroup, false)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvCommit = view.findViewById<TextView>(R.id.tv_commit)
        tvCommit.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                val comment = etComment.text.toString().replace("\n", "").trim { it <= ' ' }
                if (TextUtils.isEmpty(comment)) {
                    showToastMsg("不能发送空评论")
                    return@setOnClickListener
                } else if (etComment.text.toString().contains("^")) {
                    etComment.setText("")
                    showToastMsg("输入包含非法字符")
                    return@setOnClickListener
                } else if (etComment.text.toString().length > 200) {
                    etComment.setText("")
                    showToastMsg("不能超过200个文字")
                    return@setOnClickListener
                }
                showLoading("评论中...")
                currentCommentIndex = position
                commentContent = etComment.text.toString()
                presenter.addComment(etComment.text.toString(), mList[position].id, null, null, null,inputManager.aitMembersIdStr,inputManager.aitMembersText)
                inputDialog.dismiss()
            }
        }
        etComment.hint = "评论:"

        etCommentInput = etComment
        etCommentInput?.addTextChangedListener(inputManager)

        inputDialog.setContentView(view)
        inputDialog.findViewById<View>(R.id.scrollView).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                inputDialog.dismiss()
            }
            true
        }
        inputDialog.setOnDismissListener {
            etCommentInput?.setText("")
            etComment?.setText("")
            atArrayList.clear()
        }
        // The anchor is the detail icon of the row at position. It is null when that row is not
        // laid out, and the layout listener then does nothing.
        inputDialog.findViewById<LinearLayout>(R.id.ll_comment_input).addOnLayoutChangeListener(
                MoveTargetViewOnTopOfInputDialog(
                        (rvData.layoutManager?.findViewByPosition(position))?.findViewById<ImageView>(R.id.iv_show_detail), rvData))
        inputDialog.show()
        showInput(etComment)
    }

    /**
     * Only the positive button issues presenter.delMessage; the result arrives in
     * doSomethingSuccess with type 1.
     */
    private fun showTwoBtnDialog(noticeId: String) {
        val commonConfirmDialog = CommonConfirmDialog()
        commonConfirmDialog.title = Cxt.getStr(R.string.hint_title)
        commonConfirmDialog.content = Cxt.getStr(R.string.notice_board_del_hint)
        commonConfirmDialog.negativeStr = Cxt.getStr(R.string.cancel)
        commonConfirmDialog.positiveStr = Cxt.getStr(R.string.sure)
        commonConfirmDialog.clickCallBack = { isPositive ->
            if (isPositive) {
                presenter.delMessage(noticeId)
                commonConfirmDialog.dismiss()
            }
        }

        commonConfirmDialog.show(childFragmentManager, "NoticeDeleteDialog")
    }

    override fun initPresenter(): NoticeBoardProtocol.Presenter {
        return NoticeBoardPresenter(this)
    }

    /**
     * Marks loading and sets the footer text before the early return. A request for a page above 1
     * on an empty list sends nothing.
     */
    private fun loadData(page: Int) {
        isLoading = true
        tvFoot.setText(R.string.srl_footer_loading)
        if (mList.size == 0 && page > 1) return
        // lastTime is the newest loaded notice's createTime once more than one page is held, and
        // an empty string otherwise. It depends on mPageNum, not on the page being requested.
        val lastTime = if (mPageNum > 1 && mList.size > 0) mList[0].createTime else ""
        val params = hashMapOf<String, Any>()
        params["pageSize"] = mPageSize
        params["pageNum"] = page
        params["lastTime"] = lastTime
        presenter.getMainMessageList(params,XiaohuiUtil.getMInstance().xiaohui)
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1505")
    }

    /**
     * data is the new comment id. The comment is added locally to the notice at
     * currentCommentIndex and only that row is redrawn; the feed is not reloaded.
     */
    override fun addCommentSuccess(data: String) {
        csrRefresh.isRefreshing = false
        dismissLoading()
        val messageCommentBean = NoticeMessageBean(data, commentContent, XiaohuiUtil.getMInstance().xiaohui.nick_name, true, XiaohuiUtil.getMInstance().xiaohui.creatorId)
        messageCommentBean.setCommentId(data)
        messageCommentBean.setUserId(XiaohuiUtil.getMInstance().xiaohui.xiaohui)
        // For a reply, the parent name, parent id, user id and user name come from the bean built
        // in showInputDialog, and the reply id becomes the new comment id.
        if (mMessageCommentBean != null) {
            messageCommentBean.setParentName(mMessageCommentBean!!.parentName)
                    .setParentId(mMessageCommentBean!!.parentId)
                    .setUserId(mMessageCommentBean!!.userId)
                    .setReplyCommentId(data)
                    .setUserName(mMessageCommentBean!!.userName)
        }
        mList[currentCommentIndex].comment.add(messageCommentBean)
        adapter.notifyItemChanged(currentCommentIndex)
        atArrayList.clear()

        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1507")
    }

    /**
     * Clears every busy indicator so the scroll listener and the spinner can act again, then shows
     * the server message.
     */
    override fun getDataError(message: String) {
        isLoading = false
        csrRefresh.isRefreshing = false
        dismissLoading()
        showToastMsg(message)
    }

    /**
     * Type 1 is a confirmed notice delete and type 4 a confirmed comment delete; other types are
     * ignored here.
     */
    override fun doSomethingSuccess(type: Int) {
        if (type == 1) {
            if (mList.indexOf(mCurrentDeleteBean) != -1) {
                // With one item left, the list is cleared with a full refresh. Otherwise the
                // removal is notified at the bean's current index before the bean is removed from
                // mList.
                if (mList.size == 1) {
                    mList.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRemoved(mList.indexOf(mCurrentDeleteBean))
                    mList.remove(mCurrentDeleteBean)
                }
            }
        } else if (type == 4 && delMessageCommentBean != null) {
            mList[currentDeleteCommentIndex].comment?.remove(delMessageCommentBean)
            adapter.notifyItemChanged(currentDeleteCommentIndex)
        }
    }

    /**
     * The adapter updates the like count at pos. A like also sends the same kind of follow-up
     * request that loadData and addCommentSuccess send.
     */
    override fun doLikeResult(pos: Int, praiseNum: Int) {
        adapter.doLikeSuccess(pos, praiseNum)
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1506")
    }

    override fun doUnLikeResult(pos: Int, praiseNum: Int) {
        adapter.doUnLikeSuccess(pos, praiseNum)
    }

    override fun getTopBannerSuccess(topBannerBean: Map<String, String>) {
        // Stored under the same user-plus-company key that initView reads, so the banner is shown
        // on the next open before the network returns.
        NoticeBoardVideoCatchUtil.saveCatchSuccessFile(XiaohuiUtil.getMInstance().xiaohui.xiaohui + XiaohuiUtil.getMInstance().xiaohui.company_id, HttpConstants.BASE_URL_IMAGE + topBannerBean.get("backgroundUrl"))
        GlideApp.with(this)
                .load(HttpConstants.BASE_URL_IMAGE + topBannerBean.get("backgroundUrl"))
                .placeholder(R.drawable.icon_notice_board_background)
                .error(R.drawable.icon_notice_board_background)
                .into(ivNoticeBackground)
    }

    /**
     * The presenter reports no further data from its cache for pageNum; paging state is updated
     * without touching the list.
     */
    override fun getNoMoreDataFromCache(pageNum: Int) {
        isLoading = false
        csrRefresh.isRefreshing = false
        mPageNum = pageNum
        tvFoot.setText(R.string.srl_footer_pulling)
    }

    /**
     * Clears the loading flags, records the server's page number, and asks for the top banner on
     * every successful load.
     */
    override fun getNoticeDataSuccess(data: NoticePageResponse) {
        isLoading = false
        csrRefresh.isRefreshing = false
        mPageNum = data.list.pageNum
        adapter.isDataInit(true)
        presenter.getTopBanner(XiaohuiUtil.getMInstance().xiaohui.company_id)
        // The badge is capped at "99+" and shown only while the title group is visible.
        if (data.msgCount > 0) {
            tvNewNoticeNum.visibility = if (gpTitle.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            tvNewNoticeNum.text = if (data.msgCount > 99) "99+" else data.msgCount.toString()
        } else {
            tvNewNoticeNum.visibility = View.GONE
            tvNewNoticeNum.text = ""
        }
        // Page 1 replaces the whole list; later pages are appended.
        if (data.list.pageNum <= 1) {
            if (!CommonUtils.isListEmpty(data.list.data)) {
                // If the newest notice is newer than the time stored for the current chat server,
                // that time is saved and the host activity gets RESULT_OK.
                val `object` = data.list.data[0]
                val createTime = DateFormatUtil.parseYYYY_MM_DD_HH_MM_SS(`object`.createTime)
                val lastNotifyPubTime = SPUtils.getLong(context, "NOTIFY_ITEMIES_CREATE_TIME" + ChatServerService.getInstance().currentChatServer.chatServerId, 0)
                if (createTime > lastNotifyPubTime) {
                    SPUtils.putLong(context, "NOTIFY_ITEMIES_CREATE_TIME" + ChatServerService.getInstance().currentChatServer.chatServerId, createTime)
                    activity?.setResult(Activity.RESULT_OK)
                }
            }
            mList.clear()
            mList.addAll(data.list.data)
            adapter.notifyDataSetChanged()
        } else {
            mList.addAll(data.list.data)
            // Notifies only the appended range. For example, 6 notices plus 6 new ones inserts 6
            // items starting at index 6.
            adapter.notifyItemRangeInserted(mList.size - data.list.data.size, data.list.data.size)
        }
        // For example, 12 loaded out of a total of 14 keeps paging on; 14 out of 14 switches the
        // footer to the end text.
        hadMoreData = mList.size < data.list.total
        if (!hadMoreData) {
            tvFoot.setText(R.string.srl_footer_nothing)
        } else {
            tvFoot.setText(R.string.srl_footer_pulling)
        }
    }

    override fun onRefresh() {
        loadData(1)
    }

    /**
     * Dispatches on the click type the adapter passes, using the TYPE_* constants plus an extra
     * type 8 for reporting the author.
     */
    override fun onItemClick(position: Int, type: Int, bean: MainMessageBean) {
        when (type) {
            TYPE_RAISE -> presenter.collectMessage(bean.id, position)
            TYPE_UN_RAISE -> presenter.unCollectMessage(bean.id, position)
            TYPE_DELETE -> {
                mCurrentDeleteBean = bean
                showTwoBtnDialog(bean.id)
            }
            TYPE_SHOW_PICTURE -> {
                val mImageStringList = ArrayList<String>()
                // Stored paths are relative, so each one is prefixed with the image base URL.
                // position is handed to the viewer as the starting index.
                for (i in bean.filePath.indices) {
                    mImageStringList.add( HttpConstants.BASE_URL_IMAGE + bean.filePath[i])
                }
                val build = PictureConfig.Builder()
                        .setListData(mImageStringList)
                        .setPosition(position)
                        .setDownloadPath("xiaohui")
                        .setIsShowNumber(true)
                        .needDownload(true)
                        .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                        .build()
                build.gotoActivity(context, build)
            }
            TYPE_PART_VISIBLE -> {
                // 部分可见
                ARouter.getInstance()
                        .build("/noticeboard/NoticeVisibleListActivity")
                        .withSerializable("MainMessageBean", bean)
                        .navigation()
            }
            TYPE_PLAY_VIDEO -> {
                if (bean.filePath != null && bean.filePath.isNotEmpty()) {
                    val videoUrl = HttpConstants.BASE_URL_IMAGE + bean.filePath[0]
                    val catchFile = NoticeBoardVideoCatchUtil.getCatchFile(videoUrl)
                    val isCached = catchFile?.exists() ?: false
                    // When a cached copy of the video exists, the local file path is passed to the
                    // player; otherwise the remote URL is passed in its place.
                    val imVideoContent = if (isCached) IMVideoContent(0, 0, null, 0L, null, videoUrl, null, 0L, catchFile?.absolutePath, null, 0L, null) else IMVideoContent(0, 0, null, 0L, null, videoUrl, null, 0L, null, videoUrl, 0L, null)
                    val clickIntent = Intent(context, VideoPlayActivity::class.java)
                    clickIntent.putExtra("video_from_report", true)
                    clickIntent.putExtra("video_content", imVideoContent as Serializable)
                    activity?.startActivity(clickIntent)
                }
            }
            //转发
            TYPE_TRANSFER -> {
                val shareBeanData = ZenmeToCommonShareDialog.ShareDataBean()
                shareBeanData.orders = arrayOf(0, 2, 3, 7)
                // Any exception from building or showing the share dialog is caught and ignored.
                try {
                    val shareDialog = ZenmeToCommonShareDialog.Builder()
                            .addEmptyShareType(shareBeanData)
                            .setItemClickListener(NoticeBoardFragmentShareDialogCallback(this, bean)).build()

                    shareDialog.show(parentFragmentManager, "")
                } catch (e: Exception) {
                }
            }

            TYPE_COMMENT -> {
                showInputDialog(position)
            }
            8 ->{
                reportMsg(bean.creatorId, bean.userName)
            }
            else -> {

            }
        }
    }


    override fun onItemClickWithView(position: Int, type: Int, view: View?, t: MainMessageBean?) {

    }

    /**
     * Type 1 opens a reply dialog for the tapped comment. Type 2 requests deletion, and the
     * deleted comment is removed later in doSomethingSuccess with type 4.
     */
    override fun onCommentItemClick(view: View?, type: Int, position: Int, mainMessageBean: MainMessageBean, messageCommentBean: NoticeMessageBean) {

        when (type) {
            1 -> {
                showInputDialog(position, messageCommentBean,view)
            }
            2 -> {
                currentDeleteCommentIndex = position
                delMessageCommentBean = messageCommentBean
                presenter.deleteComment(messageCommentBean.commentId)
            }
        }



    }


    /**
     * Returns silently when the input method service is unavailable.
     */
    internal fun hideInput(et: EditText) {
        val imm = iContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        imm.hideSoftInputFromWindow(et.windowToken, 0) //隐藏键盘
    }

    /**
     * Focus is requested first so the soft keyboard attaches to this field.
     */
    private fun showInput(et: EditText) {
        val iime = iContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        et.requestFocus()
        iime.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Listens on the local broadcast manager for ACTION_REPORT_MESSAGE, with the package name
     * added as a category.
     */
    private fun registerBroad() {
        val actions = arrayOf("ACTION_REPORT_MESSAGE")
        val filter = IntentFilter()
        for (action in actions) {
            filter.addAction(action)
        }
        filter.addCategory(iContext.packageName)
        LocalBroadcastManager.getInstance(iContext).registerReceiver(receiver, filter)
    }

    /**
     * On ACTION_REPORT_MESSAGE, shows the spinner, reloads page 1 and turns the adapter's
     * from-home flag off.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("ACTION_REPORT_MESSAGE" == action) {
                csrRefresh.isRefreshing = true
                loadData(1)
                adapter.setFromHome(false)
            }
        }
    }

    private fun unRegister() {
        LocalBroadcastManager.getInstance(iContext).unregisterReceiver(receiver)
    }


    override fun reloadDataFromResume() {

    }

    /**
     * Mention ids currently held by inputManager, or an empty list when there are none.
     */
    private fun handleSelectUserList():List<String>{
        return (inputManager.aitMembersId ?: emptyList())
    }

    /**
     * 前往选择联系人,实现@功能
     * 公有用户与私有用户进入不同的选择页面
     */
    internal fun goAndChooseAtContact() {
        // The current mention ids go in as default_select so the picker opens with them selected.
        // The choice returns to onActivityResult under REQUEST_AT_CODE_PERMISSION.
        val intent: Intent
        intent = if (UserService.getInstance().currentUser.isPublic) {
            Intent(this.activity, ShareByXiaohuiContactActivity::class.java)
        } else {
            Intent(this.activity, SelectOriginContactPeopleActivity::class.java)
        }
        intent.putExtra("from_notice", "from_notice")
        intent.putExtra("key_isHideSeleteGroup",true)
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL",true) //隐藏全员
        val  atUserBeanList = handleSelectUserList()
        intent.putExtra("default_select",atUserBeanList as Serializable)
        startActivityForResult(intent, REQUEST_AT_CODE_PERMISSION)
    }

    /**
     * Acts only on RESULT_OK. It handles three request codes: mention selection, the finished
     * background crop, and the picked background image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_AT_CODE_PERMISSION -> {
                    if (data != null) {
                        val list = data.getSerializableExtra("list") as List<Conversation>
                        val oldLength = etCommentInput?.editableText?.length ?: 0
                        // Removes a trailing "@" typed to open the picker. For "hi @", length 4
                        // and last "@" index 3 delete the last character, leaving "hi ".
                        if (oldLength > 0 && etCommentInput?.editableText?.lastIndexOf("@") ?: 0 == oldLength - 1){
                            etCommentInput?.editableText?.delete(oldLength-1,oldLength)
                        }
                        if (list.isNotEmpty()){
                            /**
                             * 删除不存在列表中的成员
                             */
                            for (item in inputManager.aitMembersId){
                                // A mention already in the field but missing from the new
                                // selection has its text removed from both inputManager and the
                                // EditText.
                                var dataNoChange =false
                                for (position in list.indices){
                                    if (item == list[position].targetImUserName){
                                        dataNoChange = true
                                    }
                                }
                                /**
                                 * 不在新选择列表中的成员从输入框中删除
                                 */
                                if (!dataNoChange){
                                    if (etCommentInput != null && !TextUtils.isEmpty(etCommentInput!!.text)){
                                        val indexObserverBuilder = inputManager.aitMembersId.indexOf(item)
                                        val observerStrBuilder = inputManager.aitMembersText[indexObserverBuilder]
                                        val tempNewIndex = etCommentInput!!.text.toString().indexOf(observerStrBuilder)
                                        inputManager.deleteSegment(tempNewIndex,observerStrBuilder.length)
                                        etCommentInput!!.text.replace(tempNewIndex,tempNewIndex+observerStrBuilder.length,"")
                                    }
                                }
                            }

                           // New selections are inserted after the removals, and ids already
                           // mentioned are skipped, so no mention appears twice.
                           list.forEach {
                               //最后插入新增的内容,确保插入的内容能够被完整的记录下来
                               if (!inputManager.aitMembersId.contains(it.targetImUserName)){
                                   inputManager.insertAitMember(it.targetImUserName,it.targetNickName,true)
                               }
                           }

                            etCommentInput?.let {
                                showInput(it)
                                Selection.setSelection(
                                        it.text as Spannable,
                                        it.text.length, it
                                        .text.length
                                )
                            }
                        }else{
                            // An empty selection clears the whole comment field.
                            etCommentInput?.setText("")
                        }
                    }
                }

                // Shows the cropped image from the path CropActivity returns; this branch only
                // updates the local view.
                AVATAR_DONE -> {
                    if (data != null) {
                        val newPicturePath = data.getStringExtra("avatar_path")
                        GlideApp.with(ivNoticeBackground)
                                .load(BitmapFactory.decodeFile(newPicturePath))
                                .placeholder(R.drawable.icon_notice_board_background)
                                .error(R.drawable.icon_notice_board_background).into(ivNoticeBackground)
                    }
                }
                CHOOSE_PICTURE -> {
                    if (data != null) {
                        handleImage(data)
                    }
                }
            }
        }
    }


    /**
     * A null MIME type becomes "" and is reported as an unsupported format. Images go to
     * CropActivity with the URI under avatar_path and the noticeBoard flag.
     */
    private fun handleImage(data: Intent) {
        val uri = data.data
        if (uri != null) {
            val mimeType = activity!!.contentResolver.getType(uri) ?: ""
            if (StringUtils.isImage(mimeType)) {
                val intent = Intent(context, CropActivity::class.java)
                intent.putExtra("avatar_path", uri)
                intent.putExtra("noticeBoard", true)
                startActivityForResult(intent, AVATAR_DONE)
            } else {
                showToastMsg("不支持的格式")
            }
        }
    }
    //分享至微信
    internal fun shareWeixin(type: Int,title:String,imageURL:String,webpageUrl:String) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")

        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = ""
        var thumb: Bitmap? = null
        var bmp: Bitmap? = null
        if (!StringUtils.isBlank(imageURL)) {
            try {
                val imageURLTem = URL(imageURL)
                // The thumbnail is downloaded on the calling thread, scaled to 120x120, and the
                // full-size bitmap is recycled right away.
                thumb = imageURLTem.openStream().use { BitmapFactory.decodeStream(it) }
                bmp = Bitmap.createScaledBitmap(thumb!!, 120, 120, true)
                thumb!!.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // When no image was downloaded, a bundled icon is used and flattened over white by
        // changeColor.
        if (thumb==null){
            thumb = BitmapFactory.decodeResource(resources, R.drawable.icon_notice_board_share)
            bmp = changeColor(thumb)
        }
        msg.setThumbImage(bmp)
        val req = SendMessageToWX.Req()
        // The current time in milliseconds is used as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        LogUtils.v("NoticeBoardFragment", "shareToOtherApp: ok$title::$webpageUrl")
        api.sendReq(req)
    }

    /**
     * Opens the report page only when both the id and the name are non-empty, and returns whether
     * it did.
     */
    fun reportMsg(id: String?, name: String?): Boolean {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            ARouter.getInstance().build("/me/report")
                    .withString("report_im_user_name", id)
                    .withString("report_target_name", name)
                    .withBoolean("is_from_group", false)
                    .navigation()
            return true
        }
        return false
    }

    /**
     * 输入框布局变化时，滚动列表使目标视图保持在输入框上方
     */
    class MoveTargetViewOnTopOfInputDialog(target: View?, rvData: RecyclerView) : View.OnLayoutChangeListener {
        private val target: View? = target
        private val rv: RecyclerView = rvData
        override fun onLayoutChange(editInputLayout: View?,
                                    left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

            if (target == null) return
            val editInputLocation = IntArray(2)
            val commentViewLocation = IntArray(2)
            editInputLayout?.getLocationOnScreen(editInputLocation)
            target?.getLocationOnScreen(commentViewLocation)
            val commentViewHeight = target?.height ?: 0
            // Scroll amount is the target's bottom minus the input bar's top in screen
            // coordinates. A target from 900 to 1000 with the input top at 700 scrolls the list by
            // 300; zero or less means no scroll.
            val scrollDistance = (commentViewLocation[1] + commentViewHeight) - (editInputLocation[1])
            if (scrollDistance > 0) {
                rv.scrollBy(0, scrollDistance)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.cof_fragment_notice_board_revision
    }

    override fun initData() {

    }

    /**
     * CHOOSE_PICTURE, AVATAR_DONE and REQUEST_AT_CODE_PERMISSION are request codes matched in
     * onActivityResult. The TYPE_* values are the click types onItemClick dispatches on.
     */
    companion object {
        const val CHOOSE_PICTURE = 272
        private const val AVATAR_DONE = 273
        //添加@人员的请求码
        const val REQUEST_AT_CODE_PERMISSION = 24

        const val TYPE_RAISE = 0
        const val TYPE_UN_RAISE = 1
        const val TYPE_DELETE = 2
        const val TYPE_SHOW_PICTURE = 3
        const val TYPE_PART_VISIBLE = 4
        const val TYPE_PLAY_VIDEO = 5
        const val TYPE_TRANSFER = 6
        const val TYPE_COMMENT = 7
        const val KEY_FROM_HOME = "KEY_FROM_HOME"
        const val NEED_BACK = "NEED_BACK"

        @JvmStatic
        fun newInstance(fromHome: Boolean, needBack:Boolean) =
                NoticeBoardFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(KEY_FROM_HOME, fromHome)
                        putBoolean(NEED_BACK,needBack)
                    }
                }

        /**
         * 将像素的透明部分与白色混合，生成不透明的位图
         */
        fun changeColor(img: Bitmap?): Bitmap? {
            // Reads the pixels row by row and composites each one over white. RGB_565 stores no
            // alpha, so the result is fully opaque; null input returns null.
            if (img == null) {
                return null
            }
            val w = img.width
            val h = img.height
            val imgnew = IntArray(w * h)
            var k = 0
            for (i in 0 until h) {
                for (j in 0 until w) {
                    val color = img.getPixel(j, i)
                    imgnew[k++] = getMixtureWhite(color)
                }
            }
            return Bitmap.createBitmap(imgnew, w, h, Bitmap.Config.RGB_565)
        }

        private fun getMixtureWhite(color: Int): Int {
            val alpha = Color.alpha(color)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val redNew = getSingleMixtureWhite(red, alpha)
            val greenNew = getSingleMixtureWhite(green, alpha)
            val blueNew = getSingleMixtureWhite(blue, alpha)
            return Color.rgb(redNew, greenNew, blueNew)
        }

        private fun getSingleMixtureWhite(color: Int, alpha: Int): Int {
            // Computes color * alpha / 255 + (255 - alpha), which blends the channel over white
            // with integer division. Black at alpha 128 gives 127, alpha 0 gives 255, and alpha
            // 255 keeps the color; the min caps the result at 255.
            val newColor = 255 + color * alpha / 255 - alpha
            return Math.min(newColor, 255)
        }
    }

}
