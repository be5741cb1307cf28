/*
 * Bare RecyclerView holder that wraps a row view and adds no binding logic.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DepartmentPathViewHolder(view: View) : RecyclerView.ViewHolder(view)
