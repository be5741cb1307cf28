/*
 * Shows one list of meeting summaries, either the available or the unavailable ones, chosen by a
 * flag read from the fragment arguments. The presenter loads the list into a FastAdapter inside a
 * pull-to-refresh layout, and its callbacks swap between the list and an empty view. Edit mode is
 * exposed as the Checkable state, and setChecked drives it: it makes items selectable, clears
 * their selections and refreshes the select bar. Deletion runs through the presenter, either for
 * one item after a confirm dialog or as a batch for the selected items, and a successful delete
 * reloads the same list. In initView, setupRecyclerView must run before setChecked, because
 * setChecked reads the adapter and the view.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.select.SelectExtension
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.MeetingSummaryViewModel
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity
import zenmeto.cn.xiaohui.cloudaccount.MeetingSummaryActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.presenter.MeetingSummaryPresenter
import zenmeto.cn.xiaohui.presenter.MeetingSummaryProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * The Checkable state is the batch-delete edit mode, so isChecked, toggle and setChecked all read
 * or write isEditMode.
 */
class MeetingSummaryFragment : BaseXiaoHuiMvpFragment<MeetingSummaryProtocol.Presenter>(), MeetingSummaryProtocol.View,
    Checkable {

    override fun getLayoutId(): Int {
        return R.layout.fragment_meeting_summary
    }

    override fun initPresenter(): MeetingSummaryProtocol.Presenter {
        return MeetingSummaryPresenter(this)
    }

    /**
     * Holds the displayed items. It is lazy, so setChecked can read it as soon as it is first
     * used.
     */
    private val meetingsAdapter by lazy { ItemAdapter<MeetingSummaryViewModel>() }
    /**
     * Stays null until setupRecyclerView runs, and setUserVisibleHint uses that null as a sign
     * that the view is not ready yet.
     */
    private var fastAdapter: FastAdapter<MeetingSummaryViewModel>? = null
    private var meetingSelectionExtension: SelectExtension<MeetingSummaryViewModel>? = null
    /**
     * Chooses which presenter load is used by the initial load, by refresh and by the reload after
     * a delete.
     */
    private var isShowAvailableMeetings: Boolean = false
    /**
     * Written only by setChecked, which also updates the items and the select bar to match.
     */
    private var isEditMode: Boolean = false

    override fun initView(rootView: View) {
        setupRecyclerView()
        // If there are no arguments or no key, this falls back to false, which shows the
        // unavailable list.
        isShowAvailableMeetings = arguments?.getBoolean(KEY_OF_SHOWING_AVAILABLE_MEETINGS) ?: false
        // Runs on an empty adapter, so the select bar stays hidden and the counter shows zero with
        // delete disabled.
        setChecked(isEditMode)
        if (isShowAvailableMeetings) {
            requireView().findViewById<TextView>(R.id.tvEmptyTip).text = iContext.resources.getString(R.string.meeting_summary_no_meeting_tip_available)
            requireView().findViewById<TextView>(R.id.tvCreateMeeting).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCreateMeeting).setOnClickListener {
                val activity = activity
                // Inside MeetingSummaryActivity, meeting creation is passed to publicVersionCheck
                // as a callback; in any other host it starts at once.
                if (activity is MeetingSummaryActivity) {
                    activity.publicVersionCheck (this::createVideoMeeting)
                } else {
                    createVideoMeeting()
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvEmptyTip).text = iContext.resources.getString(R.string.meeting_summary_no_meeting_tip_unavailable)
            requireView().findViewById<TextView>(R.id.tvCreateMeeting).visibility = View.GONE
        }
        // Sets up the delete button's skinned background and the click handlers of the select bar.
        initBatchDeleteButtons()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(iContext)
        fastAdapter = FastAdapter.with(meetingsAdapter)
        // Items cannot be selected by default; setChecked turns selection on for each item only in
        // edit mode.
        fastAdapter?.withSelectable(false)
        meetingSelectionExtension = fastAdapter?.getExtension(SelectExtension::class.java)
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).adapter = fastAdapter
        // Only pull-to-refresh is used, and it reloads the same kind of list that the arguments
        // chose.
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setOnRefreshListener {
            if (isShowAvailableMeetings) {
                presenter.loadAvailableMeetings()
            } else {
                presenter.loadUnAvailableMeetings()
            }
        }
    }

    override fun initData() {
        if (isShowAvailableMeetings) {
            presenter.loadAvailableMeetings()
        } else {
            presenter.loadUnAvailableMeetings()
        }
    }

    override fun reloadDataFromResume() {
    }

    /**
     * Replaces the whole list. showEmptyView and hideEmptyView both call setChecked(false), so
     * every reload leaves edit mode. For example, deleting 2 of 5 selected meetings reloads 3
     * items with nothing selected and the bar hidden.
     */
    override fun onLoadingMeetingsSucceed(result: List<MeetingSummaryViewModel>) {
        meetingsAdapter.clear()
        meetingsAdapter.add(result)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        if (result.isEmpty()) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    /**
     * The old items stay in the adapter but are hidden behind the empty view, and the message is
     * not shown.
     */
    override fun onLoadingMeetingsFailed(msg: String) {
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        showEmptyView()
    }

    override fun initImmersionBar() {
    }

    private fun hideEmptyView() {
        setChecked(false)
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        setChecked(false)
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).visibility = View.GONE
    }

    fun createVideoMeeting() {
        val intent = Intent(iContext, CreateVideoMeetingActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_OF_CREATE_MEETING)
    }

    /**
     * Only a successful return from the create screen reloads anything, and it always reloads the
     * available list, which is the only mode that shows the create button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_OF_CREATE_MEETING
                && resultCode == Activity.RESULT_OK) {
            presenter.loadAvailableMeetings()
        }
    }

    /**
     * Reloads the current list kind; the success callback then resets edit mode.
     */
    override fun onDeleteMeetingSucceed() {
        if (isShowAvailableMeetings) {
            presenter.loadAvailableMeetings()
        } else {
            presenter.loadUnAvailableMeetings()
        }
    }

    /**
     * A failed delete is only logged, so edit mode and the current selection stay as they are.
     */
    override fun onDeleteMeetingFailed(msg: String) {
        LogUtils.v(TAG, "onDeleteMeetingFailed, msg: $msg")
    }

    override fun getAdapterListener(): FastAdapterItemChildClickListener = fastAdapterListener

    private val fastAdapterListener = object : FastAdapterItemChildClickListener {

        // Callbacks whose extra is not a Bundle are ignored.
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {
            // Responding to predefined actions, for which is using bundle format
        }

        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
            if (adapterItem is MeetingSummaryViewModel) {
                when (triggerView.id) {
                    // A tap on the content area does not change selection here. When the bundle
                    // flag ACTION_MEETING_SELECT is true, the handler only recounts the isSelected
                    // flags; a missing bundle or key counts as false.
                    R.id.clContent -> {
                        var isMeetingSelectAction = false
                        extra?.let {
                            isMeetingSelectAction = it.getBoolean("ACTION_MEETING_SELECT", false)
                        }
                        if (isMeetingSelectAction) {
                            onDeleteMeetingSelected()
                        }
                    }
                    // The delete area of a single row asks for confirmation before deleting only
                    // that meeting.
                    R.id.flDel -> {
                        showDeleteConfirmDialog(adapterItem)
                    }
                }
            }
        }
    }

    private fun showDeleteConfirmDialog(viewModel: MeetingSummaryViewModel) {
        CommonConfirmDialog().apply {
            title = iContext.resources.getString(R.string.app_tip)
            content = iContext.resources.getString(R.string.meeting_summary_comfirm_delete_meeting)
            negativeStr = iContext.resources.getString(R.string.falseShare)
            positiveStr = iContext.resources.getString(R.string.trueshare)
            // Only the positive button deletes, sending a list with this one item's id.
            clickCallBack = { positive ->
                if (positive) {
                    val meetingIds = listOf(viewModel.meetingId)
                    presenter.deleteMeeting(meetingIds)
                }
            }
        }.show(childFragmentManager, KEY_OF_CONFIRM_DIALOG)
    }

    override fun isChecked(): Boolean = isEditMode

    override fun toggle() {
        setChecked(!isEditMode)
    }

    /**
     * The select bar shows only when edit mode is on and the list is not empty. Entering or
     * leaving edit mode sets every item's selectable flag to match and clears every selection,
     * then redraws the list and updates the counter. For example, with 3 items, setChecked(true)
     * shows the bar with a count of 0 and delete disabled.
     */
    override fun setChecked(checked: Boolean) {
        isEditMode = checked
        if (meetingsAdapter.adapterItemCount > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.clSelectInfo).visibility = if (isEditMode) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clSelectInfo).visibility = View.GONE
        }
        meetingsAdapter.adapterItems.forEach {
            it.withSelectable(isEditMode)
            it.withSetSelected(false)
        }
        fastAdapter?.notifyAdapterDataSetChanged()
        onDeleteMeetingSelected()
    }

    @SuppressLint("SetTextI18n")
    private fun onDeleteMeetingSelected() {
        // Counts are taken from the items' own isSelected flags, so they match whatever the rows
        // have toggled.
        val selectedMeetings = meetingsAdapter.adapterItems.filter { it.isSelected }
        val totalMeetingCount = meetingsAdapter.adapterItems.size
        val selectedCount = selectedMeetings.size
        requireView().findViewById<TextView>(R.id.tvSelectedCount).text = "已选" + selectedCount + "个"
        // "All selected" needs every item selected and at least one item, so an empty list (0 ==
        // 0) leaves the box unchecked. With 4 of 4 selected the box is checked; with 3 of 4 it is
        // cleared.
        if (selectedCount == totalMeetingCount && selectedCount > 0) {
            requireView().findViewById<CheckBox>(R.id.cbAllSelected).isChecked = true
            requireView().findViewById<TextView>(R.id.tvAllSelected).text = "取消全选"
        } else {
            requireView().findViewById<CheckBox>(R.id.cbAllSelected).isChecked = false
            requireView().findViewById<TextView>(R.id.tvAllSelected).text = "全选"
        }
        // The delete button is enabled only when something is selected, which switches its
        // background to the enabled state below.
        if (selectedCount == 0) {
            requireView().findViewById<TextView>(R.id.tvDelete).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tvDelete).isEnabled = true
        }
    }

    private fun initBatchDeleteButtons() {
        val stateListDrawable = StateListDrawable()
        // mutate() gives this drawable its own state, so recoloring it to the skin's title bar
        // color does not change other users of the same resource.
        val drawableEnable = resources.getDrawable(R.drawable.bg_white_radius_dp4_border_10c5b7, null).mutate() as GradientDrawable
        val skinEntity = SkinService.getSkinEntity()
        drawableEnable.setColor(CommonUtils.parseColor(skinEntity.titleBarColor))
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), drawableEnable)
        val drawableDisable = resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable
        // Negative state_enabled matches the disabled state, so a disabled delete button gets the
        // plain grey background.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), drawableDisable)
        requireView().findViewById<TextView>(R.id.tvDelete).background = stateListDrawable
        // The checkbox has already toggled when this runs, so its new state decides whether every
        // item is selected or cleared. onDeleteMeetingSelected then sets the checkbox and its
        // label again from the real count.
        requireView().findViewById<CheckBox>(R.id.cbAllSelected).setOnClickListener {
            val checked = requireView().findViewById<CheckBox>(R.id.cbAllSelected).isChecked
            if (checked) {
                meetingsAdapter.adapterItems.forEach {
                    it.withSetSelected(true)
                }
                requireView().findViewById<TextView>(R.id.tvAllSelected).text = iContext.resources.getString(R.string.meeting_summary_cancel_all_select)
            } else {
                meetingsAdapter.adapterItems.forEach {
                    it.withSetSelected(false)
                }
                requireView().findViewById<TextView>(R.id.tvAllSelected).text = iContext.resources.getString(R.string.meeting_summary_all_select)
            }
            fastAdapter?.notifyAdapterDataSetChanged()
            onDeleteMeetingSelected()
        }
        // Deletes all selected meetings in one call. The toast covers an empty selection even
        // though the button is normally disabled then.
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val selectedMeetings = meetingsAdapter.adapterItems.filter { it.isSelected }
            val meetingIds = selectedMeetings.map { it.meetingId }
            if (meetingIds.isEmpty()) {
                ToastUtils.showShort("请选择会议删除")
            } else {
                presenter.deleteMeeting(meetingIds)
            }
        }
    }

    /**
     * Becoming visible again leaves edit mode. The fastAdapter check skips this before
     * setupRecyclerView, because setChecked needs the view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && fastAdapter != null) {
            setChecked(false)
        }
    }

    companion object {
        private const val TAG = "MeetingSummaryFragment"
        private const val KEY_OF_CONFIRM_DIALOG = "CONFIRM_DIALOG"
        private const val KEY_OF_SHOWING_AVAILABLE_MEETINGS = "IF_SHOW_AVAILABLE_MEETINGS"
        /**
         * Matched in onActivityResult to detect a return from CreateVideoMeetingActivity.
         */
        private const val REQUEST_CODE_OF_CREATE_MEETING = 996

        /**
         * Stores the list choice in the arguments, where initView reads it with a false default.
         */
        fun newInstance(isAvailableMeetings: Boolean): MeetingSummaryFragment {
            val fragment = MeetingSummaryFragment()
            val args = Bundle()
            args.putBoolean(KEY_OF_SHOWING_AVAILABLE_MEETINGS, isAvailableMeetings)
            fragment.arguments = args
            return fragment
        }
    }

}
