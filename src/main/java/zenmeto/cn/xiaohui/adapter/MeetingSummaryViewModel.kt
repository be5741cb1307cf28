/*
 * A FastAdapter list item for one meeting summary row. The item holds the meeting's display data
 * and an optional child-click listener, and its ViewHolder copies that data into the row's views
 * on each bind. Taps on the delete area, on the checkbox, or on the content while the item is
 * selectable are reported through the listener along with a Bundle. A content tap while not
 * selectable opens the meeting detail screen instead. Selection state lives on the item, so the
 * checkbox is set from it whenever a row is bound or toggled.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingDetailActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.com.FastAdapterItemChildClickListener

class MeetingSummaryViewModel(
        val meetingId: String = "",
        private var meetingName: String = "",
        private var statusTipColor: Int = -999,
        private var statusResInt: Int = -999,
        private var isAvailableLayout: Boolean = false,
        private var nickNameOfCreator: String = "",
        private var nickNameOfHost: String = "",
        private var timeTip: String = "",
        val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener? = null)
    : AbstractItem<MeetingSummaryViewModel, MeetingSummaryViewModel.ViewHolder>() {

    companion object {
        const val TAG = "MeetingSummaryViewModel"

        /**
         * Bundle key that onItemSelected sets to true, so the listener can tell a selection toggle
         * apart from a delete tap, which sends an empty Bundle.
         */
        const val ACTION_MEETING_SELECT = "ACTION_MEETING_SELECT"
    }

    /**
     * FastAdapter uses this id to tell this kind of item apart from other item types in the same
     * adapter.
     */
    override fun getType() = R.id.fastadapter_meeting_summary_item

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.item_meeting_summary

    inner class ViewHolder(val view: View): FastAdapter.ViewHolder<MeetingSummaryViewModel>(view) {

        private val tvMeetingName = view.findViewById<TextView>(R.id.tvMeetingName)

        private val tvCreator = view.findViewById<TextView>(R.id.tvCreator)
        private val tvPresenter = view.findViewById<TextView>(R.id.tvPresenter)
        private val tvTime = view.findViewById<TextView>(R.id.tvTime)
        private val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        private val tvStatus = view.findViewById<TextView>(R.id.tvStatus)
        internal val flDel = view.findViewById<FrameLayout>(R.id.flDel)
        private val vCheckBox = view.findViewById<CheckBox>(R.id.vCheckBox)
        private val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)

        internal val context: Context = itemView.context

        /**
         * Rows are recycled, so every optional view has its visibility set in both branches.
         * Without that, a reused row could keep a hidden or shown state left over from a previous
         * item.
         */
        @SuppressLint("SetTextI18n")
        override fun bindView(item: MeetingSummaryViewModel, payloads: MutableList<Any>) {
            if (item.isSelectable()) {
                vCheckBox.visibility = View.VISIBLE
            } else {
                vCheckBox.visibility = View.GONE
            }
            vCheckBox.isChecked = item.isSelected()
            tvMeetingName.text = item.meetingName
            tvStatus.setText(item.statusResInt)
            tvStatus.setTextColor(ContextCompat.getColor(context,item.statusTipColor))
            // Available meetings load their icon from the current skin theme, and unavailable ones
            // use a fixed drawable.
            if (item.isAvailableLayout) { //可用的会议
                Glide.with(itemView).load(SkinService.getSkinEntity().listCloudAccountTheme.list_video_conference_send).into(ivIcon)
            } else {
                Glide.with(itemView).load(R.drawable.icon_meeting_summary_unavailable).into(ivIcon)
            }
            if (item.nickNameOfCreator.isBlank()) { //创建人为空
                tvCreator.visibility = View.GONE
            } else {
                tvCreator.visibility = View.VISIBLE
                tvCreator.text = "创建人:${item.nickNameOfCreator}"
            }

            if (item.nickNameOfHost.isBlank()) { //主持人为空
                tvPresenter.visibility = View.GONE
            } else {
                tvPresenter.visibility = View.VISIBLE
                tvPresenter.text = "主持人: ${item.nickNameOfHost}"
            }
            if (item.timeTip.isBlank()) { //时间为空
                tvTime.visibility = View.GONE
            } else {
                tvTime.visibility = View.VISIBLE
                tvTime.text = item.timeTip
            }
            // The listeners are replaced on every bind so they capture the current item.
            // adapterPosition is read only when the click happens.
            flDel.setOnClickListener {
                item.fastAdapterItemChildClickListener?.onItemChildClick(item.type,adapterPosition,item,(flDel as View),itemView, Bundle())
            }
            vCheckBox.setOnClickListener {
                onItemSelected(item)
            }
            // While selection mode is on, a content tap behaves like a checkbox tap. Otherwise it
            // navigates to the detail screen.
            clContent.setOnClickListener {
                if (item.isSelectable()) {
                    onItemSelected(item)
                } else
                    gotoDetailActivity(context,item)
            }
        }

        /**
         * Flips the item's selected flag first and then sets the checkbox from it, so the view
         * follows the model. For example, an unselected item becomes selected, the box is checked,
         * and the listener gets {ACTION_MEETING_SELECT: true}.
         */
        internal fun onItemSelected(item: MeetingSummaryViewModel) {
            item.withSetSelected(!item.isSelected())
            vCheckBox.isChecked = item.isSelected()
            item.fastAdapterItemChildClickListener?.onItemChildClick(item.type, adapterPosition, item, (clContent as View), itemView, Bundle().apply {
                this.putBoolean(ACTION_MEETING_SELECT,true)
            })
        }

        /**
         * The detail activity receives the meeting id under the "meetingId" extra.
         */
        internal fun gotoDetailActivity(context: Context,item: MeetingSummaryViewModel) {
            val intentVideoMeeting = Intent(context, VideoMeetingDetailActivity::class.java)
            intentVideoMeeting.putExtra("meetingId",item.meetingId)
            context.startActivity(intentVideoMeeting)
        }


        /**
         * Nothing is released here, because the next bindView replaces every listener.
         */
        override fun unbindView(item: MeetingSummaryViewModel) {

        }
    }

}
