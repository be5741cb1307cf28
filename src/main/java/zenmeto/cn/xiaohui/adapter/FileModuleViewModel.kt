/*
 * Turns a panel description into a card that holds a nested vertical list of file rows. When the
 * model is built, each child of the panel becomes a FileModuleItemViewModel. Its name, source,
 * size, upload time and icon come from the child's properties, read without regard to key case.
 * The flags that show size and icon are read once from the panel's own properties. Each time the
 * ViewHolder binds, it applies the panel's background settings, then builds a fresh adapter for
 * the precomputed rows and attaches it to the inner RecyclerView.
 */
package zenmeto.cn.xiaohui.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import java.util.Date
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.FileSizeUnitDisplay
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils

class FileModuleViewModel(
        pojo: PanelPojo,
) : MultiAdapterModelWrapper<PanelPojo, FileModuleViewModel, FileModuleViewModel.ViewHolder>(pojo) {
    /**
     * Replaced with a new adapter on every bind, so it only refers to whatever adapter the last
     * bound holder attached.
     */
    private var fastAdapter: FastAdapter<FileModuleItemViewModel>? = null
    override fun transform() {}

    override fun getType() = R.id.fastadapter_panel_file_module_id

    override fun getLayoutRes() = R.layout.item_file_module

    override fun getViewHolder(v: View) = ViewHolder(v)

    /**
     * Computed once at construction, so later changes to pojo are not reflected. Size and icon
     * only show when the panel property is exactly "1". A panel with no children gives an empty
     * list.
     */
    private val files: List<FileModuleItemViewModel> = let {
        val showSize = pojo.properties?.getIgnoreKeyCase("file_module_size_show") == "1"
        val showIcon = pojo.properties?.getIgnoreKeyCase("file_module_icon_show") == "1"
        pojo.children?.map {
           // The upload time is treated as epoch milliseconds. A missing or non-numeric value, or
           // a formatting exception, leaves the date as an empty string.
           val fileUploadTimeStamp = it.properties?.getIgnoreKeyCase("file_module_file_upload_time")?.toLongOrNull()
           val date = if (fileUploadTimeStamp != null) {
               try {
                   fileUploadTimeStamp.let {
                       TimeFormatUtil.formatToDate(Date(it))
                   }
               } catch (e: Exception) {
                   ""
               }
           } else ""
            val iconUrl = it.properties?.getIgnoreKeyCase("file_module_icon") ?: ""
            FileModuleItemViewModel(
                    it,
                    iconUrl,
                    it.properties?.getIgnoreKeyCase("file_module_file_name") ?: "",
                    it.properties?.getIgnoreKeyCase("file_module_file_source") ?: "",
                    it.properties?.getIgnoreKeyCase("file_module_file_size")?.toLongOrNull()?.let { ss ->
                        FileSizeUnitDisplay.fixFileSizeToDisplay2Scale(ss)
                    } ?: "",
                    date,
                    showSize,
                    showIcon,

            )
        } ?: emptyList()
    }
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FileModuleViewModel>(view) {
        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(zenmeto.cn.xiaohui.rc.R.id.vCommonBg)
        private val rvList = view.findViewById<RecyclerView>(zenmeto.cn.xiaohui.rc.R.id.rvList)
        private val context = view.context

        override fun unbindView(item: FileModuleViewModel) {
        }

        override fun bindView(item: FileModuleViewModel, payloads: MutableList<Any>) {
            handleCommonBg(item)
            // A new ItemAdapter is built per bind, so a recycled holder shows this item's files
            // and never the previous item's.
            val adapter = ItemAdapter<FileModuleItemViewModel>()
            item.fastAdapter  = FastAdapter.with(adapter)
            adapter.add(item.files)
            rvList.layoutManager = LinearLayoutManager(context)
            val dividerItemDecoration = DividerItemDecoration.Builder(
                    context,
                    LinearLayoutManager.VERTICAL,
            )
                    .setDividerDrawable(Cxt.getRes().getDrawable(R.drawable.default_list_divider_grey))
                    .build()
            // Clears every existing decoration first, so rebinding a recycled holder does not
            // stack one divider on top of another.
            while (rvList.itemDecorationCount > 0) rvList.removeItemDecorationAt(0)
            rvList.addItemDecoration(dividerItemDecoration)
            rvList.adapter = item.fastAdapter

        }

        private fun handleCommonBg(item: FileModuleViewModel) {
            // Clearing first keeps background properties from a previously bound panel from
            // carrying over.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val margins = vCommonBg.getBgConfigMargins()
            val paddings = vCommonBg.getBgConfigPaddings()
            // If only one of margins or paddings is present, that one is used. Otherwise they are
            // summed element by element over the indices of margins, e.g. margins [4,8,4,8] plus
            // paddings [2,2,2,2] gives [6,10,6,10].
            val resultArray = if (margins == null ||paddings == null) margins ?:paddings else  margins.mapIndexed { index,  value -> (value + paddings[index])}
            // Entries are read in the order top, left, bottom, right, and any missing entry counts
            // as 0.
            val marginT = resultArray?.getOrNull(0) ?: 0
            val marginL = resultArray?.getOrNull(1)  ?: 0
            val marginB = resultArray?.getOrNull(2) ?: 0
            val marginR = resultArray?.getOrNull(3) ?: 0
            // Margins are applied only when the combined array has entries and the list sits in a
            // ConstraintLayout.
            if(!resultArray.isNullOrEmpty()) (rvList.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    marginL,marginT,marginR,marginB)
            // The width is the screen width minus the horizontal margins, e.g. 1080 - 10 - 10 =
            // 1060. Passing null leaves the height unchanged by this call.
            ChameleonViewUtils.setupViewWidthAndHeight(rvList, DensityUtils.getDisplayWidth(context)-marginL-marginR, null)
        }
    }

    companion object {
        const val TAG = "FileModuleViewModel"

    }
}
