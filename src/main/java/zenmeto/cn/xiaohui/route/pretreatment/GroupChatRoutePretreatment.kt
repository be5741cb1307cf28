/*
 * Handles group-chat QR routes. For any path containing "/im/group_chat", it reads the
 * qr_code_link query parameter and parses that value as a uri of its own. That inner uri carries
 * the room name, chat server id, expiry time, display name and check flag. If the expiry is still
 * ahead, rooms with that name are fetched from the network. An empty result opens the
 * apply-to-join page, and a matching room opens ChatGroupActivity. These routes always return
 * false, so the router never navigates to the path itself, even when the link is blank.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class GroupChatRoutePretreatment : MyPretreatmentService {

    companion object {
        const val KEY_OF_QR_CODE_LINK = "qr_code_link"

        const val TAG = "GroupChatRoutePretreatment"

    }


    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val _context = context ?: XiaohuiApp.getApp()
        if (postcard?.path.orEmpty().contains("/im/group_chat")) {
            // A missing postcard, uri or parameter all end up as an empty string, which the blank
            // check then skips.
            val qrCodeLink = postcard?.uri?.getQueryParameter(KEY_OF_QR_CODE_LINK) ?: ""
            if (qrCodeLink.isNotBlank()) {
                parseQrLinkAndNavigateToPage(qrCodeLink, _context)
            }
            return false
        } else {
            return true
        }
    }

    /**
     * 解析群二维码链接，未过期时跳转到群聊或申请加群页面
     */
    private fun parseQrLinkAndNavigateToPage(qrCodeLink: String, context: Context) {

        // Any exception while parsing or starting the request is caught and only logged, so a
        // malformed link ends with no message to the user.
        try {
            val qrCodeUri = Uri.parse(qrCodeLink)

            // 群英文名
            val imRoomName = qrCodeUri.getQueryParameter("r") ?: ""
            val chatSeverId = qrCodeUri.getQueryParameter("csId") ?: ""
            // A value that is not a valid long becomes null, which the expiry test below treats as
            // expired.
            val time = qrCodeUri.getQueryParameter("t")?.toLongOrNull() //UNIX UTC 时间戳
            // 群各式名
            val groupName = qrCodeUri.getQueryParameter("rn") ?: ""
            // 群状态
            val checkState = qrCodeUri.getBooleanQueryParameter("rs", false)

            // The link is accepted only while t, compared against the clock in milliseconds, is
            // later than now. If the network request fails, only a log line is written.
            if (time != null && time > System.currentTimeMillis()) {

                //1.获取群组信息（maps）
                GroupChatService.getInstance().getChatRoomFromNet(imRoomName, GroupChatService.ChatRoomsMapListener { chatRoomMap ->
                    if (chatRoomMap == null || chatRoomMap.size == 0) {
                        //3.没有数据，跳到申请加群页面，同时传递数据
                        ARouter.getInstance().build("/im/groupchat/ApplyJoinGroupActivity")
                                .withString("imRoomName", imRoomName)
                                .withString("groupName", StringUtils.decodeURLToUTF8(groupName))
                                .withString("chatSeverId", chatSeverId)
                                .withBoolean("checkState", checkState)
                                .navigation()
                    } else {
                        //2.有数据，取出ChatRoom数据去判断 房间英文名和链接里的英文名是否一致
                        val existChatRoom = chatRoomMap.values.find { it.im_room_name == imRoomName }
                        // When rooms come back but none has the linked im_room_name, nothing
                        // opens: neither the chat nor the join page.
                        if (existChatRoom != null) {
                            toGroupChat(existChatRoom, context)
                        }
                    }
                }, false, BizFailListener { errorCode, msg ->
                    LogUtils.v(TAG, "GroupChatService.getInstance().getChatRoom 失败: ${msg}")
                })
            }else {
                // Also shown when t is missing or not a number, because time is then null.
                ToastUtils.showShort(R.string.groupcode_outtime)
            }
        } catch (e: Exception) {
            LogUtils.v(TAG, "二维码url不规范")
        }
    }



    /**
     * Opens the chat for a known room, addressed as "im_room_name@muc_name", so room "abc" on muc
     * "conf" gives "abc@conf". The intent also carries the room's display name, its subject id and
     * the current user's chatServerId.
     */
    private fun toGroupChat(chatRoom: ChatRoom, context: Context) {
        val intent = Intent(context, ChatGroupActivity::class.java)
        val target = "${chatRoom.im_room_name}@${chatRoom.muc_name}"
        intent.putExtra("username", target)
        intent.putExtra("conTitle", chatRoom.natural_name)
        intent.putExtra("subjectId", chatRoom.subject_id)
        val currentUser = UserService.getInstance().currentUser
        intent.putExtra("companyId", currentUser.chatServerId)
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
