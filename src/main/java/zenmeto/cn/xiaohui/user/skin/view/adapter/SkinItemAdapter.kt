/*
 * Binds skin items into cells that show the skin name and pose image, plus one of three status
 * markers. An item being tried or personally in use shows the check icon and a bordered
 * background. Otherwise, an item in use at enterprise level shows the border with another
 * background and the enterprise label, but no check. Any other item hides all markers. A click on
 * a cell is passed to itemClickListener, which the owner sets.
 */
package zenmeto.cn.xiaohui.user.skin.view.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvalor.xhcommonlib.utils.Cxt
import java.util.ArrayList
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.skin.bo.SkinItem

class SkinItemAdapter(dataList: ArrayList<SkinItem>) : BaseQuickAdapter<SkinItem, BaseViewHolder>(R.layout.item_skin,dataList) {

    /**
     * Stays null until the owner sets it; clicks are ignored until then.
     */
    var itemClickListener:((SkinItem)->Unit)? = null
    /**
     * Both drawables are loaded once per adapter and shared by every cell that shows that state.
     */
    private val personalInUsedBg = Cxt.getDrawable(R.drawable.bg_oval_4178ff_radius_10)
    private val enterpriseInUseBg = Cxt.getDrawable(R.drawable.bg_oval_999999_radius_10)
    override fun convert(holder: BaseViewHolder, item: SkinItem) {
        val realItemView = holder.itemView
        // The personal or trial state wins. An item that is also in enterprise use still shows the
        // check and hides the enterprise label.
        if(item.isSkinTrying() || item.isPersonalSkinUsing()){
            realItemView.findViewById<AppCompatImageView>(R.id.ivCheck).visibility = View.VISIBLE
            realItemView.findViewById<AppCompatImageView>(R.id.ivCheckBoarder).visibility = View.VISIBLE
            realItemView.findViewById<AppCompatImageView>(R.id.ivCheckBoarder).background = personalInUsedBg
            realItemView.findViewById<AppCompatTextView>(R.id.tvEnterpriseUse).visibility = View.GONE

        }else{
            // Every branch sets all four markers, because views are recycled. A skipped assignment
            // would leave the previous item's state on the cell.
            if(item.isEnterpriseSkinUsing()){
                realItemView.findViewById<AppCompatImageView>(R.id.ivCheck).visibility = View.GONE
                realItemView.findViewById<AppCompatImageView>(R.id.ivCheckBoarder).visibility = View.VISIBLE
                realItemView.findViewById<AppCompatImageView>(R.id.ivCheckBoarder).background = enterpriseInUseBg
                realItemView.findViewById<AppCompatTextView>(R.id.tvEnterpriseUse).visibility = View.VISIBLE
            }else{
                realItemView.findViewById<AppCompatImageView>(R.id.ivCheck).visibility = View.GONE
                realItemView.findViewById<AppCompatImageView>(R.id.ivCheckBoarder).visibility = View.GONE
                realItemView.findViewById<AppCompatImageView>(R.id.ivCheckBoarder).background = null
                realItemView.findViewById<AppCompatTextView>(R.id.tvEnterpriseUse).visibility = View.GONE
            }
        }
        realItemView.findViewById<AppCompatTextView>(R.id.tvSkinName).text = item.skinName
        Glide.with(holder.itemView).load(item.getSkinPose()).placeholder(R.drawable.bg_rectangle_round_10_e9e9e9).into(realItemView.findViewById<AppCompatImageView>(R.id.ivSkinImage))
        // The listener is set again on every bind so a recycled view reports the item it now
        // shows.
        realItemView.setOnClickListener {
            // itemClickListener is read at click time, so a listener assigned after binding still
            // takes effect.
            itemClickListener?.let { it1 -> it1.invoke(item) }
        }
    }

}
