/*
 * Holds one letter group: its header letter and server entries.
 */
package zenmeto.cn.xiaohui.main.bean

import zenmeto.cn.xiaohui.system.ChatServerInfo

class DomainAdapterInfo {
    lateinit var firstDomainLetter : String
    lateinit var infos : MutableList<ChatServerInfo>

}
