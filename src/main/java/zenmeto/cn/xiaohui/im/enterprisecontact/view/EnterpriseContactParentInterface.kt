package zenmeto.cn.xiaohui.im.enterprisecontact.view

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser

/**
 * The fragment that holds the directory's lists: it shows their loading state and adjusts the
 * loaded contact list.
 */
interface EnterpriseContactParentInterface {
    fun onLoadingDialogShow(isShow: Boolean, isEnterprise: Boolean)
    fun onContactListUpdate(branchUsers: ArrayList<BranchUser>?)
}
