/*
 * Lists desktop materials that can be shared and turns a toggle on each row into a screen-share or
 * material-share action. onCreateView inflates the layout, sets up a vertical list with
 * pull-to-refresh that calls presenter.loadData, and registers with EventBus. The presenter
 * answers through showData, which keeps only catalog 1 entries and, for the host, puts a
 * phone-screen row first. A row's toggle either starts or stops phone screen sharing through the
 * meeting activity's presenter, or calls share and unshare methods on this fragment's own
 * presenter. EventBus events only rebind the adapter; the subscription ends in onDestroyView.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.utils.DividerItemDecoration
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial.DesktopMaterialAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.DesktopMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.DesktopMaterialProtocol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.JvmStatic

class DesktopMaterialFragment : BaseShareMaterialFragment<DesktopMaterialPresenter>(), DesktopMaterialProtocol.View {
    companion object {
        @JvmStatic
        fun newInstance() = DesktopMaterialFragment()
    }

    /**
     * Assigned in initRecyclerView, so showData, notifyItemChanged and the event handlers must not
     * run before onCreateView.
     */
    private lateinit var desktopMaterialAdapter: DesktopMaterialAdapter
    /**
     * Kept for showData; the loading helpers use view!! instead, which exists only after
     * onCreateView returns.
     */
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_desktop_meterial, container, false)
        initRecyclerView(rootView)

        // Paired with unregister in onDestroyView, so each view lifetime registers once; EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
        return rootView
    }

    private fun initRecyclerView(rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).addItemDecoration(
            DividerItemDecoration(
                resources.getDrawable(
                    R.drawable.list_divider_f5f5f5,
                    resources.newTheme()
                )
            )
        )
        // A pull reloads the data; showData ends the refresh spinner with finishRefresh, and
        // load-more is turned off below.
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.loadData()
        }
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        desktopMaterialAdapter = DesktopMaterialAdapter()
        // The label lets return@setShareSwitchListener leave only this callback when a share is
        // refused.
        desktopMaterialAdapter.shareSwitchListener = setShareSwitchListener@{ data: DesktopMaterialInfo, position: Int ->

            when {
                (position == 0 && data.id == -1) -> {
                    // Matches only the phone-screen row that showData puts at index 0 with id -1;
                    // addShare false means screen sharing is off, so this path offers to start it.
                    if (!data.addShare) {
                        //检查一下摄像头是否被使用
                        val xhContext=(activity as? XhMeetingActivity)?.presenter as? XhMeetingPresenter
                        if(xhContext!=null) {
                            // Refuses while the capture service reports videoFlag true; if the
                            // activity presenter is not an XhMeetingPresenter, the check is
                            // skipped and the dialog still opens.
                            if(xhContext.mediaCaptureService?.videoFlag==true){
                                showToastMsg("正在使用摄像头，无法打开手机屏幕共享")
                                return@setShareSwitchListener
                            }
                        }
                        AlertsDialog.newInstance(
                            getIContext(),
                            getString(R.string.string_share_phone_screen),
                            getString(R.string.string_share_phone_screen_content)
                        )
                            .setLeftButtonText(getString(R.string.alert_btn_no))
                            .setRightButtonText(getString(R.string.string_share_screen_start))
                            .setRightButtonClickAutoDismiss(true)
                            .setRightListener {
                                // Sharing starts only after the user confirms in the dialog.
                                val xhContext=(activity as? XhMeetingActivity)?.presenter
                                xhContext?.startScreenShare()
                                hideDialog()
                            }
                            .show()
                    } else {
                        // Screen sharing is already on, so the toggle asks to stop it.
                        AlertsDialog.newInstance(
                            getIContext(),
                            getString(R.string.string_meeting_hint),
                            getString(R.string.string_meeting_close_same_screen_immediately)
                        )
                            .setLeftButtonText(getString(R.string.alert_btn_no))
                            .setRightButtonText(getString(R.string.alert_btn_yes))
                            .setRightButtonClickAutoDismiss(true)
                            .setRightListener {
                                val xhContext=(activity as? XhMeetingActivity)?.presenter
                                xhContext?.stopScreenShare()
                                hideDialog()
                            }
                            .show()
                    }
                }
                // Any other row whose material is not shared yet.
                !data.addShare -> {
                    if(isShowImmediately) {
                        //检查当前是否存在屏幕共享
                        val mPresenter=(activity as? XhMeetingActivity)?.presenter
                        // While a screen share is active, the share is refused; rebinding the row
                        // redraws its toggle from the item, whose addShare did not change.
                        if(mPresenter?.mediaCaptureService?.screenShareStatus==true){
                          showToastMsg(getString(R.string.string_meeting_close_desktop_hint))
                            desktopMaterialAdapter.notifyItemChanged(position)
                            return@setShareSwitchListener
                        }
                        presenter.shareMaterialToPresenter(data, position)
                    }else  {
                        // When isShowImmediately is false, the desktop is shared through
                        // shareMyDesktop instead.
                        presenter.shareMyDesktop(data, position)
                    }
                }
                else -> {
                    // The row is already shared, so the toggle unshares it.
                    presenter.unShareMyDesktop(data,position)
                }
            }
        }
        rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).adapter = desktopMaterialAdapter
    }


    override fun initPresenter(): DesktopMaterialPresenter {
        return DesktopMaterialPresenter(this)
    }

    /**
     * Lets the presenter redraw one row after it changes that row's share state.
     */
    override fun notifyItemChanged(position: Int) {
        desktopMaterialAdapter.notifyItemChanged(position)
    }

    /**
     * The loading overlay shown here is hidden by showData once the presenter delivers the list.
     */
    override fun initData() {
        showContentLoading()
        presenter.loadData()
    }


    override fun showData(list: List<DesktopMaterialInfo>) {
        // Example: entries with catalogs 1, 2 and 1 give two rows; for a host a third row is
        // inserted at index 0, so the phone-screen row always has position 0.
        val showList = ArrayList(list.filter { it.catalog == 1 })
        //是否当前是主持人
        val meetingConstext = MeetingContext.getInstanceOrNull()
        // Only the host gets the phone-screen row; with no MeetingContext instance, the list is
        // shown as filtered.
        if(meetingConstext?.isHost==true){
            //如果是手机共享内容
            val desktopMaterialInfo=DesktopMaterialInfo()
            desktopMaterialInfo.desktopName="手机屏幕"
            desktopMaterialInfo.id=-1
            desktopMaterialInfo.outerId= "screenShare"
            val xhContext=(activity as? XhMeetingActivity)?.presenter as? XhMeetingPresenter
            // Reflects the live screen-share state, so the row's toggle starts in the right
            // position after each reload.
            desktopMaterialInfo.addShare=xhContext?.mediaCaptureService?.screenShareStatus==true
            showList.add(0,desktopMaterialInfo)
        }
        // An empty list shows the empty-content layout instead of the list.
        if(showList.isEmpty()){
            rootView.findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility=View.VISIBLE
            rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).visibility=View.GONE
        }else{
            rootView.findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility=View.GONE
            rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).visibility=View.VISIBLE
        }

        desktopMaterialAdapter.setList(showList)
        // Every row is rebound after the list is replaced, then the pull-refresh spinner and the
        // loading overlay are closed.
        desktopMaterialAdapter.notifyDataSetChanged()
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideContentLoading()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun showContentLoading() {
        // view!! throws if the fragment has no view yet, so this must run after onCreateView.
        view!!.findViewById<ConstraintLayout>(R.id.clLoading)?.visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ivLoading)?.setImageResource(R.drawable.common_header_loading_animation)

        view!!.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial)?.visibility = View.GONE
        // The animation starts only if the image drawable is an AnimationDrawable.
        val ivLoading = (view!!.findViewById<ImageView>(R.id.ivLoading)
            ?.drawable) as? AnimationDrawable
        ivLoading?.start()
    }

    private fun hideContentLoading() {
        // Only acts while the overlay is visible, so later calls from pull-to-refresh leave the
        // view unchanged.
        if (view!!.findViewById<ConstraintLayout>(R.id.clLoading).visibility == View.VISIBLE) {
            view!!.findViewById<ConstraintLayout>(R.id.clLoading).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial)?.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivLoading)?.setImageResource(R.drawable.common_header_loading_animation)
            val ivLoading = (view!!.findViewById<ImageView>(R.id.ivLoading)?.drawable) as? AnimationDrawable
            ivLoading?.stop()
        }
    }


    /**
     * MAIN_ORDERED queues delivery on the main thread, so the adapter is touched only from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        val item=event.item
        // Only a displayed desktop item causes a full rebind; other displayed items are ignored.
        if(item is DisplayingDesktopInfo){
            desktopMaterialAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitMaterialEvent(event: QuitDesktopShareMaterialEvent) {
        // Leaving desktop material sharing lets the adapter update the marks that show which item
        // is displayed.
        desktopMaterialAdapter.notifyMarkShowViewDataChange()
    }
}
