/*
 * Contract for sending shared content from an activity to the chosen conversations.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.app.Activity
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation

interface IShareAction {

    fun doShare(activity: Activity,list :List<Conversation>)

}
