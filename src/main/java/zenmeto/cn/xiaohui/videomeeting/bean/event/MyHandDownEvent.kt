package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * My raised hand was lowered when its time ran out.
 */
class MyHandDownEvent
