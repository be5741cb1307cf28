/*
 * Shows the user's merged group chats as a list, opens a chat on tap and quits a chat after a
 * confirmed long press. The presenter does the loading and quitting and reports back through the
 * View callbacks. initData sets up the adapter first and then requests the data. The presenter
 * keeps its own presenterData list beside the adapter rows, so a quit removes the same index from
 * both. Tapping a row returns the stack to MainActivity before starting CoupleChatActivity.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.LongClickEventHook
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_my_all_for_one_chat_list.*

import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.adapter.MyAllForOneChatItemViewModel
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.presenter.MyAllForOneChatListPresenter
import zenmeto.cn.xiaohui.presenter.MyAllForOneChatListProtocol
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.com.xhbizlib.DensityUtils

class MyAllForOneChatListActivity : BaseXiaoHuiMvpActivity<MyAllForOneChatListProtocol.Presenter>(), MyAllForOneChatListProtocol.View{
    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            // Passes no extras, so everything the screen shows comes from the presenter load in
            // initData.
            val intent = Intent(context, MyAllForOneChatListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * itemAdapter holds the shown rows and is created on first use. fastAdapter wraps it and stays
     * null until initAdapter runs.
     */
    private val itemAdapter by lazy { ItemAdapter<MyAllForOneChatItemViewModel>() }
    private var fastAdapter: FastAdapter<MyAllForOneChatItemViewModel>? = null
    /**
     * The content container is shown for any result. An empty list shows the placeholder and only
     * hides the list, so rows from an earlier load stay in itemAdapter. A non-empty list replaces
     * all rows through clear then add, so reloading never duplicates entries.
     */
    override fun onLoadingDataSuccess(list: List<MyAllForOneChatItemViewModel>) {
        clCombineChatContent.visibility = View.VISIBLE
        if (list.isEmpty()) {
            clNoGroups.visibility = View.VISIBLE
            rvList.visibility = View.GONE
        } else {
            clNoGroups.visibility = View.GONE
            rvList.visibility = View.VISIBLE
            itemAdapter.clear()
            itemAdapter.add(list)
        }
    }

    /**
     * Failures only show the message as a toast and leave the current visibility as it is.
     */
    override fun onLoadingDataFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }

    override fun initPresenter(): MyAllForOneChatListProtocol.Presenter {
        return MyAllForOneChatListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_all_for_one_chat_list
    }

    /**
     * The adapter and hooks are attached before the load is requested, so the success callback
     * always fills an adapter that rvList already shows.
     */
    override fun initData() {
        tvTitle.text = Cxt.getStr(R.string.combine_group_chat_title)
        initAdapter()
        initListener()
        presenter.loadMyAllForOneChatData()
    }

    private fun initListener() {
        llBack.setOnClickListener {
            finish()
        }
    }

    private fun initAdapter() {
        rvList.layoutManager = LinearLayoutManager(this)
        fastAdapter = FastAdapter.with(itemAdapter)
        val clickItemEvent =
            object : ClickEventHook<MyAllForOneChatItemViewModel>() {
                override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                    // The hook binds only to holders of this item type. Returning null leaves
                    // other holders without a click listener.
                    return if (viewHolder is MyAllForOneChatItemViewModel.ViewHolder) {
                        viewHolder.itemView
                    } else {
                        null
                    }
                }

                override fun onClick(
                    v: View,
                    position: Int,
                    fastAdapter: FastAdapter<MyAllForOneChatItemViewModel>,
                    item: MyAllForOneChatItemViewModel
                ) {
                    val intent = Intent(
                        this@MyAllForOneChatListActivity,
                        CoupleChatActivity::class.java
                    )
                    // The chat target is the room name joined to the muc name, for example room
                    // "r1" and muc "conf" give "r1@conf".
                    val targetAtDomain = item.imRoomName + "@" + item.mucName

                    val chatServerIdOfCurrentChatServer = ChatServerService.getInstance().currentChatServerId
                    val subjectId = item.subjectId
                    // A missing natural name becomes an empty chat title rather than null.
                    val naturalName = item.naturalName ?: ""
                    intent.putExtra("refImUserName", item.refImUserName)
                    intent.putExtra("username", targetAtDomain)
                    intent.putExtra("conTitle", naturalName)
                    intent.putExtra("subjectId", subjectId)
                    intent.putExtra("companyId", chatServerIdOfCurrentChatServer)
                    // This finishes every activity above MainActivity, including this list, and
                    // keeps MainActivity. Leaving the chat therefore goes back to the main screen.
                    ActivityUtils.finishToActivity(MainActivity::class.java,false)//false 是否退出目标activity
                    startActivity(intent)
                }
            }
        val longClickItemEvent = object : LongClickEventHook<MyAllForOneChatItemViewModel>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                // This applies the same holder filter as the click hook, so only item rows react
                // to a long press.
                return if (viewHolder is MyAllForOneChatItemViewModel.ViewHolder) {
                    viewHolder.itemView
                } else {
                    null
                }
            }

            override fun onLongClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<MyAllForOneChatItemViewModel>,
                item: MyAllForOneChatItemViewModel
            ): Boolean {
                // The dialog only asks for confirmation. The quit runs in the positive-button
                // listener, and it passes the row position so that onQuitRoomSuccess can remove
                // that row.
                DialogAlertUtil.confirm(
                    this@MyAllForOneChatListActivity,
                    R.string.title_quit_all_for_one_chat,
                    R.string.tip_quit_all_for_one_chat,
                    DialogInterface.OnClickListener { _, _ ->
                        presenter.quitRoom(
                            item.imRoomName,
                            item.mucName,
                            item.subjectId,
                            item.naturalName,
                            position
                        )
                    }
                )
                // Returning true consumes the long press, so the click hook does not also open the
                // chat.
                return true
            }
        }
        fastAdapter?.withEventHooks(  java.util.Arrays.asList(clickItemEvent,longClickItemEvent))
        rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each row gets a 0.5dp top offset converted to pixels. This leaves a thin gap
                // above each row that separates the rows.
                val topBottomOffset = DensityUtils.dp2px(this@MyAllForOneChatListActivity, 0.5f)
                outRect.top = topBottomOffset
            }
        })
        rvList.adapter = fastAdapter
    }

    /**
     * adapterPosition is the position captured at long-press time. The same index is removed from
     * the presenter's list and from the adapter, which keeps the two lists aligned for later
     * positions.
     */
    override fun onQuitRoomSuccess(adapterPosition: Int) {
        presenter.presenterData.removeAt(adapterPosition)
        itemAdapter.remove(adapterPosition)
        ToastUtils.showLong("退出多聊合一成功")
    }

    override fun onQuitRoomFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }

}
