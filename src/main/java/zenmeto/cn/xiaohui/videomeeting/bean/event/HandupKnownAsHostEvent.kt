package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The host has seen the raised hands, so the hand-up mark can go.
 */
class HandupKnownAsHostEvent
