/*
 * Serializable holder for a link configuration. Every field has a default, so an instance can be
 * created without arguments.
 */
package zenmeto.cn.xiaohui.im.groupchat.ref_link

import java.io.Serializable

data class RefLinkConfigBean(
        var chatserverId: Int = 0,
        var createAt: String = "",
        var id: Int = 0,
        var image: String = "",
        var linkType: Int = 0,
        var linkUrl: String = "",
        var updateAt: String = ""
):Serializable
