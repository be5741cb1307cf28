package zenmeto.cn.xiaohui.im

import android.view.View

/**
 * The tip row that asks the user to allow background push; a tap opens its settings.
 */
class BackgroundPushMsgViewHolder(chatMsgAdapter: AbstractChatMsgAdapter?, itemView: View?) : AbstractMsgViewHolder(itemView, chatMsgAdapter) {
    override fun setData(msg: AbstractIMMessage) {
        itemView.setOnClickListener(OpenBackgroundPushSettingListener())
    }
}
