/*
 * Turns a flat list of friend applications into a sectioned list, splitting entries by isHost into
 * sent and received groups. Each non-empty group is preceded by a title entry whose name is read
 * from a string resource. Both static functions build the same sections and differ only in which
 * group comes first. An empty group gets no title, so empty input yields an empty list.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend

import com.lanvalor.xhcommonlib.utils.Cxt
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.R

class NewFriendPresenter {
    companion object {
        /**
         * 按是否为发起方分割申请，发出的申请在前
         *
         * @param rawData 申请列表
         * @return 已分割的申请列表
         */
        @JvmStatic
        fun splitFriendDataByType(rawData: List<NewFriend>): List<NewFriend> {
            val container = ArrayList<NewFriend>()
            // filter and filterNot both keep input order, and every entry lands in exactly one of
            // the two groups.
            val sends = rawData.filter { it.isHost }
            val recieves = rawData.filterNot { it.isHost }
            if (sends.isNotEmpty()) {
                // A title is a fresh NewFriend with only isDummyTitle and name set here.
                val sendTitle = NewFriend().apply {
                    isDummyTitle = true
                    name = Cxt.get().getString(R.string.user_im_send_add_friend_apply)
                }
                container.add(sendTitle)
                container.addAll(sends)
            }
            if (recieves.isNotEmpty()) {
                val recieveTitle = NewFriend().apply {
                    isDummyTitle = true
                    name = Cxt.get().getString(R.string.user_im_recevice_add_friend_apply)
                }
                container.add(recieveTitle)
                container.addAll(recieves)
            }
            // Example: two sent and one received entry give five items: send title, both sends,
            // receive title, then the received entry.
            return container
        }
        /**
         * 按是否为发起方分割申请，收到的申请在前
         *
         * @param rawData 申请列表
         * @return 已分割的申请列表
         */
        @JvmStatic
        fun splitFriendDataByTypeYesPMP(rawData: List<NewFriend>): List<NewFriend> {
            val container = ArrayList<NewFriend>()
            val sends = rawData.filter { it.isHost }
            val recieves = rawData.filterNot { it.isHost }
            // Received entries go first here; with only sent entries, the result is just the send
            // title followed by those entries.
            if(recieves.isNotEmpty()) {
                val recieveTitle = NewFriend().apply {
                    isDummyTitle = true
                    name = Cxt.get().getString(R.string.user_im_recevice_add_friend_apply)
                }
                container.add(recieveTitle)
                container.addAll(recieves)
            }
            if(sends.isNotEmpty()){
                val sendTitle = NewFriend().apply {
                    isDummyTitle = true
                    name = Cxt.get().getString(R.string.user_im_send_add_friend_apply)
                }
                container.add(sendTitle)
                container.addAll(sends)
            }
            return container
        }
    }
}
