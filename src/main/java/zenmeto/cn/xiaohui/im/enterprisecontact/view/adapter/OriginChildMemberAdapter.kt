/*
 * Lists the members of one department as DepartmentChildMemberViewHolder rows. Each BranchUser is
 * bound with the check option, the click and check-change listeners, the current user, the avatar
 * shape, the search keyword and the skin title color.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentChildMemberViewHolder
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService

/**
 * isEnableCheck can only be set through the constructor, defaults to true, and is handed unchanged
 * to every row.
 */
class OriginChildMemberAdapter(private var isEnableCheck: Boolean = true) : RecyclerAdapterSafe<DepartmentChildMemberViewHolder>() {
    //搜索关键字
    var searchKeyWord = ""
    //部门树：成员列表
    var dataList: List<BranchUser> = emptyList()

    private var clickListener: ((BranchUser) -> Unit)? = null

    private var calculateListener: ((BranchUser, Boolean) -> Unit)? = null

    private var currentUser = UserService.getInstance().currentUser

    /**
     * The avatar shape and theme color are read once when the adapter is built, so later changes
     * to the user or skin do not reach rows bound by this instance.
     */
    private val isLoadCircleAvatar = currentUser.isUserHeadShape
    private val themeColor = SkinService.getSkinEntity().titleBarColor

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentChildMemberViewHolder {
        val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_department_child_member, parent, false)
        return DepartmentChildMemberViewHolder(inflate)
    }

    fun getClickListener(): ((BranchUser) -> Unit)? {
        return this.clickListener
    }
    fun setClickListener(listener: ((BranchUser) -> Unit)?) {
        this.clickListener = listener
    }

    fun getCalculateListener(): ((BranchUser, Boolean) -> Unit)? {
        return this.calculateListener
    }
    fun setCalculateListener(listener: ((BranchUser, Boolean) -> Unit)?) {
        this.calculateListener=listener
    }

    /**
     * dataList and searchKeyWord are read at bind time, but assigning them does not refresh
     * anything, so the caller must notify the adapter after changing either one.
     */
    override fun onBindViewHolderSafe(holderDepartmentChildMember: DepartmentChildMemberViewHolder, position: Int) {
        val branchUser = dataList[position]
        branchUser?.let { holderDepartmentChildMember.bindData(it, isEnableCheck, clickListener, calculateListener,
                currentUser, isLoadCircleAvatar, searchKeyWord, themeColor) }
        Log.d("figobbq", "..onBindViewHolderSafe.....")
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

}
