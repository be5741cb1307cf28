/*
 * One notification message as received, which can be serialized and shallow-cloned.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.bean

import java.io.Serializable

data class YesPMPMessage(
    val id:Int,
    val gmtCreated: String,
    val gmtCreatedStamp:Long,
    val messageId:String, // 消息id
    val isRead:Int,
    val url:String,
    val title:String,
    val content:String
): Serializable,Cloneable {
    /**
     * These flags are declared in the body, so they are left out of equals, hashCode, toString and
     * copy.
     */
    var unReadMsgCount:Int = 0//未读消息数

    var isTop :Boolean = false//是否置顶

    var isDisturb:Boolean = false//是否免打扰
    var isCIPHERTEXT = false//是否密文,默认为非密文
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
