/*
 * Defines the contract between the group chat info screen and its presenter. The Presenter
 * requests room details, the group nickname, single-chat permissions, the creation of an
 * all-for-one room, quitting a room and sending a friend request. The View declares success and
 * failure callbacks for each of these outcomes, and handleEmptySituation for the empty case.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

interface BaseGroupChatInfoProtocol {
    interface View : BaseView {
        fun onGettingRoomDetailSuccess(chatRoomEntity: ChatRoomEntity)

        fun onGettingRoomDetailFailed(code: Int, errorMsg: String)

        fun onSuccessRickName(name: String)

        fun onFailRickName(errMsg: String?)

        fun onCreateOneForAllRoomSuccess(chatRoom: ChatRoom)
        fun onCreateOneForAllRoomFailed(errCode: Int, errorMsg: String)

        fun onQuitRoomSuccess()
        fun onQuitRoomFailed()

        fun onSendingFriendRequestSuccess(applyId: Long)
        fun onSendingFriendRequestFailed(errMsg: String)

        fun onGettingSingleChatPermissionUserInTheRoomSuccess(userNickNames: String)
        fun onGettingSingleChatPermissionUserInTheRoomFailed(errMsg: String)

        fun onGrantSingleChatPermissionSuccess(userNickNames: String)
        fun onGrantSingleChatPermissionFailed(errMsg: String)

        /**
         * This callback takes no arguments and has no matching Presenter request.
         */
        fun handleEmptySituation()
    }

    interface Presenter : BasePresenter {
        fun getRoomDetail(imRoomName: String)

        fun getNickName(imRoomId: Long)

        fun getSingleChatPermissionUserInTheRoom(imRoomId: Long)
        fun grantSingleChatPermissionToUsers(imRoomId: Long, imUserNames: String, userNickNames: String, imUserNameArray: List<String>)
        /**
         * The result is nullable, so callers must handle the case where no room has been set yet.
         */
        fun getCurrentChatRoom(): ChatRoom?
        fun setCurrentChatRoom(chatRoom: ChatRoom)
        fun getPermissionMemberList(): List<String>

        fun createAllForOneChatRoom(targetImUserName: String, invitees: String)
        /**
         * There are two ways to quit, and the caller picks the one that matches the room's chat
         * mode.
         */
        fun quitRoomInAllForOneChatMode(chatRoom: ChatRoom)
        fun quitRoomInNormalMode(chatRoom: ChatRoom)
        fun sendFriendRequest(chatServerId: Long, imRoomName: String, applyReason: String, numberOfInvitee: Int, applicantsStr: String)
    }
}
