package zenmeto.cn.xiaohui.im.enterprisecontact.view

/** A list inside the directory, told when the directory switches between its two modes. */
interface EnterpriseContactSubInterface {
    fun onModeSwitch(isEnterprise: Boolean)
}
