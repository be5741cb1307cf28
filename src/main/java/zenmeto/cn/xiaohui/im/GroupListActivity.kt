/*
 * Shows the user's group chats in two lists, built once from the local room cache in onCreate:
 * groups the user created and all others. Rooms are filtered and split into two SortedLists, which
 * stay ordered through GroupListSortedCallback and each drive their own IMGroupsAdapter.
 * updateView then switches between the empty state and the two sections. While alive, the activity
 * is registered with MessageEventProcessor, and its @Subscribe handler removes a quit or dismissed
 * room from whichever list holds it.
 */
package zenmeto.cn.xiaohui.im

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.lanvalor.xhcommonlib.utils.DensityUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.groupchat.IMGroupsAdapter
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupListActivity : BaseNeedLoginBizActivity() {
    companion object {
        private const val TAG = "GroupListActivity"
    }
    /**
     * Both lists stay null until initCacheData runs, which is why every reader checks for null.
     */
    private var mMyCreatedGroupList: SortedList<ChatRoomEntity>? = null
    private var mOtherGroupList: SortedList<ChatRoomEntity>? = null

    /**
     * Being lazy, initView and initCacheData share the same adapter instance for each list.
     */
    private val mMyCreatedGroupAdapter: IMGroupsAdapter by lazy {
        IMGroupsAdapter()
    }

    private val mOtherGroupAdapter: IMGroupsAdapter by  lazy {
        IMGroupsAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups)
        initView()
        initEvent()
        initData()
        // Registration comes after the initial load and is undone in onDestroy.
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.user_im_group_chat)
        initRecycleView(mMyCreatedGroupAdapter, findViewById<LimitHeightRecycleview>(R.id.rvMyCreatedGroups))
        initRecycleView(mOtherGroupAdapter, findViewById<RecyclerView>(R.id.rvOtherGroups))
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
    }

    private fun initData() {
        initCacheData()
    }

    /**
     * Used for both RecyclerViews despite its parameter name; a null view leaves its adapter
     * unattached instead of failing.
     */
    private fun initRecycleView(groupsAdapter: IMGroupsAdapter, rvMyCreatedGroups: RecyclerView?) {
        rvMyCreatedGroups?.adapter = groupsAdapter
        val linearLayoutManager = LinearLayoutManager(this)
        rvMyCreatedGroups?.layoutManager = linearLayoutManager
    }

    /**
     * The lists must exist before setCacheList adds to them, and the adapters only receive them in
     * updateView, so the order of these steps matters. The logged time covers the query, the
     * splitting and the view update.
     */
    private fun initCacheData() {
        mMyCreatedGroupList = initSortedList(mMyCreatedGroupAdapter)
        mOtherGroupList = initSortedList(mOtherGroupAdapter)
        var beginTimeStamp = System.currentTimeMillis()
        val chatRooms = IMChatDataDao.getInstance().listMyAllRoomEntitys()
        setCacheList(chatRooms)
        updateView()
        LogUtils.v(TAG, "listMyRooms last:" + (System.currentTimeMillis() - beginTimeStamp) + "ms")
    }

    private fun initSortedList(imGroupsAdapter: IMGroupsAdapter): SortedList<ChatRoomEntity> {
        // The same adapter is passed both as the callback's field and as its superclass argument,
        // so SortedList inserts and removals notify that adapter directly.
        return SortedList<ChatRoomEntity>(ChatRoomEntity::class.java, GroupListSortedCallback(imGroupsAdapter, imGroupsAdapter))
    }

    private fun setCacheList(chatRooms: List<ChatRoomEntity>) {
        // Only rooms that are not quit and have roomType 0 are shown, and each goes to exactly one
        // list. Because compare returns 0 for equal imRoomId, adding a room whose id is already
        // present replaces the entry instead of duplicating it.
        chatRooms.filter { !it.isQuit && it.roomType == 0  }
            .forEach {
                if (GroupChatService.getInstance().isCreatedByMe(it)) {
                    mMyCreatedGroupList?.add(it)
                } else {
                    mOtherGroupList?.add(it)
                }
            }
    }

    private fun updateView() {
        // Null and empty count the same, so the empty view appears only when both lists have
        // nothing.
        val noGroups = (mMyCreatedGroupList == null || mMyCreatedGroupList?.size() == 0) && (mOtherGroupList == null || mOtherGroupList?.size() == 0)
        if (noGroups) {
            findViewById<LinearLayout>(R.id.llNoGroups).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llNoGroups).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        }
        // Both branches hand the list to the adapter; only the section's visibility differs.
        if (mMyCreatedGroupList == null || mMyCreatedGroupList?.size() == 0) {
            findViewById<LinearLayout>(R.id.llMyGroups).visibility = View.GONE
            mMyCreatedGroupAdapter.setList(mMyCreatedGroupList)
            mMyCreatedGroupAdapter.notifyDataSetChanged()
        } else {
            findViewById<LinearLayout>(R.id.llMyGroups).visibility = View.VISIBLE
            mMyCreatedGroupAdapter.setList(mMyCreatedGroupList)
            mMyCreatedGroupAdapter.notifyDataSetChanged()
        }

        //有其它群时限制我创建的群列表高度,否则不限制
        if (mOtherGroupList == null || mOtherGroupList?.size() == 0) {
            findViewById<LinearLayout>(R.id.llOtherGroups).visibility = View.GONE
            mOtherGroupAdapter.setList(mOtherGroupList)
            mOtherGroupAdapter.notifyDataSetChanged()
            findViewById<LimitHeightRecycleview>(R.id.rvMyCreatedGroups).setMaxHeight(-1)
        } else {
            findViewById<LinearLayout>(R.id.llOtherGroups).visibility = View.VISIBLE
            mOtherGroupAdapter.setList(mOtherGroupList)
            mOtherGroupAdapter.notifyDataSetChanged()
            // 230dp is converted to pixels for the current screen density before it is applied.
            findViewById<LimitHeightRecycleview>(R.id.rvMyCreatedGroups).setMaxHeight(DensityUtils.dp2px(230f))
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun updateList(quitOrDismissGroupEvent: QuitOrDismissGroupEvent) {
        // The room is matched by targetAtDomain and removed from whichever list holds it.
        // updateView then refreshes the layout; removing the last room left in both lists, for
        // example, shows llNoGroups.
        val roomDomain = quitOrDismissGroupEvent.targetAtDomain
        LogUtils.v(TAG, "update group list")
        if (mMyCreatedGroupList != null) {
            val targetIndex = indexOf (mMyCreatedGroupList, roomDomain)
            if (targetIndex != -1) {
                // removeItemAt already notifies the adapter through the SortedListAdapterCallback;
                // notifyDataSetChanged then redraws the whole list again.
                mMyCreatedGroupList!!.removeItemAt(targetIndex)
                mMyCreatedGroupAdapter.setList(mMyCreatedGroupList)
                mMyCreatedGroupAdapter.notifyDataSetChanged()
            }
        }
        if (mOtherGroupList != null) {
            val targetIndex = indexOf (mOtherGroupList, roomDomain)
            if (targetIndex != -1) {
                mOtherGroupList!!.removeItemAt(targetIndex)
                mOtherGroupAdapter.setList(mOtherGroupList)
                mOtherGroupAdapter.notifyDataSetChanged()
            }
        }
        updateView()
    }

    /**
     * A linear scan is needed because the list is ordered by activity time, not by domain. For
     * example, imRoomName "a" with mucName "b" matches "a@b"; a null list or no match returns -1.
     */
    private fun indexOf(sortedList: SortedList<ChatRoomEntity>?, roomDomain: String) : Int{
        if (sortedList == null) {
            return -1
        }
        for (i in 0 until sortedList.size()) {
            val item = sortedList[i]
            if (roomDomain == item.imRoomName + "@"  + item.mucName) {
                return i
            }
        }
        return -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so events stop reaching this activity once it is
        // destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }
}
