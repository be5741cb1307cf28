/*
 * Multi-type list adapter in which dataList backs the base adapter and each item's itemType
 * selects its layout. Only type 2456 items get data bound, and that binding is delegated to
 * ChargeFeedbackListViewHolder.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.adapter.viewmodel.ChargeFeedbackListViewHolder
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo

class ChargeFeedbackListAdapter constructor(val dataList: ArrayList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {

    init {
        addItemType(2456, R.layout.item_charge_feedback_list)
        // Type 2457 items only inflate their layout, because convert binds nothing for them.
        addItemType(2457, R.layout.item_refresh_footer_empty)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            2456 -> {
                // The cast assumes every type 2456 item is a ChargeFeedbackListBo; any other class
                // reporting that type would throw ClassCastException.
                ChargeFeedbackListViewHolder(item as ChargeFeedbackListBo).run {
                    bindData(holder.itemView)
                }
            }
        }
    }
}
