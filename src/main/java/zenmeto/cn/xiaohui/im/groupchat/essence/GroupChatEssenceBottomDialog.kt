/*
 * Bottom dialog whose only shown behaviour is inflating dialog_group_chat_bottom_essence; bindView
 * attaches nothing to its views.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class GroupChatEssenceBottomDialog(val height:Int) : BaseBottomDialog() {
    override fun setContentView(): Int {
        return R.layout.dialog_group_chat_bottom_essence
    }

    override fun bindView(rootView: View?) {

    }
}
