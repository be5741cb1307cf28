/*
 * Binds a SortedList of chat-room entities to group rows, one row per room. Each row shows the
 * room's name, a merged avatar built from member pictures, its last-active time and a divider.
 * Tapping a row opens ChatGroupActivity for that room. setList only swaps the list reference and
 * does not notify the adapter, so the caller must refresh it after setting the list.
 */
package zenmeto.cn.xiaohui.im.groupchat

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Date

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class IMGroupsAdapter : RecyclerAdapterSafe<IMGroupsAdapter.GroupViewHolder>() {

	/**
	 * A null list counts as zero items in getItemCount. The list is read in place at bind time, so
	 * it must not change between the count and the bind.
	 */
	private var mDataList: SortedList<ChatRoomEntity>? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
		val gp=LayoutInflater.from(parent.context).inflate(R.layout.listitem_im_groups, parent, false)
		return GroupViewHolder(gp)
	}

	override fun onBindViewHolderSafe(holder: GroupViewHolder, position: Int) {
		// Returns early with nothing bound if no list is set or the list is empty, so
		// dataList[position] is never read from an empty list.
		val dataList = mDataList ?: return
		if(0==dataList.size())return
		val itemData = dataList[position]
		holder.itemView.findViewById<TextView>(R.id.tvGroupName).apply {
			text=itemData.naturalName
		}
		val userAtDomain=UserService.getInstance().currentUser.userAtDomain
		// Builds the room id as "room@muc", so imRoomName "r1" and mucName "conf" give "r1@conf".
		// The same id keys the merged avatar and is passed as the "username" extra.
		val targetAtDomain="${itemData.imRoomName}@${itemData.mucName}"
		holder.itemView.findViewById<SImageView>(R.id.sivGroupAvatar).apply {
			setErrPicResID(R.drawable.default_normal_avator).setLoadingResID(R.drawable.default_avatar)
					.setLayoutManager(WeChatLayoutManager(holder.itemView.context)).loadMergedImage(targetAtDomain, object : ImageLoader.AllUrlsLoader {
						override fun getUrls(): Array<String> {
							// Avatar URLs come from the DAO, looked up by the current user and
							// this room, and are capped at the first nine members.
							return IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain, targetAtDomain)
						}
					})
		}

		holder.itemView.findViewById<TextView>(R.id.tvTime).apply {
			// The Date constructor reads roomActiveAt as epoch milliseconds. The formatted time is
			// appended directly after the localized label.
			text=Cxt.getStr(R.string.user_im_group_last_active_time)+ TimeFormatUtil.formatTimeHumanly(Date(itemData.roomActiveAt),true)
		}
		holder.itemView.findViewById<View>(R.id.divider).apply {
			// Hides the divider only on the last row: with 5 items, position 4 is GONE and
			// positions 0 to 3 are VISIBLE.
			visibility=if(position==dataList.size()-1)View.GONE else View.VISIBLE
		}
		// Replaces the listener on every bind, so a recycled row always opens the room it
		// currently shows.
		holder.itemView.setOnClickListener(object :View.OnClickListener{
			override fun onClick(v: View) {
				v.context.let {
					with(Intent(it, ChatGroupActivity::class.java)){
						putExtra("username",targetAtDomain)
						putExtra("conTitle",itemData.naturalName)
						putExtra("subjectId",itemData.subjectId)
						putExtra("companyId",ChatServerService.getInstance().currentChatServerId)
						it.startActivity(this)
					}
				}
			}
		})
	}

	override fun getItemCount(): Int =mDataList?.size()?:0

	fun setList(list: SortedList<ChatRoomEntity>?) {
		mDataList = list
	}

	inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
