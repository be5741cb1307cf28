/*
 * Lists shared space files as RecyclerView rows, each showing owner nickname and title, an icon
 * looked up from the title, and a showing mark when the presenter reports the file as displayed.
 * setList has to run before the RecyclerView asks for a count, since the list is lateinit. A tap
 * hands the file to the presenter, then opens the view's alert dialog.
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
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchSpaceFileProtocol

class SpaceFileSwitcherAdapter(
    private var presenter: SwitchSpaceFileProtocol.Presenter,
    private var view: SwitchSpaceFileProtocol.View
) : RecyclerAdapterSafe<SpaceFileSwitcherAdapter.SpaceFileSwitcherViewHolder>() {
    /**
     * Held by reference, not copied, so rows show the caller's own list.
     */
    private lateinit var list: List<SpaceFileSwitcherInfo>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpaceFileSwitcherViewHolder {
        return SpaceFileSwitcherViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_switch_space_file,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A position past the end gives null from getOrNull and leaves the row as it is.
     */
    override fun onBindViewHolderSafe(holder: SpaceFileSwitcherViewHolder, position: Int) {
        val spaceFileSwitcherInfo = list.getOrNull(position)
        if (spaceFileSwitcherInfo != null) {
            // Set on every bind so a recycled row acts on the file it now shows.
            holder.itemView.setOnClickListener {
                presenter.selectShareFile(spaceFileSwitcherInfo)
                view.showAlertDialog()
            }
            val userAndFileName = spaceFileSwitcherInfo.refUserNickName + ":" + spaceFileSwitcherInfo.title
            holder.tvTrueName.text = userAndFileName
            val visibility = run {
                // The presenter checks the whole info object here rather than an id; the result
                // shows or hides both the check mark and the showing tag.
                if (presenter.isDisplaying(spaceFileSwitcherInfo)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            holder.ivSelected.visibility = visibility
            holder.tvShowingTag.visibility = visibility
            holder.ivFileIcon.setImageResource(
                FileTypeIconMapping.getFileTypeIconResIdBySwitcher(
                    spaceFileSwitcherInfo
                        .title
                )
            )
        }
    }

    /**
     * Only replaces the reference; redrawing the rows is left to the caller.
     */
    fun setList(list: List<SpaceFileSwitcherInfo>) {
        this.list = list

    }

    inner class SpaceFileSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
        val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)

    }
}
