/*
 * Carries out a share or forward that a user set up on one screen and confirmed on a
 * conversation-picking screen, sending it as IM messages to each chosen conversation. A caller
 * first stores the source activity and a key-value map with setShareTypeAndData on the single
 * shared instance. It then calls getResultAndPost with the picker activity and the chosen
 * conversations. The SHARE_TYPE entry picks one of three paths: desktop live sharing, cloud
 * account sharing, or forwarding chat history. The sharing paths first ask a share service for a
 * fresh uuid, and group targets may first fetch the room's no-disturb setting, so much of the
 * sending happens in callbacks that read the stored map later. Outcomes are reported through
 * PostStatusCheck, and toasts appear on the source activity.
 */
package zenmeto.cn.xiaohui.cloudaccount.util

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.ImageTextToast

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType
import zenmeto.cn.xiaohui.cloudaccount.OnLookService
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService
import zenmeto.cn.xiaohui.cloudaccount.desktop.RefreshQRCodeListener
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareSiteAccountService
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.UpdateConversationEvent
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.track.EventTrackerRuntime
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory
import zenmeto.com.xhdatabaselib.entity.im.ChatType

/**
 * Holds the state of one share in progress. The constructor is private, so every caller goes
 * through the lazy instance and shares these fields. A second setShareTypeAndData call therefore
 * replaces the data that still-pending callbacks of an earlier share will read.
 */
class CommonShareUtil private constructor() {

    /**
     * Activity that started the share. showSuccess and showFailed toast on it, and do nothing
     * while it is null.
     */
    private var currentContext: Activity? = null
    /**
     * Picker activity, set only while getResultAndPost runs. forwardingToConversation uses it
     * synchronously to hand back the sent messages and close the picker.
     */
    private var currentTargetContext: Activity? = null
    /**
     * Share parameters keyed by the companion constants. Values are read with safe casts, so a
     * missing key or a value of another type becomes null or the stated default. Reading this
     * before the first setShareTypeAndData call throws UninitializedPropertyAccessException.
     */
    private lateinit var currentShareData: Map<String, Any>

    /**
     * Must run before getResultAndPost. It stores both arguments for later use by every path and
     * by their callbacks.
     */
    fun setShareTypeAndData(context: Activity, shareData: Map<String, Any>) {
        currentContext = context
        currentShareData = shareData
        if(!shareData.containsKey(SHARE_TYPE)) return
    }

    /**
     * Runs the operation chosen by SHARE_TYPE for the selected conversations. currentTargetContext
     * is set first because the forwarding path uses it before this method returns.
     */
    fun getResultAndPost(targetContext: Activity, selectConversation: List<Conversation>, statusCheck: CommonShareUtil.PostStatusCheck){
        currentTargetContext = targetContext
        // The value must be stored as an Int. A missing key, or a boxed Long such as 1L, casts to
        // null and falls to the else branch, so statusCheck gets false and no toast is shown.
        when (currentShareData[SHARE_TYPE] as? Int) {
            OPERATION_SHARE_DESKTOP_LIVE -> sendShareDesktopToFriend(selectConversation, statusCheck)
            OPERATION_SHARE_CLOUD_ACCOUNT -> sendCloudAccountToFriend(selectConversation, statusCheck)
            OPERATION_FORWARD_MESSAGE -> {
                // Only the forwarding path splits its tracking counter into file and message
                // forwards. A missing IS_FORWARD_FILE counts as a message forward.
                val forwardFile = currentShareData[IS_FORWARD_FILE] as? Boolean ?: false
                if(forwardFile) EventTrackerRuntime.FILE_FORWARD_TIME += 1
                else EventTrackerRuntime.MSG_FORWARD_TIME += 1
                forwardingToConversation(selectConversation, statusCheck)
            }
            // These types are accepted, but this class does no work for them and reports false.
            OPERATION_SHARE_FILE_FROM_OUTER,
            OPERATION_FORWARD_URL,
            OPERATION_FORWARD_BACKLOG,
            OPERATION_FORWARD_BACKLOG_TASK,
            OPERATION_SEND_VIDEO_SCREENSHOT,
            OPERATION_SEND_PERSONAL_CARD,
            OPERATION_FORWARD_MESSAGE_AND_UP_LOAD,
            OPERATION_SEND_IMG,
            OPERATION_SHARE_VIDEO_MEETING,
            OPERATION_SEND_FILE,
            OPERATION_SEND_FILE_LINK -> statusCheck.postStatusCallBack(false)
            else -> statusCheck.postStatusCallBack(false)
        }
        // Cleared after dispatch. Later callbacks never read it, because only the synchronous part
        // of forwardingToConversation uses it.
        currentTargetContext=null
    }

    /**
     * 分享云桌面给好友
     */
    private fun sendShareDesktopToFriend(checkList: List<Conversation>, statusCheck: CommonShareUtil.PostStatusCheck){
        // 新增埋点事件
        EventTrackerRuntime.MSG_FORWARD_TIME += 1
        // With an empty list nothing is requested or sent. The tracking counter above has already
        // been incremented in either case.
        if (checkList.isNotEmpty()) {
            val companyId = ChatServerService.getInstance().currentChatServerId
            val desktopLiveCode = currentShareData[PLAY_ID] as? String
            val desktopLiveTitle = currentShareData[DESKTOP_LIVE_NAME] as? String
            val desktopLiveTopic = currentShareData[DESKTOP_LIVE_TOPIC] as? String
            // Asks OnLookService for a fresh code for the live session stored under PLAY_ID,
            // passing Int.MAX_VALUE as the third argument. Every message is built inside the
            // success callback with the returned uuid. The failure callback sends nothing and
            // reports false.
            OnLookService.getInstance()
                    .refreshQRCode(desktopLiveCode, null, Int.MAX_VALUE, object : RefreshQRCodeListener {
                        override fun callback(uuid: String?, wrapAvalidUtil: String?) {
                            // A send is started for each conversation in turn, without waiting on
                            // any earlier one.
                            checkList.forEach { conversation ->
                                var title: String? = null
                                var subjectId: Long = 0
                                val chatType = conversation.chatType
                                // Group conversations build a GroupMessageService with their
                                // subjectId and title. One-to-one conversations use
                                // CoupleMessageService and send with title null and subjectId 0,
                                // the defaults set above.
                                val imMessageService = if (conversation is AbstractGroupConversation) {
                                    subjectId = conversation.subjectId
                                    title = conversation.title
                                    GroupMessageService(conversation.targetAtDomain, subjectId, title)
                                } else {
                                    CoupleMessageService(conversation.targetAtDomain)
                                }
                                imMessageService.sendShareDesktopLiveMsg(uuid, desktopLiveCode, desktopLiveTitle, desktopLiveTopic,
                                        companyId.toString(), title, subjectId, conversation.targetAtDomain,
                                        chatType, object : AbstractIMMessageService.MessageResultListener {
                                    // Per-message results are ignored, so one failed send changes
                                    // neither the toast nor the status reported below.
                                    override fun callback(unusedCode: Int, unusedMessage: AbstractIMMessage?) {
                                    }
                                })
                            }
                            // Success is shown and reported right after the loop has started every
                            // send. The listener above plays no part in it.
                            showSuccess(R.string.user_im_sent)
                            statusCheck.postStatusCallBack(true)
                        }

                    }, object : BizFailListener {
                        override fun callback(code: Int, msg: String) {
                            showFailed(R.string.user_im_send_failed)
                            statusCheck.postStatusCallBack(false)
                        }

                    })
        }else{
            // Same empty-selection toast and false result as the other two paths.
            showFailed(R.string.cloud_account_desktop_live_no_contact_selected)
            statusCheck.postStatusCallBack(false)
        }
    }

    /**
     *分享桌面云给好友
     */
    private fun sendCloudAccountToFriend(checkList: List<Conversation>,
                                         statusCheck: CommonShareUtil.PostStatusCheck){
        // An empty selection fails before any share service is called. Otherwise every map entry
        // is read once here and handed to the service that matches CLOUD_ACCOUNT_TYPE.
        if (checkList.isNotEmpty()) {
            val cloudAccountType = currentShareData[CLOUD_ACCOUNT_TYPE] as? CloudAccountType
            val cloudAccountId = currentShareData[CLOUD_ACCOUNT_ID] as? String
            val remark = currentShareData[REMARK] as? String
            // The safe cast needs a boxed Long. A value stored as the Int 3600 casts to null, so
            // seconds becomes 0L. ALLOW_SHARE likewise defaults to false when it is absent or not
            // a Boolean.
            val seconds = currentShareData[SECONDS] as? Long ?: 0L
            val allowShare = currentShareData[ALLOW_SHARE] as? Boolean ?: false
            val isOpenSecondVerify = currentShareData[IS_OPEN_SECOND_VERIFY] as? String
            val isOpenSecondConfirm = currentShareData[IS_OPEN_SECOND_CONFIRM] as? String
            val permissionStr = currentShareData[PERMISSION_STR] as? String
            // Each branch asks a different share service for a uuid and a validUtil value. On
            // success it sends through doSendCloudAccountToFriendSuccess and reports true; every
            // failure callback toasts and reports false. A null or unlisted type reports false
            // with no toast.
            when (cloudAccountType) {
                // Only the desktop service receives the second-verify, second-confirm and
                // permission entries, together with allowShare.
                CloudAccountType.DESKTOP -> {
                    // 走云桌面分享逻辑
                    ShareDesktopService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Int.MAX_VALUE, remark,
                                    allowShare, isOpenSecondVerify, isOpenSecondConfirm, permissionStr, null,
                                    object : ShareDesktopService.GetShareDeskDataListener {
                                        // true is reported right after the sends are started.
                                        // Group sends may still be waiting for the room setting at
                                        // that point.
                                        override fun callBack(uuid: String, validUtil: Long) {
                                            doSendCloudAccountToFriendSuccess(uuid, validUtil, checkList, CloudAccountType.DESKTOP)
                                            statusCheck.postStatusCallBack(true)
                                        }

                                    }, object : BizFailListener {
                                override fun callback(code: Int, msg: String) {
                                    showFailed(R.string.user_im_send_failed)
                                    statusCheck.postStatusCallBack(false)
                                }

                            })
                }
                // The file, SSH and VNC branches pass allowShare, but not the verify, confirm or
                // permission entries.
                CloudAccountType.DESKTOP_FILE -> {
                    // 走云桌面文件分享逻辑
                    CloundDeskFileService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Int.MAX_VALUE, remark,
                                    allowShare, null,
                                    object : CloundDeskFileService.GetShareDesktopFileDataListener {
                                        override fun callBack(uuid: String, validUtil: Long) {
                                            doSendCloudAccountToFriendSuccess(uuid, validUtil, checkList, CloudAccountType.DESKTOP_FILE)
                                            statusCheck.postStatusCallBack(true)
                                        }

                                    }, object : BizFailListener {
                                override fun callback(i: Int, s: String) {
                                    showFailed(R.string.user_im_send_failed)
                                    statusCheck.postStatusCallBack(false)
                                }

                            })
                }
                // The group and site account branches pass neither allowShare nor the verify,
                // confirm or permission entries.
                CloudAccountType.DESKTOP_GROUP -> {
                    // 走云桌面组分享逻辑
                    ShareDesktopGroupService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Int.MAX_VALUE, remark,
                                    null, object : ShareDesktopGroupService.GetShareDeskGroupDataListener {
                                override fun callBack(uuid: String, validUtil: Long) {
                                    doSendCloudAccountToFriendSuccess(uuid, validUtil, checkList, CloudAccountType.DESKTOP_GROUP)
                                    statusCheck.postStatusCallBack(true)
                                }

                            }, object : BizFailListener {
                        override fun callback(code: Int, msg: String) {
                            showFailed(R.string.user_im_send_failed)
                            statusCheck.postStatusCallBack(false)
                        }

                    })
                }
                CloudAccountType.SITE_ACCOUNT -> {
                    // 走站点账号分享逻辑
                    ShareSiteAccountService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Int.MAX_VALUE, remark,
                                    null, object : ShareSiteAccountService.GetShareSiteAccountDataListener {
                                override fun callBack(uuid: String, validUtil: Long) {
                                    doSendCloudAccountToFriendSuccess(uuid, validUtil, checkList, CloudAccountType.SITE_ACCOUNT)
                                    statusCheck.postStatusCallBack(true)
                                }

                            }, object : BizFailListener {
                        override fun callback(code: Int, msg: String) {
                            showFailed(R.string.user_im_send_failed)
                            statusCheck.postStatusCallBack(false)
                        }

                    })
                }
                // Same flow as the file branch, through the SSH share service and its own listener
                // type.
                CloudAccountType.SSH_DESKTOP -> {
                    // 走普通linux服务器分享逻辑
                    ShareSshDesktopService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Int.MAX_VALUE, remark,
                                    allowShare, null,
                                    object : ShareSshDesktopService.GetShareDeskDataListener {
                                        override fun callBack(uuid: String, validUtil: Long) {
                                            doSendCloudAccountToFriendSuccess(uuid, validUtil, checkList, CloudAccountType.SSH_DESKTOP)
                                            statusCheck.postStatusCallBack(true)
                                        }

                                    }, object : BizFailListener {
                                override fun callback(code: Int, msg: String) {
                                    showFailed(R.string.user_im_send_failed)
                                    statusCheck.postStatusCallBack(false)
                                }

                            })
                }
                // Same flow again, through the VNC share service.
                CloudAccountType.VNC_DESKTOP -> {
                    // 走普通vnc服务器分享逻辑
                    VncDesktopService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Int.MAX_VALUE, remark,
                                    allowShare, null,
                                    object : VncDesktopService.GetShareDeskDataListener {
                                        override fun callBack(uuid: String, validUtil: Long) {
                                            doSendCloudAccountToFriendSuccess(uuid, validUtil, checkList, CloudAccountType.VNC_DESKTOP)
                                            statusCheck.postStatusCallBack(true)
                                        }

                                    }, object : BizFailListener {
                                override fun callback(code: Int, msg: String) {
                                    showFailed(R.string.user_im_send_failed)
                                    statusCheck.postStatusCallBack(false)
                                }

                            })
                }
                else ->statusCheck.postStatusCallBack(false)
            }
        }else{
            showFailed(R.string.cloud_account_desktop_live_no_contact_selected)
            statusCheck.postStatusCallBack(false)
        }
    }

    /**
     * Sends the shared account, tagged with accountType.value(), to each conversation using the
     * uuid and validUtil from the share service. The second-to-last send argument is a multi-chat
     * flag: -1 for one-to-one chats and for groups without refImUserName. For groups that have
     * one, the flag comes from the room's no-disturb setting. Display name, id and remark are read
     * from the stored map rather than passed in.
     */
    private fun doSendCloudAccountToFriendSuccess(uuid: String, validUtil: Long,
                                                  checkList: List<Conversation>,
                                                  accountType: CloudAccountType) {
        val displayName = currentShareData[DISPLAY_NAME] as? String
        val cloudAccountId = currentShareData[CLOUD_ACCOUNT_ID] as? String
        val remark = currentShareData[REMARK] as? String
        checkList.forEach { conversation ->
            val title = conversation.title
            if (conversation is AbstractGroupConversation) {
                val groupMessageService = GroupMessageService(conversation.targetAtDomain, conversation.subjectId, title)
                // 群消息发送需要判断是否开启了免打扰模式
                if (!TextUtils.isEmpty(conversation.refImUserName)) {
                    // Looks up the room setting, with the room id converted to Long and 6 as the
                    // third argument. For these groups the send starts only inside one of the two
                    // callbacks below.
                    GroupChatService.getInstance().getChatRoomSetting(conversation.imRoomId.toLong(), null, 6,
                            object : GroupChatService.GetRoomNoDisturbEnable {
                                // Worked case: no-disturb enabled gives multiChat 0, and disabled
                                // gives 1.
                                override fun callback(isEnable: Boolean) {
                                    sendGroupCloudAccountMsg(uuid, validUtil, accountType, groupMessageService, if (isEnable) 0 else 1)
                                }

                            }, object : BizFailListener {
                        override fun callback(code: Int, msg: String?) {
                            // A failed lookup still sends, passing the same 1 as when no-disturb
                            // is off.
                            sendGroupCloudAccountMsg(uuid, validUtil, accountType, groupMessageService, 1)
                        }

                    })
                } else {
                    sendGroupCloudAccountMsg(uuid, validUtil, accountType, groupMessageService, -1)
                }
            } else {
                // One-to-one sends skip the room lookup and always pass -1.
                val coupleMessageService = CoupleMessageService(conversation.targetAtDomain)
                coupleMessageService.sendShareCloundAccountMsg(uuid, cloudAccountId, displayName, accountType.value(),
                        validUtil, remark, -1, object : AbstractIMMessageService.MessageResultListener {
                    // On success this refreshes the conversation for the message's target and
                    // shows a toast, once per callback.
                    override fun callback(unusedCode: Int, imMessage: AbstractIMMessage) {
                        val targetAtDomain = imMessage.targetAtDomain
                        UpdateConversationEvent.updateConversation(targetAtDomain)
                        showSuccess(R.string.user_im_send_apply_successful)
                    }
                })
            }
        }
    }

    /**
     * Uses currentContext, not the picker activity. Nothing is shown when no source activity was
     * stored.
     */
    private fun showFailed(@StringRes strId:Int){
        currentContext?.let{
            ImageTextToast.showFail(it, it.getString(strId))
        }
    }

    /**
     * Same as showFailed, with the success style.
     */
    private fun showSuccess(@StringRes strId: Int){
        currentContext?.let {
            ImageTextToast.showSuccess(it, it.getString(strId))
        }
    }

    /**
     * Called from the room-setting callbacks or directly. It reads display name, id and remark
     * from currentShareData when it runs, so it sees whatever map was stored last.
     */
    private fun sendGroupCloudAccountMsg(uuid: String, validUtil: Long,
                                         accountType: CloudAccountType,
                                         groupMessageService: GroupMessageService,
                                         multiChat: Int) {
        val displayName = currentShareData[DISPLAY_NAME] as? String
        val cloudAccountId = currentShareData[CLOUD_ACCOUNT_ID] as? String
        val remark = currentShareData[REMARK] as? String
        groupMessageService.sendShareCloundAccountMsg(uuid, cloudAccountId, displayName, accountType.value(),
                validUtil, remark, multiChat, object : AbstractIMMessageService.MessageResultListener {
            override fun callback(unusedCode: Int, imMessage: AbstractIMMessage) {
                showSuccess(R.string.user_im_send_apply_successful)
                val targetAtDomain = imMessage.targetAtDomain
                UpdateConversationEvent.updateConversation(targetAtDomain)
            }
        })
    }

    /**
     * 消息转发处理
     */
    private fun forwardingToConversation(checkList: List<Conversation>, statusCheck: CommonShareUtil.PostStatusCheck) {
        // Messages for ordinary targets are built synchronously and collected into messages, which
        // is handed back as the picker's result. Per-message delivery is reported later through
        // updateAndNotify.
        if (checkList.isNotEmpty()) {
            // The cast to List<ChatHistory> is unchecked, so only the outer List type is verified.
            // A missing entry gives an empty list; the result then carries no messages but still
            // reports true.
            val chatHistories = currentShareData[CHAT_HISTORY] as? List<ChatHistory> ?: emptyList()
            // When true, every history entry goes through forwardStickerMessage instead of
            // forwardMessage.
            val stickerForWord = currentShareData[IS_STICKER_FORWARD] as? Boolean ?: false
            val messageService = CommonMessageService.getInstance()
            val messages = ArrayList<AbstractIMMessage>()
            checkList.forEach { forwardedConversation ->
                var chatType = forwardedConversation.chatType
                var title: String? = null
                var subjectId: Long = 0
                // Groups with a non-empty refImUserName go to forwardToM2oChat and skip the loop
                // below. Other groups fall through with their title and subjectId, and one-to-one
                // chats keep null and 0.
                if (forwardedConversation is AbstractGroupConversation) {
                    subjectId = forwardedConversation.subjectId
                    title = forwardedConversation.title
                    if (!TextUtils.isEmpty(forwardedConversation.refImUserName)) {
                        // The same conversation is passed twice: once as the plain Conversation
                        // and once as the group type.
                        forwardToM2oChat(messageService, messages, forwardedConversation, chatType, forwardedConversation)
                        // Skips only this conversation; the outer forEach moves on to the next
                        // one.
                        return@forEach
                    }
                }
                val forwardAtDomain = forwardedConversation.targetAtDomain
                chatHistories.forEach { chatHistory ->
                    val imMessage = if (stickerForWord) {
                        messageService.forwardStickerMessage(forwardAtDomain, chatHistory, chatType, title, subjectId,
                                null, object : AbstractIMMessageService.MessageResultListener {
                            override fun callback(unusedCode: Int, imMessage: AbstractIMMessage) {
                                updateAndNotify(forwardAtDomain, imMessage)
                            }
                        })
                    } else {
                        messageService.forwardMessage(forwardAtDomain, chatHistory, chatType, title, subjectId,
                                null, object : AbstractIMMessageService.MessageResultListener {
                            override fun callback(unusedCode: Int, imMessage: AbstractIMMessage) {
                                updateAndNotify(forwardAtDomain, imMessage)
                            }
                        })
                    }
                    // Each returned message is collected right away, before its result listener
                    // fires.
                    messages.add(imMessage)
                }
            }

            // 将需要发的消息通过resultData传递回去
            val resultData = Intent()
            // The list is attached as a Serializable extra. Messages that forwardToM2oChat adds
            // are appended only when the room-setting reply arrives, which can be after this
            // point.
            resultData.putExtra("sendingMessages", messages)
            // With no picker activity stored, only the status callback runs. Otherwise the picker
            // returns RESULT_OK and closes before true is reported.
            currentTargetContext?.setResult(Activity.RESULT_OK, resultData)
            currentTargetContext?.finish()
            statusCheck.postStatusCallBack(true)
        } else {
            showFailed(R.string.cloud_account_desktop_live_no_contact_selected)
            statusCheck.postStatusCallBack(false)
        }
    }

    /**
     * 转发到 m2o 群聊，先查询免打扰设置
     */
    private fun forwardToM2oChat(messageService: CommonMessageService, messages: ArrayList<AbstractIMMessage>,
                                 forwardedConversation: Conversation, chatType: ChatType, groupConversation: AbstractGroupConversation) {
        // Same room lookup as the cloud account path: no-disturb on gives 0, off gives 1, and a
        // failed lookup is logged and also gives 1.
        GroupChatService.getInstance().getChatRoomSetting(groupConversation.imRoomId.toLong(), null, 6,
                object : GroupChatService.GetRoomNoDisturbEnable {
                    override fun callback(isEnable: Boolean) {
                        realForwardToM2oChat(forwardedConversation, messageService, chatType, groupConversation,
                                messages, if (isEnable) 0 else 1)
                    }

                }, object : BizFailListener {
            override fun callback(code: Int, msg: String) {
                LogUtils.v(TAG, "code:$code msg:$msg")
                realForwardToM2oChat(forwardedConversation, messageService, chatType, groupConversation, messages, 1)
            }

        })
    }

    /**
     * Forwards every stored history entry to one group, putting the multiChat flag under
     * isMultiChat in paramMap and using the group's title and subjectId. Each created message is
     * appended to the messages list passed in from forwardingToConversation.
     */
    private fun realForwardToM2oChat(forwardedConversation: Conversation,
                                     messageService: CommonMessageService,
                                     chatType: ChatType,
                                     groupConversation: AbstractGroupConversation,
                                     messages: ArrayList<AbstractIMMessage>,
                                     multiChat: Int) {
        // Read again here because this runs in a callback. The values come from whatever map is
        // stored when the reply arrives.
        val chatHistories = currentShareData[CHAT_HISTORY] as? List<ChatHistory> ?: emptyList()
        val stickerForWord = currentShareData[IS_STICKER_FORWARD] as? Boolean ?: false
        val paramMap = HashMap<String, Serializable>()
        paramMap["isMultiChat"] = multiChat
        val forwardAtDomain = forwardedConversation.targetAtDomain
        chatHistories.forEach { chatHistory ->
            val imMessage = if (stickerForWord) {
                messageService.forwardStickerMessage(forwardAtDomain, chatHistory, chatType,
                        groupConversation.title, groupConversation.subjectId, paramMap,
                        object : AbstractIMMessageService.MessageResultListener {
                            override fun callback(unusedCode: Int, imMessage: AbstractIMMessage) {
                                updateAndNotify(forwardAtDomain, imMessage)
                            }
                        })
            } else {
                messageService.forwardMessage(forwardAtDomain, chatHistory, chatType,
                        groupConversation.title, groupConversation.subjectId, paramMap,
                        object : AbstractIMMessageService.MessageResultListener {
                            override fun callback(unusedCode: Int, imMessage: AbstractIMMessage) {
                                updateAndNotify(forwardAtDomain, imMessage)
                            }
                        })
            }
            messages.add(imMessage)
        }
    }

    /**
     * 更新会话中最新一条消息
     */
    private fun updateAndNotify(targetAtDomain: String?, imMessage: AbstractIMMessage) {
        // Compares against the target of the chat screen currently marked as open. A null target
        // never matches.
        val globalChattingTargetAtDomain = AbstractChatActivity.getGlobalChattingTargetAtDomain()
        if (targetAtDomain != null && targetAtDomain == globalChattingTargetAtDomain) {
            // The local broadcast carries the finished message, so an open chat screen for that
            // target can receive it without leaving the app process.
            val broadcastIntent = Intent(AbstractChatActivity.ACTION_SEND_FINISHED)
            broadcastIntent.putExtra(AbstractChatActivity.CALLBACK_MESSAGE, imMessage)
            LocalBroadcastManager.getInstance(XiaohuiApp.getApp()).sendBroadcast(broadcastIntent)
        }
        // Runs for every result, whether or not a matching chat screen is open.
        UpdateConversationEvent.updateConversation(targetAtDomain)
    }

    companion object {
        /**
         * The keys and operation codes here are shared with callers that build the share map.
         * SHARE_TYPE selects the operation, and the other keys carry its parameters.
         */
        const val TAG = "CommonShareUtil"
        // 进行分享操作的类型常量
        const val SHARE_TYPE = "SHARE_TYPE"
        // 云桌面直播分享操作
        const val OPERATION_SHARE_DESKTOP_LIVE = 1
        // 分享云桌面
        const val OPERATION_SHARE_CLOUD_ACCOUNT = 2
        // 消息转发操作
        const val OPERATION_FORWARD_MESSAGE = 3
        // 分享文件操作(主要文件来自第三方应用)
        const val OPERATION_SHARE_FILE_FROM_OUTER = 4
        // 分享视频会议操作
        const val OPERATION_SHARE_VIDEO_MEETING = 5
        // 分享URL转发
        const val OPERATION_FORWARD_URL = 6
        // 分享消息积压转发
        const val OPERATION_FORWARD_BACKLOG = 7
        // 分享消息积压转发TASK
        const val OPERATION_FORWARD_BACKLOG_TASK = 8
        // 视频截图发送
        const val OPERATION_SEND_VIDEO_SCREENSHOT = 9
        // 发送名片
        const val OPERATION_SEND_PERSONAL_CARD = 10
        // 发送图片
        const val OPERATION_SEND_IMG = 11
        // 发送文件
        const val OPERATION_SEND_FILE = 12
        // 发送文件链接
        const val OPERATION_SEND_FILE_LINK = 13
        // 转发消息并上传
        const val OPERATION_FORWARD_MESSAGE_AND_UP_LOAD = 24

        const val IS_FROM_FORWARD_AND_UPLOAD = "IS_FROM_FORWARD_AND_UPLOAD"
        const val IS_FROM_FORWARDING = "IS_FROM_FORWARDING"
        const val IS_STICKER_FORWARD = "IS_STICKER_FORWARD"
        const val IS_FORWARD_FILE = "IS_FORWARD_FILE"
        // 转发数据常用key常量
        const val IS_SHARE_CLOUD_ACCOUNT = "IS_SHARE_CLOUD_ACCOUNT"
        const val CLOUD_ACCOUNT_TYPE = "CLOUD_ACCOUNT_TYPE"
        const val CLOUD_ACCOUNT_ID = "CLOUD_ACCOUNT_ID"
        const val REMARK = "REMARK"
        const val PLAY_ID = "PLAY_ID"
        const val SECONDS = "SECONDS"
        const val ALLOW_SHARE = "ALLOW_SHARE"
        const val IS_OPEN_SECOND_VERIFY = "IS_OPEN_SECOND_VERIFY"
        const val IS_OPEN_SECOND_CONFIRM = "IS_OPEN_SECOND_CONFIRM"
        const val PERMISSION_STR = "PERMISSION_STR"
        const val DESKTOP_LIVE_NAME = "DESKTOP_LIVE_NAME"
        const val DESKTOP_LIVE_TOPIC = "DESKTOP_LIVE_TOPIC"
        const val DISPLAY_NAME = "DISPLAY_NAME"
        // 转发消息
        const val CHAT_HISTORY = "CHAT_HISTORY"
        // 分享外部文件
        const val SHARE_FILE_PATH = "SHARE_FILE_PATH"
        const val SHARE_IMAGE_PATH = "SHARE_IMAGE_PATH"
        // 分享视频截图
        const val IMAGE_ITEM_LIST = "IMAGE_ITEM_LIST"

        /**
         * Created on first access under a lock, giving one instance per process whose fields all
         * callers share.
         */
        val instance: CommonShareUtil by lazy(mode=LazyThreadSafetyMode.SYNCHRONIZED){
            CommonShareUtil()
        }
    }

    /**
     * Receives the outcome of getResultAndPost. It gets false for an empty selection, a failed
     * share-service request, or a type with no handling here. It gets true once the sends have
     * been started.
     */
    interface PostStatusCheck {
        fun postStatusCallBack(result: Boolean)
    }

}
