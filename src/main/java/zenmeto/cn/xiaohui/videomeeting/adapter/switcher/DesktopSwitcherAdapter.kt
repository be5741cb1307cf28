/*
 * Shows one row per shared desktop, labelled as the owner's nickname and the desktop name joined
 * by a colon. Tapping a row hands that desktop to the presenter's selectShareDesktop and then asks
 * the view to show its alert dialog. On each bind the presenter's isDisplaying decides whether the
 * "showing" tag and the check mark appear. setList must run before the RecyclerView first asks for
 * the item count, and it does not refresh rows by itself.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchDesktopProtocol

class DesktopSwitcherAdapter(private var presenter: SwitchDesktopProtocol.Presenter, private var view: SwitchDesktopProtocol.View) : RecyclerAdapterSafe<DesktopSwitcherAdapter.DesktopSwitcherViewHolder>() {
    /**
     * lateinit, so getItemCount throws UninitializedPropertyAccessException if setList has not run
     * yet.
     */
    private lateinit var list: List<DesktopSwitcherInfo>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesktopSwitcherViewHolder {
        return DesktopSwitcherViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_switch_desktop, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolderSafe(holder: DesktopSwitcherViewHolder, position: Int) {
        // An out-of-range position gives null, and the holder keeps whatever it showed before.
        val switcherInfo = list.getOrNull(position) ?: return

        // For example, nickname "Ann" and desktop "Screen 1" give the label "Ann:Screen 1".
        val userDesktop = "${switcherInfo.refUserNickName}:${switcherInfo.desktopName}"
        holder.tvTrueName.setText(userDesktop)
        holder.itemView.setOnClickListener {
            presenter.selectShareDesktop(switcherInfo)
            view.showAlertDialog()
        }

        // The tag and the check mark share one visibility, so they appear and hide together.
        val visible = if (presenter.isDisplaying(switcherInfo)) View.VISIBLE else View.GONE
        holder.tvShowingTag.visibility = visible
        holder.ivSelected.visibility = visible
    }

    /**
     * Only swaps the reference; the caller must call a notify method for the rows to redraw.
     */
    fun setList(list: List<DesktopSwitcherInfo>) {
        this.list = list
    }

    inner class DesktopSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }
}
