/*
 * Orders chat rooms for a SortedList with the most recent activity first and treats rooms with the
 * same imRoomId as one item. Through SortedListAdapterCallback, it forwards list changes to the
 * adapter it is given.
 */
package zenmeto.cn.xiaohui.im

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedListAdapterCallback
import zenmeto.cn.xiaohui.im.groupchat.IMGroupsAdapter
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class GroupListSortedCallback(val imGroupsAdapter: IMGroupsAdapter, superCallParam: RecyclerView.Adapter<*>) : SortedListAdapterCallback<ChatRoomEntity>(superCallParam) {

    override fun compare(o1: ChatRoomEntity, o2: ChatRoomEntity): Int {
        if (areItemsTheSame(o1, o2)) {
            return 0
        }
        val activeAt1 = o1.roomActiveAt
        val activeAt2 = o2.roomActiveAt
        // Negating the ascending result gives descending order, so a room with roomActiveAt 200
        // sorts before one with 100.
        return -if (activeAt1 < activeAt2) -1 else if (activeAt1 == activeAt2) 0 else 1
    }

    override fun areContentsTheSame(oldItem: ChatRoomEntity, newItem: ChatRoomEntity): Boolean {
        return oldItem.roomActiveAt == newItem.roomActiveAt
    }

    override fun areItemsTheSame(item1: ChatRoomEntity, item2: ChatRoomEntity): Boolean {
        return item1.imRoomId == item2.imRoomId
    }

}
