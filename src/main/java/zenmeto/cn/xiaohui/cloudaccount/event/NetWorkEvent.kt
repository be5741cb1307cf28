package zenmeto.cn.xiaohui.cloudaccount.event

/**
 * Posted by the main screen when the network state is known: type 1 connected, 0 not.
 */
class NetWorkEvent(val type: Int)
