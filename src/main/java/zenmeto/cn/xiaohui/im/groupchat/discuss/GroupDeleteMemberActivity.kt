/*
 * Lets a user pick members of a chat room and remove them from it. The ChatRoom arrives serialized
 * in the intent. initData drops admins when the current user is not an owner, and it drops the
 * current user when roomType is 1. The remaining members are converted to BranchUser, sorted and
 * handed to a contact-picker fragment. Tapping the finish action copies the fragment's selection
 * into mPendingDeleteList, which deleteMember reads. deleteMember calls kickToRoom, sends a
 * removal tip to the group, posts a RemoveMemberGroupEvent and closes the screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_group_delete_member.*

import org.greenrobot.eventbus.EventBus

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.CalculateSelectContactListener
import zenmeto.cn.xiaohui.common.CommonOriginAllContactFragment
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.RemoveMemberGroupEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.model.GroupMemberCell
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class GroupDeleteMemberActivity : BaseNeedLoginBizActivity(), CalculateSelectContactListener {

    private val TAG = GroupDeleteMemberActivity::class.java.name

    /**
     * The starting intent must carry a ChatRoom under "chatRoom"; the cast fails on first access
     * otherwise.
     */
    private val mChatRoom: ChatRoom by lazy { intent.getSerializableExtra("chatRoom") as ChatRoom }
    /**
     * A null room name or MUC name becomes an empty string before it is passed to kickToRoom.
     */
    private val mImRoomName: String by lazy { mChatRoom.im_room_name ?: "" }
    private val mMucName: String by lazy { mChatRoom.muc_name ?: "" }

    private val isAllForOneEnv: Boolean by lazy { intent.getBooleanExtra("isAllForOneEnv", false) }

    private val mGroupChatService: GroupChatService = GroupChatService.getInstance()

    private val mContactFragment: CommonOriginAllContactFragment = CommonOriginAllContactFragment.newInstanceWithSearchMode()

    private var mPendingDeleteList: ArrayList<GroupMemberCell> = arrayListOf()

    /**
     * Returns the imName of each pending member, in selection order; the same list goes to
     * kickToRoom and to the removal tip.
     */
    private fun getMAllNeedKickNameList(): MutableList<String> {
        val nameList = arrayListOf<String>()
        mPendingDeleteList.forEach { nameList.add(it.imName) }
        return nameList
    }

    /**
     * Joins nicknames with "、", adding the separator only before non-first entries, so A, B, C
     * gives "A、B、C" and a single member gives just its name.
     */
    private fun getMAllNeedLickNickNameList(): String {
        val sb = StringBuilder()
        mPendingDeleteList.forEachIndexed { index, it ->
            if (index != 0) {
                sb.append("、")
            }
            sb.append(it.nickName)
        }
        return sb.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_delete_member)
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        // The pending list is still empty here, so the title shows 0 until onCalculateChange
        // reports the fragment's count.
        tvTitle.text = Cxt.getStr(R.string.comselectmember_selected,mPendingDeleteList.size)
        tvSubAction.visibility= View.VISIBLE
        tvSubAction.text= Cxt.getStr(R.string.comselectmember_finish)
    }

    private fun initEvent() {
        llBack.clickWithTrigger {
            finish()
        }
        tvSubAction.clickWithTrigger {
            // The list is rebuilt from the fragment's current selection on every tap, so earlier
            // taps never accumulate; an empty selection only shows a toast and makes no network
            // call.
            mPendingDeleteList.clear()
            mPendingDeleteList.addAll(convertContactListToMemberList(mContactFragment.getSelectedList(true)))
            if (mPendingDeleteList.isEmpty()) {
                ToastUtils.showShort(getString(R.string.delete_membernull))
                return@clickWithTrigger
            }
            showLoadingDialog(getString(R.string.load_deleting))
            deleteMember()
        }
    }

    private fun initData() {
        val members = mChatRoom.members
        var isOwner: Boolean = false
        val removeMembers = ArrayList<ChatRoom.MembersBean>()

        // isOwner becomes true if any owner's im_user_name equals the logged-in user's imUser.
        mChatRoom.owners.forEach { owner ->
            if (owner.im_user_name.equals(UserService.getInstance().currentUser.imUser)) {
                isOwner = true
            }
        }
        // Non-owners may not remove admins
        if (!isOwner) {
            mChatRoom.members.forEach { member ->
                if (member.isAdmin) {
                    removeMembers.add(member)
                }
            }
        }
        // removeAll mutates mChatRoom.members itself, so later reads of the room's members no
        // longer include the filtered admins.
        if (removeMembers.size > 0) {
            members.removeAll(removeMembers)
        }


        val size = members.size
        for (i in 0 until size) {
            val membersBean = members[i]
            if (1 == mChatRoom.roomType) {
                if (membersBean.isCurrent) {
                    continue
                }
            }
            val item = GroupMemberCell()
            item.nickName = membersBean.trueName
            item.avater = membersBean.avatar
            item.imName = membersBean.im_user_name
        }
        // Both preset lists are empty, so every listed member starts unchecked and can be
        // selected; the current user is filtered out only when roomType is 1.
        mContactFragment.setUnCheckableUserList(emptyList())
            .setDefaultCheckUserList(emptyList())
            .setContactUserList(covertGroupMemberListToContactList(members.filterNot { 1 == mChatRoom.roomType && it.isCurrent }.toMutableList()))
        // The fragment already holds its lists when it is placed into flContainer.
        supportFragmentManager.beginTransaction()
            .replace(zenmeto.cn.xiaohui.rc.R.id.flContainer, mContactFragment, "allcontactfragment")
            .commit()
    }

    private fun deleteMember() {

        var allKickNeeIds = getMAllNeedKickNameList()
        // The tip text is built before the kick request, from the same pending list as the kicked
        // names.
        var removeMembersTip =
            if (isAllForOneEnv) {
                getString(R.string.user_im_group_remove_member_tip_afo, getMAllNeedLickNickNameList())
            } else {
                getString(R.string.user_im_group_remove_member_tip, getMAllNeedLickNickNameList())
            }
        mGroupChatService.kickToRoom(mImRoomName, mMucName, allKickNeeIds,
            {
                // Builds the room address as "room@muc" for the group message service and the
                // removal event.
                val roomAtDomain = mChatRoom.im_room_name + "@" + mChatRoom.muc_name
                val subjectId = mChatRoom.subject_id
                val naturalName = mChatRoom.natural_name
                val groupMessageService =
                    GroupMessageService(
                        roomAtDomain,
                        subjectId, naturalName
                    )
                groupMessageService.removeMemberTip(removeMembersTip, allKickNeeIds) { resId, imMessage ->
                    if (resId == 0) {
                        updateList()
                        val groupEvent = RemoveMemberGroupEvent(roomAtDomain)
                        EventBus.getDefault().post(groupEvent)
                    } else {
                        Lmsg.e(TAG, "send kick tip failed")
                    }
                    mLoadingDialog.close()
                }
            },
            { code, msg ->
                mLoadingDialog.close()
                // When the kick fails, the dialog closes and a toast is shown; the screen stays
                // open so the user can retry.
                ToastUtils.showShort(getString(R.string.delete_member_failed))
            })


    }

    fun updateList() {
        // A zero-delay post moves the fragment update, toast and finish onto the UI thread, since
        // this runs inside the service callback.
        HandlerThreadUtils.runOnUIThreadDelay(Runnable {
            mContactFragment.updateDataByDeletedControl()
            ToastUtils.showShort(getString(R.string.delete_membersuc))
            mLoadingDialog.close()
            finish()
        }, 0)
    }

    /**
     * Called by the picker whenever its selection changes; only size is used to update the title.
     */
    override fun onCalculateChange(isEnterprise: Boolean, size: Int) {
        tvTitle.text= Cxt.getStr(R.string.comselectmember_selected,size)
    }

    /**
     * A null input yields an empty list. Sorting compares only the first character of each
     * firstLetter, so two names with the same initial keep no defined order relative to each
     * other.
     */
    private fun covertGroupMemberListToContactList(originData: MutableList<ChatRoom.MembersBean>?): ArrayList<BranchUser> {
        if (originData == null) {
            return arrayListOf()
        }
        val convertDataList = arrayListOf<BranchUser>()
        originData.filterNotNull().forEach { memberBeans ->
            convertDataList.add(convertMemberToBranchUser(memberBeans))
        }
        convertDataList.sortWith(Comparator<BranchUser> { s1, s2 ->
            val character = s1.firstLetter[0];

            OcPinYinUtil.ocPinYinFirstLetterCompare(character, s2.firstLetter.get(0))
        })

        return convertDataList
    }

    private fun convertMemberToBranchUser(member: ChatRoom.MembersBean): BranchUser {
        val branchUser = BranchUser()
        branchUser.avatarUrl = member.avatar
        branchUser.name = member.trueName
        branchUser.imUserName = member.im_user_name
        // A null trueName is treated as an empty string when the first letter is computed.
        branchUser.firstLetter = OcPinYinUtil.getOnePinyinFirstCase(member.trueName ?: "")
        return branchUser
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input.
     */
    private fun convertContactListToMemberList(originData: List<BranchUser?>?): ArrayList<GroupMemberCell> {
        if (originData == null) {
            return arrayListOf()
        }
        val convertDataList = arrayListOf<GroupMemberCell>()
        originData.filterNotNull().forEach { memberBeans ->
            convertDataList.add(convertBranchToMember(memberBeans))
        }
        return convertDataList
    }

    /**
     * Reverses convertMemberToBranchUser for the avatar, name and IM name; firstLetter is not
     * carried back.
     */
    private fun convertBranchToMember(branchUser: BranchUser): GroupMemberCell {
        val member = GroupMemberCell()
        member.avater = branchUser.avatarUrl
        member.nickName = branchUser.name
        member.imName = branchUser.imUserName
        return member
    }
}
