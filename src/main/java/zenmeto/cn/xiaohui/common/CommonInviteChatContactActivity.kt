/*
 * Lets the user pick people and groups to invite and returns them to the caller as a JSON string
 * under the extra "lists" with RESULT_OK. initData first copies the caller's filter, selected and
 * selectable ID lists from the Intent. It then wires the buttons and fills a SortedList of cached
 * recent conversations that the adapter displays. The contact and group picker screens replace the
 * user or group half of commonReturnBean. The send button then adds the recent conversations
 * ticked in the adapter to that same bean, skipping IDs already present, and closes the screen.
 */
package zenmeto.cn.xiaohui.common

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.GsonUtil
import kotlinx.android.synthetic.main.activity_common_invite_contact.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactPresenter
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactProtocol
import zenmeto.cn.xiaohui.common.bean.CommonGroup
import zenmeto.cn.xiaohui.common.bean.CommonReturnBean
import zenmeto.cn.xiaohui.common.bean.CommonUser
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService

/**
 * 通用的邀请联系人
 */
class CommonInviteChatContactActivity : BaseXiaoHuiMvpActivity<VideoMeetingInviteContactProtocol.Presenter>(), VideoMeetingInviteContactProtocol.View {

    /**
     * Intent extra keys; the six list keys below are both read from this screen's Intent and
     * forwarded unchanged to the contact and group pickers.
     */
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_SEND_BTN_LABEL = "sendBtnLabel"
        const val KEY_SEND_BTN_VISIBLE = "sendBtnVisible"
        //A list of IMUserAtHost- filter contacts
        const val KEY_FILTER_LIST = "filterList"
        //A list of IMUserAtHost- the selected contacts
        const val KEY_SELECTED_LIST = "selectedList"
        //A list of IMUserAtHost- the contacts that can be selected, that is, the unselected can select the contacts
        const val KEY_MUTABLE_SELECTED_LIST = "mutableSelectedList"

        //A list of IMGroupAtHost- filter group
        const val KEY_FILTER_GROUP_LIST = "filterGroupList"
        //A list of IMGroupAtHost- the selected groups
        const val KEY_SELECTED_GROUP_LIST = "selectedGroupList"
        //A list of IMGroupAtHost- the groups that can be selected, that is, the unselected can select the groups
        const val KEY_MUTABLE_SELECTED_GROUP_LIST = "mutableSelectedGroupList"


        /**
         * Keys under which the pickers return a serializable ArrayList of CommonUser or
         * CommonGroup, read in onActivityResult.
         */
        const val KEY_USER_LIST = "KEY_SELECT_USER_LIST"
        const val KEY_GROUP_LIST = "KEY_SELECT_GROUP_LIST"
    }

    /**
     * Request codes tell the two picker results apart in onActivityResult (0x100 is 256, 0x101 is
     * 257).
     */
    val REQUEST_SELECT_GROUP: Int = 0x00000100//邀请群组
    var REQUEST_SELECT_CONTACT: Int = 0x00000101//邀请联系人

    /**
     * Set in initIntentData only when the matching extra key is present; otherwise they keep null
     * or false.
     */
    private var title: String? = null
    private var sendBtnContent: String? = null
    private var sendBtnVisible: Boolean = false

    private var isShowSendBtn: Boolean = false
    //用于判断:使用者是否点击了发送按钮
    private var isClickSendBtn: Boolean = false

    /**
     * Assigned in initLatestViewAndData, so finishSelect and updateConversationView must not run
     * before initData has finished.
     */
    lateinit var sortedList: SortedList<Conversation>
    lateinit var adapter: CommonInviteChatContactAdapter

    /**
     * Each list holds string IDs; all are filled by initIntentData before they are handed to the
     * adapter and the pickers.
     */
    private val filterList = arrayListOf<String>()//过滤的列表:通过传入过来
    private val selectList = arrayListOf<String>()//被选中的联系人列表:通过传入过来
    private val mutableSelectedList = arrayListOf<String>()//可以选择的联系人列表:通过传入过来

    private val filterGroupList = arrayListOf<String>()//过滤的列表:通过传入过来
    private val selectedGroupList = arrayListOf<String>()//被选中的群组列表:通过传入过来
    private val mutableSelectedGroupList = arrayListOf<String>()//可以选择的群组列表:通过传入过来

    /**
     * Holds the result. Both halves start null; a picker result overwrites a whole half, while
     * finishSelect only appends to it.
     */
    private val commonReturnBean: CommonReturnBean = CommonReturnBean(null, null)

    override fun initPresenter(): VideoMeetingInviteContactProtocol.Presenter {
        return VideoMeetingInviteContactPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_invite_contact
    }

    /**
     * initIntentData must come first so the lists are filled before any picker can be launched or
     * the adapter receives them.
     */
    override fun initData() {
        initIntentData()
        llBack.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(p0: View?) {
                isClickSendBtn = false
                finish()
            }
        })
        tv_select_contacts.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(p0: View?) {
                val defaultSelect = ArrayList<String>()
                val currentUser = UserService.getInstance().currentUser
                // Public users get CommonXiaoHuiContactActivity and everyone else gets
                // CommonSelectContactPeopleActivity; both receive the same extras and request
                // code.
                val intent = if (currentUser.isPublic)
                    Intent(mContext, CommonXiaoHuiContactActivity::class.java)
                else Intent(mContext, CommonSelectContactPeopleActivity::class.java)

                intent.putStringArrayListExtra("default_select", defaultSelect)
                startActivityForResult(intent.putStringArrayListExtra(KEY_FILTER_LIST, filterList)
                        .putStringArrayListExtra(KEY_SELECTED_LIST, selectList)
                        .putStringArrayListExtra(KEY_MUTABLE_SELECTED_LIST, mutableSelectedList), REQUEST_SELECT_CONTACT)
            }
        })

        //选择群组
        tv_select_groups.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(p0: View?) {
                // The group picker gets the three group lists just as they came in, not the groups
                // picked since then.
                val intent = Intent(mContext, CommonSelectChatGroupActivity::class.java)
                intent
                        .putStringArrayListExtra(KEY_FILTER_GROUP_LIST, filterGroupList)
                        .putStringArrayListExtra(KEY_SELECTED_GROUP_LIST, selectedGroupList)
                        .putStringArrayListExtra(KEY_MUTABLE_SELECTED_GROUP_LIST, mutableSelectedGroupList)
                startActivityForResult(intent, REQUEST_SELECT_GROUP)
            }
        })

        tvSubAction.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(p0: View?) {
                // The flag is set before finishSelect, because finishSelect ends in onBackPressed,
                // which leads to finish.
                isClickSendBtn = true
                finishSelect()
            }
        })
        initLatestViewAndData()
    }

    /**
     * Walks every conversation in sortedList and keeps those whose targetAtDomain is in the
     * adapter's localSelectList. Group conversations are resolved through the stored chat room and
     * skipped when no room entity exists. Other conversations become a CommonUser. Entries already
     * in commonReturnBean, including picker results, are matched by ID and not added twice.
     */
    private fun finishSelect() {
        val data = Intent()
        val localSelectList = adapter.localSelectList

        val currentChatServerId = ChatServerService.getInstance().currentChatServerId
        for (index in 0 until sortedList.size()) {
            val conversation = sortedList[index]
            if (localSelectList.contains(conversation.targetAtDomain)) {
                if (conversation is AbstractGroupConversation) {
                    // The room is looked up by the current user's userAtDomain together with the
                    // conversation target.
                    val chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().currentUser.userAtDomain, conversation.targetAtDomain)

                    // The list is created lazily so the add below has a target; the add goes
                    // through an ArrayList cast, so it does nothing when the field holds a list of
                    // another type.
                    if (commonReturnBean.selectGroups == null) {
                        commonReturnBean.selectGroups = arrayListOf()
                    }

                    if (chatRoomEntity != null) {
                        // Each member's imUserName gets "@" plus the current chat server ID; a
                        // room with null members yields an empty user list.
                        var users: ArrayList<CommonUser> = arrayListOf()
                        chatRoomEntity.members?.forEach {
                            users.add(CommonUser(it.trueName, it.imUserName + "@${currentChatServerId}"))
                        }
                        // The group ID has the form room@server, e.g. imRoomName "r1" with server
                        // ID 7 gives "r1@7", which is also the key used for duplicate checks.
                        val imRoomName = "${chatRoomEntity.imRoomName}@${currentChatServerId}"
                        //不允许重复同一个数据
                        val find = commonReturnBean.selectGroups?.find { it.groupId == imRoomName }
                        if (find == null) {
                            (commonReturnBean.selectGroups as? ArrayList<CommonGroup>)?.add(
                                    CommonGroup(imRoomName, chatRoomEntity.subjectId, chatRoomEntity.naturalName, false, users)
                            )
                        }
                    }

                } else {
                    if (commonReturnBean.selectUsers == null) {
                        commonReturnBean.selectUsers = arrayListOf()
                    }
                    val userId = conversation.targetAtDomain.replace("chat.example", currentChatServerId.toString())
                    val find = commonReturnBean.selectUsers?.find { it.userId == userId }
                    if (find == null) {
                        (commonReturnBean.selectUsers as? ArrayList<CommonUser>)?.add(
                                CommonUser(conversation.title, userId)
                        )
                    }

                }
            }
        }

        // The bean is sent as a JSON string, not a Bundle; RESULT_OK is set before onBackPressed
        // closes the screen, so the caller receives it.
        val bundle = GsonUtil.gsonString(commonReturnBean)
        data.putExtra("lists", bundle)
        setResult(Activity.RESULT_OK, data)
        onBackPressed()
    }

    /**
     * Each extra is read only when its key is present, so missing keys leave the defaults. Lists
     * are appended with addAll, so a second call would duplicate entries.
     */
    private fun initIntentData() {
        if (intent.extras != null && intent.extras!!.containsKey(KEY_TITLE))
            title = intent.getStringExtra(KEY_TITLE) ?: ""
        if (intent.extras != null && intent.extras!!.containsKey(KEY_SEND_BTN_LABEL))
            sendBtnContent = intent?.getStringExtra(KEY_SEND_BTN_LABEL) ?: ""
        if (intent.extras != null && intent.extras!!.containsKey(KEY_SEND_BTN_VISIBLE))
            sendBtnVisible = intent?.getBooleanExtra(KEY_SEND_BTN_VISIBLE, false) ?: false

        if (intent.extras != null && intent.extras!!.containsKey(KEY_FILTER_LIST))
            filterList.addAll(intent?.getStringArrayListExtra(KEY_FILTER_LIST) ?: arrayListOf())
        if (intent.extras != null && intent.extras!!.containsKey(KEY_SELECTED_LIST))
            selectList.addAll(intent?.getStringArrayListExtra(KEY_SELECTED_LIST) ?: arrayListOf())
        if (intent.extras != null && intent.extras!!.containsKey(KEY_MUTABLE_SELECTED_LIST))
            mutableSelectedList.addAll(intent?.getStringArrayListExtra(KEY_MUTABLE_SELECTED_LIST) ?: arrayListOf())

        if (intent.extras != null && intent.extras!!.containsKey(KEY_FILTER_GROUP_LIST))
            filterGroupList.addAll(intent?.getStringArrayListExtra(KEY_FILTER_GROUP_LIST) ?: arrayListOf())
        if (intent.extras != null && intent.extras!!.containsKey(KEY_SELECTED_GROUP_LIST))
            selectedGroupList.addAll(intent?.getStringArrayListExtra(KEY_SELECTED_GROUP_LIST) ?: arrayListOf())
        if (intent.extras != null && intent.extras!!.containsKey(KEY_MUTABLE_SELECTED_GROUP_LIST))
            mutableSelectedGroupList.addAll(intent?.getStringArrayListExtra(KEY_MUTABLE_SELECTED_GROUP_LIST) ?: arrayListOf())
    }

    private fun initLatestViewAndData() {
        // A vertical list with a custom divider drawable between rows.
        val mLayoutManager = LinearLayoutManager(this)
        recycler_last_contacts.layoutManager = mLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, mLayoutManager.orientation)
        recycler_last_contacts.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider, null))

        // The adapter must exist before the SortedList, because the SortedListAdapterCallback
        // passes every insert, move and change on to it.
        adapter = CommonInviteChatContactAdapter()
        adapter.filterList = filterList
        adapter.selectList = selectList
        adapter.mutableSelectedList = mutableSelectedList

        adapter.filterGroupList = filterGroupList
        adapter.selectedGroupList = selectedGroupList
        adapter.mutableSelectedGroupList = mutableSelectedGroupList

        adapter.setCalculateTotalListener(object : CommonInviteChatContactAdapter.CalculateTotalListener {
            override fun calculateTotal(total: Int) {
            }
        })

        recycler_last_contacts.adapter = adapter
        // Order comes from ConversationWithTopAutoSortedComparator; identity and content equality
        // are decided by ConversationService, so rows are matched by conversation target.
        sortedList = SortedList(Conversation::class.java, object : SortedListAdapterCallback<Conversation>(adapter) {
            override fun areItemsTheSame(item1: Conversation, item2: Conversation): Boolean {
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2)
            }

            override fun compare(o1: Conversation?, o2: Conversation?): Int {
                return ConversationWithTopAutoSortedComparator.ConversationWithTopAutoSortedComparator.compare(o1, o2)
            }

            override fun areContentsTheSame(oldItem: Conversation?, newItem: Conversation?): Boolean {
                return ConversationService.getInstance().areContentsTheSame(oldItem, newItem)
            }
        })
        // The list starts empty before the cache is loaded.
        sortedList.clear()
        updateConversationFromCache()
    }

    override fun finish() {
        if (!isClickSendBtn && isShowSendBtn) {
            super.finish()
        } else
            super.finish()
    }

    /**
     * Only RESULT_OK is handled, so cancelling a picker keeps the earlier selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_GROUP) {
                if (data != null) {
                    if (data.extras != null && data.extras!!.containsKey(KEY_GROUP_LIST)) {
                        // The returned list replaces the whole group half, e.g. three groups shows
                        // "3个群"; if the cast fails the field becomes null and the label shows 0.
                        commonReturnBean.selectGroups = data.getSerializableExtra(KEY_GROUP_LIST) as? ArrayList<CommonGroup>
                        tv_select_groups.text = "${commonReturnBean.selectGroups?.size ?: 0}个群"
                    }
                }
            } else if (requestCode == REQUEST_SELECT_CONTACT) {
                if (data != null) {
                    if (data.extras != null && data.extras!!.containsKey(KEY_USER_LIST)) {
                        // Same as for groups: the user half is replaced and the label shows its
                        // size, or 0 when the cast yields null.
                        commonReturnBean.selectUsers = data.getSerializableExtra(KEY_USER_LIST) as? ArrayList<CommonUser>
                        tv_select_contacts.text = "${commonReturnBean.selectUsers?.size ?: 0}人"
                    }
                }
            }
            // Only a group-picker result redraws the recent list; a contact-picker result just
            // updates its label.
            if (requestCode == REQUEST_SELECT_GROUP) {
                updateConversationView()
            }
        }
    }

    /**
     * Only couple, group, servant-group and user-consulter conversations are kept; other
     * conversation types never appear or get selected.
     */
    private fun updateConversationFromCache() {
        ConversationService.getInstance().getCacheConList(true).forEach {
            if (it is CoupleConversation ||
                    it is GroupConversation ||
                    it is ServantGroupConversation ||
                    it is UserConsulterConversation) {
                sortedList.add(it)
            }
        }
        // With an empty cache the view is not refreshed, so the header keeps its layout text.
        if (sortedList.size() > 0)
            updateConversationView()
    }

    private fun updateConversationView() {

        // The count covers every row, group conversations included, e.g. 4 chats and 2 groups
        // shows 6.
        tv_recent_chat.text = "最近聊天(${sortedList.size()}人)"
        // The adapter gets the whole SortedList and is redrawn in full instead of with item-level
        // notifications.
        adapter.setList(sortedList)
        adapter.notifyDataSetChanged()
    }
}
