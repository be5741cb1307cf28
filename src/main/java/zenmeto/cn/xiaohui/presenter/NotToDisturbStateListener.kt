/*
 * Singleton receiver of the no-disturb state that setNotToDisturbOption requests from
 * IMContactsService.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.im.contacts.IMContactsService

object NotToDisturbStateListener : IMContactsService.GetMsgStateListener {
    override fun callback(noDisturbEnabled: Boolean) {
    }
}
