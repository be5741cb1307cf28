/*
 * Supplies the ndb_empty_view layout for an NdbChangeOrderEmpty list item. The item carries
 * nothing to show, so convertItem leaves the inflated view unchanged.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import com.lanvalor.xhbase.list.BaseDataBinder
import com.lanvalor.xhbase.list.DataViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderEmpty

class ChangeListEmptyBinder : BaseDataBinder<NdbChangeOrderEmpty>() {

    override fun layoutId(): Int {
        return R.layout.ndb_empty_view
    }

    override fun convertItem(holder: DataViewHolder, data: NdbChangeOrderEmpty, pos: Int) {

    }


}
