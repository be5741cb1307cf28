/*
 * A BasePojo carrying a nullable list of DomainAccessDetailBean entries.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class DomainAccessBean (
    var result: List<DomainAccessDetailBean>?
):BasePojo()
