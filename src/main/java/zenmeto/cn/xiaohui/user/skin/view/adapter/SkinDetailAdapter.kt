/*
 * Shows a row of skin preview pictures, laying each item out by how many pictures the list holds
 * rather than by the item alone. With one picture the item fills the width. With two, each wraps
 * its content, and the first gets a wider start margin than the second. With three or more, the
 * first item starts at 16dp, the last ends at 16dp, and every gap is 8dp. Each picture's url is
 * then loaded into the item's image with a placeholder.
 */
package zenmeto.cn.xiaohui.user.skin.view.adapter

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import java.util.ArrayList
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.skin.bo.SkinPicBean

class SkinDetailAdapter(dataList: ArrayList<SkinPicBean>) : BaseQuickAdapter<SkinPicBean, BaseViewHolder>(R.layout.item_skin_detail,dataList) {

    override fun convert(holder: BaseViewHolder, item: SkinPicBean) {
       val realItemView = holder.itemView

        val realItemViewParam = realItemView.layoutParams as ViewGroup.MarginLayoutParams
        // The branch depends on data.size, the whole list's size. Example: with 3 pictures, item 0
        // gets start 16dp and end 0, item 1 gets start 8dp and end 0, and item 2 gets start 8dp
        // and end 16dp.
        when (data.size) {
            1->{
                realItemViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            2->{
                realItemViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // Gives 31dp before the first picture and 24dp between the two.
                realItemViewParam.marginStart = if (holder.position == 0) TWO_PIC_ITEM_MARGIN_START else TWO_PIC_ITEM_MARGIN
            }
            else->{
                realItemViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
                realItemViewParam.marginStart = if (holder.position == 0) MULTI_FIRST_ITEM_MARGIN_START else MULTI_ITEM_MARGIN_START
                // Items other than the last reset marginEnd to 0, because a recycled view may
                // still carry the last item's 16dp end margin.
                if(holder.position == data.size-1){
                    realItemViewParam.marginEnd = MULTI_FIRST_ITEM_MARGIN_START
                } else {
                    realItemViewParam.marginEnd = 0
                }
            }
        }
        // Assigning the params back makes the view lay itself out again with the new width and
        // margins.
        realItemView.layoutParams = realItemViewParam

        Glide.with(holder.itemView).load(item.url).placeholder(R.drawable.bg_rectangle_round_10_e9e9e9).into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivSkinDetail))

    }

    companion object{
        private val ITEM_WIDTH = DensityUtil.dp2px(145f)
        /**
         * Each dp size is converted to pixels once, when the companion object is first used.
         */
        private val TWO_PIC_ITEM_MARGIN_START = DensityUtil.dp2px(31f)
        private val TWO_PIC_ITEM_MARGIN = DensityUtil.dp2px(24f)
        private val MULTI_FIRST_ITEM_MARGIN_START = DensityUtil.dp2px(16f)
        private val MULTI_ITEM_MARGIN_START = DensityUtil.dp2px(8f)

        private val SCREEN_WIDTH = ScreenUtils.getAppScreenWidth()

    }


}
