/*
 * Base flow for sharing a Parcelable payload, read from the launching intent's "info" extra, into
 * each selected conversation, then toasting, setting RESULT_OK and closing the activity;
 * subclasses supply only the per-conversation send.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.app.Activity
import android.os.Parcelable
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cof.util.ToastUtil

abstract class AbstractShareCommonAction<T : Parcelable> : IShareAction {

    override fun doShare(activity: Activity, list: List<Conversation>) {
        // An empty selection or a missing extra returns silently, with no toast, no result set,
        // and the activity left open.
        if(list.isEmpty()) return
        val intent = activity.intent
        val transferData = intent.getParcelableExtra<T>("info")
        if(null == transferData) return
        list.forEach { conversation -> doConversationShare(transferData,conversation) }
        ToastUtil.getInstance().showToast("发送成功")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    abstract fun doConversationShare(pojo:T,conversation: Conversation)

}
