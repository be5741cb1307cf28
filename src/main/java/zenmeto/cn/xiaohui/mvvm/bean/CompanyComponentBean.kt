/*
 * A BasePojo whose result is a non-null Result of company components.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class CompanyComponentBean(
    var result: Result
):BasePojo()
