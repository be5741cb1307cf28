/*
 * Mutable id and name pair, defaulting to 0 and an empty string.
 */
package zenmeto.cn.xiaohui.bean

class IdNameBean  constructor(var id:Int=0,var name:String="")
