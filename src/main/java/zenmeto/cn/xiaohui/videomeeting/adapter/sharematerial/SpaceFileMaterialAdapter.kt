/*
 * Shows space file entries in a RecyclerView, using one row layout for entries whose viewType is
 * PUBLIC and SpaceFileViewHolder for every other entry. setList swaps in the backing list and, on
 * the first page, puts a made-up public folder entry at index 0; it does not notify, so the caller
 * must refresh afterwards. Binding a file row stores the position of the row that matches the
 * meeting's displayed material in markShowPos, and notifyMarkShowViewDataChange rebinds that row
 * later. Clicks and share switch changes go out through the two callback fields set by the host.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.SpaceFileMaterialProtocol

class SpaceFileMaterialAdapter(private val presenter: SpaceFileMaterialProtocol.Presenter) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * These values are both the view types read from each entry and the type argument passed
         * to onItemClickListener.
         */
        const val PRIVATE = 1;
        const val PUBLIC = 2;
    }
    /**
     * Set only when a bound file row matches the displayed material and never reset, so it keeps
     * the last match; it starts at 0.
     */
    private var markShowPos :Int = 0
    private var list = arrayListOf<SpaceFileMaterialInfo>()
    var onItemClickListener:((type:Int, spaceFileInfo:SpaceFileMaterialInfo)->Unit)? = null
    var shareSwitchListener:((spaceFileMaterialInfo: SpaceFileMaterialInfo, pos:Int)->Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder:RecyclerView.ViewHolder?
        if (viewType == PUBLIC) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_space_file_pub, parent,false)
            viewHolder = BaseRecViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_space_file, parent, false)
            viewHolder = SpaceFileViewHolder(itemView)
        }

        return viewHolder
    }

    /**
     * Each entry's own viewType field picks the layout, so the synthetic entry added by setList
     * gets the public layout.
     */
    override fun getItemViewType(position: Int) = list[position].viewType

    override fun getItemCount() = list.size

    inner class SpaceFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(spaceFileInfo: SpaceFileMaterialInfo, position: Int) {
            //是否是最后一行
            itemView.findViewById<View>(R.id.ivLine).visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvFileName).text = spaceFileInfo.title
            // Folder rows hide the showing label and both switches, show the directory arrow, and
            // report PRIVATE when clicked.
            if (spaceFileInfo.isFolder) {
                itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivDirectory).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.icon_folder)
                itemView.setOnClickListener {
                    onItemClickListener?.invoke(PRIVATE, spaceFileInfo)
                }
            } else {
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivDirectory).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(FileTypeIconMapping.getFileTypeIconResIdByMaterial(spaceFileInfo.title))
                // The old listener is cleared first so that setting isChecked on a recycled row
                // does not fire shareSwitchListener for the previous entry.
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).setOnCheckedChangeListener(null)
                if (spaceFileInfo.addShare) {
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).isChecked =  true
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).isChecked = true
                } else {
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).isChecked = false
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).isChecked = false
                }
                // Any toggle reports the entry and the position captured at bind time.
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).setOnCheckedChangeListener { _, _ ->
                    shareSwitchListener?.invoke(spaceFileInfo,position)
                }
                // When the meeting context is not initialised, tvOnShowing keeps whatever
                // visibility the recycled view last had.
                if (MeetingContext.isInit()) {
                    val displayingMaterialInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
                    // Matching compares the displayed material's id with the entry's outerId, not
                    // with fileCode.
                    if (displayingMaterialInfo is DisplayingSpaceFileInfo && displayingMaterialInfo.id == spaceFileInfo.outerId) {
                        markShowPos = position
                        itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.GONE
                    }
                }
                // File rows always show the clickable switch and hide the other one, whatever the
                // folder branch set earlier.
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).visibility = View.VISIBLE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).isClickable = true
                itemView.isClickable = true
                // File rows have no row click, so sharing happens only through the switch.
                itemView.setOnClickListener(null)

            }
        }
    }

    override fun onBindViewHolderSafe(holder1: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == PUBLIC) {
            // For example, a list holding only the synthetic public entry has its divider hidden,
            // because position 0 equals size minus 1.
            holder1.itemView.findViewById<View>(R.id.ivLinePub).visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
            holder1.itemView.setOnClickListener {
                // The list is read when the click happens, so a list replaced without rebinding
                // can give a different entry or go out of range.
                onItemClickListener?.invoke(PUBLIC,list[position])
            }
        } else {
            val holder = holder1 as SpaceFileViewHolder
            // getOrNull means a position past the end binds nothing rather than throwing.
            val spaceFileMaterialInfo = list.getOrNull(position)
            spaceFileMaterialInfo?.let { holder.bindData(it, position) }

        }
    }

    /**
     * The caller's list is kept by reference, so adding the public entry changes it too; for
     * example, 10 files on the first page become 11 entries, with the public entry at 0 and the
     * files at 1 to 10.
     */
    fun setList(list: ArrayList<SpaceFileMaterialInfo>, isFirstPage:Boolean) {
        this.list = list
        if (isFirstPage) {
            val pubDoc = SpaceFileMaterialInfo()
            pubDoc.parCode = "0"
            pubDoc.fileCode = "0"
            pubDoc.isFolder = true
            pubDoc.viewType = PUBLIC
            pubDoc.fileLocalType = 2
            this.list.add(0,pubDoc)
        }
    }

    /**
     * Rebinding reruns bindData for that row, which rechecks the displayed material and updates
     * the showing label.
     */
    fun notifyMarkShowViewDataChange() {
        notifyItemChanged(markShowPos)
    }
}
