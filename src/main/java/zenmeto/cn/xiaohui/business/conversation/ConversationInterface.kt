/*
 * Operations a conversation list host provides: toasts, loading conversations from cache or fully
 * updating them, refreshing, pinning and reloading the primary color.
 */
package zenmeto.cn.xiaohui.business.conversation

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

interface ConversationInterface {
    fun displayToast(tips: String?)
    fun displayToast(resourceId: Int)
    fun loadConversationFromCache()
    fun updateConversationCompletely(finishListener: BizIgnoreResultListener?)
    fun refreshConversationList()
    /**
     * setTop chooses between pinning and unpinning con before the list is refreshed.
     */
    fun setConversationTopAndRefresh(con: Conversation?, setTop: Boolean)

    fun reloadPrimaryColor()
}
