/*
 * Adapter for a quote picker that lists chatlet messages, each wrapped in a QuoteChatMessage that
 * carries its checked flag. getItemViewType routes complex chatlet content to a web-view row,
 * simple chatlet content to an icon-and-text row, and anything else to an unsupported row, and
 * onCreateViewHolder inflates to match. A full bind fills a row and applies check state through
 * handleCheckStatus, while a payload bind only refreshes check state. Both chatlet rows label the
 * sender with showTargetUserNickName, which may resolve the name later and uses the label's tag to
 * ignore results for a row that now shows another message.
 */
package zenmeto.cn.xiaohui.im.quote.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.Serializable
import java.util.regex.Pattern
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.LollipopFixedWebView
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent
import zenmeto.cn.xiaohui.im.UnsupportViewHolder
import zenmeto.cn.xiaohui.im.chatlet.ChatletService
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage
import zenmeto.cn.xiaohui.model.AccessDescriptor
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.WebViewUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class QuoteChatLetListAdapter(var activity: FragmentActivity?) :
    AbstractQuoteMsgListAdapter<AbstractIMMessage, RecyclerView.ViewHolder>() {
    /**
     * Complex content is tested before simple content; any other content falls back to the
     * superclass view type, which onCreateViewHolder sends to the unsupported layout unless it
     * equals 7 or 9.
     */
    override fun getItemViewType(position: Int): Int {
        val content = messageList[position].message.content
        if (content is IMComplexChatletContent) {
            return msgType_biz_complex
        } else if (content is IMSimpleChatletContent) {
            return msgType_biz_simple
        }
        return super.getItemViewType(position)
    }




    /**
     * Each view type is paired with its own layout and holder class; attachToRoot is false because
     * the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            msgType_biz_complex -> {
                val layoutView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quote_complex_chat_let, parent, false)
                return ComplexChatLetViewHolder(layoutView)
            }
            msgType_biz_simple -> {
                val layoutView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quote_simple_chat_let, parent, false)
                return SimpleChatLetViewHolder(layoutView)
            }
            else -> {
                val layoutView =
                    LayoutInflater.from(parent.context).inflate(R.layout.listitem_chat_unsupported, parent, false)
                return UnsupportViewHolder(layoutView)
            }
        }
    }private val msgType_biz_complex = 9
    /**
     * These two codes link getItemViewType to onCreateViewHolder, so both methods must keep using
     * the same values.
     */
    private val msgType_biz_simple = 7


    /**
     * The superclass bind runs first, then the holder-specific fill; unsupported rows receive only
     * the raw message and the activity.
     */
    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolderSafe(holder, position)
        val quoteMessage = messageList[position]
        if (holder is ComplexChatLetViewHolder) {
            holder.bindData(quoteMessage)
        } else if (holder is SimpleChatLetViewHolder) {
            holder.bindData(quoteMessage)
        } else if (holder is UnsupportViewHolder) {
            holder.setData(quoteMessage.message, activity)
        }
    }

    /**
     * Payload binds re-apply only the check state on chatlet rows, so the web view and texts are
     * not rebuilt; unsupported rows are simply filled again.
     */
    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolderSafe(holder, position, payloads)
        val quoteMessage = messageList[position]
        if (holder is ComplexChatLetViewHolder) {
            holder.updateCheckStatus(quoteMessage)
        } else if (holder is SimpleChatLetViewHolder) {
            holder.updateCheckStatus(quoteMessage)
        } else if (holder is UnsupportViewHolder) {
            holder.setData(quoteMessage.message, activity)
        }
    }

    /**
     * The message is stored in the label's tag before any lookup so loadUserName can tell whether
     * the row was rebound meanwhile, and the text is cleared so a recycled row never shows the
     * previous sender. Couple chats hide the label; group messages show the anonymous nickname, or
     * the current user's own name when sent by self; otherwise the name is fetched by address, and
     * an empty address leaves the label blank.
     */
    protected fun showTargetUserNickName(msg: AbstractIMMessage, targetUserNickName: TextView?) {
        if (targetUserNickName != null) {
            targetUserNickName.tag = msg
            targetUserNickName.text = ""
            if (msg is CoupleChatMessage) {
                targetUserNickName.visibility = View.GONE
            } else {
                // Group messages carry the sender address in targetUserAtDomain, other messages in
                // targetAtDomain.
                val targetUserAtDomain: String = if (msg is GroupChatMessage) msg.targetUserAtDomain else msg.targetAtDomain
                if (msg is GroupChatMessage && msg.isAnomymityEnable()) {
                    val content = Cxt.getStr(R.string.user_im_quote_from, msg.anonymityNickName)
                    targetUserNickName.text = highLightUserName(content, msg.anonymityNickName)
                } else if (msg is GroupChatMessage && msg.isSentFromSelf()) {
                    val trueName: String? = UserService.getInstance().getCurrentUser().trueName
                    val content = Cxt.getStr(R.string.user_im_quote_from, trueName)
                    // A null or empty own name shows the formatted text without styling, because
                    // highLightUserName only accepts a non-null name.
                    targetUserNickName.text = if (trueName.isNullOrEmpty()) content else highLightUserName(content, trueName)
                } else if (!TextUtils.isEmpty(targetUserAtDomain)) {
                    loadUserName(msg, targetUserNickName, targetUserAtDomain)
                }
            }
        }
    }

    /**
     * The lookup result may arrive after the row was reused, so both callbacks compare the tag by
     * identity with this message and drop stale results. Group chats prefer the contact's remark
     * over the true name; other chats always use the true name.
     */
    private fun loadUserName(msg: AbstractIMMessage, targetUserNickName: TextView, targetUserAtDomain: String) {
        ChatUserService.getInstance().loadChatUser(targetUserAtDomain, object : ChatUserService.ChatUserListener {
            override fun callback(chatUser: ChatUser) {
                if (targetUserNickName.tag !== msg) return
                if (msg is GroupChatMessage) {
                    if (TextUtils.isEmpty(chatUser.remark)) {
                        val content = Cxt.getStr(R.string.user_im_quote_from, chatUser.getTrueName())
                        targetUserNickName.text = highLightUserName(content, chatUser.getTrueName())
                    } else {
                        val content = Cxt.getStr(R.string.user_im_quote_from, chatUser.remark)
                        targetUserNickName.text = highLightUserName(content, chatUser.remark)
                    }
                } else {
                    val content = Cxt.getStr(R.string.user_im_quote_from, chatUser.getTrueName())
                    targetUserNickName.text = highLightUserName(content, chatUser.getTrueName())
                }
            }
        }, object : BizFailListener {
            override fun callback(code: Int, mzg: String?) {
                if (targetUserNickName.tag !== msg) return
                // On failure the message's stored nickname is used, and a null nickname becomes an
                // empty string, which produces no highlight.
                val nickName = msg.targetUserNickName ?: ""
                val content = Cxt.getStr(R.string.user_im_quote_from, nickName)
                targetUserNickName.text = highLightUserName(content, nickName)
            }
        })
    }

    /**
     * Colours every occurrence of userName inside content with one dark foreground span and
     * returns the styled text. For example, with content "From Ann" and userName "Ann", a single
     * span covers characters 5 to 8; an empty userName adds no span.
     */
    private fun highLightUserName(content: String, userName: String): SpannableStringBuilder {
        // the user name is matched literally, not as a regular expression
        val pattern = Pattern.compile(Pattern.quote(userName))
        val matcher = pattern.matcher(content)

        val spannableStringBuilder = SpannableStringBuilder(content)
        while (userName.isNotEmpty() && matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(CommonUtils.parseColor("#333333")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }


    /**
     * Row for a simple chatlet; each view is looked up on first access and then reused for later
     * binds of this holder.
     */
    inner class SimpleChatLetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivReceiveIcon: ImageView by lazy { itemView.findViewById<ImageView>(zenmeto.cn.xiaohui.rc.R.id.ivReceiveIcon) }
        val tvUserName: TextView by lazy { itemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvUserName) }
        val tvReceiveTitle: TextView by lazy { itemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvReceiveTitle) }
        val tvReceiveContent: TextView by lazy { itemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvReceiveContent) }
        val tvReceiveType: TextView by lazy { itemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvReceiveType) }
        val cbCheck: CheckBox by lazy { itemView.findViewById<CheckBox>(zenmeto.cn.xiaohui.rc.R.id.cbCheck) }
        /**
         * Reads the message, creation time and result code from the content extras. Result "0",
         * "1" or "2" selects an approval status string for the title; any other or missing value
         * leaves the title empty and marks the row as an ordinary chatlet message.
         */
        fun bindData(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            var msg = quoteMessage.message
            // This cast relies on getItemViewType having sent only IMSimpleChatletContent to this
            // holder; any other content would throw here.
            val simpleChatletContent = msg!!.content as IMSimpleChatletContent
            simpleChatletContent.getStringExtra("title")
            val message = simpleChatletContent.getStringExtra("message")
            val createTime = simpleChatletContent.getStringExtra("creatTime")
            val chatLetId = simpleChatletContent.getChatletId()
            var resultStr: String = ""
            when (simpleChatletContent.getStringExtra("result")) {
                "0" -> resultStr = Cxt.getStr(R.string.leave_state_approvaling)
                "1" -> resultStr = Cxt.getStr(R.string.leave_state_approval_pass)
                "2" -> resultStr = Cxt.getStr(R.string.leave_state_approval_reject)
            }
            showTargetUserNickName(msg, tvUserName)

            // Ordinary chatlet messages show the chatlet's own icon, while approval results share
            // one fixed status icon.
            if (resultStr.isEmpty()) {
                setMessageIcon(itemView.context, chatLetId, ivReceiveIcon)
            } else {
                ivReceiveIcon.setImageResource(R.mipmap.leave_state_icon_approvalint)
            }
            tvReceiveTitle.text = resultStr
            tvReceiveContent.text = message
            tvReceiveType.text = createTime
            // Check state is applied on every bind because the holder may still show the state of
            // the message it displayed before.
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        fun updateCheckStatus(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        /**
         * 加载小应用图标，没有图标时使用默认气泡图标
         */
        private fun setMessageIcon(context: Context, chatLetId: String, receiveIcon: ImageView) {
            // The icon is looked up by chatlet id each time, so a row shows the icon known to
            // ChatletService at bind time; Glide loads it with the item view's context.
            var simpleChatLetViewBean = ChatletService.getInstance().getSimpleChatletBeanById(chatLetId)
            if (simpleChatLetViewBean == null || StringUtils.isBlank(simpleChatLetViewBean.iconUrl)) {
                receiveIcon.setImageResource(R.drawable.chatlet_bubble)
            } else {
                Glide.with(context).load(simpleChatLetViewBean.iconUrl).into(receiveIcon)
            }
        }
    }

    /**
     * Row that renders a complex chatlet's HTML in a web view and toggles selection on tap.
     */
    inner class ComplexChatLetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val webView: LollipopFixedWebView by lazy { itemView.findViewById<LollipopFixedWebView>(zenmeto.cn.xiaohui.rc.R.id.webView) }
        val cbCheck: CheckBox by lazy { itemView.findViewById<CheckBox>(zenmeto.cn.xiaohui.rc.R.id.cbCheck) }
        val tvUserName: TextView by lazy { itemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvUserName) }

        @SuppressLint("ClickableViewAccessibility")
        fun bindData(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            val msg = quoteMessage.message
            showTargetUserNickName(msg, tvUserName)
            // The holder is marked not recyclable so its web view is never handed to another
            // position while it holds this message's page; each such row gets a fresh holder
            // instead.
            setIsRecyclable(false)
            WebViewUtil.initWebView(webView)
            // A null content skips loading, the touch listener and the check state; content of
            // another type would throw on this cast.
            val complexChatletContent = msg.content as IMComplexChatletContent?
            if (complexChatletContent != null) {
                val map = complexChatletContent.getMapExtra("display")
                val content = map["content"].toString()
                // When the display payload is a HashMap, the current user's token is put into it
                // under "token".
                if (map["payload"] is HashMap<*, *>) {
                    val userToken: String = UserService.getInstance().getCurrentUserToken()
                    val payload = map["payload"] as MutableMap<String, Serializable>?
                    payload?.put("token", userToken)
                }
                val chatletId = complexChatletContent.getChatletId()
                // The web view is sized before the HTML is loaded, so the page lays out in its
                // final frame.
                resizeWebView(chatletId)
                // The HTML string is loaded directly with no base URL and UTF-8 encoding.
                webView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null)
                // Only ACTION_UP is consumed: it toggles the checkbox and the wrapper together and
                // notifies onCheckedChangeListener, while other actions return false and still
                // reach the web view. A disabled checkbox leaves the selection unchanged, but the
                // release is still consumed.
                webView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        var isConsume = false
                        when (event.action) {
                            MotionEvent.ACTION_UP -> {
                                // The wrapper's flag, not the checkbox, is the value that gets
                                // inverted, so the wrapper stays the source of truth.
                                val isChecked = quoteMessage.isChecked
                                if (cbCheck.isEnabled) {
                                    cbCheck.isChecked = !isChecked
                                    quoteMessage.isChecked = !isChecked
                                    onCheckedChangeListener?.onCheckChanged(quoteMessage.message, !isChecked)
                                }
                                isConsume = true
                            }
                        }
                        return isConsume
                    }
                })
                handleCheckStatus(cbCheck, itemView, quoteMessage)
            }
        }

        fun updateCheckStatus(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        /**
         * Width and height ratios come from the chatlet's access descriptor and stay 0 when it is
         * missing. A width ratio in (0, 1] scales the screen width, otherwise the view is 150dp
         * wide; a positive height ratio also scales the screen width, otherwise the height is
         * 200dp. Example: a 1080px-wide screen with ratios 0.8 and 0.5 gives 864 by 540 px; no
         * descriptor gives 150dp by 200dp.
         */
        private fun resizeWebView(chatLetId: String) {
            var accessDescriptor: AccessDescriptor? = AccessDescriptorService.getInstance().findById(chatLetId)
            var displayHeightRatio: Double = 0.0
            var displayWidthRatio: Double = 0.0
            if (accessDescriptor != null) {
                displayHeightRatio = accessDescriptor.msgDisplayHeight
                displayWidthRatio = accessDescriptor.msgDisplayWidth
            }

            val layoutParams = webView.layoutParams
            if (displayWidthRatio > 0 && displayWidthRatio <= 1) {
                layoutParams.width = (ScreenUtils.getScreenWidth() * displayWidthRatio).toInt()
                webView.layoutParams = layoutParams
            } else {
                // This branch also sets a 200dp height, which the height step below replaces when
                // a positive height ratio exists.
                layoutParams.width = (XiaohuiApp.getApp().dp2pixel(150))
                layoutParams.height = (XiaohuiApp.getApp().dp2pixel(200))
                webView.layoutParams = layoutParams
            }
            if (displayHeightRatio > 0) {
                // Height is derived from the screen width, not the screen height, so the page
                // keeps the same aspect ratio on screens of any height.
                layoutParams.height = (ScreenUtils.getScreenWidth() * displayHeightRatio).toInt()
                webView.layoutParams = layoutParams
            } else {
                // The width is reset to 150dp only when the width ratio was out of range, so a
                // width taken from a valid ratio is kept.
                if (displayWidthRatio <= 0 || displayWidthRatio > 1) layoutParams.width = (XiaohuiApp.getApp().dp2pixel(150))
                layoutParams.height = (XiaohuiApp.getApp().dp2pixel(200))
                webView.layoutParams = layoutParams
            }
        }

    }

}
