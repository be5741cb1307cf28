package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The IM notifications, as a service ("/im/notification").
 */
interface IMNotificationProvider : IProvider {
    /**
     * Clears the missed video call count of the target once its call is accepted.
     */
    fun clearVideoCallCountFromAccept(target: String?)
}
