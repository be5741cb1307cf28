/*
 * One page of messages with its paging and unread counts.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.bean

import java.util.ArrayList

data class YesPMPMessageResponse(
    val pageSize:Int,
    val count:Int,
    val unReadCount:Int,
    val list:ArrayList<YesPMPMessage>
)
