/*
 * Exposes the app's notification channels as an ARouter service at a route path, so other modules
 * can fetch the IM message, call message and keep-alive channels through
 * INotificationChannelManagerProvider. Each getter delegates to NotificationNewChannelManager,
 * which builds the channels lazily if they are unset; init does nothing.
 */
package zenmeto.cn.xiaohui.common.notification;

import android.app.NotificationChannel;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.com.xhbizlib.route.INotificationChannelManagerProvider;

@Route(path = "/function/notification_channel_manager")
public class NotificationChannelManagerProviderImpl implements INotificationChannelManagerProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public NotificationChannel getImMsgNotificationChannel() {
        return NotificationNewChannelManager.getImMsgNotificationChannel();
    }

    @Override
    public NotificationChannel getCallMsgNotificationChannel() {
        return NotificationNewChannelManager.getCallMsgNotificationChannel();
    }

    @Override
    public NotificationChannel getKeepAliveNotificationChannel() {
        return NotificationNewChannelManager.getKeepAliveNotificationChannel();
    }
}
