/*
 * Shows one panel button whose label and click destination come from a PanelPojo. transform copies
 * the pojo's title and route into fields, turning nulls into empty strings. The ViewHolder's
 * bindView puts the title on the button and, on click, passes the route and the view's context to
 * RouteProxy.navigate.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.TextView

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class CommonButtonViewModel(
    pojo: PanelPojo,
    val fastAdapterListener: FastAdapterItemChildClickListener?
) : MultiAdapterModelWrapper<PanelPojo, CommonButtonViewModel, CommonButtonViewModel.ViewHolder>(
    pojo
) {
    var route: String? = null
    var title: String? = null

    /**
     * Null pojo fields become empty strings, so bindView gets non-null text and a non-null route.
     */
    override fun transform() {
        this.title = pojo.title ?: ""
        this.route = pojo.route ?: ""
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_common_button_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_common_button
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<CommonButtonViewModel>(view) {
        private val btnLogin = itemView.findViewById<TextView>(R.id.btnLogout)
        val context: Context = view.context

        override fun bindView(item: CommonButtonViewModel, payloads: MutableList<Any>) {
            // The `?: ""` keeps binding safe if title or route were set back to null after
            // transform.
            btnLogin.text = item.title ?: ""
            // The listener is replaced on each bind, so a recycled holder navigates to the route
            // of the item it currently shows.
            btnLogin.setOnClickListener {
                RouteProxy.navigate(item.route ?: "", context)
            }
        }

        override fun unbindView(item: CommonButtonViewModel) {}
    }
}
