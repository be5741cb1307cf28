/*
 * Fills each headline row of a SimpleBaseAdapter with a child item's title and opens that item's
 * route when the row is tapped.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.TextView

import com.example.xh_resource_slot.R

import zenmeto.com.widget.SimpleBaseAdapter
import zenmeto.com.xhbizlib.route.RouteProxy

class HotNewsHeadLineScrollAdapter(context: Context, data: MutableList<HotNewsModuleChildViewModel>) : SimpleBaseAdapter<HotNewsModuleChildViewModel>(context, data, R.layout.item_panel_hot_news_module_headline_mode_child) {
    override fun convert(convertView: View, item: HotNewsModuleChildViewModel, position: Int): View {
        val tvTitle = convertView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = item.title
        // The click listener is set again on every call, so a reused row opens the route of its
        // current item.
        convertView.setOnClickListener{
            RouteProxy.navigate(item.route, context)
        }
        return convertView
    }
}
