/*
 * Starts a room quit when subscribed. It builds the full room id, for example room1@muc from
 * im_room_name room1 and muc_name muc. It then sends the localized quit tip to the group through
 * GroupMessageService. The QuitRoomResultListener passed along completes the quit and signals the
 * observer, so nothing is emitted here directly.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.model.ChatRoom

internal class QuitRoomSource(val presenter: MoreToOneInfoPresenter, val chatRoom: ChatRoom) : ObservableSource<Boolean> {

    override fun subscribe(observer: Observer<in Boolean>) {
        IMChatDataDao.getInstance().isCurrDutyServant(chatRoom)
        val instance = GroupChatService.getInstance()
        val roomAtDomain = chatRoom.im_room_name + "@" + chatRoom.muc_name
        val imMessageService = GroupMessageService(roomAtDomain, chatRoom.subject_id, chatRoom.natural_name)
        imMessageService.quitGroupTip(presenter.context.getString(R.string.user_im_group_i_quit_tip),
            QuitRoomResultListener(this, instance, roomAtDomain, observer))
    }

}
