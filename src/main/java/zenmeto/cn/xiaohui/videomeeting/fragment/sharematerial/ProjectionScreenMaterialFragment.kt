/*
 * Lists projection-screen materials in a vertical RecyclerView filled by
 * ProjectionScreenMaterialPresenter, and refreshes that list when EventBus events arrive.
 * onCreateView registers on the bus, inflates the layout and sets the layout manager.
 * onDestroyView unregisters, so events are handled only while the view exists. The presenter
 * starts loading once the view is created. It reports back through showData, which replaces the
 * adapter's items, and notifyItemChanged, which refreshes one row.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial.ProjectionScreenMaterialAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitProjectScreenShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ProjectionScreenMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ProjectionScreenMaterialProtocol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProjectionScreenMaterialFragment: BaseShareMaterialFragment<ProjectionScreenMaterialProtocol.Presenter>(),
    ProjectionScreenMaterialProtocol.View {
    lateinit var rootView: View

    lateinit var  adapter:ProjectionScreenMaterialAdapter

    override fun initPresenter(): ProjectionScreenMaterialProtocol.Presenter {
        return ProjectionScreenMaterialPresenter(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here pairs with the unregister in onDestroyView, so every view lifetime gets
        // exactly one subscription.
        EventBus.getDefault().register(this)
        rootView = inflater.inflate(R.layout.fragment_projection_screen_meterial, container, false)
        rootView.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    override fun initData() {
        initAdapter()
    }

    private fun initAdapter() {
        // initAdapter reads rootView, so onCreateView must have run first. The adapter starts with
        // null items, and rows appear once showData replaces them.
        adapter = ProjectionScreenMaterialAdapter(getIContext(), null,presenter)
        rootView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun showData(list: MutableList<ProjectionScreenMaterialInfo>) {
         adapter.replace(list)
    }

    override fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }
    /**
     * MAIN_ORDERED queues delivery on the main thread, so the adapter is touched on the UI thread
     * even when the event is posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        val item = event.item
        // Only a DisplayingScreenInfo item triggers a full refresh. Events carrying any other item
        // type are ignored.
        if (item is DisplayingScreenInfo) {
            adapter.notifyDataSetChanged()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitMaterialEvent(event: QuitProjectScreenShareMaterialEvent) {
        // Leaving a projected share only updates the adapter's shown marker and does not reload
        // the list.
        adapter.notifyMarkShowViewDataChange()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ProjectionScreenMaterialFragment {
            return ProjectionScreenMaterialFragment()
        }
    }
}
