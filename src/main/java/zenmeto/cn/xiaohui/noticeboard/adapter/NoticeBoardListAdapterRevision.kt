/*
 * Binds a list of MainMessageBean posts into a RecyclerView for a notice board. Each row shows the
 * author, HTML content with tappable links, one attachment block chosen by fileType, a visibility
 * label, comment lines built as styled clickable spans, and the list of users who liked the post.
 * When the list is empty, the adapter reports a single row with the empty layout, and that row's
 * visibility follows the isDataInit flag. Each bind runs OnBindViewHolderLocal into
 * ViewHolder.setView, which rebuilds every section and re-attaches every listener, so a recycled
 * view always carries the current position and bean. Like and unlike results change the bean in
 * place and then redraw the row through notifyItemChanged.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter
import zenmeto.cn.xiaohui.cof.adapter.PhotoDisplayAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan
import zenmeto.cn.xiaohui.cof.util.ImageUtil
import zenmeto.cn.xiaohui.cof.util.LinkMovementClickMethod
import zenmeto.cn.xiaohui.cof.util.RoundRectangleImageUtils
import zenmeto.cn.xiaohui.cof.util.TimeUtils
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.cof.widget.CenterVerticalImageSpan
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.main.widget.NoticeBoardExtraPopupWindow
import zenmeto.cn.xiaohui.noticeboard.NoticeCommentLongClickListener
import zenmeto.cn.xiaohui.noticeboard.NoticeSharedSpaceClickListener
import zenmeto.cn.xiaohui.noticeboard.NoticeRaiseInfoClickListener
import zenmeto.cn.xiaohui.noticeboard.NoticeBusinessCardClickListener
import zenmeto.cn.xiaohui.noticeboard.NoticeDialogDismissListener
import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.JavaReflectionUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.GlideOptions
import zenmeto.com.xhbizlib.utils.SPUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the caller's list by reference and never replaces it. doLikeSuccess and doUnLikeSuccess
 * change its elements in place, so the caller sees those changes in its own beans.
 */
class NoticeBoardListAdapterRevision(
    context: Activity,
    data: List<MainMessageBean>,
    fromHome: Boolean,
    listener: IOnItemClick<MainMessageBean>
) :
    AbstractDiffBaseAdapter<NoticeBoardListAdapterRevision.ViewHolder>() {

    /**
     * The host activity. It is used to inflate layouts, to read and write preferences, to load
     * images and to anchor dialogs and popups.
     */
    val mContext: Activity
    /**
     * Row type used when mList has entries. getMyItemViewType picks it for every position in that
     * case.
     */
    private val VIEW_TYPE_HAVE_DATA = 1
    /**
     * Row type used only for the single placeholder row reported while mList is empty.
     */
    private val VIEW_TYPE_EMPTY_DATA = 2
    /**
     * Only release touches this, through clear.
     */
    private val compositeDisposable = CompositeDisposable()
    internal val selectSplit: MutableList<Int> = ArrayList<Int>()
    /**
     * Holds a placeholder drawable that is shown while a video thumbnail loads in the fileType 2
     * branch.
     */
    private var requestOptions: GlideOptions = GlideOptions()
        .placeholder(R.drawable.black_text_cursor)
    /**
     * Set through isDataInit. It decides whether the empty-data row is visible or invisible.
     */
    private var init = false
    private val mList: List<MainMessageBean>
    var listener: IOnItemClick<MainMessageBean>
    /**
     * Top post id read from preferences on the first bind of row 0. Null means it has not been
     * read yet, and after the read it is never reset, so it stays fixed for the life of this
     * adapter.
     */
    private var lastSaveId: String? = null
    /**
     * When false, the note marker is hidden on every row.
     */
    private var fromHome: Boolean = false

    init {
        mContext = context
        mList = data
        this.listener = listener
        this.fromHome = fromHome
    }

    /**
     * Takes effect only on rows bound after the call. Rows already on screen keep their marker
     * until they are rebound.
     */
    fun setFromHome(fromHome: Boolean) {
        this.fromHome = fromHome
    }

    /**
     * Binds a data row, or the placeholder row when mList is empty. In the empty case it touches
     * only the row's visibility.
     */
    protected override fun OnBindViewHolderLocal(holder: ViewHolder, position: Int) {
        if (!CommonUtils.isListEmpty(mList)) {
            // The first bind of row 0 moves the stored top id into lastSaveId. Every bind of row 0
            // stores the current top id in its place.
            if (position == 0) {
                if (lastSaveId == null) {
                    // The cast assumes the preference holds a String. It falls back to the empty
                    // string when nothing is stored, and setView treats an empty value as "no
                    // marker".
                    lastSaveId = SPUtils.get(mContext, "NOTICE_VIEW_NOTE", "") as String
                }
                // Runs on every bind of row 0, so the stored value always follows the current top
                // post. Only the first read of it lands in lastSaveId.
                SPUtils.put(mContext, "NOTICE_VIEW_NOTE", mList[0].id)
            }
            holder.setView(position, mList[position])
        } else {
            // Before isDataInit(true) is called, the placeholder is laid out but invisible. This
            // keeps the empty message from flashing before the first load finishes.
            if (init) {
                holder.itemView.visibility = View.VISIBLE
            } else {
                holder.itemView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Payloads are ignored, so a partial update still rebuilds the whole row.
     */
    protected override fun OnBindViewHolderLocal(
        holder: ViewHolder, position: Int,
        payloads: List<Any?>?
    ) {
        OnBindViewHolderLocal(holder, position)
    }

    /**
     * The type depends only on whether mList is empty, never on position. Rows in one list
     * therefore never mix the two types.
     */
    protected override fun getMyItemViewType(position: Int): Int {
        return if (!CommonUtils.isListEmpty(mList)) {
            VIEW_TYPE_HAVE_DATA
        } else VIEW_TYPE_EMPTY_DATA
    }

    /**
     * The empty-data layout has none of the views that ViewHolder's init looks up. Its holder is
     * still built through the same constructor and is only shown or hidden.
     */
    protected override fun myOnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var holder: ViewHolder
        if (viewType == VIEW_TYPE_EMPTY_DATA) {
            val view = LayoutInflater
                .from(mContext).inflate(R.layout.item_main_list_empty_data, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_main_list_revision, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    /**
     * An empty list still reports one row, the placeholder. For example, 0 posts gives 1 row and 5
     * posts gives 5 rows.
     */
    protected override fun myListSize(): Int {
        return if (mList.size != 0) mList.size else 1
    }

    /**
     * Call this with true once loading has finished, so an empty result shows the placeholder row.
     */
    fun isDataInit(isInit: Boolean) {
        this.init = isInit
    }

    /**
     * Marks the post at pos as liked by the current user. When praiseNum is null, only the flag
     * changes and the count is left alone.
     */
    fun doLikeSuccess(pos: Int, praiseNum: Int?) {
        mList[pos].isAwesomeFlag = true
        if (null != praiseNum) {
            // The server number is only tested against zero. The stored count is taken from the
            // local list size instead. For example, likers [A, B] plus the current user C gives
            // awesomeCount 3.
            if (praiseNum > 0) {
                val awesomeList = mList[pos].awesomeList
                val trueName = UserService.getInstance().currentUser.trueName
                var isContain = false
                // Users are matched by trueName, so a second like by the same name does not add a
                // duplicate entry.
                for (bean in awesomeList) {
                    if (trueName == bean.name) {
                        isContain = true
                        break
                    }
                }
                if (!isContain) {
                    val bean = MessageRaiseBean()
                    bean.name = trueName
                    bean.id = UserService.getInstance().currentUser.imUser
                    awesomeList.add(bean)
                }
                mList[pos].awesomeCount = awesomeList.size
            } else {
                // A zero or negative praiseNum clears the count but leaves awesomeList as it was.
                // setView then hides the like row because the count is not positive.
                mList[pos].awesomeCount = 0
            }
        }
        // Redraws only this row, which runs setView again with the changed bean.
        notifyItemChanged(pos)
    }

    /**
     * Reverse of doLikeSuccess. It clears the flag and, for a positive praiseNum, removes the
     * current user's entry by trueName.
     */
    fun doUnLikeSuccess(pos: Int, praiseNum: Int?) {
        mList[pos].isAwesomeFlag = false
        if (null != praiseNum) {
            if (praiseNum > 0) {
                val awesomeList = mList[pos].awesomeList
                val trueName = UserService.getInstance().currentUser.trueName
                for (bean in awesomeList) {
                    if (trueName == bean.name) {
                        // Only the first entry with a matching name is removed. The break right
                        // after it stops iterating the list that was just changed.
                        awesomeList.remove(bean)
                        break
                    }
                }
                // The count again comes from the list size, for example [A, B, C] minus C gives 2.
                mList[pos].awesomeCount = awesomeList.size
            } else {
                mList[pos].awesomeCount = 0
            }
        }
        notifyItemChanged(pos)
    }

    /**
     * Asks for confirmation before a comment is deleted. The delete itself happens in
     * DeleteCommentConfirmListener, which receives this adapter, the row position and both beans.
     */
    internal fun showDeleteCommentDialog(
        position: Int,
        mainMessageBean: MainMessageBean,
        messageCommentBean: NoticeMessageBean
    ) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("删除评论")
        alertDialog.setMessage("确认删除评论?")
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "确定",
            DeleteCommentConfirmListener(this, position, mainMessageBean, messageCommentBean)
        )
        // The negative button only closes the dialog through the shared
        // NoticeDialogDismissListener.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", NoticeDialogDismissListener)
        alertDialog.show()
    }

    /**
     * Inner class so that setView can reach mContext, listener and this adapter's helpers
     * directly. Its init looks up views that exist only in the data-row layout.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: ImageView
        var tvNick: TextView
        var tvContent: AutoGetLinesSplitTextView
        var tvShowAllContent: TextView
        var tvTimeGone: TextView
        var llCommentList: LinearLayout
        var recyclerView: RecyclerView
        var llShareContent: LinearLayout
        var ivShareIcon: ImageView
        var tvShareDes: TextView
        var tvViewNote: TextView
        var tvSee: TextView
        private val mRlSeeContainer: RelativeLayout
        private val mRlVideoContainer: RelativeLayout
        private val mRlFileContainer: RelativeLayout
        private val tvFileName: TextView
        private val ivPlayVideo: ImageView
        private val ivVideo: ImageView
        private val ivFileIcon: ImageView
        private val idClRaiseInfo: ConstraintLayout
        private val idIvRaiseThumb: ImageView
        private val idTvRaiseInfo: TextView
        private val idTvRaisePrice: TextView
        private val llRaise: ConstraintLayout
        private val tvRaiseInfo: TextView
        var ivShowDetail: ImageView
        var ivRaiseList: ImageView
        var clCardInfo: ConstraintLayout
        var tvCardTitle: TextView
        var tvCardName: TextView
        var tvCardCompany: TextView
        var ivCardHead: ImageView
        private var adapter: PhotoDisplayAdapterRevision? = null
        /**
         * Gives code holding a ViewHolder, such as the listener objects built in setView, a path
         * back to this adapter.
         */
        internal val listAdapter get() = this@NoticeBoardListAdapterRevision

        init {
            ivHead = itemView.findViewById(R.id.iv_head)
            tvNick = itemView.findViewById(R.id.tv_nick)
            tvContent = itemView.findViewById(R.id.tv_content)
            tvShowAllContent = itemView.findViewById(R.id.tvShowAllContent)
            tvTimeGone = itemView.findViewById(R.id.tv_time_gone)
            llCommentList = itemView.findViewById(R.id.ll_comments)
            recyclerView = itemView.findViewById(R.id.recyclerView)
            llShareContent = itemView.findViewById(R.id.ll_share_video)
            ivShareIcon = itemView.findViewById(R.id.iv_share_video)
            tvShareDes = itemView.findViewById(R.id.tv_share_video_des)
            tvViewNote = itemView.findViewById(R.id.tv_view_note)
            tvSee = itemView.findViewById(R.id.tv_visible)
            mRlSeeContainer = itemView.findViewById(R.id.rl_see_container)
            mRlVideoContainer = itemView.findViewById(R.id.rl_video_container)
            mRlFileContainer = itemView.findViewById(R.id.rl_file_container)
            tvFileName = itemView.findViewById(R.id.tv_file_name)
            ivPlayVideo = itemView.findViewById(R.id.iv_play_video)
            ivVideo = itemView.findViewById(R.id.iv_video)
            ivFileIcon = itemView.findViewById(R.id.iv_file_icon)
            idClRaiseInfo = itemView.findViewById(R.id.id_cl_raise_info)
            idIvRaiseThumb = itemView.findViewById(R.id.id_iv_raise_thumb)
            idTvRaiseInfo = itemView.findViewById(R.id.id_tv_raise_info)
            idTvRaisePrice = itemView.findViewById(R.id.id_tv_raise_price)
            llRaise = itemView.findViewById(R.id.ll_raise)
            tvRaiseInfo = itemView.findViewById(R.id.tv_raise_info)
            ivShowDetail = itemView.findViewById(R.id.iv_show_detail)
            ivRaiseList = itemView.findViewById(R.id.iv_raise_list)
            clCardInfo = itemView.findViewById(R.id.clCardInfo)
            tvCardTitle = itemView.findViewById(R.id.tvCardTitle)
            tvCardName = itemView.findViewById(R.id.tvCardName)
            tvCardCompany = itemView.findViewById(R.id.tvCardCompany)
            ivCardHead = itemView.findViewById(R.id.ivCardHead)
        }

        /**
         * Fills every section of a data row from bean. It resets visibility and content for each
         * block, so state left by a previously bound bean in a recycled view is overwritten in all
         * the branches below that run.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun setView(position: Int, bean: MainMessageBean?) {
            // Link-style texts take the title bar color from XiaohuiUtil, so they follow the
            // current theme.
            tvShowAllContent.setTextColor(XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(mContext))
            tvSee.setTextColor(XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(mContext))
            // bean must not be null here. The !! throws on null, and the data-row bind always
            // passes mList[position].
            tvTimeGone.text = TimeUtils.getCreateData(bean!!.createTime)
            tvNick.text = bean.userName
            ivRaiseList.isSelected = bean.isAwesomeFlag
            // A new lines listener is built for every bind so it carries this row's position.
            tvContent.setGetLinesListener(SetViewLinesListener(this, position))
            tvContent.setOnTouchListener(SetViewTouchListener)
            var content = bean.content
            // Html.fromHtml collapses newlines and runs of spaces. They are turned into markup
            // first, so "a  b\nc" becomes "a&nbsp;&nbsp;b<br/>c" and keeps its layout.
            content = content.replace("\n", "<br/>")
            content = content.replace(" ", "&nbsp;")
            // getContentLinkSpannable sets the text and makes links clickable. It must run after
            // the markup replacements above.
            getContentLinkSpannable(tvContent, content)
            GlideApp.with(ivHead).load(bean.imageUrl).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).apply(ImageUtil.getGlideCirCleCrop()).into(ivHead)
            // filePath may be null or empty. The video and file branches check for that before
            // reading element 0.
            val filePathList = bean.filePath
            // Each fileType branch shows one block and hides the other five. A value outside 0 to
            // 6 matches no branch and leaves every block as the recycled view had it.
            when (bean.fileType) {
                0 -> {
                    recyclerView.visibility = View.GONE
                    mRlFileContainer.visibility = View.GONE
                    mRlVideoContainer.visibility = View.GONE
                    llShareContent.visibility = View.GONE
                    idClRaiseInfo.visibility = View.GONE
                    clCardInfo.visibility = View.GONE
                }
                1 -> {
                    recyclerView.visibility = View.VISIBLE
                    mRlVideoContainer.visibility = View.GONE
                    llShareContent.visibility = View.GONE
                    mRlFileContainer.visibility = View.GONE
                    idClRaiseInfo.visibility = View.GONE
                    clCardInfo.visibility = View.GONE
                    // The photo grid is three columns wide. Nested scrolling is turned off so this
                    // inner list does not scroll on its own.
                    recyclerView.setLayoutManager(GridLayoutManager(mContext, 3))
                    recyclerView.isNestedScrollingEnabled = false
                    // The photo adapter is created once per holder. Later binds hand it the new
                    // paths, bean and listener through replace instead of creating a new adapter.
                    if (adapter == null) {
                        adapter = PhotoDisplayAdapterRevision(
                            mContext, filePathList, bean,
                            listener
                        )
                        recyclerView.setAdapter(adapter)
                    } else {
                        adapter!!.replace(filePathList, bean, listener)
                    }
                }
                2 -> {
                    mRlVideoContainer.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    mRlFileContainer.visibility = View.GONE
                    llShareContent.visibility = View.GONE
                    idClRaiseInfo.visibility = View.GONE
                    clCardInfo.visibility = View.GONE
                    // The placeholder is set before the load. A recycled view therefore never
                    // shows the previous post's thumbnail, and a post with no paths keeps the
                    // placeholder.
                    ivVideo.setImageResource(R.drawable.shape_photo_holder)
                    if (filePathList != null && filePathList.size > 0) {
                        // The first path is taken as relative and prefixed with the image base
                        // URL.
                        val imgPath = HttpConstants.BASE_URL_IMAGE + filePathList[0]
                        Glide.with(ivVideo).load(imgPath)
                            .apply(requestOptions)
                            .into(ivVideo)
                    }
                }
                3 -> {
                    mRlFileContainer.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    mRlVideoContainer.visibility = View.GONE
                    llShareContent.visibility = View.GONE
                    idClRaiseInfo.visibility = View.GONE
                    clCardInfo.visibility = View.GONE
                    if (filePathList != null && filePathList.size > 0) {
                        // The icon resource is chosen from the current skin and the full file URL.
                        Glide.with(mContext)
                            .load(
                                FileTypeIconMapping.getFileTypeIconResId(
                                    SkinService.getSkinEntity(),
                                    HttpConstants.BASE_URL_IMAGE + filePathList[0]
                                )
                            )
                            .into(ivFileIcon)
                        // The shown name is the text after the last slash. For example,
                        // "docs/a/report.pdf" gives "report.pdf", and a path with no slash is
                        // shown whole.
                        var fileName = filePathList[0]
                        fileName = fileName.split("/".toRegex())
                            .toTypedArray()[fileName.split("/".toRegex())
                            .toTypedArray().size - 1]
                        tvFileName.text = fileName
                    }
                }
                4 -> {
                    llShareContent.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    mRlFileContainer.visibility = View.GONE
                    mRlVideoContainer.visibility = View.GONE
                    idClRaiseInfo.visibility = View.GONE
                    clCardInfo.visibility = View.GONE
                    // Shared-space post: icon and title come from the bean, and a click goes to
                    // NoticeSharedSpaceClickListener with that bean.
                    Glide.with(mContext).load(bean.spaceIconPath).into(ivShareIcon)
                    tvShareDes.text = bean.spaceTitle
                    llShareContent.setOnClickListener(NoticeSharedSpaceClickListener(bean))
                }
                5 -> {
                    idClRaiseInfo.visibility = View.VISIBLE
                    llShareContent.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    mRlFileContainer.visibility = View.GONE
                    mRlVideoContainer.visibility = View.GONE
                    clCardInfo.visibility = View.GONE
                    Glide.with(idIvRaiseThumb).load(bean.spaceIconPath).into(idIvRaiseThumb)
                    idTvRaiseInfo.text = bean.spaceTitle
                    // The price is formatted with two decimals after the currency sign. For
                    // example, 12.5 becomes "¥12.50".
                    idTvRaisePrice.text = String
                        .format("¥%s", DecimalFormat("0.00").format(bean.price))
                    idClRaiseInfo.setOnClickListener(NoticeRaiseInfoClickListener(bean))
                }
                // Business card post. Its details are parsed from the JSON string in shareInfo.
                6 -> {
                    idClRaiseInfo.visibility = View.GONE
                    llShareContent.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    mRlFileContainer.visibility = View.GONE
                    mRlVideoContainer.visibility = View.GONE
                    clCardInfo.visibility = View.VISIBLE
                    // All five keys must be present. getString throws on a missing one before any
                    // view is touched, so a bad shareInfo hides the card, and an empty shareInfo
                    // leaves the card texts, image and click target from the previous bind.
                    try {
                        val shareInfo = bean.shareInfo
                        if (!TextUtils.isEmpty(shareInfo)) {
                            val jsonObject = JSONObject(shareInfo)
                            val department = jsonObject.getString("department")
                            val name = jsonObject.getString("name")
                            val company = jsonObject.getString("company")
                            val avatarUrl = jsonObject.getString("avatarUrl")
                            val shareUrl = jsonObject.getString("shareUrl")
                            tvCardName.text = name
                            tvCardCompany.text = company
                            tvCardTitle.text = department
                            Glide.with(ivCardHead).load(avatarUrl)
                                .apply(RoundRectangleImageUtils.getGlideRoundedOptions(10))
                                .into(ivCardHead)
                            clCardInfo.setOnClickListener(NoticeBusinessCardClickListener(shareUrl))
                        }
                    } catch (e: JSONException) {
                        clCardInfo.visibility = View.GONE
                    }

                }
            }

            // The visibility label is shown only when the value from XiaohuiUtil equals creatorId,
            // and only for modes 1 and 2. Mode 0 hides it. Any other mode leaves it as the
            // previous bind set it.
            when (bean.accessMode) {
                0 -> mRlSeeContainer.visibility = View.GONE
                1 -> if (XiaohuiUtil.getMInstance().xiaohui.xiaohui == bean.creatorId) {
                    mRlSeeContainer.visibility = View.VISIBLE
                    tvSee.text = "部分可见"
                } else {
                    mRlSeeContainer.visibility = View.GONE
                }
                2 -> if (XiaohuiUtil.getMInstance().xiaohui.xiaohui == bean.creatorId) {
                    mRlSeeContainer.visibility = View.VISIBLE
                    tvSee.text = "不给谁看"
                } else {
                    mRlSeeContainer.visibility = View.GONE
                }
            }
            // An empty comment list hides the container. The container is still cleared below, so
            // no old comment views stay behind.
            llCommentList.visibility = if (bean.comment.size == 0) View.GONE else View.VISIBLE
            // All comment views are removed and inflated again on every bind. This keeps the shown
            // lines matched to this bean's comments.
            llCommentList.removeAllViews()
            for (i in bean.comment.indices) {
                val itemComment = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_comment, null, false)
                val tvComment = itemComment.findViewById<TextView>(R.id.tv_comment)
                val messageCommentBean = bean.comment[i]
                // getColorPan builds the colored, clickable text for one comment, including the
                // delete icon for the user's own comments.
                tvComment.text = getColorPan(itemView, bean, messageCommentBean, position)
                // The clickable spans inside the text only receive taps when a link movement
                // method is set.
                tvComment.movementMethod = LinkMovementClickMethod.getInstance()
                tvComment.setOnLongClickListener(NoticeCommentLongClickListener(messageCommentBean))

                llCommentList.addView(itemComment)
            }

            // The like row depends on awesomeCount, not on the list. With a positive count and an
            // empty awesomeList, the row is shown and its text is not rebuilt.
            if (bean.awesomeCount > 0) {
                llRaise.visibility = View.VISIBLE
                tvRaiseInfo.movementMethod = LinkMovementClickMethod.getInstance()
                if (bean.awesomeList != null && bean.awesomeList.size > 0) {
                    // Liker names come first, each one clickable, then the count sentence with
                    // awesomeCount filled in.
                    val sb = userNameClickable(bean.awesomeList)
                    val raiseNum = String.format("共%d人点赞", bean.awesomeCount)
                    sb.append(raiseNum)
                    tvRaiseInfo.text = sb
                }
            } else {
                llRaise.visibility = View.GONE
            }

            // On the home screen the note marker goes on the row whose id matches the top id saved
            // earlier. Only the row with that id matches, so the marker goes on one row.
            // An empty lastSaveId leaves the marker's visibility as it was.
            if (fromHome) {
                // Row 0 never shows the marker, even when its id matches the saved top id.
                if (position != 0) {
                    if (!TextUtils.isEmpty(lastSaveId)) {
                        if (bean.id == lastSaveId) {
                            tvViewNote.visibility = View.VISIBLE
                        } else {
                            tvViewNote.visibility = View.GONE
                        }
                    }
                } else {
                    tvViewNote.visibility = View.GONE
                }
            } else {
                tvViewNote.visibility = View.GONE
            }
            // Every click and long-click listener is built again on each bind. Old listeners on a
            // recycled view would otherwise point at the previous bean and position.
            mRlFileContainer.setOnClickListener(
                SetViewFileClickListener(
                    this,
                    filePathList,
                    bean
                )
            )
            ivPlayVideo.setOnClickListener(ViewHolderItemClickListener(this, position, bean))
            ivHead.setOnClickListener(ViewHolderUserClickListener(this, bean))
            mRlSeeContainer.setOnClickListener(SetViewSeeClickListener(this, position, bean))
            ivShowDetail.setOnClickListener(SetViewDetailClickListener(this, position, bean))
            tvContent.setOnLongClickListener(SetViewContentLongClickListener(this, bean))
        }


    }

    /**
     * Turns on icons in an overflow menu. The public setter is called directly, and then the same
     * method is called again by name through JavaReflectionUtils, with any exception ignored.
     */
    @SuppressLint("RestrictedApi")
    private fun setMenuIconVisible(menu: Menu) {
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
            // The reflective lookup needs the primitive boolean type to match the method's
            // signature.
            val parameterType = arrayOf<Class<*>>(java.lang.Boolean.TYPE)
            val args = arrayOf(true)
            try {
                JavaReflectionUtils.invoke(menu, "setOptionalIconsVisible", parameterType, args)
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Shows the extra-actions popup for a post next to the view that was tapped. Actions picked in
     * it are reported through listener with this bean and position.
     */
    @SuppressLint("RestrictedApi")
    internal fun showPopupMenu(
        view: View,
        position: Int,
        bean: MainMessageBean
    ) {
        val noticeBoardExtraPopupWindow = NoticeBoardExtraPopupWindow(mContext)
        noticeBoardExtraPopupWindow.setData(bean, position, listener)
        val anchorView = view
        val contentView = noticeBoardExtraPopupWindow.contentView
        // The position is computed from the popup's measured size before the popup is shown.
        val windowPos = calculatePopWindowPos(anchorView, contentView)
        val xOff = 20 // 可以自己调整偏移
        // The popup is moved 20 pixels left of the right-aligned spot that calculatePopWindowPos
        // returns.
        windowPos[0] -= xOff
        noticeBoardExtraPopupWindow.showAtLocation(
            view, Gravity.TOP or Gravity.START, windowPos[0],
            windowPos[1]
        )

    }

    /**
     * Parses content as HTML, then adds a CustomClickUrlSpan over the same range as each link.
     * Taps on a link call XiaohuiUtil's httpSchemeJump with the link's href.
     */
    private fun getContentLinkSpannable(tvContent: TextView, content: String) {
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // The flag-taking fromHtml overload exists only from API 24. Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tvContent.text = Html.fromHtml(content)
        }
        val contentText = tvContent.text
        // The parsed text is only reworked when it is Spannable. Otherwise it is left as parsed.
        if (contentText is Spannable) {
            val end = contentText.length
            val sp = tvContent.text as Spannable
            val urls = sp.getSpans(0, end, URLSpan::class.java)
            // The builder copies the parsed text with its spans. The new spans are added to this
            // copy, and the copy replaces the view's text at the end.
            val style = SpannableStringBuilder(contentText)
            for (urlSpan in urls) {
                val url = urlSpan.url
                // A new listener is created for each link. Each one only forwards the clicked href
                // together with the clicking view's context.
                val listener = CustomClickUrlSpan.OnLinkClickListener { v, href ->
                    XiaohuiUtil.getMInstance().httpSchemeJump(
                        v.context, href
                    )
                }
                val customClickUrlSpan = CustomClickUrlSpan(url, listener)
                style.setSpan(
                    customClickUrlSpan,
                    sp.getSpanStart(urlSpan),
                    sp.getSpanEnd(urlSpan),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvContent.text = style
        }
    }

    /**
     * Builds one comment line. A top-level comment reads "name: text", and a reply reads "name,
     * reply word, parent name: text". Both end in three spaces, and the last space carries the
     * delete icon and the comment click span. Different span classes are used for the two shapes,
     * so clicks on each part can act differently.
     */
    private fun getColorPan(
        itemView: View,
        mainMessageBean: MainMessageBean,
        messageCommentBean: NoticeMessageBean, position: Int
    ): Spannable {
        var stringBuilder: Spannable
        val divider = ": "
        val replyStr = " 回复 "
        val replyName = messageCommentBean.userName
        val replyComment = messageCommentBean.content
        val parentName = messageCommentBean.parentName

        // The icon is a delete marker. It is drawn only when the comment's userId matches the
        // value from XiaohuiUtil.
        val imageSpan =
            CenterVerticalImageSpan(
                mContext,
                R.drawable.ic_delete_comment,
                DynamicDrawableSpan.ALIGN_BASELINE
            )
        // The bounds are set to the drawable's own size, so the icon draws at its natural
        // dimensions.
        val drawable = imageSpan.getDrawable()
        drawable.setBounds(
            0,
            0,
            imageSpan.getDrawable().getIntrinsicWidth(),
            imageSpan.getDrawable().getIntrinsicHeight()
        )
        // An empty parentName means a top-level comment.
        if (TextUtils.isEmpty(parentName)) {
            // For example, name "Ann" and text "hi" give "Ann: hi   ", which is 10 characters
            // long. The icon sits at 9 to 10, the color covers 0 to 4 ("Ann:"), the user span
            // covers 0 to 3 and the reply span covers 5 to 7.
            stringBuilder =
                Spannable.Factory.getInstance().newSpannable(replyName + divider + replyComment + "   ")
            if (!TextUtils.isEmpty(replyName)) {
                // For top-level comments and replies, ownership is checked by user id.
                if (messageCommentBean.userId == XiaohuiUtil.getMInstance().xiaohui.xiaohui) {
                    stringBuilder.setSpan(
                        imageSpan,
                        stringBuilder.length - 1,
                        stringBuilder.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // The color runs one character past the name so that it also covers the colon.
                stringBuilder.setSpan(
                    ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)),
                    0,
                    replyName.length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The click span sits on the last trailing space, the same character as the delete
            // icon.
            stringBuilder.setSpan(
                CommentClickSpan(
                    this,
                    messageCommentBean,
                    position,
                    mainMessageBean,
                    itemView
                ),
                stringBuilder.length - 1,
                stringBuilder.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            stringBuilder.setSpan(
                UserInfoClickSpan(
                    this,
                    messageCommentBean
                ), 0,
                replyName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // Only the comment text is covered, not the colon, the separating space or the
            // trailing spaces.
            stringBuilder.setSpan(
                ReplyClickSpan(
                    this,
                    replyName,
                    position,
                    mainMessageBean,
                    messageCommentBean
                ), replyName.length + divider.length,
                replyName.length + divider.length + replyComment.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        } else {
            // For example, "Ann" replying to "Bob" with "hi" gives a 17-character string. The
            // reply word and its two spaces take 4 characters, so Bob starts at 7, and the icon
            // sits at 16 to 17.
            stringBuilder =
                Spannable.Factory.getInstance().newSpannable(replyName + replyStr + parentName + divider + replyComment + "   ")
            if (!TextUtils.isEmpty(replyName)) {
                if (messageCommentBean.userId == XiaohuiUtil.getMInstance().xiaohui.xiaohui) {
                    stringBuilder.setSpan(
                        imageSpan,
                        stringBuilder.length - 1,
                        stringBuilder.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                stringBuilder.setSpan(
                    ForegroundColorSpan(
                        Cxt.getColor(R.color.color_4178FF)
                    ), 0,
                    replyName.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (!TextUtils.isEmpty(parentName)) {
                    // The offset 4 equals replyStr's length. The range runs one character past the
                    // parent name, so in the example it covers 7 to 11, which is "Bob:".
                    stringBuilder.setSpan(
                        ForegroundColorSpan(
                            Cxt.getColor(R.color.color_4178FF)
                        ), replyName.length + 4,
                        replyName.length + 4 + parentName.length + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            stringBuilder.setSpan(
                CommentClickSpanAlt(
                    this,
                    messageCommentBean,
                    position,
                    mainMessageBean,
                    itemView
                ),
                stringBuilder.length - 1,
                stringBuilder.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            stringBuilder.setSpan(
                UserInfoClickSpanAlt(
                    this,
                    messageCommentBean
                ), 0,
                replyName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The parent name (7 to 10 in the example) opens that user through its own span.
            stringBuilder.setSpan(
                ParentUserClickSpan(
                    this,
                    messageCommentBean
                ), replyName.length + replyStr.length,
                replyName.length + replyStr.length + parentName.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // This span runs from the end of the parent name to the end of the string, so it
            // covers the colon, the text and the trailing spaces (10 to 17 in the example).
            stringBuilder.setSpan(
                ReplyClickSpanAlt(
                    this,
                    replyName,
                    position,
                    mainMessageBean,
                    messageCommentBean
                ), replyName.length + replyStr.length + parentName.length,
                stringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        return stringBuilder
    }


    /**
     * Opens a user's profile by user name. A public account looks the user up through
     * ChatUserService and any other account through EnterpriseContactService.
     */
    internal fun openUserInfo(context: Context, targetUserName: String, name: String) {
        var nickName = name
        // An empty display name is replaced by a fixed default before it is handed on.
        if (TextUtils.isEmpty(nickName))
            nickName = "用户"

        // Both lookups get an UnavailableUserOpenListener with the display name, and only the
        // success listener differs between them.
        if (UserService.getInstance().currentUser.isPublic) {
            ChatUserService.getInstance().getChatUser(
                targetUserName,
                ChatUserOpenListener(context, targetUserName),
                UnavailableUserOpenListener(context, nickName)
            )
        } else {
            EnterpriseContactService.getInstance().detailUser(
                targetUserName,
                EnterpriseContactOpenListener(
                    context
                ),
                UnavailableUserOpenListener(
                    context,
                    nickName
                )
            )
        }
    }

    /**
     * Joins liker names, each covered by its own RaiseUserClickableSpan. For example, [A, B] gives
     * "A,  B", with A spanning 0 to 1 and B spanning 4 to 5.
     */
    private fun userNameClickable(raiseBeans: List<MessageRaiseBean>): SpannableStringBuilder {
        val scaleClick = SpannableStringBuilder()
        for (i in raiseBeans.indices) {
            val raiseBean = raiseBeans[i]

            val clickableSpan = RaiseUserClickableSpan(this, raiseBean)
            // Each span starts at the builder's current length, just before the name is appended.
            val start = Math.max(scaleClick.length, 0/*起始位置*/)
            scaleClick.append(raiseBean.name)
            scaleClick.setSpan(
                clickableSpan,
                start, start + raiseBean.name.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (i != raiseBeans.size - 1) {
                // The separator goes only between names, never after the last one.
                scaleClick.append(",  ")
            }
        }
        return scaleClick
    }

    /**
     * Disposes everything added to compositeDisposable. The container stays usable afterwards.
     */
    fun release() {
        compositeDisposable.clear()
    }

    companion object {

        /**
         * Returns the popup's top-left screen position. The popup is always flush with the right
         * screen edge, and it opens below the anchor unless the space under the anchor is shorter
         * than the popup.
         */
        private fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
            val windowPos = IntArray(2)
            val anchorLoc = IntArray(2)
            anchorView.getLocationOnScreen(anchorLoc)
            val anchorHeight = anchorView.height
            val screenHeight = ScreenUtils.getScreenHeight()
            val screenWidth = ScreenUtils.getScreenWidth()
            // Measuring with UNSPECIFIED gives the popup's natural size before it is attached to a
            // window.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val windowHeight = contentView.measuredHeight
            val windowWidth = contentView.measuredWidth
            // For example, with a screen height of 1920, an anchor at y 1700 that is 100 tall and
            // a popup 300 tall, only 120 pixels are free below. The popup therefore opens above,
            // at y 1400.
            val isNeedShowUp = screenHeight - anchorLoc[1] - anchorHeight < windowHeight
            if (isNeedShowUp) {
                // Both cases use the same x. For example, a 1080-wide screen and a 400-wide popup
                // give 680.
                windowPos[0] = screenWidth - windowWidth
                windowPos[1] = anchorLoc[1] - windowHeight
            } else {
                windowPos[0] = screenWidth - windowWidth
                windowPos[1] = anchorLoc[1] + anchorHeight
            }
            return windowPos
        }
    }
}
