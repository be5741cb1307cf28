/*
 * Defines the contract between a group chat info screen and its presenter. The presenter side
 * takes requests to load room details, quit a room in one of two modes, fetch a nickname and send
 * a friend request, and the view side receives each outcome through success and failure callbacks.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity


interface GroupChatInfoProtocol {
    interface View : BaseView {
        fun onGettingRoomDetailSuccess(chatRoomEntity: ChatRoomEntity)

        fun onGettingRoomDetailFailed(code: Int, errorMsg: String)

        fun onQuitRoomSuccess()

        fun onQuitRoomFailed()

        fun onSuccessRickName(name: String)

        fun onFailRickName(errMsg:String?)

        fun onSendingFriendRequestSuccess(applyId:Long)

        fun onSendingFriendRequestFailed(errMsg:String)

    }

    interface Presenter : BasePresenter {

         fun setCurrentChatRoom(chatRoom: ChatRoom)

         /**
          * The return type is nullable, so callers must handle a null room.
          */
         fun getCurrentChatRoom(): ChatRoom?

        fun getRoomDetail(imRoomName: String)

        fun quitRoomInNormalMode(chatRoom: ChatRoom)

        fun quitRoomInAllForOneChatMode(chatRoom: ChatRoom)

        fun getNickName(imRoomId: Long)

        fun sendFriendRequest(chatServerId:Long,imRoomName:String,applyReason:String,numberOfInvitee:Int,applicantsStr:String)
    }

}
