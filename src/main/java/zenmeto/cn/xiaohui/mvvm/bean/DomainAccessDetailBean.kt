/*
 * One entry of DomainAccessBean's list, with four mutable non-null fields.
 */
package zenmeto.cn.xiaohui.mvvm.bean

data class DomainAccessDetailBean (
    var id:Int,
    var domainType:String,
    var domainAddress:String,
    var note:String
)
