/*
 * Binds meeting entries to recycler rows and keeps a per-entry selection state for a bulk-manage
 * mode. Each bind looks up the row's views into shared fields, sets the row's top margin and then
 * calls setData to fill text, icon, click routing and the checkbox. Selection lives in each bean's
 * select field, and the isShow flag decides whether checkboxes appear. toggleShowManage and
 * toggleAllSelectManage change that state and refresh every row, and getSelectList reads the
 * selected ids back.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity

class VideoMeetingStateEndAdapter(context: Context, itemLayout: Int, list: List<VideoMeetingBean>) : BaseLoadMoreViewAdapter<VideoMeetingBean>(context, itemLayout, list) {

    /**
     * These view fields are overwritten on every bind, so they only point at the row being bound;
     * setData must run right after the lookups.
     */
    lateinit var ivPic: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDomainName: TextView
    lateinit var tvState: TextView
    lateinit var cbSelect: CheckBox

    private var isShow: Boolean = false
    var manageSelectListener: CloudManageSelectListener? = null
    /**
     * Read once when the adapter is built, so a later skin change is not picked up by this
     * instance.
     */
    var skinEntity: SkinEntity = SkinService.getSkinEntity()


    override fun onBindViewHolderLocal(holder: BaseRecViewHolder?, data: VideoMeetingBean?, position: Int) {

        ivPic = holder!!.get(R.id.iv_pic) as ImageView
        tvTitle = holder.get(com.lanvalor.xhbase.R.id.tv_title) as TextView
        tvDomainName = holder.get(R.id.tv_domainName) as TextView
        tvState = holder.get(R.id.tv_state) as TextView
        cbSelect = holder.get(R.id.cb_select) as CheckBox

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // The first row gets a 20dp gap above it and every other row gets 3dp, converted to pixels
        // for the row's context.
        if (position == 0)
            layoutParams.topMargin = DensityUtils.dp2px(holder.itemView.context, 20f)//  第一条距顶部的距离
        else
            layoutParams.topMargin = DensityUtils.dp2px(holder.itemView.context, 3f)
        holder.itemView.layoutParams = layoutParams
        initShowManage(isShow, list)
        setData(data!!, holder.itemView)

    }

    fun setData(item: VideoMeetingBean, itemView: View) {

        tvTitle.text = item.subject
        tvState.setText(item.stateStringRes)
        var listCloudAccountTheme = skinEntity.listCloudAccountTheme
        Glide.with(itemView).load(listCloudAccountTheme.list_video_conference_send).into(ivPic)

        if (TextUtils.isEmpty(item.remark)) {
            tvDomainName.text = ""
        } else {
            // A 20-character remark shows its first 15 characters plus "...", while a remark of 15
            // or fewer characters is shown whole.
            val remark = if (item.remark.length > 15) item.remark.substring(0, 15) + "..." else item.remark
            tvDomainName.text = remark
        }
        itemView.setOnClickListener { v ->
            //跳转详情界面
            toDetailActivity(itemView, item)
        }
        // 先移除上一次绑定的监听，避免复用时改动其他条目的选中状态
        cbSelect.setOnCheckedChangeListener(null)
        // A null select is shown as unchecked.
        if (item.select != null)
            cbSelect.isChecked = item.select!!
        else
            cbSelect.isChecked = false
        cbSelect.visibility = if (!isShow) View.GONE else View.VISIBLE//改变更多管理样式

        // Recounts the whole list on each change, so with 2 of 5 entries selected the listener
        // receives selectCountChange(2, 5).
        cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            item.select = isChecked
            //计算选中几项，并回调选中数量
            var selectCount = 0
            val totalCount = list.size
            for (desktop in list) {
                if (desktop.select != null)
                    if (desktop.select!!) {
                        selectCount++
                    }
            }
            if (manageSelectListener != null) {
                manageSelectListener!!.selectCountChange(selectCount, totalCount)
            }
        }
    }

    /**
     * Opens the detail route, passing the meeting id and whether the current user hosts it.
     */
    fun toDetailActivity(view: View, item: VideoMeetingBean) {
        //跳到详情界面
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy").
                withString("meetingId", item.id)
                .withBoolean("isMaster", item.isHost)
                .navigation()
    }

    /**
     * 是否显示更多管理选择样式
     */
    fun initShowManage(isShow: Boolean, list: List<VideoMeetingBean>?) {
        this.isShow = isShow
        this.list = list
    }

    /**
     * 切换是否显示更多管理选择样式
     */
    fun toggleShowManage(): Boolean? {
        // Rebinding all rows lets setData re-apply checkbox visibility from the new flag.
        isShow = !isShow
        notifyItemRangeChanged(0, itemCount)
        return isShow
    }

    /**
     * 全选,取消全选
     */
    fun toggleAllSelectManage(showManage: Boolean, isChecked: Boolean, manageSelectListener: CloudManageSelectListener?) {
        this.isShow = showManage
        this.manageSelectListener = manageSelectListener
        var isChange = false
        for (vncDesktop in list) {
            if (vncDesktop.select != null) {
                // When checking, entries that are already true are skipped; when unchecking, every
                // entry is written to false and counts as a change.
                if (isChecked == vncDesktop.select && isChecked) {
                    continue
                } else {
                    vncDesktop.select = isChecked
                    isChange = true
                }
            } else {
                vncDesktop.select = isChecked
                isChange = true
            }
        }
        // The count is not recounted: it is the full list size when checking all and 0 otherwise.
        manageSelectListener?.selectCountChange(if (isChecked) list.size else 0, list.size)
        // Rows are also refreshed whenever showManage is true, even if no selection changed.
        if (showManage || isChange) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * 获取选中的列表id数据
     */
    fun getSelectList(): List<String>? {
        // Ids are collected in list order; an empty list comes back when nothing is selected.
        val ids = mutableListOf<String>()
        for (vncDesktop in list) {
            if (vncDesktop.select != null)
                if (vncDesktop.select!!) {//此项被选中
                    ids.add(vncDesktop.id)
                }
        }
        return ids
    }
}
