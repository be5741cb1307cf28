/*
 * Lets the group info screen drive a member list adapter through one interface. It covers reaching
 * the RecyclerView adapter, refreshing or clearing data, the add button, checked names and the
 * toggle state.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi

import androidx.recyclerview.widget.RecyclerView
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.model.ChatRoom

interface IMemberAdapter {
    fun getAdapter(): RecyclerView.Adapter<*>
    fun notifyDataSetChanged()
    fun clearAllData()

    fun onAppendButtonClicked()

    fun appendAddButton()

    fun getComMemberListItems(): List<ComMemberListItem>
    /**
     * Returns a MutableList, so callers can change the collection they receive.
     */
    fun getCheckedImNames() : MutableList<String>
    fun setChatRoom(chatRoom:ChatRoom)

    fun isToggle() : Boolean
    fun setToggle(isToggle : Boolean)

    fun setGroupRickName(name: String)
}
