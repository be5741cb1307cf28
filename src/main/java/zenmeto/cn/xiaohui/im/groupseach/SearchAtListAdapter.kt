/*
 * Binds mention-search results into rows that show an avatar, a nickname, the message text with
 * @names tinted in the skin's title bar color, and a humanized time. Clicking a row opens the
 * matching chat. The row count is capped at DEFAULT_LIST_COUNT while isSearchMoreMode is true, and
 * the owning fragment turns that mode off to show every row. conTitle, conIcon and subjectId are
 * plain fields that the caller sets before binding, and they are forwarded into the launched chat
 * screen. Group messages go to ChatGroupActivity, while every other message type opens
 * CoupleChatActivity with the history id to mark.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.content.Intent
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Date
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.item_search_at.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMTextContent
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailActivity
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

class SearchAtListAdapter(var dataList: ArrayList<AbstractIMMessage>) : RecyclerAdapterSafe<SearchAtListAdapter.ViewHolder>() {

    val USER_NAME_PATTERN = "@(\\w+|[\\u4e00-\\u9fa5]|\\.)*"

    var isSearchMoreMode = true

    /**
     * The color is read once, when the adapter is created, so a skin change made afterwards does
     * not reach spans built by this adapter.
     */
    private val themeColor = SkinService.getSkinEntity().titleBarColor
    var conTitle = ""
    var conIcon = ""
    var subjectId: Long = -1

    companion object {
        const val DEFAULT_LIST_COUNT = 4
    }

    private var chatServerService = ChatServerService.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_at, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // For example, 10 messages in more mode show 4 rows and 3 messages show 3. Once
        // isSearchMoreMode is false, all 10 rows show.
        return if (!isSearchMoreMode || dataList.size < DEFAULT_LIST_COUNT) dataList.size else DEFAULT_LIST_COUNT
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(message: AbstractIMMessage) {
            GlideApp.with(itemView.context)
                    .asBitmap()
                    .load(message.fromAvatarUrl)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_avatar)
                    .fallback(R.drawable.default_avatar)
                    .circleCrop()
                    .into(CircleBitmapTarget(itemView.ivAvatar))
            itemView.tvUserName.text = message.targetUserNickName
            // Each listed message is expected to carry IMTextContent; any other content type makes
            // this cast throw.
            val text = (message.content as IMTextContent).text
            setSearchMsgKeyWordHighLight(text, itemView.tvContent)
            itemView.tvTime.text = TimeFormatUtil.formatTimeHumanly(Date(message.createTime), false)
            itemView.clickWithTrigger {
                onMessageClick(message)
            }
        }

        /**
         * The pattern is compiled on every bind. The method copies the text into a spannable,
         * tints every non-overlapping match with the theme color, and then sets the result as the
         * view's text.
         */
        private fun setSearchMsgKeyWordHighLight(content: CharSequence, textView: TextView) {
            val pattern = Pattern.compile(USER_NAME_PATTERN)
            val matcher = pattern.matcher(content)
            val span = Spannable.Factory.getInstance().newSpannable(content)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                span.setSpan(ForegroundColorSpan(CommonUtils.parseColor(themeColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = span
        }


        internal fun onMessageClick(imMessage: AbstractIMMessage) {
            val userName = imMessage.targetAtDomain

            if (imMessage is GroupChatMessage) {
                // The chat server id falls back to 0 when no ChatServerService instance is
                // available. The search keyword is forwarded so the opened chat can highlight it.
                ChatGroupActivity.goActivity(itemView.context, userName, conTitle, subjectId, chatServerService?.currentChatServerId
                        ?: 0L, imMessage.historyId, SearchMsgRecordDetailActivity.keyWord)
            } else {
                val intent = Intent(itemView.context, CoupleChatActivity::class.java)
                intent.putExtra("username", userName)
                intent.putExtra("conTitle", conTitle)
                intent.putExtra("conIcon", conIcon)
                intent.putExtra("companyId", chatServerService?.currentChatServerId)
                // A non-group message must carry a history id at this point; a null id throws
                // here, before the activity starts.
                val markHistoryId = imMessage.historyId!!
                intent.putExtra("markHistoryId", markHistoryId)
                intent.putExtra("searchKey", SearchMsgRecordDetailActivity.keyWord)//传递对话搜索的关键字进行高亮显示
                itemView.context.startActivity(intent)
            }
        }

    }
}
