/*
 * Shows a panel with two four-column grids of child items, one for the user's apps and one for
 * recent apps, plus an empty view when both are empty. The model owns the two lists and an
 * ItemAdapter/FastAdapter pair for each list. The ViewHolder fills those adapters and attaches
 * them to its RecyclerViews on a full bind. A payload bind swaps in new list contents without
 * reattaching anything. Either path then recomputes which views are visible.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.cn.xiaohui.R
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.route.RouteProxy

class MyCloudModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, MyCloudModuleViewModel, MyCloudModuleViewModel.ViewHolder>(
    pojo
) {

    companion object {
        const val TAG = "MyCloudModuleViewModel"
        const val URL_OF_APP_CENTER = "https://cloudapp.vendor.example/home"
        const val URL_OF_RECENT_H5 = "https://cloudapp.vendor.example/recent"
    }

    /**
     * Backing list for the first grid. Payload binds rewrite it in place, so a later full bind,
     * for example after recycling, still shows the newest data.
     */
    var myApps: MutableList<MyCloudModuleChildViewModel> = ArrayList()

    var recentApps: MutableList<MyCloudModuleChildViewModel> = ArrayList()


    /**
     * The adapters live on the model rather than the holder, so whichever ViewHolder binds this
     * model reuses the same adapter instances.
     */
    var myAppsChildrenAdapter: ItemAdapter<MyCloudModuleChildViewModel> = ItemAdapter()

    private var recentAppsChildrenAdapter: ItemAdapter<MyCloudModuleChildViewModel> = ItemAdapter()


    var myAppsFastAdapter: FastAdapter<MyCloudModuleChildViewModel>? =
        FastAdapter.with(myAppsChildrenAdapter)

    private var recentAppsFastAdapter: FastAdapter<MyCloudModuleChildViewModel> =
        FastAdapter.with(recentAppsChildrenAdapter)

    override fun transform() {

    }

    override fun getType(): Int = R.id.fastadapter_panel_my_cloud_module_id

    override fun getViewHolder(view: View) = ViewHolder(view)

    override fun getLayoutRes(): Int = R.layout.item_my_cloud_module

    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<MyCloudModuleViewModel>(view) {

        private val context = view.context


        private val clEmpty = view.findViewById<ConstraintLayout>(zenmeto.cn.xiaohui.rc.R.id.clEmpty)

        private val llContainer = view.findViewById<LinearLayout>(R.id.llContainer)

        private val tvRecentApps = view.findViewById<TextView>(R.id.tvRecentApps)

        private val rvList = view.findViewById<RecyclerView>(zenmeto.cn.xiaohui.rc.R.id.rvList)

        private val rvRecentList = view.findViewById<RecyclerView>(R.id.rvRecentList)

        private val tvSubTitle = view.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvSubTitle)


        override fun bindView(item: MyCloudModuleViewModel, payloads: MutableList<Any>) {

            // An empty payload list means a full bind: set up layout managers, adapters and the
            // click listener from scratch.
            if (payloads.isEmpty()) {

                // Clearing before adding keeps repeated binds of the same model from appending
                // duplicate children.
                item.myAppsChildrenAdapter?.clear()
                item.myAppsChildrenAdapter?.add(item.myApps)

                // Four columns, so six apps fill one row of four and a second row of two.
                rvList.layoutManager = GridLayoutManager(context,4)
                rvList.adapter = item.myAppsFastAdapter


                item.recentAppsChildrenAdapter?.clear()
                item.recentAppsChildrenAdapter?.add(item.recentApps)

                rvRecentList.layoutManager = GridLayoutManager(context,4)
                rvRecentList.adapter = item.recentAppsFastAdapter

                // Setting the listener on every full bind replaces the previous one.
                // NoDoubleClickListener filters repeated taps, then the link is turned into a
                // route and opened.
                tvSubTitle.setOnClickListener(object :NoDoubleClickListener(){
                    override fun noDoubleClick(view: View) {
                        val route = RouteProxy.convertH5LinkToRoute(URL_OF_APP_CENTER)
                        RouteProxy.navigate(route)
                    }

                })

                handleEmptyViewVisibility(item)

            } else {
                // Partial update: the payload carries (my apps, recent apps)
                val (tempMyApps, tempRecentApps) = payloads.getOrNull(0) as? Pair<List<MyCloudModuleChildViewModel>, List<MyCloudModuleChildViewModel>> ?: return

                item.myApps.clear()
                item.myApps.addAll(tempMyApps)

                // This path does not touch layout managers or adapters, so it depends on an
                // earlier full bind having attached them.
                item.myAppsChildrenAdapter?.clear()
                item.myAppsChildrenAdapter?.add(item.myApps)


                item.recentApps.clear()
                item.recentApps.addAll(tempRecentApps)

                item.recentAppsChildrenAdapter?.clear()
                item.recentAppsChildrenAdapter?.add(item.recentApps)

                handleEmptyViewVisibility(item)

            }


        }

        private fun handleEmptyViewVisibility(item: MyCloudModuleViewModel) {
            val myApps = item.myApps
            val recentApps = item.recentApps

            // The empty view shows only when both lists are empty. With three apps and no recent
            // ones, the container stays visible.
            if (myApps.isNullOrEmpty() && recentApps.isNullOrEmpty()) {
                llContainer.visibility = View.GONE
                clEmpty.visibility = View.VISIBLE
            } else {
                llContainer.visibility = View.VISIBLE
                clEmpty.visibility = View.GONE
            }


            // The recent-apps title is hidden on its own whenever that list is empty, even while
            // the container is visible.
            tvRecentApps.visibility = if (recentApps.isNullOrEmpty()) View.GONE else View.VISIBLE

        }

        /**
         * Nothing is detached here; the next full bind overwrites the adapters and listener.
         */
        override fun unbindView(item: MyCloudModuleViewModel) {

        }
    }
}
