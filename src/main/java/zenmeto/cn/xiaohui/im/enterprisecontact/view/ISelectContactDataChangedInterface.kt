/*
 * Callbacks a contact selection view uses to report one user or one branch being checked or
 * unchecked, or a whole list of users being checked or cleared at once.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser

interface ISelectContactDataChangedInterface {
    fun onSelectedUserChanged(user: BranchUser, isCheck: Boolean)

    fun onSelectedBranchChanged(branch: BranchOrganization, isCheck: Boolean)

    fun checkAll(contactList: List<BranchUser>, isCheck: Boolean)
}
