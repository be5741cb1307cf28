/*
 * Fills a floating message notice with a pushed message's title, text and avatar, and sends a tap
 * on it to the right screen. setData stores the push extras, chat target, optional bitmap and
 * group flag. invoke is called with the inflated view and binds the text and image from those
 * stored values, so setData has to run first for anything to be shown. The click handler reads the
 * stored target only when tapped. It then picks the conversation list, a group chat, a one-to-one
 * chat or the main screen through goMainActivity and goCoupleActivity.
 */
package zenmeto.cn.xiaohui.widget.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lzf.easyfloat.interfaces.OnInvokeView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMRemarkService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.push.custom.PushGlobal
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp

class MsgNoticeFloatViewInitListener(
    var activity: Activity) : OnInvokeView {

    /**
     * Push extras keyed by the local-push constants; when null, invoke sets only the click
     * listener and leaves the views empty.
     */
    private var map: Map<String, String>? = null
    private var bitmap:Bitmap?=null
    /**
     * Chooses between the room-type routing in goMainActivity and the one-to-one path in
     * goCoupleActivity.
     */
    private var isGroupChat:Boolean=false

    private lateinit var ivToastHeadImg: ImageView
    private lateinit var tvToastTitle: TextView
    private lateinit var tvToastContent: TextView
    private var view: View? = null
    /**
     * Chat target id. It is read at tap time, so a setData call made after invoke still changes
     * where a tap goes.
     */
    private var targetAtDomain:String?=null

    companion object {
        const val TAG = "MsgNoticeFloatViewInitListener"
    }

    override fun invoke(view: View?) {
        // The !! throws if the float view is null; the view is also kept in the field.
        this.view = view!!
        tvToastTitle = view.findViewById(R.id.float_msg_title)
        ivToastHeadImg = view.findViewById(R.id.toast_head_img)
        tvToastContent = view.findViewById(R.id.float_msg_content)
        view.setOnClickListener {
            // 历史消息只有一条或全部未读时跳转至会话界面，否则跳转至对应聊天
            targetAtDomain.also {
                if (!TextUtils.isEmpty(it)) {
                    val history = IMChatDataDao.getInstance().getChatHistorySize(UserService.getInstance().currentUser.imUser, it, null)
                    val unread = IMChatDataDao.getInstance().getConversationUnreadCount(it)
                    // Example: 5 stored messages with 5 unread, or exactly 1 stored message, opens
                    // the conversation list; 5 stored with 2 unread falls through to the chat
                    // routing below.
                    if (history == 1L || unread == history.toInt()) {
                        goConversationActivity()
                        return@setOnClickListener
                    }
                }
                // Also reached when the target is null or empty. Despite its name, goMainActivity
                // routes by group flag and room type and reaches the main screen only for room
                // types 1 to 3.
                goMainActivity(XiaohuiApp.getApp())
            }
        }

        map?.also {
            var groupName = PushGlobal.appLabel
            var content = ""
            var headImgUrl = ""
            if (it.containsKey("zenmeto.cn.xiaohui.localpush.ALERT")) {
                content = it["zenmeto.cn.xiaohui.localpush.ALERT"].orEmpty()
            }
            // Without alert text this returns before the title, text and avatar views are filled;
            // the click listener set above stays active.
            if (TextUtils.isEmpty(content)) {
                LogUtils.e(TAG, "No notification content to show. Give up.")
                return
            }
            if (it.containsKey("zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE")) {
                groupName = it["zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE"].orEmpty()
            }
            if (it.containsKey("zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH")) {
                headImgUrl = it["zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH"].orEmpty()
                LogUtils.i(TAG, "top msg notification...get user avatar from local path:"+headImgUrl)
            }

            tvToastTitle.text =groupName
            tvToastContent.text = content
            // Avatar order: a supplied bitmap first, then BIG_PIC_PATH, then AVATAR_URL only when
            // the path is missing or empty. For example, BIG_PIC_PATH mapped to an empty string
            // still falls back to AVATAR_URL.
            if(bitmap!=null) {
                GlideApp.with(XiaohuiApp.getApp()).load(bitmap).error(R.drawable.default_avatar).into(ivToastHeadImg)
            }else{
                if (it.containsKey("zenmeto.cn.xiaohui.localpush.AVATAR_URL")) {
                    if(headImgUrl.isNullOrEmpty()) {
                        headImgUrl = it["zenmeto.cn.xiaohui.localpush.AVATAR_URL"].orEmpty()
                        LogUtils.i(TAG, "top msg notification...get user avatar from url:" + headImgUrl)
                    }
                }
                GlideApp.with(XiaohuiApp.getApp()).load(headImgUrl).error(R.drawable.default_avatar).into(ivToastHeadImg)
            }
        }

    }
    /**
     * Must be called before invoke runs, because invoke reads map and bitmap only once; all four
     * values are replaced together, nulls included.
     */
    fun setData(map: Map<String, String>?, targetAtDomain:String?,bitmap:Bitmap?,isGroupChat:Boolean) {
        this.map = map
        this.targetAtDomain = targetAtDomain
        this.bitmap = bitmap
        this.isGroupChat = isGroupChat
    }

    /**
     * Does nothing when the group room is not found or its type is outside 0 to 5.
     */
    private fun goMainActivity(context: Context){
        if(isGroupChat){
            val roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain)
            if(roomEntity!=null) {
                when(roomEntity.roomType){
                    0->{
                        val chatIntent = Intent(context,ChatGroupActivity::class.java)
                        chatIntent.putExtra("username", targetAtDomain)
                        chatIntent.putExtra("conTitle", roomEntity.naturalName)
                        chatIntent.putExtra("subjectId", roomEntity.subjectId)
                        chatIntent.putExtra("companyId",ChatServerService.getInstance().currentChatServerId)
                        chatIntent.putExtra("isFromNotification",true)
                        activity.startActivity(chatIntent)
                    }
                    1,
                    2,
                    3-> {
                        // 跳转到主页面
                        val intent = Intent(context, MainActivity::class.java)
                        // The context passed in is the application, not an Activity, so starting
                        // an activity from it needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP clears
                        // anything above an existing main screen.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(intent)
                    }

                    4,
                    5 -> {
                        val intent = Intent(context, CoupleChatActivity::class.java)
                        intent.putExtra("refImUserName", roomEntity.refImUserName);
                        intent.putExtra("username", targetAtDomain);
                        var title = roomEntity.naturalName
                        // 类型4优先使用备注名，其次使用联系人昵称
                        if(roomEntity.roomType == 4){
                            // Only type 4 looks up a remark or nickname; type 5 keeps the room's
                            // natural name as its title.
                            val targetRemark = IMRemarkService.getInstance().getTargetUserDomainName(roomEntity.refImUserName)
                            if(!TextUtils.isEmpty(targetRemark)){
                                title = targetRemark
                            }else{
                                val imcontact = IMContactsService.getInstance().getContactInfo(UserService.getInstance().currentUser, UserService.getInstance().currentUser.userAtDomain, "${roomEntity.refImUserName}@chat.example")
                                if (imcontact != null) {
                                    title = imcontact.getNickName()
                                }
                            }
                        }
                        intent.putExtra("conTitle", title);
                        intent.putExtra("subjectId", roomEntity.subjectId);
                        var headImgUrl: String? = ""
                        // Group rooms take the chat icon from BIG_PIC_PATH, while goCoupleActivity
                        // uses LARGE_ICON_PATH; a missing key leaves an empty string.
                        if (map?.containsKey("zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH") == true) {
                            headImgUrl = map?.get("zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH")
                        }
                        intent.putExtra("isFromNotification",true)
                        intent.putExtra("conIcon", headImgUrl);
                        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
                        activity.startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
        }else{
            goCoupleActivity()
        }
    }

    private fun goCoupleActivity(){
        // This is worked out before the null check below, so the assistant branch depends only on
        // equality with the current user's robot id.
        val isTargetXiaohuiAssistant = targetAtDomain == UserService.getInstance().currentUser.imRobotNameAtDomain
        val intent = Intent(activity, CoupleChatActivity::class.java)
        intent.putExtra("username", targetAtDomain)
        if (isTargetXiaohuiAssistant)
            intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title))
        else {
            var title = ""
            // With no target there is no chat to open, so the conversation list is shown.
            val target = targetAtDomain ?: run { goConversationActivity(); return }
            val targetRemark = IMRemarkService.getInstance().getTargetUserDomainName(target)
            // A remark name wins over the contact nickname; if neither is found the title stays
            // empty.
            if(!TextUtils.isEmpty(targetRemark)){
                title = targetRemark ?: ""
            }else{
                val imcontact = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain)
                if (imcontact != null) {
                    title = imcontact.getNickName()
                }
            }

            intent.putExtra("conTitle", title)
        }
        var conIcon: String? = ""
        if (map?.containsKey("zenmeto.cn.xiaohui.localpush.LARGE_ICON_PATH") == true) {
            conIcon = map?.get("zenmeto.cn.xiaohui.localpush.LARGE_ICON_PATH")
        }
        intent.putExtra("isFromNotification",true)
        intent.putExtra("conIcon", conIcon)
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId())
        // Tells the chat screen the target is the assistant, whose title came from a string
        // resource instead of remark or contact data.
        intent.putExtra("isXiaohuiAssistant", isTargetXiaohuiAssistant)
        activity.startActivity(intent)
    }

    /**
     * Opens the conversation list from the held activity, with no extras or flags.
     */
    private fun goConversationActivity(){
        val intent = Intent(activity, ConversationActivity::class.java)
        activity.startActivity(intent)
    }
}
