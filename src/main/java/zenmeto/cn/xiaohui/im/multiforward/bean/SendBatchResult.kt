/*
 * Outcome of a batch send: recipient names, room ids, true names and a tip flag.
 */
package zenmeto.cn.xiaohui.im.multiforward.bean

class SendBatchResult(var toImUserNames:String="",var toRoomIds:String="",
                           var toImUserTrueNames:String="",var showTip:Boolean=false)
