/*
 * Holds the row for an empty department; bindData ignores its path argument and sets nothing on
 * the view.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchPathBo

class DepartmentEmptyViewHolder(view: View):RecyclerView.ViewHolder(view) {

    fun bindData(pathBo:BranchPathBo){

    }
}
