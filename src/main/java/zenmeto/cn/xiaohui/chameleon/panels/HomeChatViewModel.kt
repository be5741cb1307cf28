/*
 * A FastAdapter item for the chat panel, wrapping a PanelPojo. transform copies only title and
 * route out of the pojo and leaves message alone. bindView writes the title, message content and
 * message time into the row, showing an empty string for any null. It also sets a click listener
 * that navigates by the item's route. getType returns a resource id, which the adapter uses to
 * keep this item's view holders apart from other panels'.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.home.Info
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * The home panel "HOME_CHAT": the panel's title over the latest message, which the home presenter
 * sets in [message] (the newest chat or mail) and then redraws the item; a tap opens the panel's
 * route.
 */
class HomeChatViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HomeChatViewModel, HomeChatViewModel.ViewHolder>(pojo) {
    var title: String? = null
    var route: String? = null
    var message: Info? = null

    override fun transform() {
        title = pojo.title
        route = pojo.route
    }

    override fun getType(): Int = R.id.fastadapter_panel_home_chat_id
    override fun getViewHolder(v: View) = ViewHolder(v)
    override fun getLayoutRes(): Int = R.layout.item_panel_home_chat

    class ViewHolder(view: View) : FastAdapter.ViewHolder<HomeChatViewModel>(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tvHomeChatTitle)
        private val tvContent: TextView = view.findViewById(R.id.tvHomeChatContent)
        private val tvTime: TextView = view.findViewById(R.id.tvHomeChatTime)

        override fun bindView(item: HomeChatViewModel, payloads: List<Any>) {
            tvTitle.text = item.title ?: ""
            tvContent.text = item.message?.content ?: ""
            tvTime.text = item.message?.createAtStr ?: ""
            // isEmpty is true for both null and an empty string, so navigate is only reached with
            // a non-empty route.
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(item.route)) RouteProxy.navigate(item.route!!, it.context)
            }
        }

        override fun unbindView(item: HomeChatViewModel) {}
    }
}
