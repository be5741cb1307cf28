/*
 * Shows one file entry in a FastAdapter list (icon, name, size and upload time) and opens a
 * preview screen when the row is tapped. The item wraps a PanelPojo through
 * MultiAdapterModelWrapper, but it binds only from its own constructor strings. Two flags decide
 * whether the icon and size views are shown. All values are displayed as given, without
 * formatting.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

class FileModuleItemViewModel(pojo: PanelPojo,
                              val icon:String,
                              val fileName:String,
                              val fileSource:String,
                              val fileSize:String,
                              val fileUploadTime:String,
                              val isFileSizeVisible:Boolean = true,
                              val isIconVisible:Boolean = true
) : MultiAdapterModelWrapper<PanelPojo, FileModuleItemViewModel, FileModuleItemViewModel.ViewHolder>(pojo) {
    override fun transform() {

    }

    override fun getType(): Int = R.id.fastadapter_panel_file_module_item_id

    override fun getLayoutRes(): Int = R.layout.item_file_module_item

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }
    inner class ViewHolder(val view: View):FastAdapter.ViewHolder<FileModuleItemViewModel>(view) {
        // 文件样式
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        // 文件名称
        private val tvName: TextView = view.findViewById(R.id.tvName)
        // 文件大小
        private val tvFileSize: TextView = view.findViewById(R.id.tvFileSize)
        // 上传时间
        private val tvUploadTime: TextView = view.findViewById(R.id.tvUploadTime)
        private val context: Context = view.context
        override fun bindView(item: FileModuleItemViewModel, payloads: MutableList<Any>) {
            // Glide treats the icon string as its load model; the request is made even when
            // isIconVisible is false.
            Glide.with(context).load(item.icon).into(ivIcon)
            tvName.text = item.fileName
            tvFileSize.text = item.fileSize
            tvUploadTime.text = item.fileUploadTime
            // Navigation goes through ARouter by route path; the receiving page gets fileSource
            // under the key filePath, not under a key named after the field.
            view.setOnClickListener {
                // 打开文件预览页
                ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity")
                    .withString("filePath",item.fileSource)
                    .withString("fileName",item.fileName)
                    .navigation()
            }
            // Both visibility branches are set on every bind because holders are recycled. Without
            // the VISIBLE branch, a view hidden for one item would stay GONE for the next. GONE
            // also removes the view from layout, so it takes no space in the row.
            if(item.isIconVisible){
                ivIcon.visibility = View.VISIBLE
            }else{
                ivIcon.visibility = View.GONE
            }
            if(item.isFileSizeVisible){
                tvFileSize.visibility = View.VISIBLE
            }else{
                tvFileSize.visibility = View.GONE
            }
        }

        override fun unbindView(item: FileModuleItemViewModel) {

        }
    }
}
