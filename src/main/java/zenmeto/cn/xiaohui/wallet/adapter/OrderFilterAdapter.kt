/*
 * Lists order filter options by name. Each row is marked selected when its id equals the choice
 * held on NdbOrdersFilterDialog for the category picked by the constructor's type.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.widget.TextView

import com.lanvalor.xhbase.list.BaseQAdapter
import com.lanvalor.xhbase.list.DataViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.IdNameBean
import zenmeto.cn.xiaohui.wallet.dialog.NdbOrdersFilterDialog

class OrderFilterAdapter(val list: List<IdNameBean>,val type:Int):BaseQAdapter<IdNameBean>(R.layout.item_order_filter,list.toMutableList()) {

    companion object{
        /**
         * These values choose which dialog selection rows are compared against. For example, with
         * type TYPE, a row is selected when its id equals selectedType.
         */
        const val STATUS = 0
        const val TYPE = 1
        const val DIRECT = 2
    }
    override fun onBindItem(holder: DataViewHolder, data: IdNameBean, pos: Int) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvContent).text = data.name
        // An unknown type leaves every row unselected.
        itemView.findViewById<TextView>(R.id.tvContent).isSelected = when(type){
            STATUS -> data.id == NdbOrdersFilterDialog.selectedStatus
            TYPE -> data.id == NdbOrdersFilterDialog.selectedType
            DIRECT -> data.id == NdbOrdersFilterDialog.selectedDirect
            else->false
        }
    }
}
