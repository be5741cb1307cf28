/*
 * Pairs a DomainAccessDetailBean list with a Long saveTimeMillis, as a BasePojo.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class DomainAccessSaveBean (
        var saveTimeMillis:Long,
        var list:List<DomainAccessDetailBean>
):BasePojo(){
}
