package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.route.RouteConstants

import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager
import zenmeto.com.xhbizlib.route.ICallStartRouter

/**
 * Told by the call screen that an audio or video call starts (it has set the calling flag): the
 * message and call notification channels close at once for the call, as the push receivers close
 * them when a notification comes during a call.
 */
@Route(path = RouteConstants.FUNCTION_VIDE_AUDIO_CALL_START)
class CallStartRouterImpl : ICallStartRouter {
    override fun init(context: Context?) {
    }

    override fun callStart() {
        NotificationNewChannelManager.disableChannel()
    }
}
