/*
 * Shows one notice-board post in full and lets the user like it, comment on it, reply to comments,
 * mention contacts, delete it and share it. Loading starts from addListener, which picks a
 * presenter call by infoType. The presenter answers through the NoticeDetailView callbacks:
 * getCommentDataSuccess stores mainMessageBean and renders it through presetViewStatus, and the
 * like, comment and delete callbacks change that same bean locally and redraw only the affected
 * section. After each local change, calculateData stores an activity result holding the updated
 * bean, or a "delete" action, for the caller to read. Mention state lives in the shared
 * AitManager, which the input dialog and the contact-picker result both update.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.io.Serializable
import java.net.URL
import java.text.DecimalFormat

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity
import zenmeto.cn.xiaohui.cof.adapter.PhotoDisplayAdapterRevision
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.base.BaseBen
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan
import zenmeto.cn.xiaohui.cof.util.FastClickUtil
import zenmeto.cn.xiaohui.cof.util.ImageUtil
import zenmeto.cn.xiaohui.cof.util.LinkMovementClickMethod
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil
import zenmeto.cn.xiaohui.cof.util.TimeUtils
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.cof.widget.CenterVerticalImageSpan
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager
import zenmeto.cn.xiaohui.im.smack.IMVideoContent
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.widget.NoticeBoardExtraPopupWindow
import zenmeto.cn.xiaohui.noticeboard.model.NoticeDetailModel
import zenmeto.cn.xiaohui.noticeboard.presenter.NoticeDetailPresenter
import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView
import zenmeto.cn.xiaohui.noticeboard.view.NoticeDetailView
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.GlideOptions
import zenmeto.cn.xiaohui.utils.StringUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the presenter's view contract for a single MainMessageBean. Most view fields are
 * nullable and filled by findViewById in initLayout, so every later method assumes initLayout has
 * already run and dereferences them with !!.
 */
class NoticeDetailActivityRevision : BaseActivity<NoticeDetailPresenter, NoticeDetailModel>()
        , NoticeDetailView<MainMessageBean, BaseBen> {

    /**
     * Becomes true once the user taps "show all"; presetViewStatus resets it to false each time a
     * bean is rendered.
     */
    private var hasShowAll = false
    private var scrollView: NestedScrollView? = null
    private var tvShowAllContent: TextView? = null
    private var mIvBack: View? = null
    private var ivHead: ImageView? = null
    private var tvNick: TextView? = null
    private var tvContent: AutoGetLinesSplitTextView? = null
    private var tvTimeGone: TextView? = null
    private var ivDelete: ImageView? = null
    private var ivLike: ImageView? = null
    private var llLike: View? = null
    private var tvLikeNum: TextView? = null
    private var tvCommentNum: TextView? = null
    private var llCommentList: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var llCommentNum: LinearLayout? = null
    private var llShareContent: LinearLayout? = null
    private var ivShareIcon: ImageView? = null
    private var tvShareDes: TextView? = null
    private var clCommentList: ConstraintLayout? = null
    private var tvSee: TextView? = null
    private var mRlSeeContainer: RelativeLayout? = null
    private var mRlVideoContainer: RelativeLayout? = null
    private var mRlFileContainer: RelativeLayout? = null
    private var tvFileName: TextView? = null
    private var ivPlayVideo: ImageView? = null
    private var ivVideo: ImageView? = null
    private var ivFileIcon: ImageView? = null
    /**
     * Built lazily on the first delete request and reused for later ones.
     */
    private var commonConfirmDialog: CommonConfirmDialog? = null
    private var inputDialog: Dialog? = null
    /**
     * Text of the comment being sent; addCommentSuccess reads it back to build the local copy of
     * the new comment.
     */
    private var commentContent: String? = null
    /**
     * Reply draft set by showInputDialog: null for a top-level comment, otherwise it holds the
     * replied-to user as parent and the current user as author. addCommentSuccess copies these
     * fields onto the new comment.
     */
    private var mMessageCommentBean: NoticeMessageBean? = null
    /**
     * EditText of the most recently opened input dialog; onActivityResult edits it after the
     * mention picker returns, and it stays null until the first dialog is opened.
     */
    internal var etCommentInput: EditText? = null
    internal var shareDialog: ZenmeToCommonShareDialog? = null
    /**
     * The loaded notice, null until getCommentDataSuccess. The like, comment and delete callbacks
     * dereference it with !!, so they depend on the load having succeeded first.
     */
    private var mainMessageBean: MainMessageBean? = null
    /**
     * Attachment paths relative to HttpConstants.BASE_URL_IMAGE, taken from the bean before
     * presetFileStatus reads them.
     */
    private var filePathList: List<String>? = null
    /**
     * Public so it can be set before initLayout; initLayout reads the intent extras only when it
     * is null or blank.
     */
    var noticeDetailId: String? = null
    /**
     * Result action for the caller: calculateData writes "notify" unless doSomethingSuccess has
     * already set "delete".
     */
    private var action: String? = null
    /**
     * Created once for picture posts and reused through replace() on later renders.
     */
    private var adapter: PhotoDisplayAdapterRevision? = null
    private var idClRaiseInfo: ConstraintLayout? = null
    private var idIvRaiseThumb: ImageView? = null
    private var idTvRaiseInfo: TextView? = null
    private var idTvRaisePrice: TextView? = null
    private var llRaise: ConstraintLayout? = null
    private var tvRaiseInfo: TextView? = null
    private var rvRaiseList: RecyclerView? = null
    /**
     * Shared backing list for raiseAdapter; editRaiseInfo clears and refills it in place so the
     * adapter keeps the same list instance.
     */
    private val raiseData = mutableListOf<MessageRaiseBean>()
    /**
     * Adapter for the avatar row of users who liked the post; it binds only each user's image,
     * cropped to a circle.
     */
    private val raiseAdapter = object : BaseRecyclerAdapter<MessageRaiseBean>(this,
            R.layout.item_notice_board_detail_raise,
            raiseData) {
        // Reads raiseData directly by position, so the list and the adapter count must change
        // together before notifyDataSetChanged.
        override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
            val messageRaiseBean = raiseData[position]
            val ivIcon = holder.getImageView(me.jessyan.art.R.id.ivIcon)
            GlideApp.with(ivIcon).load(messageRaiseBean.imageUrl).apply(ImageUtil.getGlideCirCleCrop()).into(ivIcon)
        }

    }
    private var ivShowDetail: ImageView? = null
    private var ivRaiseList: ImageView? = null
    private var llEmpty: LinearLayout? = null
    private var clLoading: ConstraintLayout? = null
    private var clItem: ConstraintLayout? = null
    private var clCardInfo: ConstraintLayout? = null
    private var tvCardTitle: TextView? = null
    private var tvCardName: TextView? = null
    private var tvCardCompany: TextView? = null
    private var ivCardHead: ImageView? = null
    /**
     * 当前类别，1表示提交需求单；2为空间公告；3 为搜索出来的消息
     */
    var infoType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_detail
    }

    /**
     * Binds the model and this view to the presenter; loadData and the click handlers use
     * mPresenter with !!.
     */
    override fun bindViewAndModel() {
        mPresenter!!.bindModeAndView(mModel, this)
    }

    /**
     * Finds all views, attaches the like-avatar adapter and starts in the loading state: the
     * content and empty views are hidden and the loading view is shown until the presenter
     * answers.
     */
    override fun initLayout() {
        // Intent extras are the fallback source. If "infoType" is missing it becomes -1, which no
        // branch of loadData handles, so nothing is requested.
        if (noticeDetailId.isNullOrBlank()) {
            noticeDetailId = intent.getStringExtra("comment_id")
            infoType = intent.getIntExtra("infoType", -1)
        }
        mIvBack = findViewById(me.jessyan.art.R.id.llBack)
        ivHead = findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_head)
        scrollView = findViewById(com.lxj.xpopup.R.id.scrollView)
        tvNick = findViewById(R.id.tv_nick)
        tvContent = findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_content)
        tvShowAllContent = findViewById(R.id.tvShowAllContent)
        tvTimeGone = findViewById(R.id.tv_time_gone)
        ivDelete = findViewById(R.id.iv_delete)
        ivLike = findViewById(R.id.iv_like)
        llLike = findViewById(R.id.ll_like)
        tvLikeNum = findViewById(R.id.tv_like_num)
        tvCommentNum = findViewById(R.id.tv_comment_num)
        llCommentList = findViewById(R.id.ll_comments)
        clCommentList = findViewById(R.id.clComments)
        recyclerView = findViewById(me.jessyan.art.R.id.recyclerView)
        llCommentNum = findViewById(R.id.ll_comment)
        llShareContent = findViewById(R.id.ll_share_video)
        ivShareIcon = findViewById(R.id.iv_share_video)
        tvShareDes = findViewById(R.id.tv_share_video_des)
        tvSee = findViewById(R.id.tv_visible)
        mRlSeeContainer = findViewById(R.id.rl_see_container)
        mRlVideoContainer = findViewById(R.id.rl_video_container)
        mRlFileContainer = findViewById(R.id.rl_file_container)
        tvFileName = findViewById(R.id.tv_file_name)
        ivPlayVideo = findViewById(R.id.iv_play_video)
        ivVideo = findViewById(R.id.iv_video)
        ivFileIcon = findViewById(R.id.iv_file_icon)
        idClRaiseInfo = findViewById(R.id.id_cl_raise_info)
        idIvRaiseThumb = findViewById(R.id.id_iv_raise_thumb)
        idTvRaiseInfo = findViewById(R.id.id_tv_raise_info)
        idTvRaisePrice = findViewById(R.id.id_tv_raise_price)
        llRaise = findViewById(R.id.ll_raise)
        tvRaiseInfo = findViewById(R.id.tv_raise_info)
        rvRaiseList = findViewById(R.id.rvRaiseList)
        rvRaiseList!!.adapter = raiseAdapter
        ivShowDetail = findViewById(R.id.iv_show_detail)
        ivRaiseList = findViewById(R.id.iv_raise_list)
        clItem = findViewById(R.id.clItem)
        llEmpty = findViewById(zenmeto.cn.xiaohui.rc.R.id.llEmpty)
        clLoading = findViewById(R.id.clLoading)
        // Exactly one of content, empty and loading is visible at a time; getCommentDataSuccess
        // and getCommentDataError switch to the other two.
        clItem!!.visibility = View.GONE
        llEmpty!!.visibility = View.GONE
        clLoading!!.visibility = View.VISIBLE

        clCardInfo = findViewById(R.id.clCardInfo)
        tvCardTitle = findViewById(R.id.tvCardTitle)
        tvCardName = findViewById(R.id.tvCardName)
        tvCardCompany = findViewById(R.id.tvCardCompany)
        ivCardHead = findViewById(R.id.ivCardHead)

        // Sets up the immersive status bar with light (non-dark) status-bar icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    /**
     * Wires the back button and the comment entry, then starts the detail request. It relies on
     * initLayout having assigned the views.
     */
    override fun addListener() {
        mIvBack!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                onBackPressed()
            }
        })
        llCommentNum!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                showInputDialog(null, v)
            }
        })
        loadData()
        // Registers the mention listener with the shared AitManager; the same manager is later
        // attached as a TextWatcher to each input dialog's EditText.
        inputManager.setTextChangeListener(NoticeCommentAitListener(this))
    }

    /**
     * Read once from the current user when the activity is constructed and used to decide which
     * comments belong to this user.
     */
    internal val currentImUser: String
    private val currentUserNickName: String
    private val inputManager = AitManager()

    private var requestOptions: GlideOptions? = null
    /**
     * Runs at construction, so UserService must already hold a current user before this activity
     * is instantiated.
     */
    init {
        currentImUser = UserService.getInstance().currentUser.imUser
        currentUserNickName = UserService.getInstance().currentUser.trueName
        requestOptions = GlideOptions().placeholder(R.drawable.black_text_cursor)
    }

    /**
     * Picks the presenter request from infoType: 1 fetches a requirement-order detail, 2 a space
     * notice, 3 a searched message. Any other value sends no request, and a blank id only shows a
     * toast, so the view stays in its loading state in both cases.
     */
    private fun loadData() {
        if (!TextUtils.isEmpty(noticeDetailId)) {
            when (infoType) {
                1 -> mPresenter!!.getRaiseDetail(noticeDetailId)
                2 -> mPresenter!!.getNoticeDetail(noticeDetailId)
                3 -> mPresenter!!.getNoticeSearchDetail(noticeDetailId)
            }
        } else {
            ToastUtil.getInstance().showToast("获取id失败")
        }
    }

    /**
     * Renders the whole post from the bean: header, counts, content, attachment, visibility label,
     * comments and likes, and finally the click listeners bound to this bean. The listeners come
     * last because they capture the bean and filePathList set here.
     */
    private fun presetViewStatus(bean: MainMessageBean) {
        tvShowAllContent!!.setTextColor(XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(this))
        tvTimeGone!!.text = TimeUtils.getCreateData(bean.createTime)
        // Zero likes hides the count instead of showing "0".
        tvLikeNum!!.visibility = if (bean.awesomeCount == 0) View.GONE else View.VISIBLE
        tvLikeNum!!.text = bean.awesomeCount.toString()
        // A null list and an empty list are treated alike: the count is hidden and no text is set.
        tvCommentNum!!.visibility = if (bean.comment == null || bean.comment.size == 0) View.GONE else View.VISIBLE
        if (!(bean.comment == null || bean.comment.size <= 0)) {
            tvCommentNum!!.text = bean.comment.size.toString()
        }
        tvSee!!.setTextColor(XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(this))
        tvNick!!.text = bean.userName
        ivLike!!.isSelected = bean.isAwesomeFlag
        hasShowAll = false
        // One-shot listener: after the content view reports its real line count, more than 3 lines
        // clamps the text to 3 and shows "show all", otherwise the text is unclamped. The listener
        // then removes itself so later layouts do not clamp the text again.
        tvContent!!.setGetLinesListener(object : AutoGetLinesSplitTextView.LinesListener {
            override fun realLineNumber(lines: Int) {
                if (lines > 3) {
                    tvContent!!.maxLines = 3
                    tvShowAllContent!!.visibility = View.VISIBLE
                } else {
                    tvContent!!.maxLines = Integer.MAX_VALUE
                    tvShowAllContent!!.visibility = View.GONE
                }
                tvContent!!.setGetLinesListener(null)
            }
        })
        // Expands the content permanently for this render; requestLayout is needed because
        // maxLines changes after the text was laid out.
        tvShowAllContent!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                hasShowAll = true
                tvContent!!.maxLines = Integer.MAX_VALUE
                tvContent!!.requestLayout()
                tvShowAllContent!!.visibility = View.GONE
            }

        })
        var contentValue = bean.content
        // The content is parsed as HTML, where raw newlines are collapsed, so each one becomes
        // <br> to keep the line breaks. For example "a\nb" becomes "a<br>b".
        contentValue = contentValue.replace("\n", "<br>")
        getContentLinkSpannable(tvContent!!, contentValue)
        // The delete icon shows only when the server marks the post as deletable by this user.
        ivDelete!!.visibility = if (bean.isDelFlag) View.VISIBLE else View.GONE
        GlideApp.with(ivHead!!).load(bean.imageUrl).apply(ImageUtil.getGlideCirCleCrop()).into(ivHead!!)
        filePathList = bean.filePath
        presetFileStatus(bean)
        presetAccessStatus(bean)
        editComments(bean)
        editRaiseInfo(bean)
        initListener(bean)
    }

    /**
     * Stores RESULT_OK for the caller. Unless the post was deleted, the result carries the updated
     * bean as "data" with action "notify"; after a delete it carries only action "delete". It does
     * nothing while mainMessageBean is null.
     */
    private fun calculateData() {
        if (mainMessageBean != null) {
            val intent = Intent()
            if ("delete" != action) {
                action = "notify"
                intent.putExtra("data", mainMessageBean as Serializable)
            }
            intent.putExtra("action", action)
            setResult(Activity.RESULT_OK, intent)
        }
    }


    /**
     * Shows exactly one attachment area per fileType and hides the others: 0 none, 1 picture grid,
     * 2 video cover, 3 file, 4 shared space, 5 requirement item, 6 business card. An unknown
     * fileType changes no visibility.
     */
    private fun presetFileStatus(bean: MainMessageBean) {
        run {
            when (bean.fileType) {
                // no attachment
                0 -> {
                    recyclerView!!.visibility = View.GONE
                    mRlFileContainer!!.visibility = View.GONE
                    mRlVideoContainer!!.visibility = View.GONE
                    llShareContent!!.visibility = View.GONE
                    idClRaiseInfo!!.visibility = View.GONE
                }
                // pictures
                1 -> {
                    recyclerView!!.visibility = View.VISIBLE
                    mRlVideoContainer!!.visibility = View.GONE
                    llShareContent!!.visibility = View.GONE
                    mRlFileContainer!!.visibility = View.GONE
                    idClRaiseInfo!!.visibility = View.GONE
                    // Three-column grid with nested scrolling disabled, so the outer
                    // NestedScrollView does all the scrolling.
                    recyclerView!!.layoutManager = GridLayoutManager(this, 3)
                    recyclerView!!.isNestedScrollingEnabled = false
                    // On a re-render the existing adapter gets the new paths, bean and click
                    // handler through replace() rather than being rebuilt.
                    if (adapter == null) {
                        adapter = PhotoDisplayAdapterRevision(this@NoticeDetailActivityRevision,
                                filePathList, bean, object : IOnItemClick<Any> {

                            override fun onItemClickWithView(position: Int, type: Int, view: View, item: Any) {
                            }

                            // Rebuilds absolute URLs for every picture and opens the viewer at the
                            // tapped position, with numbering and download enabled.
                            override fun onItemClick(position: Int, type: Int, item: Any) {
                                val imageUrls = ArrayList<String>()
                                for (i in 0 until bean.filePath.size) {
                                    imageUrls.add(HttpConstants.BASE_URL_IMAGE + bean.filePath[i])
                                }
                                val config = PictureConfig.Builder()
                                        .setListData(imageUrls)
                                        .setPosition(position)
                                        .setDownloadPath("xiaohui")
                                        .setIsShowNumber(true)
                                        .needDownload(true)
                                        .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                        .build()
                                config.gotoActivity(this@NoticeDetailActivityRevision, config)
                            }

                            override fun onCommentItemClick(view: View, type: Int, position: Int, item: MainMessageBean, messageCommentBean: NoticeMessageBean) {}
                        })
                        recyclerView!!.adapter = adapter
                    } else {
                        // Same click behaviour as the first-time branch, passed again so the
                        // handler captures the current bean.
                        adapter!!.replace(filePathList, bean, object : IOnItemClick<Any> {

                            override fun onItemClickWithView(position: Int, type: Int, view: View, item: Any) {}

                            override fun onItemClick(position: Int, type: Int, item: Any) {
                                val imageUrls = ArrayList<String>()
                                for (i in 0 until bean.filePath.size) {
                                    imageUrls.add(HttpConstants.BASE_URL_IMAGE + bean.filePath[i])
                                }
                                val config = PictureConfig.Builder()
                                        .setListData(imageUrls)
                                        .setPosition(position)
                                        .setDownloadPath("xiaohui")
                                        .setIsShowNumber(true)
                                        .needDownload(true)
                                        .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                        .build()
                                config.gotoActivity(this@NoticeDetailActivityRevision, config)
                            }

                            override fun onCommentItemClick(view: View, type: Int, position: Int, item: MainMessageBean, messageCommentBean: NoticeMessageBean) {}

                        })
                    }
                }
                // video
                2 -> {
                    mRlVideoContainer!!.visibility = View.VISIBLE
                    recyclerView!!.visibility = View.GONE
                    mRlFileContainer!!.visibility = View.GONE
                    llShareContent!!.visibility = View.GONE
                    idClRaiseInfo!!.visibility = View.GONE
                    // Placeholder first, so a post without paths, or a load still in flight, never
                    // shows the previous cover.
                    ivVideo!!.setImageResource(R.drawable.shape_photo_holder)
                    filePathList?.run {
                        if (size > 0) {
                            // Only the first path is used as the video cover image.
                            val imgPath = HttpConstants.BASE_URL_IMAGE + get(0)
                            Glide.with(ivVideo!!)
                                    .load(imgPath)
                                    .apply(requestOptions!!)
                                    .into(ivVideo!!)
                        }
                    }
                }
                // file
                3 -> {
                    mRlFileContainer!!.visibility = View.VISIBLE
                    recyclerView!!.visibility = View.GONE
                    mRlVideoContainer!!.visibility = View.GONE
                    llShareContent!!.visibility = View.GONE
                    idClRaiseInfo!!.visibility = View.GONE

                    filePathList?.run {
                        if (size > 0) {
                            // The icon is chosen by FileTypeIconMapping from the current skin and
                            // the full file URL.
                            Glide.with(this@NoticeDetailActivityRevision)
                                    .load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), HttpConstants.BASE_URL_IMAGE + get(0)))
                                    .into(ivFileIcon!!)
                            // Shows the last "/" segment as the file name: for "doc/2/report.pdf"
                            // the split gives three parts and the last, "report.pdf", is used.
                            tvFileName!!.text = get(0).split("/".toRegex())[get(0).split("/".toRegex()).size - 1]
                        }
                    }
                }
                // shared space
                4 -> {
                    llShareContent!!.visibility = View.VISIBLE
                    recyclerView!!.visibility = View.GONE
                    mRlFileContainer!!.visibility = View.GONE
                    mRlVideoContainer!!.visibility = View.GONE
                    idClRaiseInfo!!.visibility = View.GONE
                    Glide.with(this).load(bean.spaceIconPath).into(ivShareIcon!!)
                    tvShareDes!!.text = bean.spaceTitle
                    // For a shared-space post, the icon and title come from spaceIconPath and
                    // spaceTitle.
                    llShareContent!!.setOnClickListener(NoticeSharedSpaceClickListener(bean))
                }
                // raise info
                5 -> {
                    idClRaiseInfo!!.visibility = View.VISIBLE
                    llShareContent!!.visibility = View.GONE
                    recyclerView!!.visibility = View.GONE
                    mRlFileContainer!!.visibility = View.GONE
                    mRlVideoContainer!!.visibility = View.GONE
                    Glide.with(idIvRaiseThumb!!).load(bean.spaceIconPath).into(idIvRaiseThumb!!)
                    idTvRaiseInfo!!.text = bean.spaceTitle
                    // Price is formatted to two decimals with a yuan sign: 12.5 becomes "¥12.50".
                    idTvRaisePrice!!.text = String.format("¥%s", DecimalFormat("0.00").format(bean.price))
                    idClRaiseInfo!!.setOnClickListener(NoticeRaiseInfoClickListener(bean))
                }
                // business card
                6 -> {
                    idClRaiseInfo!!.visibility = View.GONE
                    llShareContent!!.visibility = View.GONE
                    recyclerView!!.visibility = View.GONE
                    mRlFileContainer!!.visibility = View.GONE
                    mRlVideoContainer!!.visibility = View.GONE
                    // The card container is shown before parsing, so if shareInfo is empty or
                    // lacks a key it stays visible with unfilled fields.
                    clCardInfo!!.visibility = View.VISIBLE
                    try {
                        val shareInfo = bean.shareInfo
                        if (!TextUtils.isEmpty(shareInfo)) {
                            // JSONObject.getString throws JSONException when a key is missing,
                            // which skips all the card assignments below; the exception is
                            // swallowed.
                            val jsonObject = JSONObject(shareInfo)
                            val department = jsonObject.getString("department")
                            val name = jsonObject.getString("name")
                            val company = jsonObject.getString("company")
                            val avatarUrl = jsonObject.getString("avatarUrl")
                            val shareUrl = jsonObject.getString("shareUrl")
                            tvCardName!!.text = name
                            tvCardCompany!!.text = company
                            tvCardTitle!!.text = department
                            Glide.with(ivCardHead!!).load(avatarUrl).into(ivCardHead!!)
                            clCardInfo!!.setOnClickListener(NoticeBusinessCardClickListener(shareUrl))
                        }
                    } catch (ignored: JSONException) {
                    }
                }
            }
            // Makes the run block evaluate to Unit whatever the when branches return.
            Unit
        }
    }

    /**
     * accessMode 0 hides the visibility label. Modes 1 and 2 show it with the matching text only
     * to the post's creator, compared by IM user id. Other modes leave the label as it was.
     */
    private fun presetAccessStatus(bean: MainMessageBean) {
        run {
            when (bean.accessMode) {
                // visible to everyone
                0 -> mRlSeeContainer!!.visibility = View.GONE
                // visible to some
                1 -> if (bean.creatorId == currentImUser) {
                    mRlSeeContainer!!.visibility = View.VISIBLE
                    tvSee!!.text = "部分可见"
                } else mRlSeeContainer!!.visibility = View.GONE
                // hidden from some
                2 -> if (bean.creatorId == currentImUser) {
                    mRlSeeContainer!!.visibility = View.VISIBLE
                    tvSee!!.text = "不给谁看"
                } else mRlSeeContainer!!.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the per-bean click handlers: file preview, video playback, author profile, like
     * toggle, delete, the visibility list, the extra menu and a long press on the content.
     */
    private fun initListener(bean: MainMessageBean) {
        mRlFileContainer!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                // Only the first file path is previewed, routed through ARouter with its absolute
                // URL.
                filePathList?.run {
                    if (filePathList!!.size > 0) {
                        ARouter.getInstance().build("/noticeboard/NoticeFilePreviewActivity")
                                .withString("filePath", HttpConstants.BASE_URL_IMAGE + get(0))
                                .navigation()
                    }
                }
            }
        })
        ivPlayVideo!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                bean.filePath?.run {
                    if (bean.filePath != null && bean.filePath.size > 0) {
                        val fileUrl = HttpConstants.BASE_URL_IMAGE + get(0)
                        val videoContent: IMVideoContent
                        // Plays from the local cache file when one exists for this URL; otherwise
                        // the URL is passed in a different slot of IMVideoContent for remote
                        // playback.
                        val catchFile = NoticeBoardVideoCatchUtil.getCatchFile(fileUrl)
                        videoContent = if (catchFile != null && catchFile.exists()) {
                            IMVideoContent(0, 0, null, 0, null, fileUrl, null, 0, catchFile.absolutePath, null, 0, null)
                        } else {
                            IMVideoContent(0, 0, null, 0, null, fileUrl, null, 0, null, fileUrl, 0, null)
                        }
                        val intent = Intent(this@NoticeDetailActivityRevision, VideoPlayActivity::class.java)
                        intent.putExtra("video_from_report", true)
                        intent.putExtra("video_content", videoContent as Serializable)
                        startActivity(intent)
                    }
                }
            }
        })
        ivHead!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                // Each of these handlers goes on only when FastClickUtil.isFastClick() returns
                // true, on top of NoDoubleClickListener's own filtering.
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                openUserInfo(v.context, bean.creatorId, bean.userName)
            }

        })
        llLike!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                // The like icon's selected state decides the request: selected sends
                // unCollectMessage, otherwise collectMessage. The icon itself is updated only
                // later, by doLikeResult or doUnLikeResult.
                val isSelected = ivLike!!.isSelected
                if (isSelected) {
                    mPresenter!!.unCollectMessage(bean.id, 0)
                } else {
                    mPresenter!!.collectMessage(bean.id, 0)
                }
            }

        })
        ivDelete!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                showDeleteDialog(bean.id)
            }

        })
        // Opens the visible-list handler for this bean when the visibility label is tapped.
        mRlSeeContainer!!.setOnClickListener(NoticeVisibleListClickListener(bean))
        ivShowDetail!!.setOnClickListener(object : com.lanvalor.xhcommonlib.NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                showPopupMenu(v, bean)
            }

        })
        // A long press on the post content is handled by NoticeContentLongClickListener with this
        // activity and bean.
        tvContent!!.setOnLongClickListener(NoticeContentLongClickListener(this, bean))
    }

    /**
     * Shows the extra menu next to the anchor at screen coordinates from calculatePopWindowPos,
     * moved 20 px left.
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupMenu(anchor: View, bean: MainMessageBean) {
        val contentExtra = NoticeBoardExtraPopupWindow(this)
        contentExtra.setData(bean, 0, NoticeDetailPopupMenuListener(this, bean, anchor))
        val contentView = contentExtra.contentView
        val windowPos = calculatePopWindowPos(anchor, contentView)
        val xOff = 20
        windowPos[0] -= xOff// 可以自己调整偏移
        contentExtra.showAtLocation(anchor, Gravity.START or Gravity.TOP, windowPos[0], windowPos[1])
    }


    /**
     * Asks for confirmation before deleting the post; success arrives later as
     * doSomethingSuccess(1).
     */
    fun showDeleteDialog(noticeId: String?) {
        if (commonConfirmDialog == null) {
            commonConfirmDialog = CommonConfirmDialog()
            commonConfirmDialog!!.title = Cxt.getStr(R.string.hint_title)
            commonConfirmDialog!!.content = Cxt.getStr(R.string.notice_board_del_hint)
            commonConfirmDialog!!.negativeStr = Cxt.getStr(R.string.cancel)
            commonConfirmDialog!!.positiveStr = Cxt.getStr(R.string.sure)
            // Only the positive button sends the delete and dismisses the dialog here; the
            // negative button is left to the dialog itself.
            commonConfirmDialog!!.clickCallBack = { isPositive ->
                if (isPositive) {
                    mPresenter!!.delMessage(noticeId)
                    commonConfirmDialog!!.dismiss()
                }
            }
        }
        commonConfirmDialog!!.show(supportFragmentManager, "NoticeDeleteDialog")
    }

    /**
     * Parses the content as HTML into the TextView, then lays a CustomClickUrlSpan over each
     * URLSpan range so link taps go to NoticeLinkClickListener. LinkMovementMethod is set first so
     * the spans receive touches.
     */
    private fun getContentLinkSpannable(contentText: TextView, content: String) {
        contentText.movementMethod = LinkMovementMethod.getInstance()
        // The flag-taking fromHtml overload exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentText.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            contentText.text = Html.fromHtml(content)
        }
        val text = contentText.text
        // Spans can be read only when fromHtml produced a Spannable; otherwise the plain parsed
        // text stays as set.
        if (text is Spannable) {
            val end = text.length
            val sp = contentText.text as Spannable
            val urls = sp.getSpans(0, end, URLSpan::class.java)
            val style = SpannableStringBuilder(text)
            for (urlSpan in urls) {
                val url = urlSpan.url
                val span1 = CustomClickUrlSpan(url, NoticeLinkClickListener)
                style.setSpan(span1, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            contentText.text = style
        }
    }

    /**
     * Renders the like section. With a positive awesomeCount it shows the clickable names plus a
     * "共N人点赞" total and refills the avatar row; with zero it hides the section and the count.
     */
    @SuppressLint("DefaultLocale")
    private fun editRaiseInfo(bean: MainMessageBean) {
        ivRaiseList!!.isSelected = bean.isAwesomeFlag
        if (bean.awesomeCount > 0) {
            llRaise!!.visibility = View.VISIBLE
            tvLikeNum!!.visibility = View.VISIBLE
            tvRaiseInfo!!.movementMethod = LinkMovementClickMethod.getInstance()
            // With a positive count but an empty or null awesomeList, the section is made visible
            // but its text and avatars are left as they were.
            if (!(bean.awesomeList == null || bean.awesomeList.size <= 0)) {
                val raiseBeans = bean.awesomeList
                val spannableStringBuilder = userNameClickable(raiseBeans)
                // For names ["Li","Wang"] and count 2 the text becomes "Li,Wang 共2人点赞".
                val s = String.format(" 共%d人点赞", bean.awesomeCount)
                spannableStringBuilder.append(s)
                tvRaiseInfo!!.text = spannableStringBuilder
                tvLikeNum!!.text = bean.awesomeCount.toString()
                raiseData.apply {
                    clear()
                    addAll(raiseBeans)
                }
                rvRaiseList!!.adapter?.notifyDataSetChanged()
            }
        } else {
            tvLikeNum!!.visibility = View.GONE
            llRaise!!.visibility = View.GONE
        }
    }

    @SuppressLint("InflateParams")
    private fun editComments(bean: MainMessageBean) {
        val commentEnable = bean.isCommentEnable
        llCommentNum!!.visibility = if (commentEnable) View.VISIBLE else View.GONE
        tvCommentNum!!.visibility = if (bean.comment == null || bean.comment.size == 0) View.GONE else View.VISIBLE
        // With a null list, the comment container keeps its previous visibility and rows.
        if (bean.comment == null) {
            return
        }
        if (bean.comment.size > 0) {
            tvCommentNum!!.text = bean.comment.size.toString()
        }
        clCommentList!!.visibility = if (bean.comment.size == 0) View.GONE else View.VISIBLE
        llCommentList!!.removeAllViews()
        var i = 0
        val sizeI = bean.comment.size
        while (i < sizeI) {
            // Inflated without a parent; the row takes its layout params when added to
            // llCommentList.
            val view = LayoutInflater.from(this).inflate(R.layout.item_detail_comment, null, false)
            val tvComment = view.findViewById<TextView>(R.id.tv_comment)
            val tvName = view.findViewById<TextView>(com.lanvalor.xhbase.R.id.tv_name)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val ivIcon = view.findViewById<ImageView>(me.jessyan.art.R.id.ivIcon)
            val bean1 = bean.comment[i]
            GlideApp.with(ivIcon)
                    .load(bean1.imageUrl)
                    .apply(ImageUtil.getGlideCirCleCrop())
                    .into(ivIcon)
            tvName.text = bean1.userName
            tvTime.text = zenmeto.cn.xiaohui.cof.util.StringUtils.friendlyTime2(bean1.createTime)
            tvComment.text = getColorPan(bean1)
            tvComment.movementMethod = LinkMovementClickMethod.getInstance()
            // Each row gets a long-press handler for its comment and a name tap that opens that
            // commenter's profile.
            tvComment.setOnLongClickListener(NoticeCommentLongClickListener(bean1))
            tvName.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    openUserInfo(v.context, bean1.userId, bean1.userName)
                }
            })
            llCommentList!!.addView(view)
            i++
        }
    }

    /**
     * Builds the text of one comment with three trailing spaces. The last space carries a delete
     * icon for the user's own comments and a tap target that deletes own comments or replies to
     * others. A reply comment starts with "回复 " followed by the parent name, which is coloured and
     * opens that user's profile. Taps on the comment body reply, except that replying to a comment
     * carrying the user's own nickname only shows a toast.
     */
    private fun getColorPan(messageCommentBean: NoticeMessageBean): Spannable {
        val divider = ": "
        val replyStr = "回复 "
        val replyName = messageCommentBean.userName
        val replyComment = messageCommentBean.content
        val parentName = messageCommentBean.parentName
        val d = ContextCompat.getDrawable(this, R.drawable.ic_delete_comment)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // The image span is centred vertically and sized to the drawable's intrinsic size before
        // it is attached.
        val imageSpan = CenterVerticalImageSpan(this, R.drawable.ic_delete_comment, DynamicDrawableSpan.ALIGN_BASELINE)
        imageSpan.drawable.setBounds(0, 0, imageSpan.drawable.intrinsicWidth, imageSpan.drawable.intrinsicHeight)
        // For content "hi" and no parent the text is "hi   " (5 chars); with parent "Ann" it is
        // "回复 Ann: hi   " (14 chars).
        val stringBuilder = if (TextUtils.isEmpty(parentName)) {
            SpannableString("$replyComment   ")
        } else {
            SpannableString("$replyStr$parentName$divider$replyComment   ")
        }
        // In this branch the delete icon is tied to ownership by IM user id.
        if (TextUtils.isEmpty(parentName)) {
            if (!TextUtils.isEmpty(replyName) && currentImUser == messageCommentBean.userId) {
                // The icon replaces the last trailing space, range [length-1, length).
                stringBuilder.setSpan(imageSpan, stringBuilder.length - 1, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Tap target on that last character: the comment's author gets the delete dialog,
            // anyone else gets the reply dialog.
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    if (currentImUser == messageCommentBean.userId) {
                        showDeleteCommentDialog(messageCommentBean, widget)
                    } else {
                        showInputDialog(messageCommentBean, widget)
                    }
                }
            }, stringBuilder.length - 1, stringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Covers only the comment body, [0, content length), so the trailing spaces do not
            // trigger a reply.
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    if (replyName == currentUserNickName) {
                        ToastUtil.getInstance().showToast("不能回复自己的评论")
                        return
                    }
                    showInputDialog(messageCommentBean, widget)
                }
            }, 0, replyComment.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            // start = 3 skips "回复 "; end adds 1 past the name. For parent "Ann" the range is
            // [3,7), covering "Ann:".
            val start = replyStr.length
            val end = replyStr.length + parentName.length + 1
            if (!TextUtils.isEmpty(replyName)) {
                if (replyName == currentUserNickName) {
                    stringBuilder.setSpan(imageSpan, stringBuilder.length - 1, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // In this branch the delete icon and the name colour depend on the author's
                // nickname matching the current user's true name.
                stringBuilder.setSpan(ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            stringBuilder.setSpan(object : ClickableSpan() {

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

                override fun onClick(v: View) {
                    if (messageCommentBean.userId == currentImUser) {
                        showDeleteCommentDialog(messageCommentBean, v)
                    } else {
                        showInputDialog(messageCommentBean, v)
                    }
                }
            }, stringBuilder.length - 1, stringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Empty updateDrawState keeps the parent name from being drawn as a default link; its
            // colour comes from the ForegroundColorSpan.
            stringBuilder.setSpan(object : ClickableSpan() {

                override fun updateDrawState(ds: TextPaint) {
                }

                override fun onClick(v: View) {
                    if (!FastClickUtil.isFastClick()) {
                        return
                    }
                    openUserInfo(v.context, messageCommentBean.parentId, messageCommentBean.parentName)
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // The reply target starts right after the parent name: for "Ann" it begins at index 6
            // and runs to the end of the text.
            val beforeReplyLength = replyStr.length + parentName.length
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    if (replyName == currentUserNickName) {
                        ToastUtil.getInstance().showToast("不能回复自己的评论")
                        return
                    }
                    showInputDialog(messageCommentBean, widget)
                }
            }, beforeReplyLength, stringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return stringBuilder
    }

    /**
     * Joins the likers' names with commas, each wrapped in a bold, title-bar-coloured span that
     * opens that user's profile. For ["Li","Wang"] the spans are [0,2) and [3,7), and no comma
     * follows the last name.
     */
    private fun userNameClickable(raiseBeans: List<MessageRaiseBean>): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        for (i in raiseBeans.indices) {
            val raiseBean = raiseBeans[i]
            val span1 = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    ds.color = XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(this@NoticeDetailActivityRevision)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    if (!FastClickUtil.isFastClick()) {
                        return
                    }
                    openUserInfo(widget.context, raiseBean.id, raiseBean.name)
                }
            }
            // builder.length is never negative, so start is the current end of the text.
            val start = Math.max(builder.length, 0)
            builder.append(raiseBean.name)
            builder.setSpan(span1, start, start + raiseBean.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (i != raiseBeans.size - 1) {
                builder.append(",")
            }
        }
        return builder
    }


    /**
     * Type 1 opens a reply to the comment; type 2 remembers the comment and asks the presenter to
     * delete it, with doSomethingSuccess(4) removing it locally afterwards. Other types do
     * nothing.
     */
    fun onCommentItemClick(type: Int, messageCommentBean: NoticeMessageBean, view: View?) {
        when (type) {
            1 -> showInputDialog(messageCommentBean, view)
            2 -> {
                delMessageCommentBean = messageCommentBean
                mPresenter!!.deleteComment(messageCommentBean.commentId)
            }
        }

    }

    /**
     * Comment awaiting server deletion; doSomethingSuccess(4) removes it from the bean only when
     * it is non-null.
     */
    private var delMessageCommentBean: NoticeMessageBean? = null

    /**
     * Confirmation dialog for deleting one's own comment; confirming goes through
     * onCommentItemClick with type 2.
     */
    private fun showDeleteCommentDialog(messageCommentBean: NoticeMessageBean, view: View) {
        val alertDialog = AlertDialog.Builder(this@NoticeDetailActivityRevision).create()
        alertDialog.setTitle("删除评论")
        alertDialog.setMessage("确认删除评论?")
        val deleteClick = DialogInterface.OnClickListener { _, _ -> onCommentItemClick(2, messageCommentBean, view) }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", deleteClick)
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", NoticeDialogDismissListener)
        alertDialog.show()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showInputDialog(messageCommentBean: NoticeMessageBean?, target: View?) {
        if (messageCommentBean == null) {
            mMessageCommentBean = null
        } else {
            // Reply draft: the replied-to user becomes the parent and the current user the author,
            // for addCommentSuccess to copy.
            mMessageCommentBean = NoticeMessageBean()
            mMessageCommentBean!!.setParentName(messageCommentBean.userName)
                    .setParentId(messageCommentBean.userId)
                    .setReplyCommentId(messageCommentBean.replyCommentId)
                    .setUserId(UserService.getInstance().currentUser.imUser)
                    .setUserName(UserService.getInstance().currentUser.trueName)
        }
        inputDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val layoutInflater = LayoutInflater.from(this)
        // Inflated against the decor view only for layout params, without attaching (attachToRoot
        // is false).
        val root = layoutInflater.inflate(R.layout.dialog_input, window.decorView as ViewGroup, false)
        val etComment = root.findViewById<EditText>(R.id.et_comment)
        val tvCommit = root.findViewById<TextView>(R.id.tv_commit)
        // The hint shows "评论: " for a new comment or "回复: " plus the name for a reply.
        etComment.hint = if (messageCommentBean == null) "评论: " else "回复: " + messageCommentBean.userName
        this.etCommentInput = etComment
        // The shared AitManager watches the text; the same manager instance is added to each
        // dialog's EditText.
        this.etCommentInput!!.addTextChangedListener(inputManager)
        // Keeps the tapped comment visible above the keyboard when the input box moves; see
        // InputOnLayoutChangeListener.
        etCommentInput!!.addOnLayoutChangeListener(InputOnLayoutChangeListener(target, scrollView!!))
        tvCommit.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The emptiness check ignores newlines and leading or trailing whitespace, but the
            // length check and the text sent below use the raw input.
            val editContent = etComment.text.toString().replace("\n", "").trim { it <= ' ' }
            if (TextUtils.isEmpty(editContent)) {
                shortToast("不能发送空评论")
                return@setOnClickListener
            }
            // Text containing "^" is cleared and rejected.
            if (etComment.text.toString().contains("^")) {
                etComment.setText("")
                shortToast("输入包含非法字符")
                return@setOnClickListener
            }
            // More than 200 characters clears the input and rejects it; exactly 200 is accepted.
            if (etComment.text.toString().length > 200) {
                etComment.setText("")
                shortToast("不能超过200个文字")
                return@setOnClickListener
            }
            commentContent = etComment.text.toString()
            KeyboardUtils.hideSoftInput(etComment)
            showLoad("评论中...")
            // mainMessageBean must already be loaded. For a reply, the replied-to comment's user
            // and comment id are passed; for a new comment they are null.
            mPresenter!!.addComment(commentContent, mainMessageBean!!.id,
                    messageCommentBean?.userId, messageCommentBean?.userName,
                    messageCommentBean?.commentId,
                    inputManager.aitMembersIdStr, inputManager.aitMembersText)
            inputDialog!!.dismiss()
        }
        inputDialog!!.setContentView(root)
        // A touch released on the dialog's scroll area hides the keyboard and closes the dialog;
        // the listener returns true, so it consumes every touch event there.
        val viewById = inputDialog!!.findViewById<View>(com.lxj.xpopup.R.id.scrollView)
        viewById.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                KeyboardUtils.hideSoftInput(etComment)
                inputDialog!!.dismiss()
            }
            true
        }
        // Dismissing by any route clears the text, so the next dialog starts empty.
        inputDialog!!.setOnDismissListener {
            etCommentInput!!.setText("")
            etComment.setText("")
        }
        inputDialog!!.show()
        // The keyboard is requested right after show() so the field gets focus immediately.
        KeyboardUtils.showSoftInput(etComment)
    }

    /**
     * Layout listener on the input field: when the box moves over the tapped comment, the outer
     * scroll view scrolls up by the overlap plus 20 px. With no target it does nothing.
     */
    inner class InputOnLayoutChangeListener(target: View?, scrollView: NestedScrollView) : View.OnLayoutChangeListener {

        var target = target
        var scrollView = scrollView

        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            if (target == null) {
                return
            }
            val editInputLocation = IntArray(2)
            val commentViewLocation = IntArray(2)
            v.getLocationOnScreen(editInputLocation)
            target!!.getLocationOnScreen(commentViewLocation)
            // scroll the comment above the input box when the box covers it
            val dis = commentViewLocation[1] + target!!.height - editInputLocation[1]
            // Comment at y=1200 with height 80 and input at y=1100 give dis = 180, so the view
            // scrolls by 200; a negative or zero dis means no overlap.
            if (dis > 0) {
                scrollView.scrollBy(0, dis + 20)
            }
        }
    }

    /**
     * Stores the loaded bean, renders it and switches from loading to content.
     */
    override fun getCommentDataSuccess(data: MainMessageBean) {
        mainMessageBean = data
        presetViewStatus(data)
        clItem!!.visibility = View.VISIBLE
        llEmpty!!.visibility = View.GONE
        clLoading!!.visibility = View.GONE
    }

    /**
     * Shows the empty state; the error message is not displayed.
     */
    override fun getCommentDataError(message: String) {
        llEmpty!!.visibility = View.VISIBLE
        clItem!!.visibility = View.GONE
        clLoading!!.visibility = View.GONE
    }

    override fun getNoticeDetailSuccess(data: NoticePageResponse) {
    }

    /**
     * Clears the loading flag and spinner and shows the message as a short toast.
     */
    override fun getDataError(msg: String) {
        isLoading = false
        dismissLoading()
        ToastUtils.showShort(msg)
    }

    /**
     * Builds a local copy of the just-posted comment from the text kept in commentContent and the
     * current user's data, appends it to the bean, redraws the comments and updates the activity
     * result, without reloading from the server.
     */
    override fun addCommentSuccess(commentId: String) {
        val messageCommentBean = NoticeMessageBean(commentId, commentContent,
                XiaohuiUtil.getMInstance().xiaohui.nick_name, true, XiaohuiUtil.getMInstance().xiaohui.creatorId)
        messageCommentBean.setCommentId(commentId)
        messageCommentBean.setUserId(currentImUser)
        messageCommentBean.setImageUrl(UserService.getInstance().currentUser.avatarURL)
        messageCommentBean.setCreateTime(System.currentTimeMillis())
        // For a reply, the draft's parent, author and name fields replace the defaults, and
        // replyCommentId is set.
        mMessageCommentBean?.run {
            messageCommentBean.setParentName(parentName)
                    .setParentId(parentId)
                    .setUserId(userId)
                    .setReplyCommentId(commentId)
                    .setUserName(userName)
        }
        // The first comment on a post with a null list creates the list.
        if (mainMessageBean!!.comment == null) mainMessageBean!!.comment = ArrayList()
        mainMessageBean!!.comment.add(messageCommentBean)
        editComments(mainMessageBean!!)
        calculateData()
    }

    /**
     * Type 1 means the post was deleted: the result carries action "delete" and the screen closes.
     * Type 4 means a pending comment deletion succeeded. Other types do nothing here.
     */
    override fun doSomethingSuccess(type: Int) {
        if (type == 1) {
            action = "delete"
            calculateData()
            onBackPressed()
        } else if (type == 4 && delMessageCommentBean != null) {
            mainMessageBean!!.comment?.run {
                remove(delMessageCommentBean!!)
            }
            editComments(mainMessageBean!!)
            calculateData()
        }
    }

    /**
     * Marks the post as liked and makes sure the current user is in the liker list, matched by
     * true name, before redrawing. A praiseNum of 0 or less sets the count to 0 without touching
     * the list.
     */
    override fun doLikeResult(pos: Int, praiseNum: Int) {
        mainMessageBean!!.isAwesomeFlag = true
        if (praiseNum > 0) {
            val raiseBeans = mainMessageBean!!.awesomeList
            val currentName: String = UserService.getInstance().currentUser.trueName
            var isContain = false
            // The match is by display name, so a liker sharing the user's true name counts as the
            // user and nothing is added.
            for (raiseBean in raiseBeans) {
                if (currentName == raiseBean.name) {
                    isContain = true
                    break
                }
            }
            if (!isContain) {
                val messageRaiseBean = MessageRaiseBean()
                messageRaiseBean.setName(currentName)
                messageRaiseBean.setId(UserService.getInstance().currentUser.imUser)
                messageRaiseBean.setImageUrl(UserService.getInstance().currentUser.avatarURL)
                raiseBeans.add(messageRaiseBean)
            }
            // The count follows the local list: two likers plus the user gives 3.
            mainMessageBean!!.awesomeCount = raiseBeans.size
        } else {
            mainMessageBean!!.awesomeCount = 0
        }
        editRaiseInfo(mainMessageBean!!)
        calculateData()
    }

    /**
     * Marks the post as not liked and removes the first liker whose name equals the user's true
     * name, then sets the count to the list size.
     */
    override fun doUnLikeResult(pos: Int, praiseNum: Int) {
        mainMessageBean!!.isAwesomeFlag = false
        if (praiseNum > 0) {
            val raiseBeans = mainMessageBean!!.awesomeList
            val currentName: String = UserService.getInstance().currentUser.trueName
            // The loop stops right after remove, so the list is not iterated again after it
            // changes.
            for (messageRaiseBean in raiseBeans) {
                if (currentName == messageRaiseBean.name) {
                    raiseBeans.remove(messageRaiseBean)
                    break
                }
            }
            mainMessageBean!!.awesomeCount = raiseBeans.size
        } else {
            mainMessageBean!!.awesomeCount = 0
        }
        editRaiseInfo(mainMessageBean!!)
        calculateData()
    }

    /**
     * Returns the currently mentioned member ids, or an empty list when none are set.
     */
    private fun handleSelectUserList(): List<String?> {
        if (CommonUtils.isListNotEmpty(inputManager.aitMembersId)) {
            return inputManager.aitMembersId
        }
        return mutableListOf()
    }

    /**
     * Opens the contact picker for @-mentions, preselecting the current mentions; the result comes
     * back to onActivityResult under REQUEST_AT_CODE_PERMISSION.
     */
    internal fun goAndChooseAtContact() {
        // Public accounts pick from ShareByXiaohuiContactActivity, others from
        // SelectOriginContactPeopleActivity.
        var intent: Intent?
        if (UserService.getInstance().currentUser.isPublic) {
            intent = Intent(this, ShareByXiaohuiContactActivity::class.java)
        } else {
            intent = Intent(this, SelectOriginContactPeopleActivity::class.java)
        }
        intent.putExtra("from_notice", "from_notice")
        intent.putExtra("key_isHideSeleteGroup", true)
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL", true)
        val list = handleSelectUserList()
        if (null != list) {
            intent.putExtra("default_select", list as java.io.Serializable)
        }
        startActivityForResult(intent, REQUEST_AT_CODE_PERMISSION)
    }

    /**
     * Merges the mention picker result into the open input. It drops the "@" that opened the
     * picker and removes mentions of deselected people from both the text and AitManager. It then
     * inserts new mentions whose nickname is not already in the text and puts the cursor at the
     * end. An empty selection clears the whole input.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_AT_CODE_PERMISSION -> {
                if (RESULT_OK == resultCode) {
                    if (null != data) {
                        val list = data.getSerializableExtra("list") as List<Conversation?>
                        val editText = etCommentInput
                        if (null != editText) {
                            val editable = editText.editableText
                            if (null != editable) {
                                val length = editable.length
                                // drop the trailing "@" that opened the contact picker
                                if (length > 0 && editText.text.toString().lastIndexOf("@") == length - 1) {
                                    editable.delete(length - 1, length)
                                }
                            }
                        }

                        // A mention counts as kept when its id equals some returned conversation's
                        // targetImUserName.
                        if (CommonUtils.isListNotEmpty(list)) {
                            // remove mentions that were deselected in the picker
                            inputManager.aitMembersId.forEach { inputImUserName ->
                                var isDataExit = false
                                list.forEach { conversation ->
                                    val selectedImUserName = conversation!!.targetImUserName
                                    if (inputImUserName == selectedImUserName) {
                                        isDataExit = true
                                    }
                                }
                                if (!isDataExit) {
                                    editText?.run {
                                        if (!TextUtils.isEmpty(text)) {
                                            // The nickname is found at the id's index in the
                                            // parallel text list, and only its first occurrence in
                                            // the text is removed.
                                            val userNickName = inputManager.aitMembersText[inputManager.aitMembersId.indexOf(inputImUserName)]
                                            val editableStr = text.toString()
                                            val startIndex = editableStr.indexOf(userNickName)
                                            inputManager.deleteSegment(startIndex, userNickName.length)
                                            text.replace(startIndex, startIndex + userNickName.length, "")
                                        }
                                    }
                                }
                            }
                            // Presence is checked by nickname text; a null nickname becomes "",
                            // which every string contains, so it is never inserted.
                            list.forEach { conversation ->
                                val editableStr = etCommentInput!!.text.toString()
                                if (!editableStr.contains(conversation!!.targetNickName ?: "")) {
                                    inputManager.insertAitMember(conversation.targetImUserName, conversation.targetNickName, true)
                                }
                            }
                        } else {
                            etCommentInput!!.setText("")
                        }
                    }
                    // Moves the cursor to the end so typing continues after the inserted mentions.
                    etCommentInput?.run {
                        val editable = editableText
                        val length = editable.length
                        Selection.setSelection(editable as Spannable, length, length)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Announces through a local broadcast that this screen closed, then clears the mention state
     * held by AitManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_REPORT_MESSAGE"))
        inputManager.reset()
    }

    /**
     * Shares a web page to WeChat through its open SDK: type 0 goes to a chat session, any other
     * value to the timeline. The thumbnail is taken from imageURL when it loads, otherwise the
     * bundled notice-board icon is used.
     */
    internal fun shareWeChat(type: Int, title: String, description: String, imageURL: String?, webpageUrl: String) {
        val app_id = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(this, app_id)
        api.registerApp(app_id)
        val webPage = WXWebpageObject()
        webPage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = description
        var bmp: Bitmap? = null
        var thumbBmp: Bitmap? = null
        // The image is read from the URL, scaled to 120x120 and the full-size bitmap recycled; an
        // IOException leaves bmp null, so the bundled icon is used.
        if (!StringUtils.isBlank(imageURL)) {
            try {
                bmp = URL(imageURL).openStream().use { BitmapFactory.decodeStream(it) }
                if (bmp != null) {
                    thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    bmp.recycle()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // The bundled icon goes through changeColor, which blends its transparent areas into
        // white.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(resources, R.drawable.icon_notice_board_share)
            thumbBmp = changeColor(bmp)
        }
        msg.setThumbImage(thumbBmp)

        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (type == 0)
            SendMessageToWX.Req.WXSceneSession
        else
            SendMessageToWX.Req.WXSceneTimeline
        LogUtils.v("jdoe", "shareToOtherApp: ok$title:$description:$webpageUrl")
        api.sendReq(req)
    }

    /**
     * Opens a user's profile, looked up by IM user name. A blank display name becomes "用户" for the
     * failure listener.
     */
    private fun openUserInfo(context: Context, targetUserName: String, name: String) {
        var nickName = name
        if (TextUtils.isEmpty(nickName)) {
            nickName = "用户"
        }
        val currentUser = UserService.getInstance().currentUser
        // Public accounts resolve the user through ChatUserService, others through the enterprise
        // contact directory.
        if (currentUser.isPublic) {
            ChatUserService.getInstance().getChatUser(targetUserName, NoticeChatUserInfoListener(context, targetUserName), NoticeChatUserFailListener(context, nickName))
        } else {
            EnterpriseContactService.getInstance().detailUser(targetUserName, NoticeContactDetailListener(context), NoticeContactDetailFailListener(context, nickName))
        }
    }

    companion object {

        /**
         * Composites every pixel over white and returns an opaque RGB_565 bitmap; a null input
         * returns null.
         */
        fun changeColor(bitmap: Bitmap?): Bitmap? {
            if (bitmap == null) {
                return null
            }
            val w = bitmap.width
            val h = bitmap.height
            val colorArray = IntArray(w * h)
            var n = 0
            // Pixels are copied row by row, so index n = row * width + column, the order
            // createBitmap expects.
            for (i in 0 until h) {
                for (j in 0 until w) {
                    colorArray[n++] = getMixtureWhite(bitmap.getPixel(j, i))
                }
            }
            return Bitmap.createBitmap(colorArray, w, h, Bitmap.Config.RGB_565)
        }

        /**
         * Blends one ARGB colour over white channel by channel and drops the alpha.
         */
        private fun getMixtureWhite(color: Int): Int {
            val alpha = Color.alpha(color)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            return Color.rgb(getSingleMixtureWhite(red, alpha), getSingleMixtureWhite(green, alpha), getSingleMixtureWhite(blue, alpha))
        }

        private fun getSingleMixtureWhite(color: Int, alpha: Int): Int {
            // channel*alpha/255 + (255-alpha): channel 100 at alpha 128 gives 50 + 127 = 177,
            // alpha 0 gives 255 (white), alpha 255 keeps the channel. Integer division can only
            // round down, and min caps the result at 255.
            val newColor = color * alpha / 255 + 255 - alpha
            return Math.min(newColor, 255)
        }

        /**
         * Places the popup against the right edge of the screen, below the anchor, or above it
         * when the space below is smaller than the popup's measured height.
         */
        private fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
            val windowPos = IntArray(2)
            val anchorLoc = IntArray(2)
            anchorView.getLocationOnScreen(anchorLoc)
            val anchorHeight = anchorView.height
            val screenHeight = ScreenUtils.getScreenHeight()
            val screenWidth = ScreenUtils.getScreenWidth()
            val windowHeight: Int
            val windowWidth: Int
            val isNeedShowUp: Boolean
            // Measured unconstrained because the popup has not been laid out yet.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            windowHeight = contentView.measuredHeight
            windowWidth = contentView.measuredWidth
            // Screen height 2000, anchor top 1800 and height 60 leave 140 px below; a 300 px popup
            // then opens above at y = 1500.
            isNeedShowUp = screenHeight - anchorLoc[1] - anchorHeight < windowHeight
            if (isNeedShowUp) {
                windowPos[0] = screenWidth - windowWidth
                windowPos[1] = anchorLoc[1] - windowHeight
            } else {
                windowPos[0] = screenWidth - windowWidth
                windowPos[1] = anchorLoc[1] + anchorHeight
            }
            return windowPos
        }

        /**
         * Request code that marks results from the mention contact picker.
         */
        private const val REQUEST_AT_CODE_PERMISSION = 24
    }

}
