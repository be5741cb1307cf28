/*
 * Lets the user pick chat groups from the locally stored rooms, with keyword search and a
 * select-all checkbox. It returns the picks as a serializable list of CommonGroup under
 * KEY_SELECT_GROUP_LIST. Rooms go from IMChatDataDao into groupList, a SortedList whose callback
 * notifies the adapter; searchGroup copies matching rooms into searchList, and isSearch records
 * which of the two lists the adapter is showing. Selection lives in the adapter's localSelectList
 * as imRoomName@mucName keys, which select-all, clear-all, the checkbox refresh and finishSelect
 * read or change. onCreate must build the adapter before initCacheData creates the sorted lists,
 * because their callback holds that adapter.
 */
package zenmeto.cn.xiaohui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import butterknife.BindView
import butterknife.OnClick
import com.lanvalor.xhcommonlib.utils.SoftInputUtils
import java.io.Serializable
import zenmeto.cn.xiaohui.common.bean.CommonGroup
import zenmeto.cn.xiaohui.common.bean.CommonUser
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.QuitOrDismissGroupEvent
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.rc.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers with MessageEventProcessor in onCreate and unregisters in onDestroy, so
 * kickOrDismissUpdateList receives group quit or dismiss events only while the screen exists.
 */
class CommonSelectChatGroupActivity : BaseNeedLoginBizActivity() {

    /**
     * updateCbAllState sets this checkbox while flag is false, so its own changes never reach
     * allSelect or unAllSelect.
     */
    @BindView(R.id.cb_allSelect)
    lateinit var cbAllSelect: CheckBox

    @BindView(zenmeto.cn.xiaohui.R.id.et_searchchatgroup)
    lateinit var etSearchchatgroup: EditText

    /**
     * Visible only while the search text is non-blank; tapping it clears the text and shows the
     * full list again.
     */
    @BindView(zenmeto.cn.xiaohui.R.id.iv_clear)
    lateinit var ivClear: ImageView

    /**
     * updateView shows this instead of the list when groupList is empty.
     */
    @BindView(zenmeto.cn.xiaohui.R.id.no_groups)
    lateinit var noGroups: LinearLayout

    @BindView(zenmeto.cn.xiaohui.R.id.rv_chatgroupList)
    lateinit var rvChatgroupList: RecyclerView

    @BindView(R.id.toolbar_back)
    lateinit var toolbarBack: LinearLayout

    @BindView(zenmeto.cn.xiaohui.R.id.toolbar_save)
    lateinit var toolBarSave: View

    @BindView(zenmeto.cn.xiaohui.R.id.li_select_all)
    lateinit var llSelectAll: LinearLayout

    @BindView(zenmeto.cn.xiaohui.R.id.tv_selected)
    lateinit var tvSelected: TextView

    lateinit var selectChatGroupAdapter: CommonSelectChatGroupAdapter
    /**
     * Loaded once in initCacheData; finishSelect builds its result only from this list.
     */
    private lateinit var chatRoomEntities: List<ChatRoomEntity>

    /**
     * Holds every room shown when not searching, ordered by the initSortedList callback, which
     * notifies the adapter on each change; listChatRooms therefore switches back to the UI thread
     * before changing it.
     */
    private lateinit var groupList: SortedList<ChatRoomEntity>
    /**
     * searchGroup rebuilds this on each search from the groupList entries whose naturalName
     * contains the keyword.
     */
    private lateinit var searchList: SortedList<ChatRoomEntity>
    /**
     * True while searchList is on screen; it decides which list select-all fills from and which
     * size updateCbAllState compares against.
     */
    private var isSearch: Boolean = false
    private var flag: Boolean = false//防止onCheckedChanged遍历赋值的时候递归调用

    //过滤掉下面已经选择的群组
    private val filterGroupList = ArrayList<String>()
    /**
     * Room keys that unAllSelect leaves selected when clearing; it is filled from the intent extra
     * of the same name and also handed to the adapter.
     */
    private val selectedGroupList = ArrayList<String>()
    /**
     * Filled from the intent extra of the same name and handed to the adapter in initCacheData.
     */
    private val mutableSelectedGroupList = ArrayList<String>()

    @OnClick(R.id.toolbar_back, zenmeto.cn.xiaohui.R.id.toolbar_save)
    fun onClicks(view: View) {
        when (view.id) {
            R.id.toolbar_back -> onBackPressed()
            zenmeto.cn.xiaohui.R.id.toolbar_save -> {
                finishSelect()
            }
        }

    }

    private fun finishSelect() {
        var returnValue = mutableListOf<CommonGroup>()
        // The current server id becomes the suffix of every group id and user id in the result,
        // replacing the mucName used in the selection keys.
        val serverId = ChatServerService.getInstance().currentChatServerId
        chatRoomEntities.forEach {
            val imRoomId = "${it.imRoomName}@${it.mucName}"
            // The lookup runs for every room, selected or not. When it returns null, a selected
            // group is still returned, with an empty member list.
            val chatRoomEntityEffectively = IMChatDataDao.getInstance().getChatRoomEntity(imRoomId)
            // Example: a room with imRoomName r1 and mucName m is selected when localSelectList
            // holds "r1@m", and its result id becomes "r1@" plus the server id.
            if (selectChatGroupAdapter.localSelectList.contains(imRoomId)) {
                val users = mutableListOf<CommonUser>()
                chatRoomEntityEffectively?.let {
                    it.members?.forEach {
                        users.add(CommonUser(it.trueName, "${it.imUserName}@$serverId"))
                    }
                }
                returnValue.add(CommonGroup("${it.imRoomName}@$serverId", it.subjectId, it.naturalName, false, users))
            }
        }
        // mutableListOf yields an ArrayList, so the cast to Serializable succeeds; onBackPressed
        // then closes the screen with this result.
        setResult(Activity.RESULT_OK, Intent().putExtra("KEY_SELECT_GROUP_LIST", returnValue as Serializable))
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_common_select_chat_group)
        // Each of the three extras is optional: a missing key leaves its list empty, and a present
        // key with a null value adds nothing.
        if (intent.extras != null && intent.extras!!.containsKey("filterGroupList")) {
            filterGroupList.addAll(intent?.getStringArrayListExtra("filterGroupList") ?: listOf())
        }
        if (intent.extras != null && intent.extras!!.containsKey("selectedGroupList")) {
            selectedGroupList.addAll(intent?.getStringArrayListExtra("selectedGroupList") ?: listOf())
        }
        if (intent.extras != null && intent.extras!!.containsKey("mutableSelectedGroupList")) {
            mutableSelectedGroupList.addAll(intent?.getStringArrayListExtra("mutableSelectedGroupList") ?: listOf())
        }
        // initView creates the adapter that initListener wires up and that the sorted lists in
        // initCacheData notify, so this order cannot change; rooms are loaded only after the
        // listeners exist.
        initView()
        initListener()
        initCacheData()
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }


    private fun initListener() {
        // After a row is toggled, the adapter reports the new selected count; the checkbox state
        // is derived again and the label shows that count.
        selectChatGroupAdapter.setCalculateTotalListener(object : CommonSelectChatGroupAdapter.CalculateTotalListener {
            override fun calculateTotal(total: Int) {
                updateCbAllState()
                tvSelected.text = getString(zenmeto.cn.xiaohui.R.string.comselectgroup_selected, total)
            }
        })
        cbAllSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!flag) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {//全选
                allSelect()

            } else {//取消全选
                unAllSelect()
            }
        }

        // The IME search action hides the keyboard and searches the current text; returning false
        // for other actions leaves them to the default handling.
        etSearchchatgroup.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtils.closeSoftInput(mContext, v)//关闭软键盘
                val keyWord = etSearchchatgroup.text.toString()
                searchGroup(keyWord)
                return@setOnEditorActionListener true
            }
            false
        }
        etSearchchatgroup.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Counts consecutive blank edits so that only the first one triggers a search.
            // Example: deleting the last character gives count 1 and restores the full list; a
            // further blank setText from the clear button gives count 2 and is skipped. Any
            // non-blank text resets the count to 0.
            private var emptySearchCount = 0
            override fun afterTextChanged(s: Editable) {
                val keyWord = s.toString()
                if (StringUtils.isBlank(keyWord)) {
                    ivClear.visibility = View.GONE
                    ++emptySearchCount
                    if (emptySearchCount <= 1) {
                        searchGroup(keyWord)
                    }
                } else {
                    ivClear.visibility = View.VISIBLE
                    emptySearchCount = 0
                    searchGroup(keyWord)
                }
            }
        })
        // setText("") also fires afterTextChanged, but this click restores groupList itself, so
        // the list resets even when emptySearchCount skips that search.
        ivClear.setOnClickListener { v ->
            etSearchchatgroup.setText("")
            ivClear.visibility = View.GONE
            selectChatGroupAdapter.setList(groupList)
            selectChatGroupAdapter.notifyDataSetChanged()
            isSearch = false
            updateCbAllState()
        }
        // Set last, so no checkbox change made before this point runs select-all logic.
        flag = true
    }


    /**
     * The checkbox is checked when the visible list is non-empty and the number of selected keys
     * equals its size. Example: a search showing 3 rooms with 3 selected keys checks it, while 0
     * visible rooms always leaves it unchecked. The count includes keys selected outside the
     * current search results.
     */
    private fun updateCbAllState() {
        // Silences the checkbox listener, so setting isChecked below does not select or clear any
        // rows.
        flag = false
        val checkList = selectChatGroupAdapter.localSelectList
        if (isSearch) {
            var checkAll = false
            if (searchList.size() > 0) {
                if (checkList.size == searchList.size()) {
                    checkAll = true

                }
            }
            cbAllSelect.isChecked = checkAll
        } else {
            var checkAll = false
            if (groupList.size() > 0) {
                if (checkList.size == groupList.size()) {
                    checkAll = true
                }
            }
            cbAllSelect.isChecked = checkAll
        }
        flag = true
    }

    /**
     * Matching uses String.contains on naturalName, so it is case-sensitive: "ab" matches "xaby"
     * but not "AB". With an empty groupList, nothing changes, not even isSearch.
     */
    private fun searchGroup(keyWord: String) {
        if (groupList.size() == 0) {
            return
        }
        searchList.clear()
        for (i in 0 until groupList.size()) {
            val chatRoom = groupList.get(i)
            val roomName = chatRoom.naturalName
            if (roomName.contains(keyWord)) {
                searchList.add(chatRoom)
            }
        }
        // An empty keyword restores the full list, notifies the adapter and refreshes the
        // checkbox.
        if (TextUtils.isEmpty(keyWord)) {
            isSearch = false
            selectChatGroupAdapter.setList(groupList)
            selectChatGroupAdapter.notifyDataSetChanged()
            updateCbAllState()
        } else {
            isSearch = true
            selectChatGroupAdapter.setList(searchList)
            selectChatGroupAdapter.notifyDataSetChanged()
            updateCbAllState()
        }

    }

    /**
     * Both sorted lists must exist before setList adds into groupList. The intent-provided lists
     * are assigned to the adapter before it receives any rows.
     */
    private fun initCacheData() {
        groupList = initSortedList()
        searchList = initSortedList()
        chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly()
        selectChatGroupAdapter.mutableSelectedGroupList = mutableSelectedGroupList
        selectChatGroupAdapter.filterGroupList = filterGroupList
        selectChatGroupAdapter.selectedGroupList = selectedGroupList
        setList(chatRoomEntities)
        updateView()
    }

    /**
     * Clears every selection, not only the visible rows, except the keys in selectedGroupList.
     * Example: with selectedGroupList [A] and localSelectList [A, B], B is removed and the label
     * shows 1.
     */
    private fun unAllSelect() {
        var roomEntities = selectChatGroupAdapter.localSelectList
        if (selectedGroupList.isNotEmpty()) {
            var removeRooms = mutableListOf<String>()
            roomEntities.forEach { chatRoomEntity ->
                if (!selectedGroupList.contains(chatRoomEntity)) {
                    removeRooms.add(chatRoomEntity)
                }
            }
            roomEntities.removeAll(removeRooms)
        } else {
            roomEntities.clear()
        }
        // Rebinds every visible row so that its checkbox shows the reduced selection.
        selectChatGroupAdapter.notifyItemRangeChanged(0, selectChatGroupAdapter.itemCount)
        tvSelected.text = getString(zenmeto.cn.xiaohui.R.string.comselectgroup_selected, roomEntities.size)
    }

    /**
     * 全选
     */
    private fun allSelect() {
        // Only the rows currently visible are added; selections made outside them stay as they
        // are.
        if (isSearch) {
            handleAllCheckSortList(searchList)
        } else {
            handleAllCheckSortList(groupList)
        }
        selectChatGroupAdapter.notifyItemRangeChanged(0, selectChatGroupAdapter.itemCount)
        tvSelected.text = getString(zenmeto.cn.xiaohui.R.string.comselectgroup_selected, selectChatGroupAdapter.localSelectList.size)
    }

    /**
     * A null or empty list leaves the selection untouched.
     */
    private fun handleAllCheckSortList(sortedList: SortedList<ChatRoomEntity>?) {
        if (sortedList != null && sortedList.size() > 0) {
            for (i in 0 until sortedList.size()) {
                val chatRoom = sortedList.get(i)
                // Keys in filterGroupList are never added, and keys already in localSelectList
                // are not added twice.
                val roomKey = "${chatRoom.imRoomName}@${chatRoom.mucName}"
                if (!filterGroupList.contains(roomKey)) {
                    if (!selectChatGroupAdapter.localSelectList.contains(roomKey)) {
                        selectChatGroupAdapter.localSelectList.add(roomKey)
                    }
                }
            }
        }
    }

    /**
     * isCreatedByMe is recomputed only for rooms not marked quit, and this happens before the sort
     * callback reads it. Every room passed in is then added to groupList, where the callback
     * places it by creator flag and join time.
     */
    fun setList(cachedRooms: List<ChatRoomEntity>) {
        cachedRooms.filterNot { it.isQuit }
                .forEach { it.isCreatedByMe = GroupChatService.getInstance().isCreatedByMe(it) }
        groupList.addAll(cachedRooms)
    }

    /**
     * An empty groupList shows the noGroups placeholder; otherwise the adapter is pointed at
     * groupList and fully refreshed.
     */
    fun updateView() {
        if (groupList.size() == 0) {
            noGroups.visibility = View.VISIBLE
            rvChatgroupList.visibility = View.GONE
        } else {
            noGroups.visibility = View.GONE
            rvChatgroupList.visibility = View.VISIBLE
            selectChatGroupAdapter.setList(groupList)
            // The whole list is refreshed.
            selectChatGroupAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        selectChatGroupAdapter = CommonSelectChatGroupAdapter()
        // Fills the adapter's selectedGroupList from filterGroupList here; initCacheData later
        // assigns the activity's selectedGroupList to the same property.
        selectChatGroupAdapter.selectedGroupList.clear()
        selectChatGroupAdapter.selectedGroupList.addAll(filterGroupList)
        val linearLayoutManager = LinearLayoutManager(this)
        rvChatgroupList.layoutManager = linearLayoutManager
        rvChatgroupList.adapter = selectChatGroupAdapter
        val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
        dividerItemDecoration.setDrawable(resources.getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider, null))
        rvChatgroupList.addItemDecoration(dividerItemDecoration)
        // Reads the adapter's mutableSelectedGroupList before initCacheData assigns the
        // intent-provided list to it.
        tvSelected.text = getString(zenmeto.cn.xiaohui.R.string.comselectgroup_selected, selectChatGroupAdapter.mutableSelectedGroupList.size)
    }

    private fun initSortedList(): SortedList<ChatRoomEntity> {
        return SortedList(ChatRoomEntity::class.java, object : SortedListAdapterCallback<ChatRoomEntity>(selectChatGroupAdapter) {
            // Rooms created by me come first, and within each group a later time comes first.
            // Example: a room of mine joined at 100 sorts before a room that is not mine joined at
            // 500, and between two of my rooms, time 500 sorts before time 100.
            override fun compare(o1: ChatRoomEntity, o2: ChatRoomEntity): Int {
                if (areItemsTheSame(o1, o2)) {
                    return 0
                }
                // A room's time is meLastJoinAt, or meJoinAt when meLastJoinAt is 0.
                var o1Time = o1.meLastJoinAt
                if (o1Time == 0L) {
                    o1Time = o1.meJoinAt
                }
                var o2Time = o2.meLastJoinAt
                if (o2Time == 0L) {
                    o2Time = o2.meJoinAt
                }

                val o1CreateByUser = o1.isCreatedByMe
                val o2CreateByUser = o2.isCreatedByMe
                return if (o1CreateByUser == o2CreateByUser && o1Time == o2Time) {
                    0
                } else if (o1CreateByUser == o2CreateByUser && o1Time > o2Time) {
                    -1
                } else if (o1CreateByUser != o2CreateByUser || o1Time >= o2Time) {
                    if (o1CreateByUser && !o2CreateByUser) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }

            }

            // Decides whether a replaced row is rebound; only meJoinAt and the creator flag are
            // compared.
            override fun areContentsTheSame(oldItem: ChatRoomEntity, newItem: ChatRoomEntity): Boolean {
                return java.lang.Long.compare(oldItem.meJoinAt, newItem.meJoinAt) == 0 && oldItem.isCreatedByMe == newItem.isCreatedByMe
            }

            // Room identity is imRoomId; compare returns 0 for the same room before it checks any
            // time.
            override fun areItemsTheSame(item1: ChatRoomEntity, item2: ChatRoomEntity): Boolean {
                return item1.imRoomId == item2.imRoomId
            }
        })
    }

    /**
     * Runs on the main thread because it changes groupList. The removal updates the list at once,
     * and listChatRooms then reloads rooms from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun kickOrDismissUpdateList(event: QuitOrDismissGroupEvent) {
        val roomAtDomain = event.targetAtDomain
        val index = indexOf(groupList, roomAtDomain)
        if (index != -1) {
            groupList.removeItemAt(index)
        }
        listChatRooms()
    }

    /**
     * Linear search by imRoomName@mucName key rather than by sort order; it returns -1 for a null
     * or empty list or when no room matches.
     */
    private fun indexOf(sortedList: SortedList<ChatRoomEntity>?,
                        roomAtDomain: String): Int {
        return if (sortedList != null && sortedList.size() > 0) {
            for (i in 0 until sortedList.size()) {
                val item = sortedList.get(i)
                if (roomAtDomain == item.imRoomName + "@" + item.mucName) {
                    return i
                }
            }
            -1
        } else -1
    }

    private fun listChatRooms() {
        ThreadPoolUtils.executeOnIo(Runnable {
            //从数据库查询数据
            val chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly()

            // setList and updateView touch the SortedList and the views, so they run back on the
            // UI thread.
            runOnUiThread {
                setList(chatRoomEntities)
                updateView()
            }
        })
    }

    /**
     * Owners are listed before members; user names are taken as stored, without the server suffix
     * that finishSelect adds.
     */
    private fun getRoomMember(roomId: String): MutableList<CommonUser> {
        val chatRoomWithAllMembers = IMChatDataDao.getInstance().getChatRoomWithAllMembers("$roomId@conference.chat.example")
        val owners = chatRoomWithAllMembers.owners
        val members = chatRoomWithAllMembers.members
        val roomMember = mutableListOf<CommonUser>()
        owners.forEach {
            val trueName = it.trueName
            val im_user_name = it.im_user_name
            roomMember.add(CommonUser(trueName, im_user_name))
        }
        members.forEach {
            val trueName = it.trueName
            val im_user_name = it.im_user_name
            roomMember.add(CommonUser(trueName, im_user_name))
        }
        return roomMember

    }

    override fun onDestroy() {
        super.onDestroy()
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
        // Cancels pending requests made under TAG, so none of them complete after the screen is
        // gone.
        JsonRestRequest.cancelRequests(TAG)
    }

    companion object {
        private val TAG = "OriginSelectChatGroupActivity"

    }
}
