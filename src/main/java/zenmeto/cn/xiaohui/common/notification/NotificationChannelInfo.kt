/*
 * Mutable holder for a channel id and a description, both empty strings until they are assigned.
 */
package zenmeto.cn.xiaohui.common.notification

class NotificationChannelInfo {

    var channelId: String = ""

    var channelDes: String = ""
    constructor()

    constructor(channelId: String,channelDes: String){
        this.channelId = channelId
        this.channelDes = channelDes
    }
}
