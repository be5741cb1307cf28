/*
 * Binds DFACInfo rows for the cache-clear space page, showing a checkbox, name, avatar and
 * formatted size, and returns the rows that are checked. A checkbox toggle writes the row's
 * isSelect and passes the change to the base class's selectedCallBack, which updates the shared
 * selection state. The avatar is picked from three cases: the assistant drawable, a merged image
 * built from imgUrls, or a Glide load of imgPath.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.user.model.DFACInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 缓存清理 空间 页面底下列表
 */
class CacheClearACAdapter(context: Context?, list: List<DFACInfo>?) :
    AbsCacheClearAdapter<DFACInfo>(context, R.layout.item_cache_clear_ac, list) {

    /**
     * Reads each item's isSelect flag rather than the base class's selected list, so the result
     * follows the adapter's row order.
     */
    fun getSelectInfoList(): List<DFACInfo> {
        val fileInfoList = arrayListOf<DFACInfo>()
        // Null entries are dropped, and the result is a new list that holds only the checked
        // items.
        list.filter { it != null && it.isSelect }.forEach {
            fileInfoList.add(it)
        }
        return fileInfoList
    }

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        // A position with no item leaves the row unbound.
        val data = getItem(position) ?: return

        // 单独点击
        holder.getCheckBox(R.id.cbCheck).apply {
            // The old listener is removed before isChecked is set; otherwise a recycled row would
            // fire its previous listener and write this item's state through the wrong closure or
            // call selectedCallBack spuriously.
            setOnCheckedChangeListener(null)
            isChecked = data.isSelect
            setOnCheckedChangeListener { _, isChecked ->
                data.isSelect = isChecked
                //  回调是否选中
                selectedCallBack(data, data.isSelect)
            }
        }
        val ivAvatar: ImageView = holder.getImageView(R.id.ivAvatar)
        val sivAvatar = holder.getView(R.id.sivAvatar) as SImageView
        // The assistant conversation replaces the item's name with a string resource and uses a
        // fixed drawable instead of any image data.
        if (AssistantUtils.isXiaohuiAssistant(data.userAtDomain, data.targetAtDomain)) {
            holder.setTextView(R.id.tvName, Cxt.getStr(R.string.user_im_robot_title))
            // Both image views share the slot, and rows are recycled, so every branch sets both
            // visibilities to leave exactly one shown.
            sivAvatar.visibility = View.GONE
            ivAvatar.visibility = View.VISIBLE
            Glide.with(mContext).load(R.drawable.xiaohui_assistant)
                .apply(
                    RoundCornerOption(
                        DisplayUtil.dp2px(5f),
                        RoundedCornersTransformation.CornerType.ALL,
                        ImageView.ScaleType.CENTER_CROP
                    )
                ).into(ivAvatar)
        } else {
            holder.setTextView(R.id.tvName, data.name)
            // A merged image is used only when imgUrls is non-null and holds at least one URL; an
            // empty array falls through to the imgPath branch.
            if (data.imgUrls != null && data.imgUrls.isNotEmpty()) {
                ivAvatar.visibility = View.GONE
                sivAvatar.visibility = View.VISIBLE
                sivAvatar
                    .setErrPicResID(R.drawable.default_normal_avator)
                    .setLoadingResID(R.drawable.default_avatar)
                    .setDisplayShape(2)
                    .setLayoutManager(WeChatLayoutManager(mContext))
                    .loadMergedImage(
                        data.targetAtDomain,
                        object : ImageLoader.AllUrlsLoader {
                            // Hands back the item's array as-is each time the loader asks for
                            // URLs.
                            override fun getUrls(): Array<out String>? {
                                return data.imgUrls
                            }

                        }
                    )
            } else {
                sivAvatar.visibility = View.GONE
                ivAvatar.visibility = View.VISIBLE
                Glide.with(mContext)
                    .load(data.imgPath)
                    .apply(
                        RoundCornerOption(
                            DisplayUtil.dp2px(5f),
                            RoundedCornersTransformation.CornerType.ALL,
                            ImageView.ScaleType.CENTER_CROP
                        )
                    )
                    .into(ivAvatar)
            }
        }
        holder.setTextView(R.id.tvSize, CleanDataUtils.getFormatSize(data.size))
        holder.getView(R.id.ivMore).apply {
            // The row's item is stored in the view's tag so code that reads the tag gets the item
            // shown in that row.
            tag = data
        }
    }
}
