/*
 * Binds cached files to rows of a cache-clearing list. Each row shows a checkbox tied to the
 * item's isSelect flag, a rounded thumbnail, the file name, and the size followed by the sender
 * name. The selection is stored on the DFFileInfo objects themselves, so getSelectFileInfoList
 * only has to read the flags back. notifyItemDelete removes the given items and redraws the whole
 * list.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.DFFileInfo
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class CacheClearFileAdapter(
        context: Context?,
        private var pointTargetName: String,
        var currentUserName: String,
        var currentUserDomain: String,
        list: List<DFFileInfo>?
) : AbsCacheClearAdapter<DFFileInfo>(context, R.layout.item_cacheclear_file, list) {
    /**
     * Skin taken once at construction and passed to the file-type icon lookup.
     */
    private var skinEntity: SkinEntity

    init {
        skinEntity = SkinService.getSkinEntity()
    }

    /**
     * Null entries and unselected items are skipped, so an empty or fully unselected list gives an
     * empty result.
     */
    fun getSelectFileInfoList(): List<DFFileInfo> = getList().filter { it != null && it.isSelect }

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            // The listener is cleared before isChecked is set because a recycled holder still
            // carries the previous item's listener. Without this, setting the state would flip
            // that other item's flag and fire its callback.
            holder.getCheckBox(zenmeto.cn.xiaohui.rc.R.id.cbCheck).let { cb ->
                cb.setOnCheckedChangeListener(null)
                cb.isChecked = it.isSelect
                cb.setOnCheckedChangeListener { buttonView, isChecked ->
                    it.isSelect = isChecked
                    selectedCallBack(it, it.isSelect)
                }

            }
            // Fall back to the file type icon when the item has no preview image
            if (it.imgPath.isNullOrEmpty()) {
                // The looked-up icon is stored back into imgPath, so later binds of the same item
                // skip the lookup.
                it.imgPath = FileTypeIconMapping.getFileTypeIconResId(skinEntity, it.filePath)
            }
            Glide.with(mContext).load(it.imgPath).apply(RoundCornerOption(DensityUtils.dp2px(mContext, 5f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)).into(holder.getImageView(zenmeto.cn.xiaohui.rc.R.id.ivFile))
            holder.setTextView(zenmeto.cn.xiaohui.rc.R.id.tvFileName, it.fileName)
            StringBuffer(CleanDataUtils.getFormatSize(it.size)).let { sb ->
                sb.append("  来自  ")
                sb.append(getFromName(it))
                holder.setTextView(R.id.tvFileDesc, sb)
            }
        }
    }

    /**
     * An explicit fromName wins. If it is null or empty, a file whose fromNameDomain equals
     * currentUserDomain is labelled with currentUserName, and any other file gets pointTargetName.
     */
    private fun getFromName(fileInfo: DFFileInfo): String {
        if (fileInfo.fromName.isNullOrEmpty()) {
            return if (currentUserDomain == fileInfo.fromNameDomain) {
                currentUserName
            } else {
                pointTargetName
            }
        } else {
            return fileInfo.fromName
        }
    }

    /**
     * Null input is ignored. Items are removed by equality, and the whole list is redrawn rather
     * than animating single rows.
     */
    fun notifyItemDelete(fileInfoList: List<DFFileInfo?>?) {
        if (fileInfoList != null) {
            list?.removeAll(fileInfoList)
            notifyDataSetChanged()
        }
    }
}
