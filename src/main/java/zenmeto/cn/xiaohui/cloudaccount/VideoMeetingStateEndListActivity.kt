/*
 * Shows a pull-to-refresh, load-more list of ended video meetings and lets the user enter a manage
 * mode to select and delete them. initData wires the back button, refresh and load-more to the
 * presenter, which hands results back through setMeetingList, showLoading and dismissLoading. The
 * showManage flag is shared by toggleManage and the selection listener, and the adapter passes
 * selection counts to that listener. The listener keeps the select-all bar, its label, its
 * checkbox and the delete button in step. Deleting asks for confirmation, sends the selected ids
 * to the presenter, then leaves manage mode.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvalor.xhcommonlib.widget.LoadMoreRecyclerView
import com.lanvalor.xhcommonlib.widget.RefreshLoadMoreView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingStateEndListProtocol
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingStateEndPresenter
import zenmeto.cn.xiaohui.model.VideoMeetingBean

class VideoMeetingStateEndListActivity : BaseXiaoHuiMvpActivity<VideoMeetingStateEndListProtocol.Presenter>(), VideoMeetingStateEndListProtocol.View {
    lateinit var  videoMeetingStateEndAdapter:VideoMeetingStateEndAdapter
    var showManage = false
    override fun initPresenter(): VideoMeetingStateEndListProtocol.Presenter {
        return VideoMeetingStateEndPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_meeting_state_end
    }

    override fun initData() {
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener{
            this@VideoMeetingStateEndListActivity.finish()
        }
        // The adapter starts empty, and rows arrive only through setMeetingList.
        videoMeetingStateEndAdapter = VideoMeetingStateEndAdapter(mContext, R.layout.item_videomeetinglist,ArrayList())
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).adapter = videoMeetingStateEndAdapter
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener {
            presenter.loadMeetings()
        })
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setOnRefreshListener {
            presenter.refreshLoadMeeting()
        }
        setVideoMeetingManager()
        // The first load uses the refresh path, so its page replaces the list instead of appending
        // to it; all listeners are registered before this call.
        presenter.refreshLoadMeeting()
    }

    override fun setMeetingList(list: List<VideoMeetingBean>, isLoadMore: Boolean) {
        // A load-more page is appended, while any other result, such as a pull-to-refresh,
        // replaces the whole list.
        if (isLoadMore){
            videoMeetingStateEndAdapter.addAll(list)
        }else{
            videoMeetingStateEndAdapter.replace(list)
        }
    }

    /**
     * loadingMsg is ignored, and loading shows only as the list's refresh spinner.
     */
    override fun showLoading(loadingMsg: String) {
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setRefreshing(true)
    }

    override fun dismissLoading() {
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setRefreshing(false)
    }

    /**
     * 设置视频会议删除管理
     */
    private fun setVideoMeetingManager() {
        // The listener below updates this captured count, and the delete button reads it when it
        // opens the dialog.
        var selectCount = 0
        val manageSelectListener: CloudManageSelectListener = object : CloudManageSelectListener {
            // Set when the checkbox listener was detached for a programmatic check change, so the
            // listener has to be attached again at the end.
            var needAddListener = false
            @SuppressLint("StringFormatMatches")
            override fun selectCountChange(currentCount: Int, totalCount: Int) {
                // Delete stays disabled until at least one item is selected.
                findViewById<TextView>(R.id.tv_delete).isEnabled = currentCount != 0
                selectCount = currentCount
                needAddListener = false
                if (totalCount == 0) {
                    findViewById<ConstraintLayout>(R.id.cl_allSelect).visibility = View.GONE
                } else {
                    // The select-all bar is shown only in manage mode and only when the list has
                    // items.
                    findViewById<ConstraintLayout>(R.id.cl_allSelect).visibility = if (showManage) View.VISIBLE else View.GONE
                }
                // Example: with 2 of 5 selected, the label shows the count and the checkbox is
                // cleared; with 5 of 5 selected, it shows the cancel label and the checkbox is
                // checked.
                if (currentCount < totalCount) {
                    if (currentCount > 0) {
                        findViewById<TextView>(R.id.tv_selectMsg).text = String.format("全选 (已选中 %S 个)", currentCount)
                    } else {
                        findViewById<TextView>(R.id.tv_selectMsg).text = "全选"
                    }
                    if (findViewById<CheckBox>(R.id.cb_allSelect).isChecked) {
                        needAddListener = true
                        // The listener is detached first so the programmatic check change does not
                        // call toggleAllSelectManage again and loop back here.
                        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(null)
                        findViewById<CheckBox>(R.id.cb_allSelect).isChecked = false
                    }
                } else {
                    findViewById<TextView>(R.id.tv_selectMsg).text = String.format("取消全选 (已选中%s个)", currentCount)
                    if (!findViewById<CheckBox>(R.id.cb_allSelect).isChecked) {
                        needAddListener = true
                        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(null)
                        findViewById<CheckBox>(R.id.cb_allSelect).isChecked = true
                    }
                }
                if (needAddListener) {
                    // The restored listener passes this same listener object, so later counts come
                    // back through this method.
                    findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener { buttonView, isChecked ->
                        videoMeetingStateEndAdapter.toggleAllSelectManage(showManage, isChecked, this)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvManager).setOnClickListener {
            toggleManage(manageSelectListener)
        }
        // Tapping the checkbox selects or clears every item through the adapter in the current
        // manage mode.
        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener { buttonView, isChecked ->
            videoMeetingStateEndAdapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener)
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            val deleteConfirmDialog = CloudDeleteConfirmDialog.newInstance()
            deleteConfirmDialog.setDeleteTagListener(object : CloudDeleteConfirmDialog.OnDeleteTagListener {
                override fun delete() {
                    // The cast expects the adapter's selection to be a list of String ids.
                    val deleteIdList = videoMeetingStateEndAdapter.getSelectList() as MutableList<String>
                    presenter.deleteMeetingsByIds(deleteIdList)
                    // With the listener attached, clearing the checkbox also asks the adapter to
                    // clear the selection before toggleManage flips the mode.
                    findViewById<CheckBox>(R.id.cb_allSelect).isChecked = false
                    toggleManage(manageSelectListener)
                }
            }, selectCount)
            deleteConfirmDialog.show(supportFragmentManager, "")
        }
        // The empty handler consumes taps on the bar so they do not reach views beneath it.
        findViewById<ConstraintLayout>(R.id.cl_allSelect).setOnClickListener { }
    }

    //切换管理标识
    fun toggleManage(manageSelectListener: CloudManageSelectListener?) {
        // Entering or leaving manage mode always passes false, so every switch starts with nothing
        // selected.
        showManage = !showManage
        videoMeetingStateEndAdapter.toggleAllSelectManage(showManage, false, manageSelectListener)
    }
}
