/*
 * Turns a PanelPojo into a panel item. The column count and the child cell models are worked out
 * once, in the constructor. Each bind then shows the title and gives the inner grid a new adapter
 * and layout manager over those same children.
 */
package zenmeto.com.slot

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import zenmeto.com.pojo.PanelPojo

/**
 * A group of cloud entrances (CLOUD_ENTRANCE_1, CLOUD_ACCOUNT_GROUP): the group's title over a
 * grid of its children, each an entrance that opens its route (grid_module_column_number
 * columns, 4 when unset).
 */
class CloudEntrancePanelViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, CloudEntrancePanelViewModel, CloudEntrancePanelViewModel.ViewHolder>(pojo) {

    /**
     * The property must parse to a positive int. For example, "3" gives 3, while "0", "-2", "abc"
     * or a missing key fall back to 4.
     */
    val spanCount: Int = pojo.properties?.get("grid_module_column_number")?.toIntOrNull()?.takeIf { it > 0 } ?: 4
    /**
     * Every child is built with the same spanCount, and a null children list gives an empty grid.
     */
    val children: List<GridSlideChildViewModel> = pojo.children?.map { GridSlideChildViewModel(it, spanCount) } ?: listOf()

    override fun transform() {
    }

    override fun getType(): Int = R.id.fastadapter_panel_cloud_entrance_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_cloud_entrance

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<CloudEntrancePanelViewModel>(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val rvList: RecyclerView = view.findViewById(R.id.rvList)

        override fun bindView(item: CloudEntrancePanelViewModel, payloads: MutableList<Any>) {
            val title = item.pojo.title ?: ""
            tvTitle.text = title
            // A null or blank title sets the title view to GONE, so it takes no space.
            tvTitle.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
            // A new adapter and layout manager on every bind replace whatever a recycled holder
            // left on rvList.
            val itemAdapter = ItemAdapter<GridSlideChildViewModel>()
            itemAdapter.add(item.children)
            rvList.layoutManager = GridLayoutManager(itemView.context, item.spanCount)
            val fastAdapter: FastAdapter<GridSlideChildViewModel> = FastAdapter.with(itemAdapter)
            rvList.adapter = fastAdapter
        }

        override fun unbindView(item: CloudEntrancePanelViewModel) {
        }
    }
}
