/*
 * Builds a bottom search dialog with five tabs (message history, files, pictures, video and
 * cards), each backed by its own search fragment. The companion factory copies the sizing, room
 * and tab settings onto a fresh instance. initFragment then fills one Intent with conversation
 * extras and hands that same Intent to every fragment before adding the fragments to the pager.
 * For a couple chat the extras come from userDetailInfo, which a caller fills beforehand;
 * otherwise they come from the room record looked up by roomAtDomain.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao

class ChatSearchBottomDialog : BaseChatBottomSearchDialog() {
    /**
     * Read only in the couple-chat branch of initFragment; if it is still null there, every
     * conversation extra is put as a null value.
     */
    var userDetailInfo: CoupleChatSearchHelper.UserDetailInfo? = null
    /**
     * Never null, because setGroupNickName turns null into an empty string; initFragment puts it
     * into the Intent every fragment receives.
     */
    internal var groupNickName = ""
    private var isCoupleChat = true
    private var isXiaohuiAssistant = false

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        rootView?.apply {
            val tvSearchTitle = findViewById<TextView>(R.id.tvSearchTitle)
            tvSearchTitle.text = Cxt.getStr(R.string.search)
        }

    }

    override fun initFragment() {
        // Title order must match the order in which fragments are added below, since the pager
        // pairs titles and fragments by index.
        mTitleList = (
            listOf(

                Cxt.getStr(R.string.group_search_type_history),
                Cxt.getStr(R.string.group_search_type_file),
                Cxt.getStr(R.string.group_search_type_picture),
                Cxt.getStr(R.string.calling_video),
                Cxt.getStr(R.string.group_search_type_card)
            )
        )
        val msgRecordFragment = SearchMsgRecordFragment()
        val fileFragment = SearchFileRecordFragment()
        val imgRecordFragment = SearchImgRecordFragment()
        val videoRecordFragment = SearchVideoRecordFragment()
        val cardRecordFragment = SearchCardRecordFragment()
        // One Intent is shared by all five fragments, so every extra has to be put before the
        // initIntent calls at the end of this block.
        Intent().apply {
            if (isCoupleChat) {
                putExtra(
                    "conversationName",
                    userDetailInfo?.conversationName
                )
                putExtra("conIcon", userDetailInfo?.conIcon)
                putExtra("isXiaohuiAssistant", isXiaohuiAssistant)
                putExtra("isFromGroup", userDetailInfo?.isFromGroup)
                putExtra("target", userDetailInfo?.targetAtDomain)
                putExtra("target2", userDetailInfo?.target2)
            } else {
                // If no room is found for roomAtDomain, no target or name extras are put, and the
                // fragments get only the two common extras added after this branch.
                IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain)?.let {
                    // Joins the room name and the muc name with '@'; for example, room "r1" and
                    // muc "m" give "r1@m".
                    val target = it.im_room_name + "@" + it.muc_name
                    putExtra("isFromGroup", true)
                    putExtra("target", target)
                    putExtra("subjectId", it.subject_id)
                    putExtra("imRoomId", it.imRoomId)
                    putExtra("conversationName", it.subject_name)
                }

            }
            putExtra("groupRickName", groupNickName)
            putExtra("fromBottomDialog", true)
            msgRecordFragment.initIntent(this)
            fileFragment.initIntent(this)
            imgRecordFragment.initIntent(this)
            videoRecordFragment.initIntent(this)
            cardRecordFragment.initIntent(this)
        }
        mFragmentList.add(msgRecordFragment)
        mFragmentList.add(fileFragment)
        mFragmentList.add(imgRecordFragment)
        mFragmentList.add(videoRecordFragment)
        mFragmentList.add(cardRecordFragment)
        // Called once, after all five fragments are added, so the adapter sees the full list in
        // one update.
        mPagerAdapter.notifyDataSetChanged()
    }

    fun setGroupNickName(name: String?) {
        groupNickName = name ?: ""
    }

    companion object {
        const val TAG = "ChatSearchBottomDialog"

        @JvmStatic
        fun getInstance(
            height: Int, roomAtDomain: String,
            isCoupleChat: Boolean = true,
            selectedTab: Int, isXiaohuiAssistant: Boolean = false
        ) =
            ChatSearchBottomDialog().apply {
                // height, roomAtDomain and selectedTab belong to the base dialog; isCoupleChat and
                // isXiaohuiAssistant are this class's own fields.
                this@apply.height = height
                this@apply.roomAtDomain = roomAtDomain
                this@apply.isCoupleChat = isCoupleChat
                this@apply.selectedTab = selectedTab
                this@apply.isXiaohuiAssistant = isXiaohuiAssistant
            }
    }
}
