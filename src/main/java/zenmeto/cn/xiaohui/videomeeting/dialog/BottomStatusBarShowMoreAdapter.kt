/*
 * Fills the rows of the "show more" list of a meeting bottom bar, turning each
 * MeetingBottomBarShowBean into an icon and a label. A tap on a row closes the owning
 * MeetingBottomBarShowMoreDialog, then hands that row's bean to BottomStatusBarClickListener.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.ArrayList

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean

class BottomStatusBarShowMoreAdapter(
    var listData: ArrayList<MeetingBottomBarShowBean>,
    var listener: BottomStatusBarClickListener,
    private val meetingBottomBarShowMoreDialog: MeetingBottomBarShowMoreDialog
) : RecyclerAdapterSafe<BottomStatusBarShowMoreHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomStatusBarShowMoreHolder {
        var inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_status_bar_show_more, parent, false)
        return BottomStatusBarShowMoreHolder(inflate)
    }

    override fun onBindViewHolderSafe(holder: BottomStatusBarShowMoreHolder, position: Int) {
        var meetingBottomBarShowBean = listData[position];
        holder.iconView.setImageResource(meetingBottomBarShowBean.iconResource);
        // iconContent holds a string resource id, which is resolved through the row's own context.
        holder.iconContent.setText(holder.iconContent.context.getString(meetingBottomBarShowBean.iconContent));
        holder.itemView.setOnClickListener {
            // The dismissal comes before the callback, so the sheet is already closing when the
            // listener acts on the bean.
            meetingBottomBarShowMoreDialog.dismiss()
            listener.onItemClicked(meetingBottomBarShowBean)
        }

    }


    override fun getItemCount(): Int {
        // Counts listData as it is at the moment of the call; an empty list shows no rows.
        return listData.size;
    }
}
