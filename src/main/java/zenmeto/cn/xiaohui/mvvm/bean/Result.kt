/*
 * Payload of CompanyComponentBean: a company id plus its read-only component list.
 */
package zenmeto.cn.xiaohui.mvvm.bean

data class Result(
    val companyId: Int,
    val componentList: List<Component>
)
