/*
 * Lets the user pick one member of a group chat room and submit that member as the on-duty servant
 * for the room. The room key arrives as an intent extra, and the matching ChatRoomEntity is loaded
 * from IMChatDataDao. Its members fill a ConsultAdapter list, and the adapter also holds the
 * current selection. The finish action reads that selection and calls GroupChatService.setRoomCfg.
 * On success it sends a tip message to the group, refreshes the group info and closes the screen.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.Log

import kotlinx.android.synthetic.main.activity_set_servant_on_duty.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.SendType
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

@Route(path = "/im/SetServantOnDutyActivity")
class SetServantOnDutyActivity : BaseNeedLoginBizActivity() {

    /**
     * Lazy, so the intent is read on first use during onCreate. A missing extra gives an empty
     * string, which is passed as is to the DAO lookup and to updateGroupInfo.
     */
    private val roomAtDomain: String by lazy {
        intent?.getStringExtra(ROOM_AT_DOMAIN) ?: ""
    }
    /**
     * Set in initIntentData and null before that. It stays null if the DAO lookup returns nothing,
     * and the adapter then receives null members.
     */
    var chatRoomEntity: ChatRoomEntity? = null

    companion object{
        private const val TAG = "SetServantOnDutyActivity"
        const val ROOM_AT_DOMAIN = "roomAtDomain"
    }

    /**
     * Assigned in initView, so initView must run before initListener's click handler can read the
     * selection.
     */
    lateinit var consultAdapter:ConsultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_servant_on_duty)
        // Must run before initView, because the adapter is built from chatRoomEntity's members.
        initIntentData()
        initView()
        initListener ()
    }

    private fun initIntentData() {
        chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain)
    }

    private fun initView() {
        tvTitle.text = Cxt.getStr(R.string.group_consult_setting_title)
        tvSubAction.visibility = View.VISIBLE
        tvSubAction.text = Cxt.getStr(R.string.finish)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvConsultList.layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(
            this, linearLayoutManager.orientation
        )
        rvConsultList.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(
                resources.getDrawable(
                        R.drawable.message_list_divider
                )
        )
        consultAdapter = ConsultAdapter(this,R.layout.listitem_select_servant_member,chatRoomEntity?.members)
        rvConsultList.adapter = consultAdapter
        consultAdapter.notifyDataSetChanged()
    }

    private fun initListener() {
        llBack.clickWithTrigger{
            finish()
        }
        tvSubAction.clickWithTrigger{
            // The selection is held by the adapter. When nothing is picked, a hint toast is shown
            // and no request is sent.
            val currRoomMember = consultAdapter.currSelectRoomMember
            if (currRoomMember == null ){
                displayToast(Cxt.getStr(R.string.group_consult_setting_select_hint))
                return@clickWithTrigger
            }
            // Shown before the request and closed in both the success and the failure callback.
            val loadingDialog = LoadingDialog(this)
            loadingDialog.setMessage(Cxt.getStr(R.string.group_consult_setting_hint))
            loadingDialog.show()
            val targetImUserName = currRoomMember.imUserName
            // Sends the room id, the constant 5 and the selected member's IM user name.
            GroupChatService.getInstance().setRoomCfg(
                chatRoomEntity!!.imRoomId,
                5,
                targetImUserName,
                object : BizIgnoreResultListener {
                    override fun callback() {
                        // The room address is built as imRoomName + "@" + mucName, so "r1" and
                        // "muc" give "r1@muc".
                        GroupMessageService(
                            chatRoomEntity!!.imRoomName + "@" + chatRoomEntity!!.mucName,
                            chatRoomEntity!!.subjectId,
                            chatRoomEntity!!.naturalName
                        ).run {
                            //设置成功之后发tip消息
                            val trueName = currRoomMember.trueName
                            // Structured payload sent with the tip, so receivers get the change
                            // type, the display name and the IM user name of the new member.
                            val jsonData = JSONConstructor.builder()
                                .put("type", "duty_servant_change")
                                .put("true_name", trueName)
                                .put("im_user_name", targetImUserName).build()
                            // A failed send is only logged. The lines below run without waiting
                            // for the tip's outcome.
                            sendTipMessage(trueName + Cxt.getStr(R.string.group_consult_setting_success_hint),jsonData, SendType.REMOTE) { _, imMessage ->
                                Log.e(TAG, "send tip failed:$imMessage")
                            }
                        }
                        // Refreshes the group info for the same room key the screen was opened
                        // with.
                        GroupChatService.getInstance().updateGroupInfo(roomAtDomain)
                        displayToast(Cxt.getStr(R.string.group_consult_setting_success))
                        loadingDialog.close()
                        finish()
                    }

                },
                object : BizFailListener {
                    override fun callback(code: Int, msg: String?) {
                        loadingDialog.close()
                        // For code 530 the server's own message is shown, and for any other code a
                        // generic failure text appears. The screen stays open, so the user can
                        // pick again and retry.
                        if (530 == code){
                            displayToast(msg)
                        }else{
                            displayToast(Cxt.getStr(R.string.group_consult_setting_fail))
                        }
                    }
                }
            )
        }
    }

}
