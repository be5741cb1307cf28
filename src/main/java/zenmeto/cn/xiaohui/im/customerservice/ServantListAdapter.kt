/*
 * Shows chat rooms as RecyclerView rows, one per ChatRoomEntity in a SortedList that the caller
 * assigns to mDataList. Binding a row fills in the room name and a circle-cropped avatar loaded
 * through Glide, which falls back to a default image when loading fails or there is no image. It
 * hides the divider on the last row and shows a time line whose label depends on the room type.
 * Tapping a row sends the room address, title, subject id and current chat server id to either the
 * group chat screen or the consulter chat screen, and clears activities above MainActivity.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.bumptech.glide.request.target.Target
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.blankj.utilcode.util.ActivityUtils

import java.util.Date

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.ConsulterChatActivity
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class ServantListAdapter(private val activity: Activity?) :
    RecyclerAdapterSafe<ServantListAdapter.GroupViewHolder>() {
    /**
     * Stays null until the caller sets it, and while it is null the adapter shows no rows. Rows
     * appear in the SortedList's order, so position indexes straight into it.
     */
    var mDataList: SortedList<ChatRoomEntity>? = null

    inner class GroupViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_im_servant_groups, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: GroupViewHolder, position: Int) {

        // On a missing or empty list, binding returns early and leaves the recycled row's views
        // unchanged.
        val dataList = mDataList ?: return
        if (dataList.size() == 0)
            return
        val chatroom = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvServantName).text = chatroom.naturalName
        // Joins the room name and MUC name into one address; for example, "abc" and "conference"
        // give "abc@conference". Both click paths pass this as the "username" extra.
        val targetAtDomain = "${chatroom.imRoomName}@${chatroom.mucName}"
        GlideApp.with(holder.itemView.context)
            .asBitmap()
            .load(chatroom.roomAvatar)
            .error(R.drawable.default_normal_avator)
            .placeholder(R.drawable.default_normal_avator)
            .fallback(R.drawable.default_normal_avator)
            .circleCrop().into<Target<Bitmap>>(CircleBitmapTarget(holder.itemView.findViewById<ImageView>(R.id.ivServantAvatar)))
        // Hide the divider below the last item
        holder.itemView.findViewById<View>(R.id.divider).visibility = if (position == dataList.size() - 1) View.GONE else View.VISIBLE
        // Only roomType 1 takes the group-chat path. Any other value, including 0, falls through
        // to the consulter path.
        if (1 == chatroom.roomType){
            // roomActiveAt is read as epoch milliseconds by Date(long) before being formatted.
            val timeStr = Cxt.getStr(R.string.user_im_group_last_active_time) + TimeFormatUtil.formatTimeHumanly(Date(chatroom.roomActiveAt), true)
            holder.itemView.findViewById<TextView>(R.id.tvTime).text =timeStr

            // The listener is set again on every bind, so a recycled row opens the room it was
            // last bound to. The listener captures this bind's chatroom and targetAtDomain.
            holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(v: View?) {
                    activity?.let {
                        val i = Intent(it, ChatGroupActivity::class.java)
                        i.putExtra("username", targetAtDomain)
                        i.putExtra("conTitle", chatroom.naturalName)
                        i.putExtra("subjectId", chatroom.subjectId)
                        val chatServerService = ChatServerService.getInstance()
                        i.putExtra("companyId", chatServerService.currentChatServerId)
                        it.startActivity(i)
                        // This path starts the chat before closing activities; with false,
                        // MainActivity itself is kept.
                        ActivityUtils.finishToActivity(MainActivity::class.java, false)
                    }
                }
            })
        }else{
            val timeStr = Cxt.getStr(R.string.user_im_group_last_consult_time) + TimeFormatUtil.formatTimeHumanly(Date(chatroom.roomActiveAt), true)
            holder.itemView.findViewById<TextView>(R.id.tvTime).text =timeStr
            holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(v: View?) {
                    activity?.let {
                        val i = Intent(it, ConsulterChatActivity::class.java)
                        i.putExtra("username", targetAtDomain)
                        i.putExtra("conTitle", chatroom.naturalName)
                        i.putExtra("subjectId", chatroom.subjectId)
                        val chatServerService = ChatServerService.getInstance()
                        i.putExtra("companyId", chatServerService.currentChatServerId)
                        // The consulter screen gets two more extras than the group path: the
                        // isConsulter flag and the avatar URL.
                        i.putExtra("isConsulter", true)
                        i.putExtra("roomAvatar", chatroom.roomAvatar)
                        // This path closes activities above MainActivity before starting the chat,
                        // the reverse of the group path.
                        ActivityUtils.finishToActivity(MainActivity::class.java, false)
                        it.startActivity(i)
                    }
                }
            })
        }

    }


    /**
     * Returns 0 until mDataList is assigned.
     */
    override fun getItemCount(): Int {
        return mDataList?.size() ?: 0
    }
}
