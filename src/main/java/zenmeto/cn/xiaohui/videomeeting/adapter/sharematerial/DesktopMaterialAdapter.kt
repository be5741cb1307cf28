/*
 * Shows a list of DesktopMaterialInfo rows, each with an icon, a name, the share switch state and
 * an "on showing" marker. Each bind checks whether the meeting's displayed material is a
 * DisplayingDesktopInfo whose id equals the item's outerId. When it does, the row's position is
 * stored in markShowPos, which notifyMarkShowViewDataChange later uses to refresh the old and new
 * showing rows. Taps on the clickable label are passed to shareSwitchListener, and the switch
 * itself only shows addShare.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

/**
 * 同屏协助的Adapter
 */
class DesktopMaterialAdapter : RecyclerAdapterSafe<DesktopMaterialAdapter.DesktopMaterialViewHolder>() {
    private var list: List<DesktopMaterialInfo> = emptyList()

    /**
     * 当前正在分享的素材的位置
     */
    private var markShowPos = 0;

    /**
     * Receives the tapped item and its position; while it is null, taps do nothing.
     */
    var shareSwitchListener: ((DesktopMaterialInfo, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesktopMaterialViewHolder {
        return DesktopMaterialViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_desktop,parent,false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolderSafe(holder: DesktopMaterialViewHolder, position: Int) {
        // getOrNull skips the bind when the position is out of range, so the row keeps whatever
        // content it had.
        list.getOrNull(position)?.let {
            holder.bindData(it)
        }
    }

    /**
     * 整个列表与会议中展示的界面保持联动。这里只需要通知需要改变其状态的item就可以了
     */
    fun notifyMarkShowViewDataChange() {
        // Rebinding the last recorded row clears its marker if focus has moved. Because
        // markShowPos starts at 0, row 0 is refreshed even when nothing has matched yet.
        this.notifyItemChanged(markShowPos)
        val focusing = MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (focusing is DisplayingDesktopInfo) {
            // For example, with markShowPos 2 and focus now on item 5's outerId, rows 2 and 5 are
            // refreshed. If no item matches, indexOfFirst gives -1 and only the old row is
            // refreshed.
            val newPos = list.indexOfFirst { it.outerId == focusing.id }
            if (newPos >= 0 && newPos != markShowPos) this.notifyItemChanged(newPos)
        }
    }

    /**
     * Only the reference is replaced and nothing is notified, so the caller has to trigger the
     * redraw.
     */
    fun setList(list: List<DesktopMaterialInfo>) {
        this.list = list
    }

    inner class DesktopMaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(desktopMaterialInfo: DesktopMaterialInfo) {
            // Only a first row with id -1 gets the same-screen icon; every other row gets the
            // generic icon.
            if (position == 0 && desktopMaterialInfo.id == -1) {
                itemView.findViewById<ImageView>(R.id.ivDesktop).setImageResource(R.drawable.icon_meeting_share_same_screen)
            } else {
                itemView.findViewById<ImageView>(R.id.ivDesktop).setImageResource(R.drawable.icon_yzm)
            }

            itemView.findViewById<TextView>(R.id.tvDesktopName).text = desktopMaterialInfo.desktopName
            itemView.findViewById<SwitchCompat>(R.id.swDesktopClickable).isChecked = desktopMaterialInfo.addShare
            itemView.findViewById<TextView>(R.id.ivDesktopClickable).clickWithTrigger {
             // position is read when the click fires, not when the row was bound.
             shareSwitchListener?.invoke(desktopMaterialInfo,position)
            }
            //应该展示在会议中的
            val mcMMaterialFocusing = MeetingContext.instanceOrNull?.displayingMaterialInfo
            // Binding has a side effect here: a match overwrites markShowPos, so the last matching
            // row bound is the one that is remembered.
            if (mcMMaterialFocusing != null && mcMMaterialFocusing is DisplayingDesktopInfo && mcMMaterialFocusing.id == desktopMaterialInfo.outerId) {
                //再获取的焦点
                markShowPos = position
                itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.INVISIBLE
            }

        }

    }


}
