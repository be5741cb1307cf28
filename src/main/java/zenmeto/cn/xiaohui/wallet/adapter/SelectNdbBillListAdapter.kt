/*
 * Shows bills to choose from, using two registered view types: a bill row and an empty footer.
 * convert binds only bill rows, through SelectBillListViewHolder. Footer rows keep their layout as
 * it is.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.adapter.viewmodel.SelectBillListViewHolder
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo

class SelectNdbBillListAdapter(val dataList: ArrayList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(dataList){

   init {
       // 2456: bill list item, 2457: empty footer
       addItemType(2456,R.layout.item_ndb_select_bill_list)
       addItemType(2457,R.layout.item_refresh_footer_empty)
   }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            2456->{
                // The cast requires every item with type 2456 to be an NdbBillListBo; any other
                // class would throw ClassCastException. A new SelectBillListViewHolder is created
                // on every bind.
                SelectBillListViewHolder(item as NdbBillListBo).bindData(helper.itemView)
            }
        }
    }
}
