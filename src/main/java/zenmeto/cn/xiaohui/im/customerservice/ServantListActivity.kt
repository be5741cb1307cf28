/*
 * Lists two kinds of customer-service chat rooms read from the IM data store: rooms the user
 * created and enterprise consult rooms. Each kind with at least one room not yet quit gets its own
 * vertical list, filled through a SortedList that keeps the newest roomActiveAt first and treats
 * rooms with the same imRoomId as one item. A kind with no such room has its title and list
 * hidden. onCreate sets the layout before initView, because initView writes to those views.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_servant_list.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

// 客服列表页
class ServantListActivity : BaseNeedLoginBizActivity() {
    /**
     * The room lists below are read once, on first access in initView, and are not reloaded while
     * the screen is open.
     */
    private val mImChatDao: IMChatDataDao by lazy { IMChatDataDao.getInstance() }

    // 我创建的客服群组
    private val mMyCreatedServantList by lazy { mImChatDao.listMyServantGroupRoomEntities() }

    // 企业客服
    private val mEnterpriseServantList by lazy { mImChatDao.listConsulterRoomsEntities() }

    /**
     * Each adapter also drives its own SortedList callback, so inserts, moves and changes in that
     * list notify the adapter.
     */
    private val mMyCreatedServantAdapter: ServantListAdapter by lazy { ServantListAdapter(this) }
    private val mEnterPriseServantAdapter: ServantListAdapter by lazy { ServantListAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servant_list)
        initView()
        initEvent()
        initData()
    }

    private fun initView() {

        tvTitle.text = Cxt.getStr(R.string.user_im_customer_service_list)
        initMyServantList()

        initEnterpriseServantList()

        // The placeholder shows only when neither list holds a room that has not been quit.
        llNoGroups.visibility = if (hasNoActiveRoom(mMyCreatedServantList) && hasNoActiveRoom(mEnterpriseServantList)) View.VISIBLE else View.GONE
    }

    private fun initEvent() {
        llBack.clickWithTrigger {
            finish()
        }
    }

    private fun initData() {

    }

    private fun initMyServantList() {
        // 我的客服
        if (hasNoActiveRoom(mMyCreatedServantList)) {
            tvMyServant.visibility = View.GONE
            rvMyServant.visibility = View.GONE
        } else {
            val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvMyServant.layoutManager = linearLayoutManager
            // The sorted list is filled before it is handed to the adapter and the adapter is
            // attached to the view.
            val sortedList = initSortedList(mMyCreatedServantAdapter)
            getConversationFromCache(sortedList, linearLayoutManager, mMyCreatedServantList)
            mMyCreatedServantAdapter.mDataList = sortedList
            rvMyServant.adapter = mMyCreatedServantAdapter
        }
    }

    private fun initEnterpriseServantList() {
        // 企业客服
        if (hasNoActiveRoom(mEnterpriseServantList)) {
            tvCompanyTitle.visibility = View.GONE
            rvEnterpriseServant.visibility = View.GONE
        } else {
            val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvEnterpriseServant.layoutManager = linearLayoutManager
            val sortedList = initSortedList(mEnterPriseServantAdapter)
            getConversationFromCache(sortedList, linearLayoutManager, mEnterpriseServantList)
            mEnterPriseServantAdapter.mDataList = sortedList
            rvEnterpriseServant.adapter = mEnterPriseServantAdapter
        }
    }

    private fun hasNoActiveRoom(list: List<ChatRoomEntity?>?): Boolean {
        // Returns true for a null list, an empty list, or one holding only nulls and quit rooms;
        // for example, [quit room, null] gives true.
        return list?.none { it != null && !it.isQuit } ?: true
    }

    private fun initSortedList(imGroupsAdapter: ServantListAdapter): SortedList<ChatRoomEntity> {
        return SortedList(ChatRoomEntity::class.java, object : SortedListAdapterCallback<ChatRoomEntity>(imGroupsAdapter) {
            // Sorts by roomActiveAt in descending order: with i1=5 and i2=9 the inner value is -1
            // and the result is 1, so o1 goes after the newer o2.
            override fun compare(o1: ChatRoomEntity, o2: ChatRoomEntity): Int {
                if (areItemsTheSame(o1, o2)) return 0
                val i1 = o1.roomActiveAt
                val i2 = o2.roomActiveAt
                return -(if (i1 < i2) -1 else if (i1 == i2) 0 else 1)
            }

            override fun areContentsTheSame(oldItem: ChatRoomEntity, newItem: ChatRoomEntity): Boolean {
                // Only roomActiveAt is compared, so a change in any other field does not count as
                // a content change.
                return oldItem.roomActiveAt == newItem.roomActiveAt
            }

            override fun areItemsTheSame(item1: ChatRoomEntity, item2: ChatRoomEntity): Boolean {
                return item1.imRoomId == item2.imRoomId
            }

        })
    }

    // 用缓存中未退出的会话填充列表
    private fun getConversationFromCache(sortedList: SortedList<ChatRoomEntity>, linearLayoutManager: LinearLayoutManager, chatRoomEntities: List<ChatRoomEntity?>) {
        // Clearing first means calling this again rebuilds the list instead of adding items twice.
        sortedList.clear()
        chatRoomEntities.forEach {
            it?.let { chatRoomEntity ->
                if (!chatRoomEntity.isQuit) {
                    // A room whose imRoomId appears more than once in the source becomes an update
                    // of the earlier entry, not a second row.
                    updateOrAdd(chatRoomEntity, sortedList, linearLayoutManager)
                }
            }
        }
    }


    /**
     * 更新或者添加数据
     * @param chatRoomEntity
     * @param sortedList
     * @param linearLayoutManager
     */
    private fun updateOrAdd(chatRoomEntity: ChatRoomEntity, sortedList: SortedList<ChatRoomEntity>, linearLayoutManager: LinearLayoutManager) {
        // indexOf returns the room's current position, or -1 if its imRoomId is not in the list
        // yet.
        this.indexOf(sortedList, chatRoomEntity).let {
            if (it != -1) {
                if (it == 0) {
                    sortedList.updateItemAt(it, chatRoomEntity)
                } else {
                    // updateItemAt can move the item when its roomActiveAt changes. This records
                    // the first fully visible row and its top offset, excluding its top
                    // decoration, so the scroll position can be restored afterwards and visible
                    // rows do not jump.
                    val firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    var topFirst: Int? = null
                    if (firstPosition >= 0) {
                        val value = linearLayoutManager.findViewByPosition(firstPosition)
                        topFirst = when (value) {
                            null -> {
                                throw NullPointerException()
                            }
                            else -> {
                                linearLayoutManager.getDecoratedTop(value) - linearLayoutManager.getTopDecorationHeight(value)
                            }
                        }
                    }
                    sortedList.updateItemAt(it, chatRoomEntity)
                    if (firstPosition >= 0) {
                        topFirst?.let { linearLayoutManager.scrollToPositionWithOffset(firstPosition, it) }
                    }
                }
            } else {
                // If the top row was visible before the add, the list scrolls back to position 0
                // so that a newer room inserted above it can be seen.
                val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
                sortedList.add(chatRoomEntity)
                if (firstPosition == 0) {
                    linearLayoutManager.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Uses a linear scan by imRoomId and returns -1 for a null list. The entity must not be null
     * whenever the list has items.
     */
    private fun indexOf(sortedList: SortedList<ChatRoomEntity>?, chatRoomEntity: ChatRoomEntity?): Int {
        if (sortedList != null) {
            for (i in 0 until sortedList.size()) {
                val get = sortedList.get(i)
                if (get.imRoomId == chatRoomEntity!!.imRoomId) {
                    return i
                }
            }
        }
        return -1
    }
}
