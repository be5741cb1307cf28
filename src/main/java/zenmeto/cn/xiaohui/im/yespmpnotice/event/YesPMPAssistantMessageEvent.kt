/*
 * Event object that carries one YesPMPMessage to whoever receives it.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.event

import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage

class YesPMPAssistantMessageEvent(val yesPMPMessage: YesPMPMessage) {
}
