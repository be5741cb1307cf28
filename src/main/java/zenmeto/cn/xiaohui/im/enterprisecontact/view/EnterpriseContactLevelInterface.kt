package zenmeto.cn.xiaohui.im.enterprisecontact.view

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization

/** The department list: the department it shows, and going into a sub-department. */
interface EnterpriseContactLevelInterface {
    fun setCurrent(current: BranchOrganization?)
    fun subLevel(bo: BranchOrganization?)
}
