/*
 * Creates a group chat from the contacts picked in the selection screen. doAction checks that at
 * least two people were picked, then createChatGroup asks GroupChatService to add a room, fetches
 * that room from the network, posts an invite tip naming the members, reports success to the
 * selection activity, closes CreateTopicActivity and opens ChatGroupActivity on the new room. The
 * topic name and the choice of invite template come from extendBundle, so it must be filled before
 * doAction runs. A failure while adding the room goes to the activity's business-error handler.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.umeng.analytics.MobclickAgent

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.SelectContactActivity
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.AppManager
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils

/**
 * 创建群聊
 */
class CreateGroupAction : AbstractSelectContactAction() {
    private val groupChatService: GroupChatService = GroupChatService.getInstance()
    /**
     * Assigned once in the init block at construction, so the user who was current then is the one
     * whose name signs the invite tip.
     */
    private val currentUser: User
    /**
     * Request code 321 is passed to the picker navigation and identifies this action.
     */
    override val actionCode: Int
        get() = 321

    /**
     * Unlike the base, this shows a creating-in-progress text on the picker and passes false for
     * SELECT_HANDLE_IN_DIFF_ACTIVITY, while still forwarding the callback.
     */
    override fun navigateActivity(activity: AppCompatActivity, callBack: NavigationCallback ?) {
        ARouter.getInstance()
                .build("/enterprise/select_contact")
                .withBoolean("IS_MULTI_SELECT", true)
                .withString("TOP_LOADING_TEXT", Cxt.getStr(R.string.load_creating))
                .withBoolean("SELECT_HANDLE_IN_DIFF_ACTIVITY", false)
                .navigation(activity, actionCode, callBack)
    }

    override fun doAction(
        activity: AppCompatActivity, selectUserImStr: List<String>,
        selectedUserNickNameList: List<String>, validateFunc: ((Boolean) -> Unit)?
    ) {
        super.doAction(activity, selectUserImStr, selectedUserNickNameList, validateFunc)
        val newSelectedImUserStr: MutableList<String> = ArrayList(selectUserImStr)
        currentUser.imUser
        // The count comes from the nickname list, not the IM name list; for example two nicknames
        // go on to creation, while one shows the too-few-members toast and reports false to
        // validateFunc.
        val selectCount = selectedUserNickNameList.size
        LogUtils.i(TAG, "selectCount=$selectCount")
        if (selectCount > 1) {
            //满足创建群聊人数要求
            createChatGroup(activity, newSelectedImUserStr, selectedUserNickNameList, validateFunc)
            LogUtils.i(
                TAG, "Action:" + actionCode
                        + "\n" + "data call back:" + newSelectedImUserStr.toTypedArray().contentToString()
            )
        } else {
            validateFunc?.invoke(false)
            ToastUtils.showShort(R.string.groupchat_checkmemberless)
        }
    }

    private fun createChatGroup(
        activity: AppCompatActivity, selectUserImStr: List<String>,
        selectedAllNickNames: List<String>, validateFunc: ((Boolean) -> Unit)?
    ) {
        // A missing TOPIC_NAME becomes an empty string, which later also keeps conTitle out of the
        // chat intent.
        val topicName = extendBundle.getString("TOPIC_NAME") ?: ""
        val isAllForOneChatEnv = extendBundle.getBoolean("isAllForOneEnv", false)
        groupChatService.addChatRoom(
            topicName,
            "",
            topicName,
            "",
            null,
            selectUserImStr,
            "",
            { temp: String?, subject_id, muc_name ->
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopChatCreateRoom");
                val targetRoomAtDomain = appendLastPrefix(temp, muc_name)
                groupChatService.getChatRoomFromNet(
                    temp,
                    { rooms ->
                        val myNickName = currentUser.getTrueName()
                        val imNameStr = StringUtils.join(",", selectUserImStr)
                        val nickNameStr = StringUtils.join(",", selectedAllNickNames)
                        val inviteMembersTip: String
                        if (isAllForOneChatEnv) {
                            // This template takes the comma-joined names as they are, while the other
                            // takes the comma-joined names wrapped in quotes.
                            inviteMembersTip =
                                Cxt.getStr(R.string.user_im_group_invite_members_when_create_afo, myNickName, nickNameStr)
                        } else {
                            inviteMembersTip = Cxt.getStr(R.string.user_im_group_invite_members_when_create, myNickName
                                , "\"$nickNameStr\"")
                        }
                        // The invite tip goes to the full room address under the server's subject
                        // id and topic name, carrying the IM names and the nicknames as
                        // comma-joined strings.
                        val messageService = GroupMessageService(targetRoomAtDomain, subject_id, topicName)
                        messageService.createInvitedTip(
                            targetRoomAtDomain,
                            inviteMembersTip,
                            imNameStr,
                            nickNameStr
                        )
                        // The fetch-success branch and the fetch-failure branch below finish the
                        // same way: this request, success reported to the selection activity,
                        // CreateTopicActivity closed and the chat opened; only the success branch
                        // posts the invite tip. The activity must be a SelectContactActivity with
                        // a non-null actionCallBack, or the cast or !! throws.
                        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509")
                        (activity as SelectContactActivity).actionCallBack!!.onActionSuccess(Cxt.getStr(R.string.create_succseful))
                        AppManager.getInstance().finishActivity(CreateTopicActivity::class.java)
                        toGroupChat(activity, topicName, targetRoomAtDomain, subject_id)
                    },
                    false
                ) { responseCode, msg ->  //创建成功
                    IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509")
                    (activity as SelectContactActivity).actionCallBack!!.onActionSuccess(Cxt.getStr(R.string.create_succseful))
                    AppManager.getInstance().finishActivity(CreateTopicActivity::class.java)
                    toGroupChat(activity, topicName, targetRoomAtDomain, subject_id)
                }
            }
        ) { responseCode, msg ->
            if (activity is BaseNeedLoginBizActivity){
                // Errors reach the user only when the activity is a BaseNeedLoginBizActivity; for
                // any other activity the failure is dropped and validateFunc is not called.
                activity.handleBizError(responseCode, msg,true)
                validateFunc?.invoke(false)
            }
        }
    }

    private fun appendLastPrefix(temp: String?, xmppDomain: String?): String {
        return "$temp@$xmppDomain"
    }

    private fun toGroupChat(
        activity: AppCompatActivity,
        topicName: String?,
        targetRoomAtDomain: String,
        subjectId: Long?
    ) {
        val intent = Intent(activity, ChatGroupActivity::class.java)
        // An empty or null topic leaves conTitle out entirely and a null subjectId leaves
        // subjectId out, while the room address and the current chat server id are always set.
        if (!TextUtils.isEmpty(topicName)) {
            intent.putExtra("conTitle", topicName)
        }
        if (subjectId != null) {
            intent.putExtra("subjectId", subjectId)
        }
        intent.putExtra("username", targetRoomAtDomain)
        intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
        activity.startActivity(intent)
    }

    /**
     * Runs after groupChatService is set, since property initialisers and init blocks execute in
     * declaration order.
     */
    init {
        currentUser = UserService.getInstance().currentUser
    }
}
