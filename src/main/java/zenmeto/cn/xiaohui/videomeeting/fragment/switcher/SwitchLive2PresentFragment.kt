/*
 * Shows live camera feeds as a two-column grid inside a switcher dialog and lets the user move one
 * to the main video window. initData asks SwitchLivePresenter to load data. As the protocol View,
 * the fragment fills the grid or an empty placeholder in showData, asks for confirmation before
 * presenter.shareLive, and closes the hosting dialog in dismissDialog. While the view exists,
 * hand-up and speaking events from the default EventBus refresh single cells.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.AbstractXiaoHuiMvpFragment

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.LiveSwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchLivePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchLiveProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * dialogView is kept so the presenter's dismissDialog call can close the dialog that hosts this
 * fragment; a fragment that Android makes again (without arguments) closes the dialog that holds it.
 */
class SwitchLive2PresentFragment(dialogView: DialogView? = null) : AbstractXiaoHuiMvpFragment<SwitchLivePresenter>(), SwitchLiveProtocol.View {
    /**
     * Null whenever the fragment came from the no-argument constructor that Kotlin generates when
     * every parameter has a default; dismissDialog then falls back to the parent fragment.
     */
    private val dialogView: DialogView?
    private var isVisibleToUser = false
    private lateinit var liveSwitcherAdapter: LiveSwitcherAdapter
    lateinit var rootView: View
    /**
     * The last entry flagged myself from the latest non-empty showData; an empty list leaves it
     * unchanged.
     */
    private var mySelf: LiveSwitcherInfo? = null

    override fun initPresenter(): SwitchLivePresenter {
        return SwitchLivePresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration comes after onCreateView has built liveSwitcherAdapter, so the handlers
        // never see it uninitialised. onDestroyView unregisters to keep the pair balanced when the
        // view is rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun initData() {
        presenter.loadData()
    }

    override fun showData(list: List<LiveSwitcherInfo>) {
        if (CommonUtils.isListEmpty(list)) {
            // An empty list only swaps visibility; the adapter keeps its earlier items, which stay
            // hidden.
            rootView.findViewById<RecyclerView>(R.id.rvLiveList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
        } else {
            rootView.findViewById<RecyclerView>(R.id.rvLiveList).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
            // mySelf is recomputed first so the adapter gets it together with the list;
            // notifyDataSetChanged then rebinds every cell.
            mySelf = findMySelf(list)
            liveSwitcherAdapter.setList(list, mySelf)
            liveSwitcherAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The scan never stops early, so when several entries are flagged myself the last one wins;
     * when none are flagged it returns null.
     */
    private fun findMySelf(list: List<LiveSwitcherInfo>): LiveSwitcherInfo? {
        var mySelf: LiveSwitcherInfo? = null
        for (item in list) {
            if (item.myself) {
                mySelf = item
            }
        }
        return mySelf
    }

    override fun showAlertDialog() {
        AlertsDialog.newInstance(getIContext(), "切换视频窗口", "您是否立即将该直播显示在主视频窗口")
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        // The share request is sent before the alert closes; no listener is set
                        // here for the left button.
                        presenter.shareLive()
                        alertsDialog.dismiss()
                    }
                }).show()
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread in posting order, even when the event is
     * posted from the main thread, so adapter updates run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneHandup(someoneHandup: SomeoneHandupEvent) {
        val someoneHandupData: SomeoneHandupData = someoneHandup.someoneHandupData
        // The adapter overload that takes the hand-up data decides which cell redraws.
        liveSwitcherAdapter.notifyItemChanged(someoneHandupData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneSpeak(someoneSpeak: SomeoneSpeakEvent) {
        val someoneSpeakingData: SomeoneSpeakingData = someoneSpeak.someoneSpeakingData
        liveSwitcherAdapter.notifyItemChanged(someoneSpeakingData)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_switch_live_view, container, false)!!
        // The adapter is built from presenter, so the presenter must already exist when the view
        // is created.
        liveSwitcherAdapter = LiveSwitcherAdapter(presenter, this)
        rootView.findViewById<RecyclerView>(R.id.rvLiveList).layoutManager = GridLayoutManager(context, 2)
        rootView.findViewById<RecyclerView>(R.id.rvLiveList).setAdapter(liveSwitcherAdapter)
        rootView.findViewById<TextView>(R.id.tv_empty).text = "暂无人打开摄像头画面"
        return rootView
    }

    /**
     * Without a dialogView, the parent fragment must implement DialogView, or the cast throws.
     */
    override fun dismissDialog() {
        (dialogView ?: parentFragment as DialogView).dismissDialog()
    }

    companion object {
        @JvmStatic
        fun newInstance(dialogView: DialogView): SwitchLive2PresentFragment {
            return SwitchLive2PresentFragment(dialogView)
        }
    }

    /**
     * This assigns the val that is declared without an initializer; it runs during construction,
     * before any lifecycle callback can reach dismissDialog.
     */
    init {
        this.dialogView = dialogView
    }
}
