/*
 * Recycler adapter for picking chat groups from a SortedList of rooms; each row shows the group
 * name, a merged avatar, the last active time and a checkbox, and the first "created by me" and
 * first "joined" rows also show a section label. A group is keyed as "imRoomName@mucName", and
 * localSelectList holds the checked keys: the two preset lists seed it through their setters, and
 * row taps add or remove keys. Whether a checkbox is enabled depends on selectedGroupList,
 * mutableSelectedGroupList and filterGroupList. Each tap reports the new count to the listener,
 * and setList must be called before rows appear because it also finds the section label positions.
 */
package zenmeto.cn.xiaohui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import butterknife.BindView
import butterknife.ButterKnife

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Date

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class CommonSelectChatGroupAdapter : RecyclerAdapterSafe<CommonSelectChatGroupAdapter.ViewHolder>() {
    /**
     * Null until setList(); getItemCount() reports 0 meanwhile.
     */
    private var list: SortedList<ChatRoomEntity>? = null

    /**
     * The setter appends the new entries to localSelectList, so these groups start checked and
     * stay tappable.
     */
    var mutableSelectedGroupList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            localSelectList.addAll(mutableSelectedGroupList)
        }
    /**
     * The setter seeds localSelectList; these groups start checked and their checkbox is disabled,
     * so taps cannot uncheck them.
     */
    var selectedGroupList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            localSelectList.addAll(selectedGroupList);
        }
    /**
     * Keys whose checkbox is disabled unless they also appear in selectedGroupList or
     * mutableSelectedGroupList.
     */
    var filterGroupList: ArrayList<String> = ArrayList();

    /**
     * Checked keys; the checkbox state on every bind and the reported total come from this list.
     */
    var localSelectList: ArrayList<String> = ArrayList();

    private var calculateTotalListener: CalculateTotalListener? = null

    /**
     * Row indices that get a section label; -1 means no such row, so no label is shown.
     */
    private var createFirstPosition: Int = -1
    private var joinFirstPosition: Int = -1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.siv_conversation_icon)
        lateinit var sivConversationIcon: SImageView
        @BindView(R.id.tv_groupName)
        lateinit var tvGroupName: TextView
        @BindView(R.id.tv_time)
        lateinit var tvTime: TextView
        @BindView(R.id.tv_createByMe)
        lateinit var tvCreateByMe: TextView
        @BindView(R.id.cb_isSelected)
        lateinit var cbIsSelected: CheckBox

        init {
            // Fills the lateinit fields through the generated binding class; reading them before
            // this throws.
            ButterKnife.bind(this, itemView)
        }
    }

    public interface CalculateTotalListener {
        fun calculateTotal(total: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //找到相应的布局，相应的view
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_origin_selectgroup, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        // Needs setList() to have been called, which holds whenever getItemCount() is non-zero.
        val item = list!![position]

        if (createFirstPosition == position) {
            holder.tvCreateByMe.visibility = View.VISIBLE
            holder.tvCreateByMe.setText(R.string.user_im_group_my_created)
        } else if (joinFirstPosition == position) {
            holder.tvCreateByMe.visibility = View.VISIBLE
            holder.tvCreateByMe.setText(R.string.user_im_group_other_created)
        } else {
            holder.tvCreateByMe.visibility = View.GONE
        }

        holder.tvGroupName.text = item.naturalName

        val currentUser = UserService.getInstance().currentUser
        val userAtDomain = currentUser.userAtDomain
        // For example, imRoomName "r1" and mucName "m" give "r1@m", used as avatar key, checkbox
        // tag and selection key.
        val targetAtDomain = "${item.imRoomName}@${item.mucName}"

        holder.sivConversationIcon.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setDisplayShape(if (UserService.getInstance().currentUser.isUserHeadShape) 1 else 0)
                .setLayoutManager(WeChatLayoutManager(holder.itemView.context))
                .loadMergedImage(targetAtDomain, ImageLoader.AllUrlsLoader { IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain, targetAtDomain) })

        val roomActiveAt = item.roomActiveAt
        // Date reads roomActiveAt as milliseconds since the epoch.
        val timeString = TimeFormatUtil.formatTimeHumanly(Date(roomActiveAt), true)
        holder.tvTime.text = String.format(holder.itemView.context.resources.getString(R.string.final_activitytime), timeString)

        // The click handler reads the key from the tag of the row as it is currently bound.
        holder.cbIsSelected.tag = targetAtDomain

        //设置CheckBox是否选中
        holder.cbIsSelected.isChecked = localSelectList.contains(targetAtDomain)
        // The check order sets precedence: a key in both mutableSelectedGroupList and
        // filterGroupList ends up enabled.
        if (selectedGroupList.contains(targetAtDomain)) {
            //在已选择中禁用
            holder.cbIsSelected.isEnabled = false
        } else if (mutableSelectedGroupList.contains(targetAtDomain)) {
            holder.cbIsSelected.isEnabled = true
        } else if (filterGroupList.contains(targetAtDomain)) {
            //在过滤列表漆黑
            holder.cbIsSelected.isEnabled = false
        } else {
            holder.cbIsSelected.isEnabled = true
        }

        holder.itemView.setOnClickListener {
            // Taps on disabled rows do nothing, not even a count callback.
            if (holder.cbIsSelected.isEnabled) {
                var valueStr = holder.cbIsSelected.tag as String
                // The contains checks keep localSelectList free of repeats added by taps.
                if (holder.cbIsSelected.isChecked) { //此刻真实是checked的，所以操作是取消的
                    if (localSelectList.contains(valueStr)) {
                        localSelectList.remove(valueStr)
                        holder.cbIsSelected.isChecked = false
                    }
                } else {
                    if (!localSelectList.contains(valueStr)) {
                        localSelectList.add(valueStr)
                        holder.cbIsSelected.isChecked = true
                    }
                }

                // The total counts every key in localSelectList, including the preset entries.
                if (calculateTotalListener != null) {
                    calculateTotalListener!!.calculateTotal(localSelectList.size)
                }

            }

        }
    }

    override fun getItemCount(): Int {
        return if (list != null) {
            list!!.size()
        } else {
            0
        }
    }

    /**
     * 获取"我"创建的会话 或 我加入的会话的第一个对象的位置
     * 比如：位置4到7是指我创建的会话，则4表示getPositionForSection(true)
     * 比如：位置8到15是指我加入的会话，则8表示getPositionForSection(false)
     *
     * @param isCreateByMe 是否是"我"创建的会话
     * @return 我创建的会话 或 我加入的会话的第一个对象的位置
     */
    fun getPositionForSection(isCreateByMe: Boolean): Int {
        // Finds the first row whose isCreatedByMe matches; for rows [mine, mine, joined], true
        // gives 0 and false gives 2, and an empty list gives -1.
        if (list == null || list!!.size() == 0) {
            return -1
        }
        val size = list!!.size()
        for (i in 0 until size) {
            val item = list!![i]
            if (item.isCreatedByMe == isCreateByMe) return i
        }
        return -1
    }

    fun setList(groupList: SortedList<ChatRoomEntity>) {
        this@CommonSelectChatGroupAdapter.list = groupList

        // Computed once from the list's order at the time of this call.
        createFirstPosition = getPositionForSection(true)
        joinFirstPosition = getPositionForSection(false)
    }

    fun setCalculateTotalListener(calculateTotalListener: CalculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener
    }
}
