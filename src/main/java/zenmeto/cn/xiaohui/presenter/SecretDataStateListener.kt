/*
 * Singleton receiver of the secret-message state that setSecretDataOption requests from
 * IMContactsService.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.im.contacts.IMContactsService

object SecretDataStateListener : IMContactsService.GetMsgStateListener {
    override fun callback(secretMsgEnabled: Boolean) {
    }
}
