/*
 * Message record with ids, a xiaohui string and a creation time, all nullable.
 */
package zenmeto.com.xhbizlib.model

data class XiaohuiBindXiaozhiMessagePojo(

   var id: Int? = null,
   var pdId: String? = null,
   var chatserverId: Int? = null,
   var xiaohui: String? = null,
   var createTime: String? = null
) : BasePojo()
