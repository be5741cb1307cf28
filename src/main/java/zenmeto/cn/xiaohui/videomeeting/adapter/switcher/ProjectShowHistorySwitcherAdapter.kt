/*
 * Shows a mixed list of past shared items, space files and user desktops, as RecyclerView rows,
 * with a layout chosen by the kind of each item. setList replaces the rows, getItemViewType picks
 * a row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolderSafe fills it.
 * While binding, the presenter is asked whether the item is being displayed. A row tap passes the
 * item to the presenter, then opens the view's alert dialog.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProjectShowHistoryProtocol

class ProjectShowHistorySwitcherAdapter(
    private var presenter: SwitchProjectShowHistoryProtocol.Presenter,
    private var view: SwitchProjectShowHistoryProtocol.View
) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    /**
     * Holds both item kinds as Serializable, and the class of each entry decides its row layout;
     * it changes only through setList.
     */
    private val list = mutableListOf<Serializable>()
    private var currentSelectPos = -1
    private val FILE_TYPE = 1
    private val DESKTOP_TYPE = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FILE_TYPE) {
            SpaceFileSwitcherViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_switch_space_file,
                    parent,
                    false
                )
            )
        } else {
            DesktopSwitcherViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_switch_desktop,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any entry that is not a DisplayingSpaceFileInfo gets a desktop row, so only two codes are
     * ever returned.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position] is DisplayingSpaceFileInfo) {
            FILE_TYPE
        } else {
            DESKTOP_TYPE
        }
    }

    /**
     * Both holder and item types are checked, so an item of some other class in a desktop row
     * matches no branch and nothing on it is bound.
     */
    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull leaves the row untouched when position is past the end of the list.
        list.getOrNull(position)?.also { switcherInfo ->
            when {
                holder is SpaceFileSwitcherViewHolder && switcherInfo is DisplayingSpaceFileInfo -> {
                    // Set on every bind so a recycled row calls the presenter with the item it now
                    // shows.
                    holder.itemView.setOnClickListener {
                        presenter.selectShareFile(switcherInfo)
                        view.showAlertDialog()
                    }
                    // Joins nickname and title with a colon, e.g. nickname host and title plan.pdf
                    // give host:plan.pdf.
                    val userAndFileName = switcherInfo.refUserNickName + ":" + switcherInfo.title
                    holder.tvTrueName.text = userAndFileName
                    // One value drives both the check mark and the showing tag, so they appear and
                    // hide together.
                    val visibility = run {
                        if (presenter.isDisplaying(switcherInfo.id)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    holder.ivSelected.visibility = visibility
                    holder.tvShowingTag.visibility = visibility
                    // The icon is looked up from the title string alone.
                    holder.ivFileIcon.setImageResource(
                        FileTypeIconMapping.getFileTypeIconResIdBySwitcher(
                            switcherInfo.title
                        )
                    )
                }
                // Desktop rows have no file icon; the label uses naturalName in place of title,
                // with the same id-based showing check.
                holder is DesktopSwitcherViewHolder && switcherInfo is DisplayingDesktopInfo -> {
                    val userDesktop = switcherInfo.refUserNickName + ":" + switcherInfo.naturalName
                    holder.tvTrueName.text = userDesktop
                    holder.itemView.setOnClickListener {
                        presenter.selectShareDeskTop(switcherInfo)
                        view.showAlertDialog()
                    }
                    val visibility1 = if (presenter.isDisplaying(switcherInfo.id)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    holder.tvShowingTag.visibility = visibility1
                    holder.ivSelected.visibility = visibility1
                }
            }
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the rows, then redraws every row.
     */
    fun setList(list: List<Serializable>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    inner class SpaceFileSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
        val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)

    }

    inner class DesktopSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }
}
