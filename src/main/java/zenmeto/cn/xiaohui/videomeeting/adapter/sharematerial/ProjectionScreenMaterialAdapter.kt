/*
 * Shows ProjectionScreenMaterialInfo rows with a title, a share switch and an "on showing" marker.
 * Toggling the switch calls presenter.share or presenter.unShare. A row counts as showing when the
 * meeting's displayed material is a DisplayingLiveInfo whose id equals the row's outerId. Binding
 * stores that row in markShowPos, and notifyMarkShowViewDataChange refreshes only that stored row.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import android.content.Context
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ProjectionScreenMaterialProtocol

/**
 * 投屏的适配器
 */
class ProjectionScreenMaterialAdapter(context: Context, list: MutableList<ProjectionScreenMaterialInfo>?,var presenter: ProjectionScreenMaterialProtocol.Presenter) : BaseRecyclerAdapter<ProjectionScreenMaterialInfo>(context, R.layout.item_meeting_projection_screent, list) {
    /**
     * -1 means no row has matched yet, so notifyMarkShowViewDataChange does nothing.
     */
    private var markShowPos = -1

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val materialInfo = list[position]
        holder.setTextView(R.id.tvDesktopName, materialInfo.title)
        val sw = holder.get<SwitchCompat>(R.id.swPsClickable)
        // The listener is removed before isChecked is restored on a recycled view, so setting the
        // stored state does not call the presenter.
        sw.setOnCheckedChangeListener(null)
        sw.isChecked = materialInfo.addShare
        sw.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    // position is fixed at bind time, so it can be out of date if the list changes
                    // without a rebind.
                    presenter.share(materialInfo,position)
                } else {
                    presenter.unShare(materialInfo,position)
                }
            }
        })
        //会议content中的display对象
        val mcMMaterialFocusing = MeetingContext.instanceOrNull?.displayingMaterialInfo
        val tvOnShowing = holder.getTextView(R.id.tvOnShowing)
        if (mcMMaterialFocusing != null && mcMMaterialFocusing is DisplayingLiveInfo && mcMMaterialFocusing.id == materialInfo.outerId) {
            //再获取的焦点
            markShowPos = position
            tvOnShowing.visibility = View.VISIBLE
        } else {
            // GONE removes the marker's space from the layout, so rows that are not showing
            // shrink.
            tvOnShowing.visibility = View.GONE
        }
        sw.visibility = View.VISIBLE
        sw.isClickable = true
        holder.itemView.isClickable = true
    }


    /**
     * 整个列表与会议中展示的界面保持联动。这里只需要通知需要改变其状态的item就可以了
     */
    fun notifyMarkShowViewDataChange() {
        if (markShowPos < 0) {
            return
        }
        // Only the previously recorded row is rebound; a row that newly matches is not refreshed
        // by this call.
        this.notifyItemChanged(markShowPos)
    }

}
