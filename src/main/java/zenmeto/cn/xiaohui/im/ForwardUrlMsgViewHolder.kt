/*
 * Binds a chat message carrying a forwarded link card (ImForwardUrlContent) into either the
 * received or the sent bubble of one row, choosing the side from the message and the adapter.
 * setData fills the chosen side through setMsgContent and setMsgSource, which both rely on
 * loadMsgSourceImage to turn the content's source label into an icon, then attaches click and
 * long-click listeners to the visible container. A tap goes to multi-select handling, to
 * ScanActivity, or through toOpenUrlPage, which routes the url to a cloud-document page, a product
 * page built from server link parameters, a notice-board route, or a whitelist-gated web page. A
 * long press builds a popup menu in showMsgPop from the message's permissions and the content's
 * share flags. chatActivity and currentMsg are reset on every setData and read later by the
 * listeners.
 */
package zenmeto.cn.xiaohui.im

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.net.URISyntaxException
import java.util.LinkedList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity
import zenmeto.cn.xiaohui.domain.DomainAccessSafeActivity
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.viewmodel.DomainAccessService
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

/**
 * Every view of both the send and the receive layout is looked up once in init, so the item layout
 * must contain both hierarchies; each setData call then shows one side and rebinds it.
 */
class ForwardUrlMsgViewHolder(itemView: View, chatMsgAdapter: AbstractChatMsgAdapter?) :
    AbstractMsgViewHolder(itemView, chatMsgAdapter) {
    /**
     * Copied from the adapter on every setData; showMsgPop returns early while it is null, and the
     * final startActivity in toOpenUrlPage uses it with !!.
     */
    private var chatActivity: AbstractChatActivity? = null
    /**
     * Latest message given to setData; the listeners read this field when they fire instead of
     * capturing msg, while url and content are captured at bind time.
     */
    private var currentMsg: AbstractIMMessage? = null

    /**
     * 接收的消息布局
     */
    private var llReceiveItem: View//接收消息布局（主）
    /**
     * Carries the click and long-click listeners for incoming cards; llReceiveItem itself is only
     * switched between visible and gone.
     */
    private val llReceiveContainer: View
    private var ivReceiveIcon: ImageView
    private var tvReceiveTitle: TextView
    private val tvReceiveDesc: TextView
    private val tvReceiveDescStatus: TextView
    private val ivReceiveSourceIcon: ImageView
    private val tvReceiveSource: TextView

    //以下为赞品类的接收消息
    private val llReceive: View
    /**
     * Alternate incoming card for the "赞品" source; setMsgContent shows either this or llReceive,
     * never both.
     */
    private val llReceiveZanpin: View
    private val tvReceiveTitle2: TextView
    private val tvReceiveContent2: TextView
    private val ivReceiveIcon2: ImageView

    /**
     * 发送的消息布局
     */
    private var llSendItem: View
    /**
     * Carries the click and long-click listeners for outgoing cards, the counterpart of
     * llReceiveContainer.
     */
    private val llSendContainer: View
    private var ivSendIcon: ImageView
    private var tvSendTitle: TextView
    private val tvSendDescription: TextView
    private val tvSendDescStatus: TextView
    private val ivSendSourceIcon: ImageView
    private val tvSendSource: TextView

    //以下为赞品类的发送消息
    private val llSend: View
    private val llSendZanpin: View
    private val tvSendTitle2: TextView
    private val tvSendContent2: TextView
    private val ivSendIcon2: ImageView
    /**
     * Only used by the send branch of setData, where it is passed to setOtherMsgBubble.
     */
    private var ivMultiChatFlag: ImageView

    init {
        llReceiveItem = itemView.findViewById<View>(R.id.llReceiveItem)
        llReceiveContainer = itemView.findViewById(R.id.llReceiveContainer)
        ivReceiveIcon = itemView.findViewById(R.id.ivReceiveIcon)
        tvReceiveTitle = itemView.findViewById(R.id.tvReceiveTitle)
        tvReceiveDesc = itemView.findViewById(R.id.tvReceiveDesc)
        tvReceiveDescStatus = itemView.findViewById(R.id.tvReceiveDescStatus)
        ivReceiveSourceIcon = itemView.findViewById(R.id.ivReceiveSourceIcon)
        tvReceiveSource = itemView.findViewById(R.id.tvReceiveSource)
        llSendItem = itemView.findViewById<View>(R.id.llSendItem)
        llSendContainer = itemView.findViewById(R.id.llSendContainer)
        ivSendIcon = itemView.findViewById(R.id.ivSendIcon)
        tvSendTitle = itemView.findViewById(R.id.tvSendTitle)
        tvSendDescription = itemView.findViewById(R.id.tvSendDescription)
        tvSendDescStatus = itemView.findViewById(R.id.tvSendDescStatus)
        ivSendSourceIcon = itemView.findViewById(R.id.ivSendSourceIcon)
        tvSendSource = itemView.findViewById(R.id.tvSendSource)
        ivMultiChatFlag = itemView.findViewById(R.id.ivMultiChat)

        llReceive = itemView.findViewById(R.id.llReceive)
        llReceiveZanpin = itemView.findViewById(R.id.llReceiveZanpin)
        tvReceiveTitle2 = itemView.findViewById(R.id.tvReceiveTitle2)
        tvReceiveContent2 = itemView.findViewById(R.id.tvReceiveContent2)
        ivReceiveIcon2 = itemView.findViewById(R.id.ivReceiveIcon2)

        llSend = itemView.findViewById(R.id.llSend)
        llSendZanpin = itemView.findViewById(R.id.llSendZanpin)
        tvSendTitle2 = itemView.findViewById(R.id.tvSendTitle2)
        tvSendContent2 = itemView.findViewById(R.id.tvSendContent2)
        ivSendIcon2 = itemView.findViewById(R.id.ivSendIcon2)
    }


    override fun setData(msg: AbstractIMMessage) {
        super.setData(msg)
        chatActivity = chatMsgAdapter.chatActivity
        currentMsg = msg
        // A null content stops binding here, after super.setData but before any view of this
        // holder is touched; content of another non-null type would make the cast throw.
        val content = msg.content as ImForwardUrlContent? ?: return
        toggleSendReceiveItems(msg)
        val url = content.url
        // The material id comes from the "fileId" query parameter, falling back to lower-case
        // "fileid"; with "filetype" it decides whether the long-press menu offers add-to-share.
        // Example: "...?fileid=9&filetype=pdf" gives materialRid "9" and rType "pdf".
        var materialRid: String? = StringUtils.getUriParamByKey(url, "fileId")
        if (TextUtils.isEmpty(materialRid))
            materialRid = StringUtils.getUriParamByKey(url, "fileid")
        val rType = StringUtils.getUriParamByKey(url, "filetype")
        // Same test as toggleSendReceiveItems: a left message that the adapter reports as
        // right-side in a mixed chat is drawn with the send layout, so both checks must change
        // together.
        if (msg.isLeftMsg && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar)
            setMsgContent(content, true)
            setMsgSource(content, true)
            llReceiveContainer.setOnLongClickListener(onLongClickListener(materialRid, rType, content))
            llReceiveContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // In multi-select mode a tap on a forwardable message only toggles its
                    // selection; a non-forwardable one falls through to the normal open handling.
                    if (chatMsgAdapter.isMultiSelectMode && currentMsg != null && currentMsg!!.canForward()) {
                        chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
                        return
                    }
                    // Only an empty url whose source is "赞品" is ignored; empty urls from other
                    // sources still reach toOpenUrlPage.
                    if (TextUtils.isEmpty(url) && "赞品" == content.source)
                        return
                    // For the source equal to MSG_CONTENT_TYPE_CODIGGER the raw url is passed to
                    // ScanActivity under the "extra" key instead of being opened as a page.
                    if ("Codigger" == content.source){
                        val intent = Intent(v.context, ScanActivity::class.java)
                        intent.putExtra("extra", url)
                        v.context.startActivity(intent)
                        return
                    }

                    toOpenUrlPage(url, v)
                }
            })
        } else {
            // Unlike the receive branch, the send branch also shows the delivery status and the
            // multi-chat flag, and it does not call showTargetAvatar.
            setMsgContent(content, false)
            setMsgSource(content, false)
            showSendMessageStatus(msg)
            llSendContainer.setOnLongClickListener(onLongClickListener(materialRid, rType, content))
            llSendContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (chatMsgAdapter.isMultiSelectMode && currentMsg != null && currentMsg!!.canForward()) {
                        chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
                        return
                    }
                    if (TextUtils.isEmpty(url) && "赞品" == content.source)
                        return
                    if ("Codigger" == content.source){
                        val intent = Intent(v.context, ScanActivity::class.java)
                        intent.putExtra("extra", url)
                        v.context.startActivity(intent)
                        return
                    }

                    toOpenUrlPage(url, v)
                }

            })
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, ivMultiChatFlag)
        }

        // Runs for both sides, after the side-specific binding above.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg)
    }

    /**
     * Chooses the receive or send set of views from isReceiver, then sets the icon, the title line
     * limits, the description visibility and which of the two card layouts is shown.
     */
    private fun setMsgContent(content: ImForwardUrlContent, isReceiver: Boolean) {
        val msgIcon: ImageView
        val msgTitle: TextView
        val msgDescription: TextView
        if (isReceiver) {
            msgIcon = ivReceiveIcon
            msgTitle = tvReceiveTitle
            msgDescription = tvReceiveDesc
        } else {
            msgIcon = ivSendIcon
            msgTitle = tvSendTitle
            msgDescription = tvSendDescription
        }

        // Without an image url, "公告栏" gets a two-line title and the notice-board icon while other
        // sources get a one-line title and the launcher icon. With an image url, the image is
        // loaded with the launcher icon as placeholder, and the title line settings are left as an
        // earlier bind of the same views set them.
        if (StringUtils.isBlank(content.imageUrl)) {
            //如果图片为空
            if ("公告栏" == content.source) {
                msgTitle.setSingleLine(false)
                msgTitle.maxLines = 2
                msgDescription.visibility = View.GONE
                msgIcon.setImageResource(R.drawable.icon_msg_notice_board)
            } else {
                msgTitle.setSingleLine(true)
                msgTitle.maxLines = 1
                msgDescription.visibility = View.VISIBLE
                Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                    .load(R.mipmap.ic_launcher)
                    .into(msgIcon)
            }
        } else {
            val requestOptions = RequestOptions.placeholderOf(R.mipmap.ic_launcher)
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .applyDefaultRequestOptions(requestOptions)
                .load(content.imageUrl)
                .into(msgIcon)
        }


        msgTitle.text = content.title
        msgDescription.text = content.desc

        // This visibility overrides whatever the blank-image branch set. The description is hidden
        // for "赞品", "赞品分享", "公告栏" and PowerTurbo; PowerTurbo is compared ignoring case, so
        // "powerturbo" also matches.
        if ("赞品" == content.source || "赞品分享" == content.source || "PowerTurbo".equals(
                content.source,
                true
            ) || "公告栏" == content.source
        )
            msgDescription.visibility = View.GONE
        else
            msgDescription.visibility = View.VISIBLE

        if (isReceiver) {
            // A "赞品" card switches to the second layout, which shows the title with the
            // "description" extra instead of desc and uses the source icon as its main image.
            if ("赞品" == content.source) {
                llReceive.visibility = View.GONE
                llReceiveZanpin.visibility = View.VISIBLE
                loadMsgSourceImage(content, ivReceiveIcon2)

                tvReceiveTitle2.text = content.title
                tvReceiveContent2.text = content.getStringExtra("description")
            } else {
                llReceive.visibility = View.VISIBLE
                llReceiveZanpin.visibility = View.GONE
            }
        } else {

            if ("赞品" == content.source) {
                llSend.visibility = View.GONE
                llSendZanpin.visibility = View.VISIBLE
                loadMsgSourceImage(content, ivSendIcon2)
                tvSendTitle2.text = content.title
                tvSendContent2.text = content.getStringExtra("description")
            } else {
                llSend.visibility = View.VISIBLE
                llSendZanpin.visibility = View.GONE
            }

        }


    }

    /**
     * Sets the small source icon and the source label on the side chosen by isReceiver; a null
     * source leaves the label text null.
     */
    private fun setMsgSource(content: ImForwardUrlContent, isReceiver: Boolean) {
        if (isReceiver) {
            loadMsgSourceImage(content, ivReceiveSourceIcon)
            tvReceiveSource.text = content.source
        } else {
            loadMsgSourceImage(content, ivSendSourceIcon)
            tvSendSource.text = content.source
        }
    }

    /**
     * Checks run in a fixed order and the first match wins. The "赞品" branch also matches any label
     * that contains it, such as "赞品分享"; a null source is treated as empty, and any unmatched label
     * gets the default app icon.
     */
    private fun loadMsgSourceImage(content: ImForwardUrlContent, imageView: ImageView) {
        if ("公告栏" == content.source) {
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_notice_board)
                .into(imageView)
        } else if ("智慧空间" == content.source) {
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_zhihui_zone)
                .into(imageView)
        } else if ("赞品" == content.source || (content.source ?: "").contains("赞品")) {
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_zanpin_icon)
                .into(imageView)
        } else if ("天天向上" == content.source) {
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_daydayup)
                .into(imageView)
        } else if ("PowerTurbo".equals(content.source, true)) {
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_powertubo)
                .into(imageView)
        } else if("热点资讯" == content.source){
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_hotnews)
                .into(imageView)
        } else {
            Glide.with(chatMsgAdapter.chatActivity as FragmentActivity)
                .load(R.drawable.source_xiaohuiapp)
                .into(imageView)
        }
    }

    /**
     * The returned listener keeps the material id and file type from the bind that created it. It
     * always returns true, so the long press is consumed, and it shows no menu while multi-select
     * mode is on.
     */
    private fun onLongClickListener(
        materialRid: String?,
        fileType: String,
        content: ImForwardUrlContent
    ): View.OnLongClickListener {
        return object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (chatMsgAdapter.isLimitLongClick) {

                }
                if (!chatMsgAdapter.isMultiSelectMode) {
                    // Quote availability is worked out at press time from the current message and
                    // activity, not at bind time.
                    val isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(
                        currentMsg, chatActivity)
                    showMsgPop(view, content, materialRid, fileType, isQuoteEnable)
                }
                return true
            }
        }
    }

    fun showTargetAvatar(msg: AbstractIMMessage?, itemView: View, targetAvatar: ImageView) {
        Glide.with(itemView.context).load(R.drawable.default_avatar).into(targetAvatar)
    }

    /**
     * The order of the adds sets the menu order: quote, withdraw, forward, add-to-share, delete,
     * multi-select. Withdraw is also offered to group managers whose message check fails. Forward
     * is hidden when the content is flagged isNoShare, but multi-select depends only on
     * canForward.
     */
    private fun showMsgPop(view: View, content: ImForwardUrlContent, materialRid: String?, fileType: String, isQuoteEnable: Boolean) {
        if (chatActivity == null || currentMsg == null)
            return
        //判断是否展示撤回btn
        val chatMsgLongClickPopUtil =
            ChatMsgLongClickPopHelper(chatActivity!! as Activity, chatMsgAdapter, view, currentMsg)
        val functions: ArrayList<MsgPopExtraFunction> = ArrayList()
        if (isQuoteEnable) functions.add(MsgPopExtraFunction.FUNCTION_QUOTE)
        if (currentMsg!!.canWithdraw() || isGroupManager)
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW)
        if (currentMsg!!.canForward() && !content.isNoShare)
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD)
        // Add-to-share needs both a non-empty material id and a non-empty file type, and the
        // content must not be flagged isNoShareToMeeting.
        if (!TextUtils.isEmpty(materialRid) && !TextUtils.isEmpty(fileType) && !content.isNoShareToMeeting)
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE)
        if (currentMsg!!.canDelete())
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE)
        if (currentMsg!!.canForward())
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT)
        chatMsgLongClickPopUtil.preInitFunction(functions)
        // Each menu action works on currentMsg as it is when the item is chosen.
        chatMsgLongClickPopUtil.mItemClickListener = object : OnMsgLongClickListener {
            override fun onItemClick(functionMsgPop: MsgPopExtraFunction) {
                when (functionMsgPop) {
                    MsgPopExtraFunction.FUNCTION_DELETE ->
                        chatMsgAdapter.deleteOneMsg(currentMsg)

                    MsgPopExtraFunction.FUNCTION_WITHDRAW ->
                        chatMsgAdapter.tryWithdraw(currentMsg)

                    MsgPopExtraFunction.FUNCTION_FORWARD ->
                        chatMsgAdapter.forwardMsg(currentMsg)

                    MsgPopExtraFunction.FUNCTION_QUOTE ->
                        //引用
                        chatActivity?.onMessageQuote(currentMsg)

                    //分享到会议
                    MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE -> {
                        // The author passed to the meeting share is read from the url's "xhCode"
                        // query parameter, next to the material id and type taken at bind time.
                        val rAuthor =
                            StringUtils.getUriParamByKey(content.url, "xhCode")
                        chatMsgAdapter.toShareVideoMeetingInfo(
                            view, 4,
                            materialRid, fileType, rAuthor, currentMsg
                        )
                    }

                    MsgPopExtraFunction.FUNCTION_MULTI_SELECT ->
                        tryChangeToMultiSelectMode(currentMsg)
                    else -> {

                    }
                }
            }
        }
        chatMsgLongClickPopUtil.show(view)
    }

    /**
     * Exactly one of the two top-level items is visible after this call, and the test matches the
     * branch in setData.
     */
    private fun toggleSendReceiveItems(msg: AbstractIMMessage) {
        llReceiveItem.visibility =
            if (msg.isLeftMsg && !chatMsgAdapter.isRightMsgInMixChat(msg)) View.VISIBLE else View.GONE
        llSendItem.visibility =
            if (msg.isLeftMsg && !chatMsgAdapter.isRightMsgInMixChat(msg)) View.GONE else View.VISIBLE
    }

    /**
     * 打开链接对应的页面
     */
    private fun toOpenUrlPage(url: String, v: View) {
        // Branches that start a screen themselves return early; only the cloud-document and the
        // last whitelist branch assign intent and fall through to the shared token step. Checks
        // run in order: cloud document, product detail, "#/m/wxshare" notice link, then the
        // whitelist test.
        val intent: Intent
        if (isOnCloudInfo(url)) {
            intent = Intent(v.context, OldZenmeToWebActivity::class.java)
        } else if (Regex("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*").matches(url)
            && DomainAccessService.newInstance().checkUrlInWhiteList(url)) {
            // For a whitelisted product-detail url, link parameters are fetched from
            // TemplateService. Every response key except "code" and "message" becomes "key=value",
            // and these are joined with "&" and appended to the url; for example {code, a:1, b:2}
            // gives "a=1&b=2". A URISyntaxException or a business failure shows the invalid-url
            // toast. The return below runs before the callback, so this path never gets the token
            // parameter.
            val urlSplit = url.split("\\?".toRegex()).toTypedArray()
            if (!TextUtils.isEmpty(urlSplit[0])) {
                TemplateService.getInstance().getLinkParam(ReqCallback { response ->
                    val tekenKey = response.keys()
                    val params = LinkedList<String>()
                    while (tekenKey.hasNext()) {
                        val key = tekenKey.next()
                        if ("code" == key || "message" == key) {
                            continue
                        }
                        val value = response.optString(key)
                        params.add("$key=$value")
                    }
                    try {
                        val s = StringUtils.append("&", *params.toTypedArray())
                        val urlResult = StringUtils.appendUri(url, s)
                        val intent1 = Intent(v.context, CommonWebPageActivity::class.java)
                        intent1.putExtra("url", urlResult)
                        chatActivity?.startActivity(intent1)
                    } catch (e1: URISyntaxException) {
                        ToastUtils.showShort(R.string.shop_invalid_url)
                    }
                }, BizFailListener { code, msg -> ToastUtils.showShort(R.string.shop_invalid_url) })
            }
            return
        } else {
            val stringBuilder = StringBuilder(url)
            if (stringBuilder.indexOf("#/m/wxshare") != -1) {
                val replace = stringBuilder.toString().replace("#/m/wxshare", "")
                val parse = Uri.parse(replace)
                parse.queryParameterNames //参数列表，例如：id=1
                //根据参数名进行获取value值
                val id = parse.getQueryParameter("id")
                ARouter.getInstance().build("/noticeboard/NoticeDetailActivity")
                    .withInt("infoType", 3).withString("commentId", id).navigation()
                return
            } else {
                // A whitelisted url opens in CommonWebPageActivity; any other url goes to
                // DomainAccessSafeActivity.
                intent = if (DomainAccessService.newInstance().checkUrlInWhiteList(url)) {
                    Intent(v.context, CommonWebPageActivity::class.java)
                } else Intent(v.context, DomainAccessSafeActivity::class.java)
            }
        }
        // The current user's token is appended only when StringUtils.expectParam finds need_token
        // equal to "true" and the url is whitelisted. This holds for cloud documents too. If
        // appendUri throws, the error is logged and the url is sent without the token.
        var urlPlus = url
        if (StringUtils.expectParam(url, "need_token", true.toString())
            && DomainAccessService.newInstance().checkUrlInWhiteList(url)) {
            try {
                val userService = UserService.getInstance()
                val token = userService.currentUserToken
                urlPlus = StringUtils.appendUri(url, "token=$token")
            } catch (e: URISyntaxException) {
                LogUtils.e("toOpenUrlPage..", e)
            }
        }
        intent.putExtra("url", urlPlus)
        chatActivity!!.startActivity(intent)
    }

    private fun isOnCloudInfo(url: String): Boolean {
        return Regex("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*").matches(url)
    }

    /**
     * These labels are compared against content.source, but the methods above test the same
     * literal strings directly, so a change to a value here must also be made at each of those
     * comparisons.
     */
    companion object {
        //源（ImForwardUrlContent-source）的类型（不同类型的消息，样式会有些许不同）
        const val MSG_CONTENT_TYPE_NOTICE_BOARD = "公告栏"
        const val MSG_CONTENT_TYPE_SPACE = "智慧空间"
        const val MSG_CONTENT_TYPE_GOOD = "赞品"
        const val MSG_CONTENT_TYPE_GOOD_SHARE = "赞品分享"
        const val MSG_CONTENT_TYPE_DAY_DAY_UP = "天天向上"
        const val MSG_CONTENT_TYPE_HOT_NEWS = "热点资讯"
        const val MSG_CONTENT_TYPE_POWER_TURBO = "PowerTurbo"
        const val MSG_CONTENT_TYPE_CODIGGER = "Codigger"
    }
}
